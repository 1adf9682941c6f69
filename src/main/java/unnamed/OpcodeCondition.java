/*
 * Evaluates one script condition chosen by its numeric id, parsing the node's string arguments
 * with Integer.parseInt on every call and mostly forwarding them to a GameController method whose
 * boolean answer becomes the result. Several cases treat a negative entity id as a cue to look the
 * real id up by name through resolveInt, which asks the controller first and then the shared
 * params map. Cases 8, 26, 27 and 29 write to that map, so a name stored by one condition can be
 * read by a later one evaluated against the same map. Case 23 alone uses a per-node counter that
 * reset clears.
 */
package unnamed;

final public class OpcodeCondition extends ScriptNode
{			
	/**
	 * Ids with no case, such as 13 to 16 and 25, leave result false; a non-numeric argument makes
	 * parseInt throw NumberFormatException out of this method.
	 */
	public final boolean evaluate(final GameController controller, final ObjectMap params)
	{
		boolean result = false;
		
		switch(id)
		{
			case 0:
			{
				int entityId = Integer.parseInt(getArg(0));
				final int x = Integer.parseInt(getArg(1));
				final int y = Integer.parseInt(getArg(2));
				// Argument 3 is skipped here because it holds the lookup name used only when the
				// id is negative.
				int mode = Integer.parseInt(getArg(4));
				
				// A negative id means the target is looked up by name
				if(entityId < 0)
					entityId = resolveInt(controller, params, getArg(3));
				
				result = controller.moveOrDrag(entityId, x, y, mode);
				
				break;
			}
			case 1:
			{
				int entityId = Integer.parseInt(getArg(0));
				// For example, 0x8005 decodes to 0x80000005 before being dispatched.
				final int frame = decodeFlags(Integer.parseInt(getArg(1)));
				
				if(entityId < 0)
					entityId = resolveInt(controller, params, getArg(2));

				result = controller.dispatchToEntity(entityId, frame);
				
				break;
			}
			case 2:
			{
				final int mode = Integer.parseInt(getArg(0));
				final int param2 = Integer.parseInt(getArg(1));
				int param3;
				
				// The lookup name is argument 3, and an unknown name yields -1; note that param3
				// is passed ahead of param2.
				if((param3 = Integer.parseInt(getArg(2))) < 0)
					param3 = resolveInt(controller, params, getArg(3));
					
				result = controller.setPlayMode(mode, param3, param2);
				break;
			}
			case 3:
			{
				final int mode = Integer.parseInt(getArg(0));
				final int x = Integer.parseInt(getArg(1));
				final int y = Integer.parseInt(getArg(2));	

				result = controller.forwardMove(mode, x, y);
				break;
			}
			case 4:
				result = controller.tryConsume();
				break;
			case 5:
			{
				final int activator = Integer.parseInt(getArg(0));
				final int condition = Integer.parseInt(getArg(1));
				final int parameter = Integer.parseInt(getArg(2));
				final int activated = Integer.parseInt(getArg(3));
				final int deactivated = Integer.parseInt(getArg(4));
				
				result = controller.rejectCommand(activator, condition, parameter, activated, deactivated);
				break;
			
			}
			case 6:
			{
				final int param1 = Integer.parseInt(getArg(0));
				final String title = getArg(1);
				final String text = getArg(2);
				
				result = controller.handleStep(param1, title, text);
				break;
			}
			case 7:
			{
				int entityId = Integer.parseInt(getArg(0));
				final int param2 = Integer.parseInt(getArg(1));
				
				if(entityId < 0)
					entityId = resolveInt(controller, params, getArg(2));

				result = controller.activateEntity(entityId, param2);
				
				break;
			}
			case 8:
			{
				// Arguments 0 to 4 go straight to spawnItem, with argument 3 passed through
				// decodeFlags.
				final int id = controller.spawnItem(Integer.parseInt(getArg(0)), Integer.parseInt(getArg(1)), Integer.parseInt(getArg(2)), decodeFlags(Integer.parseInt(getArg(3))), Integer.parseInt(getArg(4)));
	
				// Optionally store the spawned id under the given name
				if(getArg(5).length() > 0)
					params.put(getArg(5), new Integer(id));
					
				// A negative id counts as failure, yet with a non-empty name it has already been
				// stored in params above.
				result = (id >= 0);
				
				break;
			}
			case 9:
			{
				final int param1 = Integer.parseInt(getArg(0));
				final int param2 = Integer.parseInt(getArg(1));
				final int param3 = Integer.parseInt(getArg(2));
				final int param4 = Integer.parseInt(getArg(3));
				final int param5 = Integer.parseInt(getArg(4));
				
				result = controller.ignoreAction(param1, param2, param3, param4, param5);
				break;
			}
			case 10:
			{
				final int param1 = Integer.parseInt(getArg(0));
				final int param2 = Integer.parseInt(getArg(1));
				final int param3 = Integer.parseInt(getArg(2));
				final int param4 = Integer.parseInt(getArg(3));

				result = controller.unhandledCommand(param1, param2, param3, param4);
				break;
			}
			case 11:
			{
				final int messageId = Integer.parseInt(getArg(0));
				final int duration = Integer.parseInt(getArg(1));
				final String message = getArg(2);
				
				return controller.showMessage(messageId, duration, message);
			}
			case 12:
			{
				final int cmd = Integer.parseInt(getArg(0));
				final int param2 = Integer.parseInt(getArg(1));
				final int param3 = Integer.parseInt(getArg(2));
				final int param4 = Integer.parseInt(getArg(3));
				final int param5 = Integer.parseInt(getArg(4));
				
				result = controller.returnGameCommand(cmd, param2, param3, param4, param5);
				break;
			}
			case 17:
			{
				final int param1 = Integer.parseInt(getArg(0));
				result = controller.isLocked(param1);
				
				break;
			}
			case 18:
			{
				final int key = Integer.parseInt(getArg(0));
				result = controller.onMenuKey(key);
				break;
			}
			case 19:
			{
				result = controller.isBlocked();
				break;
			}
			case 20:
			{
				final int param1 = Integer.parseInt(getArg(0));
				result = controller.canEnter(param1);
				
				break;
			}
			case 21:
			{			
				final int x = Integer.parseInt(getArg(0));
				final int y = Integer.parseInt(getArg(1));
				final int width = Integer.parseInt(getArg(2));
				final int height = Integer.parseInt(getArg(3));
				
				result = controller.delegateKey(x, y, width, height);
				break;
			}
			case 22:
			{
				final int param1 = Integer.parseInt(getArg(0));
				result = controller.canSelect(param1);
				break;
			}				
			case 23:
			{
				// True once this has been evaluated more than the given number of times
				int limit = Integer.parseInt(getArg(0));
				// The counter is compared before it is incremented: with limit 2 the evaluations
				// return false, false, then true from the third on.
				result = (this.counter++ >= limit);
				break;
			}
			case 24:
			{
				int entityId;
				
				if((entityId = Integer.parseInt(getArg(0))) < 0)
					entityId = resolveInt(controller, params, getArg(1));

				result = controller.selectEntity(entityId);
				
				break;
			}
			case 26:
			{
				// Any existing value under this name is overwritten with 0.
				params.put(getArg(0), new Integer(0));
				result = true;
				break;
			}
			case 27:
			{
				// Removing a name that is absent still reports true.
				params.remove(getArg(0));
				result = true;
				break;
			}
			case 28:
			{
				// Argument 0 is always a name here, with no numeric form; an unknown name gives
				// -1.
				final int param1 = resolveInt(controller, params, getArg(0));
				final int param2 = Integer.parseInt(getArg(1));
				result = controller.rejectEvent(param1, param2);

				break;
			}
			case 29:
			{			
				result = true;
				
				final int value = Integer.parseInt(getArg(1));
	
				// Only existing names are updated; a missing name returns false and leaves params
				// unchanged, although the value was already parsed and can throw first.
				if(params.containsKey(getArg(0)) == true)
				{
					params.remove(getArg(0));
					params.put(getArg(0), new Integer(value));
				}
				else
					result = false;
					
				break;
			}				
		}
		
		return result;
	}
	
