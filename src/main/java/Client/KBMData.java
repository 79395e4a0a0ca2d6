/*
 * Wraps a line-based request and answer exchange with the KBM server. Each public method builds
 * one command line from a KBMCommand text, usually a KBMCmdArg text and its arguments, then sends
 * it through the private ask helper and reads the reply with CmdLineParser. A reply is accepted
 * only when the parser reports a '#' marker next. ask drains pending input before writing, so the
 * line it reads should answer its own command. reloadDataModel chains several of these queries to
 * refill the shared KBDataModel singleton. Depending on the method, failures show up as
 * KBMClientException, PkkbException, null or false.
 */
package Client;

import LbUtils.CmdLineParser;
import LbUtils.Log;
import LbUtils.ParserException;

import PKKB.DbDevice;

import Stanowisko.PkkbStanowisko;
import Stanowisko.SysParameters;

import dataModel.KBDataModel;

import events.KbEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kbDev.PkkbException;
import kbDev.PkkbNode;

import kbmProtocol.KBMCmdArg;
import kbmProtocol.KBMCommand;

public class KBMData
{

	/**
	 * Held only to reach its current channel; getChannel asks it on every request instead of
	 * caching the channel here, so each exchange uses whatever channel the client holds at that
	 * moment.
	 */
	KBMClient kbmc = null;
	
	public KBMData(KBMClient kbmc)
	{
		this.kbmc = kbmc;
	}
	
	private KBMDataChannel getChannel()
	{
		return kbmc.getChannel();
	}
	
	/**
	 * Sends one command line to KBM and reads one answer line.
	 * Pending input is discarded before sending.
	 *  
	 * @param commandLine command line to send
	 *  
	 * @return answer line, or empty string when no answer was read
	 * @throws KBMClientException 
	 */
	private String ask(String commandLine) throws KBMClientException 
	{
		try
		{
			// Drops every character already buffered, so that leftover input from an earlier
			// exchange cannot be read as the answer to this command.
			getChannel().flushIn();
			
			getChannel().getOut().println(commandLine);
			// Blocks until a whole line arrives; with the 3000 ms socket timeout set in
			// KBMDataChannel, a silent server raises SocketTimeoutException, an IOException, which
			// ends as KBMClientException below. A null from end of stream becomes an empty string,
			// so callers always hand a String to their parser.
			String answer = getChannel().getIn().readLine();
			
			if(answer != null)
				return answer;
			else
				return "";
		} 
		catch (IOException e) 
		{
			Log.outlnErr(this, "IOException in ask():"+e.getLocalizedMessage());
			throw new KBMClientException("ask exception");
		}
	}
	
	
	/**
	 * Asks KBM for the list of interfaces.
	 *  
	 * @return list of iface numbers (dbid)
	 * @throws KBMClientException 
	 */
	public List<Long> askGetInflist() throws KBMClientException 
	{
		try 
		{
			// Every token after the '#' is read as a long until the parser has none left, so a
			// bare '#' gives an empty list. Any exception, including the KBMClientException thrown
			// for a missing '#', is rewrapped below as a new KBMClientException carrying only its
			// message.
			String answer=ask(KBMCommand.Get.getAsText()+' '+KBMCmdArg.inflist.getAsText());
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				List<Long> inflist = new LinkedList<Long>();
				while (parser.hasNext())
				{
					inflist.add(parser.getNextLong());
				}
				return inflist;
			}
			else throw new KBMClientException("Bad answer on  getInflist()");
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
	}

	/**
	 * Method get list of ID's of devices at particular iface (ifaceNr).
	 * 
	 * @param ifaceNr iface nr
	 * @return list of ID's of devices 
	 * @throws KBMClientException 
	 */
	public List<Long> askGetDevlist(int ifaceNr) throws KBMClientException 
	{
		try 
		{
			// Example: for ifaceNr 3 the line is the Get text, a space, the devlist text, a space
			// and 3; the answer is then parsed exactly as in askGetInflist.
			String answer=ask(KBMCommand.Get.getAsText()+' '+KBMCmdArg.devlist.getAsText()+' '+ifaceNr);
			
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				
				List<Long> devlist = new LinkedList<Long>();
				while (parser.hasNext())
				{
					devlist.add(parser.getNextLong());
				}
				return devlist;
			}
			else throw new KBMClientException("Bad answer on  askGetDevlist()");
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
	}
	
