/*
 * Loads one binary script resource into a list of command nodes and runs them in order against a
 * shared game context and variable map. load reads a header (string-encoding flag, repeatable
 * flag, a comparison operator and value, and a command count), then decodes commands with
 * readCommand until the stream reports no bytes left. runCommands evaluates from where the
 * previous call stopped, so a script can advance over many calls. reset rewinds the script and
 * resets every node. testCondition applies the loaded operator and value to a number the caller
 * supplies, and runCommands needs load to have created the command list.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ConditionalScript {

	private String resourcePath = null;
	private int resourceIndex = 0;
	private boolean useUtf = false;
	private ObjectMap variables = null;
	/**
	 * Index of the first command that has not yet evaluated true; it is kept between runCommands
	 * calls.
	 */
	private int nextIndex = 0;
	private GrowableArray commands = null;
	private GameController context = null;
	public boolean repeatable = false;
	/**
	 * Operator codes are 0 equal, 1 not equal, 2 greater, 3 less, 4 greater or equal and 5 less or
	 * equal; testCondition treats any other code as always satisfied.
	 */
	public int compareOp = 0;
	private int compareValue = 0;

	public ConditionalScript(String path, int idx, GameController ctx,
			ObjectMap vars) {
		variables = vars;
		resourcePath = path;
		resourceIndex = idx;
		context = ctx;
	}

	/**
	 * Compares value on the left against compareValue; with compareOp 2 and compareValue 10, value
	 * 12 gives true and value 10 gives false.
	 */
	public final boolean testCondition(int value) {
		int threshold = compareValue;
		switch (compareOp) {
		case 0: // '\0'
			if (value == threshold)
				return true;
			break;
		case 1: // '\001'
			if (value != threshold)
				return true;
			break;
		case 2: // '\002'
			if (value > threshold)
				return true;
			break;
		case 3: // '\003'
			if (value < threshold)
				return true;
			break;
		case 4: // '\004'
			if (value >= threshold)
				return true;
			break;
		case 5: // '\005'
			if (value <= threshold)
				return true;
			break;
		default:
			return true;
		}
		return false;
	}

	public final boolean load() {
		DataInputStream is = null;
		try {
			is = ResourceUtil.openResourceStream(resourcePath, resourceIndex);
			byte firstByte = is.readByte();
			// A zero first byte selects readUTF for every later string; any other value selects
			// the length-prefixed two-byte form in readString.
			if (firstByte == 0)
				useUtf = true;
			else
				useUtf = false;
			repeatable = is.readBoolean();

			compareOp = is.readByte();
			compareValue = is.readShort();
			// Used only as the initial capacity; the real command count comes from how many
			// commands the remaining bytes hold.
			short numCmds = is.readShort();
			// An existing command list and variable map are kept, so loading again appends to the
			// commands already present.
			if (commands == null)
				commands = new GrowableArray(numCmds, 10);
			if (variables == null)
				variables = new ObjectMap(40);
			// Reads until available() reports zero; each command starts with its type byte.
			for (int avail = is.available(); avail > 0; avail = is.available()) {
				int typeByte = is.readByte();
				ScriptNode cmd = readCommand(typeByte, is);
				commands.push(cmd);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				is.close();
				is = null;
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Rewinds execution to the first command and clears the variables, so the next runCommands
	 * starts the script over; variables must already exist from the constructor or from load.
	 */
	public final void reset() {
		nextIndex = 0;
		variables.clear();
		if (commands != null) {
			int cmdCount = commands.count;
			ScriptNode cmd = null;
			for (int idx = 0; idx < cmdCount; idx++) {
				cmd = (ScriptNode) commands.get(idx);
				cmd.reset();
			}

		}
	}

	// Reads one command; its arguments are joined with "/#".
	public final ScriptNode readCommand(int cmdType, DataInputStream dis)
			throws Exception {
		// Each case reads its fixed fields in order and appends them to buf; type 1 with shorts 3
		// and 7 and string "go" gives "3/#7/#go". Types 14, 16 and unlisted values read nothing
		// and return null, which ends the child lists of types 13 and 15.
		StringBuffer buf = new StringBuffer();
		ScriptNode cmd = null;
		switch (cmdType) {
		case 0: // '\0'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 1: // '\001'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 2: // '\002'
			buf.append(dis.readByte());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 3: // '\003'
			buf.append(dis.readByte());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 4: // '\004'
			cmd = new OpcodeCondition(cmdType, "");
			break;

		case 17: // '\021'
			buf.append(dis.readByte());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 18: // '\022'
			buf.append(dis.readByte());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 19: // '\023'
			cmd = new OpcodeCondition(cmdType, "");
			break;

		case 5: // '\005'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 6: // '\006'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			buf.append("/#");
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 7: // '\007'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readByte());
			buf.append("/#");
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 8: // '\b'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 9: // '\t'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 10: // '\n'
			buf.append(dis.readByte());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 11: // '\013'
			buf.append(dis.readByte());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 12: // '\f'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 13: // '\r'
			// Group node: children are read one after another until a type byte decodes to null,
			// and resetDone is called once all of them are added.
			ScriptNode child = null;
			cmd = new CompositeCondition(cmdType, "");
			int rawType = 0;
			rawType = dis.readByte();
			for (child = readCommand(rawType, dis); child != null; child = readCommand(
					dis.readByte(), dis)) {
				((CompositeCondition) cmd).addItem(child);
			}

			((CompositeCondition) cmd).resetDone();
			break;

		// Block node with a string, a byte and a short as its own arguments, followed by children
		// up to the same null-producing type byte.
		case 15: // '\017'
			buf.append(readString(dis));
			buf.append("/#");
			buf.append(dis.readByte());
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new ConditionalBlock(cmdType, buf.toString());
			ScriptNode child0 = null;
			for (child0 = readCommand(dis.readByte(), dis); child0 != null; child0 = readCommand(
					dis.readByte(), dis)) {
				((ConditionalBlock) cmd).addChild(child0);
			}
			break;

		case 14: // '\016'
		case 16: // '\020'
		default:
			cmd = null;
			break;

		case 20: // '\024'
			buf.append(dis.readByte());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 21: // '\025'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 22: // '\026'
			buf.append(dis.readByte());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 23: // '\027'
			buf.append(dis.readByte());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 24: // '\030'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 25: // '\031'
			buf.append(dis.readShort());
			buf.append("/#");
			buf.append(readString(dis));
			// This is the only type built as a TimerNode rather than an OpcodeCondition.
			cmd = new TimerNode(cmdType, buf.toString());
			break;

		case 26: // '\032'
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 27: // '\033'
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 28: // '\034'
			buf.append(readString(dis));
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;

		case 29: // '\035'
			buf.append(readString(dis));
			buf.append("/#");
			buf.append(dis.readShort());
			cmd = new OpcodeCondition(cmdType, buf.toString());
			break;
		}
		// debug is a static flag set to true, so every command's argument string is printed as it
		// is read; group nodes print an empty string.
		if (debug)
			System.out.println(buf.toString());
		return cmd;
	}

	/**
	 * Evaluates from nextIndex and stops at the first command that returns false. With five
	 * commands where the third returns false, nextIndex stops at 2 and false is returned, so the
	 * next call retries command 2. Returns true once every command has passed.
	 */
	public final boolean runCommands() {
		int cmdCount = commands.count;
		ScriptNode cmd = null;
		int idx = 0;
		try {
			idx = nextIndex;
			while (idx < cmdCount
					&& (cmd = (ScriptNode) commands.get(idx))
							.evaluate(context, variables)) {
				idx++;
				// nextIndex advances alongside idx so that progress survives into the next call.
				nextIndex++;
			}
		} catch (Exception ex) {
			// An exception leaves nextIndex at the failing command, so that command is tried again
			// on the next call.
			if (debug) {
				System.out.println((new StringBuffer()).append("Run Error: "
						+ "type = ").append(cmd.id).append(" idx = ")
						.append(idx).toString());
				ex.printStackTrace();
			}
		}
		if (nextIndex >= cmdCount)
			return true;
		return false;
	}

	/**
	 * In the non-UTF form a signed short gives the byte length, and each two bytes become one char
	 * via ResourceUtil.readLittleEndian; a length of 6 gives 3 chars and an odd trailing byte is
	 * dropped. An IOException returns null.
	 */
	private String readString(DataInputStream dis) {
		String result = null;
		try {
			if (useUtf) {
				result = dis.readUTF();
				return result;
			}
			short strLen = dis.readShort();
			byte strBytes[] = new byte[strLen];
			dis.readFully(strBytes);
			char strChars[] = new char[strLen / 2];
			for (int i = 0; i < strLen / 2; i++)
				strChars[i] = (char) ResourceUtil.readLittleEndian(strBytes, i * 2, 2);

			result = new String(strChars);
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
		return result;
	}

	private static boolean debug = true;

}