	public final void reset()
	{
		// Only the case 23 counter is affected.
		counter = 0;
	}
	
	// Keeps the low 12 bits and moves bits 14 and 15 up by 16 positions
	public final int decodeFlags(int flags) 
	{
		// Bits 12 and 13 are dropped; for example 0xC123 becomes 0xC0000123, and because bit 15
		// lands on bit 31 the result is negative.
		return (flags & 0x0FFF) | ((flags & 0x8000) << 16) | ((flags & 0x4000) << 16);
	}
	
	public final int resolveInt(final GameController controller, final ObjectMap params, final String attributeName)
	{
		// An Integer from the controller wins; any other controller value, or none, falls back to
		// params, and -1 is returned when neither holds an Integer.
		Object value = controller.getValue(attributeName);

		if ((value == null) || !(value instanceof Integer)) 
			value = params.get(attributeName);

		if ((value != null) && (value instanceof Integer)) 
			return ((Integer) value).intValue();

		return -1;
	}
	
	public OpcodeCondition(int conditionID, String args)
	{
		id = conditionID;
		// The arguments are kept as one unparsed string; parsing happens in each evaluate call.
		argString = args;
		counter = 0;
	}
	
	/**
	 * Counts case 23 evaluations for this instance only; no other case reads or changes it.
	 */
	private int counter;
}
