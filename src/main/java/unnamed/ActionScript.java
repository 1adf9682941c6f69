/*
 * Loads a binary script block from a resource at a given offset and runs it as a resumable list of
 * commands. load() reads a header (string encoding, enabled flag, comparison type and value, a
 * size) and then decodes commands with readAction until the stream is empty. Each command's
 * operands are packed into a text string joined by "/#". execute() runs the commands in order from
 * scriptIndex against the shared EventDispatcher and VariableStore, stopping at the first one that
 * returns false and resuming there on the next call. reset() rewinds to the start and clears the
 * variable store; execute() needs actionList, which only load() creates.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ActionScript
{
	/**
	 * Index of the next command execute() runs; it advances only past commands that returned true,
	 * and reset() rewinds it to 0.
	 */
	private int				scriptIndex;

	/**
	 * Byte offset inside resourcePath where this script's data begins, passed to
	 * ResourceReader.openSeekStream.
	 */
	private int				dataOffset;

	private String			resourcePath;

	private EventDispatcher	context;

	private ActionList		actionList	= null;

	private VariableStore	objectPool;

	/**
	 * When true, readAction prints each decoded operand string and execute() prints the failing
	 * command type and index.
	 */
	private static boolean	debugEnabled	= true;

	private boolean			enabled;

	/**
	 * Set from the first header byte: 0 selects DataInputStream.readUTF in readString, any other
	 * value selects the length-prefixed two-byte-per-char form.
	 */
	private boolean			utfStrings;

	private int				conditionValue;

	/**
	 * conditionType and conditionValue both come from the header and are used only by
	 * checkCondition.
	 */
	private int				conditionType;

	public ActionScript(String resourcePath, int dataOffset, EventDispatcher context,
			VariableStore objectPool)
	{
		this.objectPool = objectPool;
		this.resourcePath = resourcePath;
		this.dataOffset = dataOffset;
		this.context = context;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Compares newValue (left side) with the stored conditionValue; for example type 2 with
	 * conditionValue 5 returns true for 6 and false for 5. Any type outside 0..5 always passes.
	 */
	public final boolean checkCondition(int newValue)
	{
		int oldValue = conditionValue;
		switch(conditionType)
		{
			default:
				return true;

			case 0: // =
				return newValue == oldValue;

			case 1: // <> !=
				return newValue != oldValue;

			case 2: // >
				return newValue > oldValue;

			case 3: // <
				return newValue < oldValue;

			case 4: // >=
				return newValue >= oldValue;

			case 5: // <=
				return newValue <= oldValue;
		}
	}

	public final boolean load()
	{
		DataInputStream dis = null;
		boolean succ = false;
		try
		{
			dis = ResourceReader.openSeekStream(resourcePath, dataOffset);
			// Header order matters: encoding byte, enabled boolean, condition type byte, condition
			// value short, size short; the command stream starts right after.
			utfStrings = 0 == dis.readByte();
			enabled = dis.readBoolean();
			conditionType = dis.readByte();
			conditionValue = dis.readShort();

			// The size is passed only to the ActionList constructor; it does not bound the decode
			// loop, which runs until available() reports no bytes.
			int size = dis.readShort(); // commands size
			// An existing list is kept, so calling load() again appends the new commands after
			// those already loaded.
			if(actionList == null)
			{
				// init actionlist
				actionList = new ActionList(size, 10);
			}
			if(objectPool == null)
			{
				objectPool = new VariableStore(40);
			}
			while(dis.available() > 0)
			{
				// new command
				Command cmd = readAction(dis.readByte(), dis);
				actionList.add(cmd);
			}
			succ = true;
		}
		catch(Exception e)
		{
			// Any failure, including a stream ending in the middle of a command, makes load()
			// return false; commands decoded before the failure stay in actionList.
			e.printStackTrace();
			succ = false;
		}
		finally
		{
			try
			{
				dis.close();
				dis = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return succ;
	}

	public final void reset()
	{
		// Rewinds execution to the first command and clears every name and value slot up to the
		// store's size before each command resets its own state.
		scriptIndex = 0;
		{
			VariableStore objectPool = this.objectPool;
			for(int ini = 0; ini < objectPool.size; ini++)
			{
				objectPool.values[ini] = null;
				objectPool.names[ini] = null;
			}
		}

		int size = 0;
		if(actionList != null)
		{
			size = actionList.size();
			Command cmd = null;
			for(int i = 0; i < size; i++)
			{
				cmd = (Command) actionList.get(i);
				cmd.reset();
			}
		}
	}

	/**
	 * Decodes one command whose type byte has already been read, joining its operands in read
	 * order with "/#"; for example type 1 with shorts 3 and 7 and string "a" gives "3/#7/#a".
	 * Types 13 and 15 read nested commands recursively until a type with no case yields null,
	 * which acts as the block terminator and whose byte is consumed. Types 14, 16 and anything
	 * above 29 have no case, so they also return null.
	 */
	private Command readAction(int type, DataInputStream dis) throws IOException
	{
		Command cmd = null;
		StringBuffer buf = new StringBuffer();
		switch(type)
		{
			case 0:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis)).append("/#");
				buf.append(dis.readShort());

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 1:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis));

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 2:
			{
				buf.append(dis.readByte()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis));

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 3:
			{
				buf.append(dis.readByte()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort());

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 4:
			{
				// do nothing
				cmd = new ScriptCommand(type, "");
			}
				break;

			case 5:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort());

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 6:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis)).append("/#");
				buf.append(readString(dis));

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 7:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readByte()).append("/#");
				buf.append(readString(dis));

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 8:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis));

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 9:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort());

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 10:
			{
				buf.append(dis.readByte()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 11:
			{
				buf.append(dis.readByte()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis));

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 12:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort());

				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 13:
			{
				// condition
				cmd = new CompositeCondition(type, "");
				Command tmpCmd = null;
				// Children are read until a terminator; itemDone then gets one flag per child.
				while((tmpCmd = readAction(dis.readByte(), dis)) != null)
				{
					((CompositeCondition) cmd).items.add(tmpCmd);
				}
				((CompositeCondition) cmd).itemDone = new boolean[((CompositeCondition) cmd).items
						.size()];
			}
				break;

			case 15:
			{
				// trigger
				buf.append(readString(dis)).append("/#");
				buf.append(dis.readByte()).append("/#");
				buf.append(dis.readShort());

				cmd = new TriggerAction(type, buf.toString());
				// A trigger carries a string, a byte and a short, then its own nested commands
				// ended the same way as type 13.
				Command tmpCmd = null;
				while((tmpCmd = readAction(dis.readByte(), dis)) != null)
				{
					((TriggerAction) cmd).items.add(tmpCmd);
				}
			}
				break;

			case 17:
			{
				buf.append(dis.readByte());
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 18:
			{
				buf.append(dis.readByte());
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 19:
			{
				// do nothing
				cmd = new ScriptCommand(type, "");
			}
				break;

			case 20:
			{
				buf.append(dis.readByte());
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 21:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort()).append("/#");
				buf.append(dis.readShort());
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 22:
			{
				buf.append(dis.readByte());
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 23:
			{
				buf.append(dis.readByte());
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 24:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis));
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 25:
			{
				buf.append(dis.readShort()).append("/#");
				buf.append(readString(dis));
				cmd = new SpriteAction(type, buf.toString());
			}
				break;

			case 26:
			{
				buf.append(readString(dis));
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 27:
			{
				buf.append(readString(dis));
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 28:
			{
				buf.append(readString(dis));
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			case 29:
			{
				buf.append(readString(dis)).append("/#").append(dis.readShort());
				cmd = new ScriptCommand(type, buf.toString());
			}
				break;

			default:
				// unknown types and block ends yield null
				break;
		}
		// Printing happens for every type, including the empty buffer of commands without operands
		// and of block ends.
		if(debugEnabled)
		{
			System.out.println(buf.toString());
		}

		return cmd;
	}

	/**
	 * Returns true only once every command has succeeded. A command returning false is retried
	 * from the same index on the next call, and a caught exception likewise leaves scriptIndex at
	 * the failing command, so the call returns false.
	 */
	public final boolean execute()
	{
		int size = actionList.size();
		boolean fin = false;
		Command cmd = null;
		int i = 0;
		try
		{
			for(i = scriptIndex; i < size && (cmd = (Command) actionList.get(i)).execute(context, objectPool); i++, scriptIndex++)
				;
		}
		catch(Exception e)
		{
			if(debugEnabled)
			{
				System.out.println("Run Error: type = " + cmd.getType() + " idx = " + i);
				e.printStackTrace();
			}
		}

		// Example: with 3 commands where the second returns false, the first call ends with
		// scriptIndex 1 and returns false; when the second and third later succeed, scriptIndex
		// reaches 3 and it returns true.
		if(scriptIndex >= size)
		{
			fin = true;
		}
		return fin;
	}

	/**
	 * Reads one string in the encoding chosen by utfStrings; on an IOException it prints the trace
	 * and returns null, which StringBuffer.append then writes as the text "null".
	 */
	private String readString(DataInputStream dis)
	{
		String str = null;
		try
		{

			if(utfStrings)
			{
				str = dis.readUTF();
			}
			else
			{
				// In the non-UTF form a signed short byte count precedes the data and each char is
				// built from two bytes at offset i*2; for a count of 6 the three chars come from
				// bytes 0-1, 2-3 and 4-5. An odd count leaves its last byte unused.
				short strLength = dis.readShort();
				byte[] raw = new byte[strLength];
				// Reads until all requested bytes are filled; a stream ending first throws.
				dis.readFully(raw);
				char[] chars = new char[strLength / 2];
				for(int i = 0; i < strLength / 2; i++)
				{
					chars[i] = (char) ResourceReader.readLittleEndian(raw, i<<1, 2);
				}
				str = new String(chars);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return str;
	}
}
