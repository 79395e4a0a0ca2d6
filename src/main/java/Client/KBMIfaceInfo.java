/*
 * Decodes one interface status line from KBM into fields. The constructor reads six values in a
 * fixed order and maps the state and command codes through linear lookups in the nested enums.
 * makeFromKBMString is a plain factory over the constructor, and isIdle reports whether cmd is
 * NO_CMD.
 */
package Client;

import LbUtils.CmdLineParser;

import kbDev.PkkbException;

public class KBMIfaceInfo 
{
	public enum Command
	{
				NO_CMD(0),
				BREAK(1),
				CANCEL(2),
				SEARCH(10),
				ASSIGN(11);
		int value;
		Command(int value)
		{
			this.value = value;
		}
				
		/**
		 * A linear search, so the gaps between codes are harmless: 10 gives SEARCH, while 3
		 * matches nothing and yields null.
		 */
		static Command getEnum(int val)
		{
			for(Command e: Command.values())
			{
				if(e.value == val)
					return e;
			}
			return null;
		}

		public int getValue()
		{
			return value;
		}
	}
	
	public enum State
	{
		INIT(              1),
		HARD_FAIL(		   2),
		ACTIVE(            3),
		DISCONNECTED(      4),
		READY(             5),
		BUSY(              6),
		ASSIGN(            7),
		SEARCH(            8);
		int value;
		
		State(int value)
		{
			this.value = value;
		}
		
		static State getEnum(int val)
		{
			for(State e: State.values())
			{
				if(e.value == val)
					return e;
			}
			return null;
		}

		public int getValue()
		{
			return value;
		}
	}
	
	int ifaceNr;
	boolean present;
	State state;
	Command cmd;
	int licznikStartow;
	int licznikNadanych;

	public KBMIfaceInfo(String values) throws PkkbException 
	{	
		try
		{
			CmdLineParser parser = new CmdLineParser(values);
			ifaceNr = parser.getNextInteger();
			present = parser.getNextBoolean();
			// Unknown state or command codes leave state or cmd null rather than failing, and
			// isIdle then throws NullPointerException on a null cmd.
			state = State.getEnum(parser.getNextInteger());
			cmd = Command.getEnum(parser.getNextInteger());
			licznikStartow = parser.getNextInteger();
			licznikNadanych = parser.getNextInteger();
		}
		catch(Exception e)
		{
			 throw new PkkbException("Cannot make KBMIfaceInfo"+e.getMessage());
		}
	}
	
	
	public static KBMIfaceInfo makeFromKBMString(String vals) throws PkkbException
	{
		return new KBMIfaceInfo(vals);
	}


	public int getLicznikStartow() {
		return licznikStartow;
	}


	public int getLicznikNadanych() {
		return licznikNadanych;
	}


	public boolean isIdle()
	{
		return cmd.equals(Command.NO_CMD);
	}
	
}