	/**
	 * Method get one device ID, and make DbDevice object.
	 * 
	 * @param devDbid ID in DB
	 * @return DbDevice
	 * @throws KBMClientException 
	 */
	public DbDevice askGetDev(long devDbid) throws KBMClientException
	{
		try 
		{
			// The remainder after '#' goes unsplit to the DbDevice constructor, and any exception
			// it throws is rewrapped as KBMClientException.
			String answer=ask(KBMCommand.Get.getAsText()+' '+KBMCmdArg.dev.getAsText()+' '+devDbid);
			
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				// Make DbDevice object
				return new DbDevice(parser.getRemainder());
			}
			else throw new KBMClientException("Bad answer on  askGetDev()");
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
	}
	
	/**
	 * @see KBM:Get:inf
	 * @param ifaceNr number of Iface in KBM
	 * @return full Iface description, as single string
	 * @throws KBMClientException 
	 */
	public String askGetInf(int ifaceNr) throws KBMClientException
	{
	try 
		{
			String answer=ask(KBMCommand.Get.getAsText()+' '+KBMCmdArg.inf.getAsText()+' '+ifaceNr);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				return parser.getRemainder();
			}
			else throw new KBMClientException("Bad answer on  askGetInf()");
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
	}

	/**
	 * 
	 * @param dbdevID ID (dbid) of device
	 * @return answer remainder, as single string
	 * @throws KBMClientException 
	 */
	public String askGetInd(long dbdevID) throws KBMClientException
	{
		try 
		{
			String answer=ask(KBMCommand.Get.getAsText()+' '+KBMCmdArg.ind.getAsText()+' '+ dbdevID);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				return parser.getRemainder();
			}
			else throw new KBMClientException("Bad answer on  askGetInd()");
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
	}

	/**
	 * Method get value of the string of the device
	 *  
	 * @param devID
	 * @param strNr
	 * @return value of the string 
	 * @throws KBMClientException 
	 */
	public String askGetStr(long devID, int strNr) throws KBMClientException
	{
		try 
		{
			// The string number follows the device id, so the line carries four tokens: the Get
			// text, the str text, devID and strNr.
			String answer=ask(KBMCommand.Get.getAsText()+' '+KBMCmdArg.str.getAsText()+' '+ devID+ ' '+strNr);
			
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				return parser.getRemainder();
			}
			else throw new KBMClientException("Bad answer on  askGetStr()");
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
	}

	/**
	 * @see KBM:Get:sys
	 * @param sysParameter
	 * @return trimmed value of the system parameter
	 * @throws KBMClientException 
	 */
	public String askGetSysString(String sysParameter) throws KBMClientException
	{
		try 
		{
			// The remainder is trimmed so that padding spaces cannot break Integer.parseInt in
			// askGetSysInt. The failure message names the parameter rather than the method.
			String answer=ask(KBMCommand.Get.getAsText()+" "+KBMCmdArg.sys.getAsText()+' '+sysParameter);
			
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				return parser.getRemainder().trim();
			}
			else
				{
					throw new KBMClientException("Bad answer on: "+sysParameter);
				}
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
	}
	
	/**
	 * Get value of sys command (system parameter) as int.
	 * 
	 * @param sysParameter
	 * @return value as int
	 * @throws KBMClientException 
	 */
	public int askGetSysInt(String sysParameter) throws KBMClientException 
	{
		int val;
		try
		{
			String answer = askGetSysString(sysParameter);
			// Example: an answer value of "42" yields 42, while "" or "4.2" makes parseInt throw
			// NumberFormatException, which is reported as KBMClientException with that message.
			val = Integer.parseInt(answer);
		} 
		catch (Exception e) 
		{
			throw new KBMClientException(e.getMessage());
		}
		return val;
	}
	
	/**
	 * Get value of sys command (system parameter) as boolean.
	 * 
	 * @param sysParameter
	 * @return true when value is not 0
	 * @throws KBMClientException 
	 */
	public boolean askGetSysBool(String sysParameter) throws KBMClientException 
	{
		// Any non-zero integer counts as true, so "2" and "-1" give true and only "0" gives false;
		// a non-numeric value throws instead of returning false.
		int val = askGetSysInt(sysParameter);
		
		if(val != 0)
			return true;
		else
			return false;
	}
	
	public void reloadDataModel() throws KBMClientException
	{
		try
		{
			// Sys parameters load first, one round trip each, into the Stanowisko of the
			// KBDataModel singleton. If one of them fails, the setters already called keep their
			// new values and the device list is not touched.
			PkkbStanowisko st = KBDataModel.getInstance().getStanowisko();
			st.setInfos(askGetSysString(SysParameters.DefaultParam.Customer.getName()), askGetSysString(SysParameters.DefaultParam.Place.getName()));
			st.setTimeIntervalForConverterSec(askGetSysInt(SysParameters.DefaultParam.TimeIntervalForConverterSec.getName()));
			SysParameters sp = st.getSysParameters();
			sp.set(SysParameters.DefaultParam.InstallDate.getName(), askGetSysString(SysParameters.DefaultParam.InstallDate.getName()));
			sp.set(SysParameters.DefaultParam.Version.getName(), askGetSysString(SysParameters.DefaultParam.Version.getName()));
			sp.set(SysParameters.DefaultParam.ShowAdres.getName(), askGetSysString(SysParameters.DefaultParam.ShowAdres.getName()));
			sp.set(SysParameters.DefaultParam.ShowSerialNr.getName(), askGetSysString(SysParameters.DefaultParam.ShowSerialNr.getName()));
			sp.set(SysParameters.DefaultParam.ShowUserString.getName(), askGetSysString(SysParameters.DefaultParam.ShowUserString.getName()));
			
		} catch (Exception e1) {
			throw new KBMClientException("Exception at reloadDataModel(): "+e1.getLocalizedMessage());
		}
		
		List<PkkbNode> listCont =  new ArrayList<PkkbNode>();

		try
		{
			// Only interface 0 is queried for devices, and each device needs its own Get dev round
			// trip, so N devices cost N+1 exchanges.
			List<Long> devIDlist = askGetDevlist(0);

			for(Long devDbid: devIDlist)
			{
				DbDevice dbdev = askGetDev(devDbid);
				PkkbNode pkkbNode = new PkkbNode(dbdev);
				listCont.add(pkkbNode);
			}
		} 
		catch (Exception e) 
		{
			Log.outlnErr(this, "Exception on reloadDataModel()"+e.getLocalizedMessage());
			throw new KBMClientException("Exception on reloadDataModel()"+e.getLocalizedMessage());
		}
		
		// The model is rebuilt only after every device was fetched, so a failure midway leaves the
		// previous node list in place.
		KBDataModel.getInstance().rebuildWith(listCont);
	}

	/**
	 * Shared by the three askSetSys methods below; the value is sent as text after the parameter
	 * name. Any failure, including a missing '#', becomes a KBMClientException whose message drops
	 * the cause.
	 */
	private String askSetSys(String name, String param) throws KBMClientException
	{
		try
		{
			String answer=ask(KBMCommand.Set.getAsText()+" "+KBMCmdArg.sys.getAsText()+' '+name+' '+param);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askSetSys()!");
		}
	}

	public String askSetSysString(String name, String param) throws KBMClientException
	{
		return askSetSys(name, param);
	}
	
	public String askSetSysInt(String name, int newVal) throws KBMClientException
	{
		return askSetSys(name, String.valueOf(newVal));
	}
	
	public String askSetSysBool(String name, boolean newVal) throws KBMClientException
	{
		// Booleans travel as 1 or 0 through askSetSysInt, which matches askGetSysBool reading any
		// non-zero value as true.
		return askSetSysInt(name, newVal?1:0);
	}

	public String askCleanUpDb() throws KBMClientException
	{
		try
		{
			// CleanUpDB takes no arguments, so the line is the command text alone.
			String answer=ask(KBMCommand.CleanUpDB.getAsText());
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askSetSys()!");
		}
	}

	public String askEdit(DbDevice dbdev) throws KBMClientException
	{
		try
		{
			// The device is sent as its id followed by getConfigKBM(), so any change to the text
			// that method builds changes this request.
			String answer=ask(KBMCommand.Edit.getAsText()+' '+dbdev.getId()+' '+dbdev.getConfigKBM());
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askEdit()!");
		}
	}

	public String askAddIface(int nrIface, String kbmString) throws KBMClientException
	{
		try
		{
			// kbmString is appended as given after the interface number, so it may carry several
			// tokens of its own.
			String answer=ask(KBMCommand.Add.getAsText()+' '+KBMCmdArg.inf.getAsText()+' '+nrIface+' '+kbmString);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askAddIface()!");
		}
	}

	public String askAddDev(int nrIface, int nrAddressKoncentratora) throws KBMClientException
	{
		try
		{
			// The interface number comes first and the address second; KBM reads them in that
			// order.
			String answer=ask(KBMCommand.Add.getAsText()+' '+KBMCmdArg.dev.getAsText()+' '+nrIface+' '+nrAddressKoncentratora);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askAddDev()!");
		}
	}

	public String askDelDev(long deviceID) throws KBMClientException
	{
		try
		{
			String answer=ask(KBMCommand.Del.getAsText()+' '+KBMCmdArg.dev.getAsText()+' '+deviceID);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askDelDev()!");
		}
	}
	
	public String askFindDev(int nrIface) throws KBMClientException
	{
		try
		{
			String answer=ask(KBMCommand.FindDev.getAsText()+' '+nrIface);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askDelDev()!");
		}
	}

	/**
	 * Same request shape as askFindDev, the command text plus the interface number only, with the
	 * answer remainder returned uninterpreted.
	 */
	public String askAutoDiscover(int nrIface) throws KBMClientException
	{
		try
		{
			String answer=ask(KBMCommand.AutoDiscover.getAsText()+' '+nrIface);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			throw new KBMClientException("Exception at askDelDev()!");
		}
	}
	
	//====== Eventy ===========================================
	
	
	public KbEvent askGetEvent(long eventNr)
	{
		try
		{
			// Failure here is reported as null rather than by throwing. A missing '#', a failed
			// exchange or a ParserException all give null, the last two after logging. Unchecked
			// exceptions from makeEventFromKBM are not caught.
			String answer=ask(KBMCommand.Get.getAsText()+" "+KBMCmdArg.event.getAsText()+' '+eventNr);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				return KbEvent.makeEventFromKBM(parser.getRemainder());
			}
			else return null;
		} 
		catch (KBMClientException | ParserException e1) 
		{
			Log.outlnErr(e1.getLocalizedMessage());
			return null;
		}
		
	}

	
	public String askDelEvent(long eventId) throws PkkbException
	{
		try
		{
			String answer=ask(KBMCommand.Del.getAsText()+' '+ KBMCmdArg.event.getAsText()+' '+eventId);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return parser.getRemainder();
			else throw new ParserException("No '#' at answer"); 
		} 
		catch (Exception e) 
		{
			// Errors are reported as PkkbException, not KBMClientException, with the cause's
			// message appended.
			throw new PkkbException("Exception at askDelEvent()!"+e.getMessage());
		}
	}

	public boolean askSetActive(long devId, boolean activeState)
	{
		try
		{
			// The state is appended as the character '1' or '0', and the answer remainder is
			// ignored. Any exception is logged and reported as false, so false does not tell a
			// refusal apart from a broken channel.
			String answer=ask(KBMCommand.Set.getAsText()+' '+KBMCmdArg.act.getAsText()+' '+devId+' '+(activeState ? '1'  :'0'));
	
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return true;
			else return false;
		} 
		catch (Exception e) 
		{
			Log.outlnErr(e.getLocalizedMessage());
			return false;
		}
	}
	
	
	public boolean askCheckEventlist(String eventIds)
	{
		try
		{
			// eventIds is sent verbatim, so the caller formats it; true means only that the '#'
			// marker was found.
			String answer=ask(KBMCommand.Check.getAsText()+' '+ KBMCmdArg.eventlist.getAsText()+' '+eventIds);
	
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
				return true;
			else return false;
		} 
		catch (Exception e) 
		{
			Log.outlnErr(e.getLocalizedMessage());
			return false;
		}
	}
	

	public List<Long> askGetEventlist(long startDbid, int numberOfLoad)
	{
		// Stays null when the answer lacks '#', so null means either no marker or an exception,
		// while an empty list means a marked answer with no ids.
		List<Long> listDbid = null;
		try
		{
			String answer=ask(KBMCommand.Get.getAsText()+' '+ KBMCmdArg.eventlist.getAsText()+' '+startDbid + ' '+numberOfLoad);
	
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				// first value is skipped, the dbids follow it
				parser.getNextInteger();
				// Example: for tokens '#', 3, 10, 11, 12 the list is [10, 11, 12]. The skipped
				// first value is read with getNextInteger, so it must parse as an int.
				listDbid = new ArrayList<Long>();
				while(parser.hasNext())
				{
					listDbid.add(parser.getNextLong());
				}
			}
		} 
		catch (Exception e) 
		{
			Log.outlnErr(e.getLocalizedMessage());
			return null;
		}
		return listDbid;
	}
	
	
	/**
	 * Get list of Dbid (last events from KBM).
	 *
	 * @param numberOfEvents
	 * @return list with Dbids's
	 */
	public List<Long> askGetLastEvents(int numberOfEvents)
	{
    	List<Long> listDbid = null;
    	try
    	{
    		// Like askGetEventlist, but no leading value is skipped, so every token after '#' is a
    		// dbid. Returns null on a missing '#' or on any exception.
    		String answer=ask(KBMCommand.Get.getAsText()+' '+ KBMCmdArg.lastevents.getAsText()+' '+numberOfEvents);

    		CmdLineParser parser = new CmdLineParser(answer);
    		if(parser.isNextSimilarTo("#"))
    		{
    			listDbid = new ArrayList<Long>();
    			while(parser.hasNext())
    			{
    				listDbid.add(parser.getNextLong());
    			}
    		}
    	} 
    	catch (Exception e) 
    	{
    		Log.outlnErr(e.getLocalizedMessage());
    		return null;
    	}
    	return listDbid;
    }
	
	public boolean askBreakInf(int nr) 
	{
	try 
	{
		// Break inf and break task below differ only in the argument text. Both return true
		// whenever '#' is present and log any exception as false.
		String answer=ask(KBMCommand.Break.getAsText()+' '+ KBMCmdArg.inf.getAsText()+' '+nr);
		CmdLineParser parser = new CmdLineParser(answer);
		if(parser.isNextSimilarTo("#"))
		{
			return true;
		}
		else return false;
	} 
	catch (Exception e) 
	{
		Log.outlnErr(e.getLocalizedMessage());
		return false;
	}
	}

	public boolean askBreakTask(int nr) 
	{
		try 
		{
			String answer=ask(KBMCommand.Break.getAsText()+' '+ KBMCmdArg.task.getAsText()+' '+nr);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				return true;
			}
			else return false;
		} 
		catch (Exception e) 
		{
			Log.outlnErr(e.getLocalizedMessage());
			return false;
		}
	}
	
	public boolean askSetString(long devID, int strId, String newtext) 
	{
		try 
		{
			// newtext is appended last and unescaped, so spaces in it simply extend the line,
			// while a line break inside it would send a second line to the server.
			String answer=ask(KBMCommand.Set.getAsText()+' '+ KBMCmdArg.str.getAsText()+' '+devID+' '+ strId +' ' +newtext);
			CmdLineParser parser = new CmdLineParser(answer);
			if(parser.isNextSimilarTo("#"))
			{
				return true;
			}
			else return false;
		} 
		catch (Exception e) 
		{
			Log.outlnErr(e.getLocalizedMessage());
			return false;
		}
	}
	
	
	/** 
	 * Asks KBM whether the device is present.
	 * A missing '#' in the answer or a failure of the channel is reported as KBMClientException.
	*/
	public boolean askCheckPresent(long devID) throws KBMClientException
	{
		try 
		{
			// The first value after '#' is read as a boolean. A missing '#' or a failed exchange
			// becomes a KBMClientException naming devID; any other exception is logged and
			// answered as false.
			String answer=ask(KBMCommand.Check.getAsText()+' '+ KBMCmdArg.dev.getAsText()+' '+devID);
			CmdLineParser parser = new CmdLineParser(answer);
			
			if(parser.isNextSimilarTo("#"))
			{
				return parser.getNextBoolean();
			}
			else throw new ParserException("There is no # at askCheckPresent return!");
		}
		catch (ParserException | KBMClientException e1)
		{
			throw new KBMClientException("Cannot read Present state at ID:"+devID);
		}
		catch (Exception e) 
		{
			Log.outlnErr(e.getLocalizedMessage());
			return false;
		}
	}
	
	
}
