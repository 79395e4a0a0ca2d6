/*
 * Singleton client that owns the data channel to the server and turns KBMData requests into typed
 * operations: connecting and admin login, system parameters, device and interface editing, events,
 * index tables and strings, and interface search control. Once connected, a monitor thread polls
 * once a second for device presence, index tables, strings and events, unless hold is set. Most
 * public methods are synchronized on the single instance, so monitor passes and caller requests
 * never overlap. Many failure paths log the error and call setOnLine(false), which closes the
 * channel and sets it to null; the monitor loop then ends at its next check.
 */
package Client;

import LbUtils.Log;
import LbUtils.ParserException;
import LbUtils.TextParser;
import LbUtils.UtilsFx;

import PKKB.DbDevice;
import PKKB.PkkbString;

import Stanowisko.PkkbStanowisko;
import Stanowisko.SysParameters;

import dataModel.KBDataModel;

import events.EventList;
import events.KbEvent;

import quabeNor.OptionsParams;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kbDev.DeviceFactory;
import kbDev.PkkbDevice;
import kbDev.PkkbException;
import kbDev.PkkbNode;
import kbDev.Zasilacz;

import pkkbIface.PkkbIface;

import settings.Globals;

import visuals.VisualDevice;



public class KBMClient {
	
	private static KBMClient instance;

	private KBMClient() {
		// KBMData is built once, with this client passed in.
		kbmData=new KBMData(this);
	}

	public static KBMClient getInstance() {
		if (instance == null) {
			instance = new KBMClient();
		}
		return instance;
	}

	/**
	 * Null means offline; isOnline and the monitor loop both test it.
	 */
	private KBMDataChannel dataChannel=null;
	private KBMData kbmData=null;
	/**
	 * Identifies the current monitor; starting a new one makes any older thread exit at its next
	 * check.
	 */
	volatile Thread mainClientThread=null;
	/**
	 * Pauses polling passes while the monitor thread keeps running.
	 */
	volatile boolean hold=false;
	
	public KBMDataChannel getChannel() {
		return dataChannel;
	}

	
	/**
	 * Each call starts a fresh thread and stores it; the mainClientThread==this test ends any
	 * earlier monitor after its sleep. An interrupt is swallowed and the loop re-checks its
	 * conditions.
	 */
	private void runMonitorThread() {
		mainClientThread=new Thread("MainClientThread") {
			public void run() {
				while(dataChannel!=null && mainClientThread==this) {
					try {
						Thread.sleep(1000);
						// Re-checked after the sleep because a reconnect may have replaced this
						// thread meanwhile.
						if(isNeedToHold() || mainClientThread!=this) {
							continue;
						}
						checkAllPresence();
						getAllIndexes();
						getAllStrings();
						getAllEvents();

					} catch (InterruptedException e) {
					}
				}
			}
		};
		mainClientThread.start();
	}
	
	protected boolean isNeedToHold() {
		return hold;
	}


	public void setHold(boolean newState) {
		hold=newState;
	}


	/**
	 * Time of the last forced refresh of all visuals; 0 makes the first pass refresh everything.
	 */
	long indexRefreshStamp=0;
	
	/**
	 * Refreshes flagged visuals, then fetches the index table and re-checks the type for Zasilacz
	 * nodes only. A failure is logged per node, so the other nodes are still processed.
	 */
	protected synchronized void getAllIndexes() {
		if(dataChannel==null) {
			return;
		}
		List<PkkbNode>	devs=KBDataModel.getInstance().getAllDevs();
		for( PkkbNode pkkbNode:devs) {
			try {
				VisualDevice vdev = pkkbNode.getPkDev().getVisual();
				if (vdev.isNeedUpdate()) {
					KBDataModel.getInstance().updateVisual(pkkbNode);
				}
				if (!(pkkbNode.getPkDev() instanceof Zasilacz)) {
					continue;
				}
				KBDataModel.getInstance().retrieveIndexTable(pkkbNode);	
				DeviceFactory.checkTypeFromIndexTable(pkkbNode);
			} catch (Exception e) {
				Log.outlnErr(e.getMessage());
			}
		}
		long now=System.currentTimeMillis();
		// More than 60,000 ms since the last stamp refreshes every visual, flagged or not.
		if(now-indexRefreshStamp>60*1000) {
			for( PkkbNode pkkbNode:devs) {
				KBDataModel.getInstance().updateVisual(pkkbNode);
			}
			indexRefreshStamp=now; 

		}
	}

	protected synchronized void checkAllPresence() {
		if(dataChannel==null) {
			return;
		}
		List<PkkbNode>	devs=KBDataModel.getInstance().getAllDevs();
		for( PkkbNode pkkbNode:devs) {
			try {
				VisualDevice vdev = pkkbNode.getPkDev().getVisual();
				if (vdev.isNeedUpdate()) {
					KBDataModel.getInstance().updateVisual(pkkbNode);
				}
				// PkkbStanowisko nodes are not asked about presence.
				if (pkkbNode.getPkDev() instanceof PkkbStanowisko) {
					continue;
				}
				checkPresence(pkkbNode);
			} catch (Exception e) {
				Log.outlnErr(e);
			}
		}
	}

	/**
	 * On failure the node's present state is left as it was.
	 */
	private void checkPresence(PkkbNode pkkbNode) {
		try {
			boolean present =kbmData.askCheckPresent(pkkbNode.getDbDev().getId());
			pkkbNode.getPkDev().setPresent(present);
		} catch (Exception e) {
			Log.outlnWrn(e);
		}

	}
	
	/**
	 * Fetches every string index of every Zasilacz node; one exception ends the whole pass.
	 */
	protected synchronized void getAllStrings() {
		try {
			List<PkkbNode> devs = KBDataModel.getInstance().getAllDevs();
			for (PkkbNode pkkbNode : devs) {
				PkkbDevice pkDev=pkkbNode.getPkDev();
				if (!(pkDev instanceof Zasilacz)) {
					continue;
				}
				for( PkkbString str: pkDev.getStringMap()) {
					KBDataModel.getInstance().retrieveStringIndex(pkkbNode,str.getValue());
				}
			}
		} catch (Exception e) {
			Log.outlnWrn(e);
		}
	}
	
	/**
	 * Syncs the local event list with the server's newest IDs, up to the list's capacity. For
	 * example, local [1,2,3] and remote [2,3,4] deletes 1 and fetches 4. The exists flag is only
	 * set here, never cleared.
	 */
	protected synchronized void getAllEvents() {
		try {
			KBDataModel kbdm = KBDataModel.getInstance();
			EventList eventlist = kbdm.getEventList();
			List<Long> listaLocal = eventlist.getEventsIDs();
			List<Long> listaRemote = kbdm.getLastEventsDbIds(eventlist.getMaxCapacity());
			List<Long> toDelete = subtractIDList(listaLocal, listaRemote);
			List<Long> toAdd = subtractIDList(listaRemote, listaLocal);
			for (long id : toDelete) {
				eventlist.deleteByID(id);

			}
			for (long id : toAdd) {
				eventlist.add(kbdm.getEventById(id));
			}
			if (eventlist.isEmpty() == false) {
				kbdm.setFlagEventExist();
			}
		} catch (Exception e) {
			Log.outlnWrn(e);
		}
	}

	// IDs from list1 that do not occur in list2
	private static List<Long> subtractIDList (List<Long> list1, List<Long> list2){
		// Nested scan in list1 order; a duplicate in list1 is copied once per occurrence.
		List<Long> result = new ArrayList<>();
		for(long val1:list1) {
			boolean found = false;
			for(long val2:list2) {
				if(val1==val2) {
					found=true;
					break;
				}
			}
			if(found==false) {
				result.add(val1);
			}
		}
		return result;
	}


	/**
	 * Closes any old channel, opens a new one and starts a new monitor. An unknown host or socket
	 * error also shows a warning dialog. Either failure ends in setOnLine(false), which leaves the
	 * channel null.
	 */
	public synchronized boolean tryConnectToServer(String server, int portNr) {
		try {
			if (dataChannel != null) {
				dataChannel.close();
			}
			dataChannel = new KBMDataChannel(server,portNr);
			runMonitorThread();
			return true;
		} catch (UnknownHostException | SocketException e) {
			Log.outln("Unknown server!"+e.getLocalizedMessage());
			setOnLine(false);
			UtilsFx.showWarningDialog("Niepowodzenie połączenia!", "Nie znaleziono serwera.",
					"Sprawdź:" + System.lineSeparator() 
					+ " - ustawienia połączenia" + System.lineSeparator()
					+ " - czy uruchomiono serwer" + System.lineSeparator() 
					+ " - konfigurację sieci.");
			return false;
		} catch (Exception e) {
			Log.outlnErr(this, "Exception in tryLogin():"+e.getLocalizedMessage());
			setOnLine(false);
			return false;
		}
	}

	/**
	 * Checks the user name first and reads the password only if it matches; both comparisons are
	 * exact. A null from the server throws inside the try, so the client goes offline.
	 */
	public synchronized boolean tryLogInAsAdmin(String username, String passwd) {
		try {

			String dbUserName = kbmData.askGetSysString(SysParameters.DefaultParam.AdminUserName.getName());
			if (dbUserName.contentEquals(username) == false) {
				return false;
			}
			String dbPassword = kbmData.askGetSysString(SysParameters.DefaultParam.AdminPassword.getName());
			if (dbPassword.contentEquals(passwd) == true) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
			return false;
		}

	}

	public boolean isOnline() {
		if (dataChannel != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always closes the current channel first, so true reconnects to the address and port held in
	 * Globals. The return value reports the actual result.
	 */
	public synchronized boolean setOnLine(boolean newstate) {
		if (dataChannel != null) {
			dataChannel.close();
			dataChannel = null;
		}
		String adres = Globals.getInstance().getServerAdres();
		int port = Globals.getInstance().getServerPort();
		if (newstate == true) {
			tryConnectToServer(adres, port);
		}
		return isOnline();
	}

	
	public synchronized void reloadDataModel() {
		try {
			kbmData.reloadDataModel();
		} catch (KBMClientException e) {
			Log.outlnErr("reloadDataModel exception!");
		}
		
	}
	
	/**
	 * Null inputs count as empty; both values are written, read back, and true is returned only if
	 * both match.
	 */
	public synchronized boolean saveAppUserParams(String txtUserName, String txtPlaceName) {
		try {
			if (txtUserName == null) {
				txtUserName = "";
			}
			if (txtPlaceName == null) {
				txtPlaceName = "";
			}
			kbmData.askSetSysString(SysParameters.DefaultParam.Customer.getName(), txtUserName);
			kbmData.askSetSysString(SysParameters.DefaultParam.Place.getName(), txtPlaceName);
			String strCustomer = kbmData.askGetSysString(SysParameters.DefaultParam.Customer.getName());
			String strPlace = kbmData.askGetSysString(SysParameters.DefaultParam.Place.getName());
			if (strCustomer.contentEquals(txtUserName) == false) {
				return false;
			}
			if (strPlace.contentEquals(txtPlaceName) == false) {
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
			return false;
		}

	}

	/**
	 * Write-then-verify, as in saveAppUserParams, for three flags and the interval.
	 */
	public synchronized boolean saveOptionsParams(OptionsParams params) {
		try {
			if (params == null) {
				return false;
			}
			kbmData.askSetSysBool(SysParameters.DefaultParam.ShowAdres.getName(), params.isShowPkkbAdres());
			kbmData.askSetSysBool(SysParameters.DefaultParam.ShowSerialNr.getName(), params.isShowSerialNr());
			kbmData.askSetSysBool(SysParameters.DefaultParam.ShowUserString.getName(), params.isShowUserString());
			kbmData.askSetSysInt(SysParameters.DefaultParam.TimeIntervalForConverterSec.getName(), params.getInterval());
			boolean showAdr=kbmData.askGetSysBool(SysParameters.DefaultParam.ShowAdres.getName());
			boolean showSerial=kbmData.askGetSysBool(SysParameters.DefaultParam.ShowSerialNr.getName());
			boolean showUserStr=kbmData.askGetSysBool(SysParameters.DefaultParam.ShowUserString.getName());
			int interval=kbmData.askGetSysInt(SysParameters.DefaultParam.TimeIntervalForConverterSec.getName());
			if(showAdr != params.isShowPkkbAdres()) {
				return false;
			}
			if(showSerial != params.isShowSerialNr()) {
				return false;
			}
			if(showUserStr != params.isShowUserString()) {
				return false;
			}
			if(interval != params.getInterval()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
			return false;
		}

	}

	public synchronized boolean makeCleanUpDB() {
		try {
			kbmData.askCleanUpDb() ;
			return true;
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
			return false;
		}
	}

	/**
	 * Returns "" when the request fails or the value is null.
	 */
	public synchronized String getAppUserName() {
		String result = null;
		try {
			result = kbmData.askGetSysString(SysParameters.DefaultParam.Customer.getName());
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
		}
		if (result == null) {
			result = "";
		}
		return result;
	}

	public synchronized String getAppPlaceName() {
		String result = null;
		try {
			result = kbmData.askGetSysString(SysParameters.DefaultParam.Place.getName());
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
		}
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns the server reply, or "" on failure, which also takes the client offline.
	 */
	public synchronized String editDev(DbDevice dbdev) {
		String result = null;
		try {
			result = kbmData.askEdit(dbdev);
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
		}
		if (result == null) {
			result = "";
		}
		return result;
	}


	
	public synchronized String insertIface(int ifaceNr, String configStr) {
		String result = null;
		try {
			result = kbmData.askAddIface(ifaceNr,configStr);
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			setOnLine(false);
		}
		if (result == null) {
			result = "";
		}
		return result;
	}
	
		/**
		 * Unlike its neighbours, a failure here does not go offline, so addDevs continues with the
		 * remaining addresses and ignores each reply.
		 */
		public synchronized String insertDevice(int parentIfaceNr, int pkkbAddress) {
			String result = null;
			try {
				result = kbmData.askAddDev(parentIfaceNr,pkkbAddress);
			} catch (Exception e) {
				Log.outlnErr(this, "Exception: " + e.getMessage());
			}
			if (result == null) {
				result = "";
			}
			return result;
		}
		
		public synchronized void addDevs(PkkbIface iface, ArrayList<Integer> devList) {
			for(Integer adr:devList) {
				insertDevice(iface.getINr(), adr);
			}
		}
		
		public synchronized String deleteDevice(long dbid) {
			String result = null;
			try {
				result = kbmData.askDelDev(dbid);
			} catch (Exception e) {
				Log.outlnErr(this, "Exception: " + e.getMessage());
				setOnLine(false);
			}
			if (result == null) {
				result = "";
			}
			return result;
		}
	/**
	 * Direct pass-throughs: no logging or going offline; exceptions reach the caller.
	 */
	public synchronized KbEvent getEventByID(long evId) {
		return kbmData.askGetEvent(evId);
	}

	
	public synchronized List<Long> getEventlist(long dbidStart, int ilosc) {
		return kbmData.askGetEventlist(dbidStart, ilosc);
	}
	
	
	public synchronized List<Long> getLastEvents(int ilosc) {
		return kbmData.askGetLastEvents(ilosc);
	}

	public synchronized String getSystemValue(String paramName) throws KBMClientException {
		return kbmData.askGetSysString(paramName);
	}

	public synchronized void setSystemValue(String name, String value) throws KBMClientException {
		kbmData.askSetSysString(name, value);
	}

	/**
	 * Sends IDs as space-separated text, e.g. " 5 7 9"; on the server's acknowledgement the local
	 * list is cleared. Any exception yields false.
	 */
	public synchronized boolean checkEvents(List<KbEvent> events) throws KBMClientException {
		try {
			StringBuilder eventsStr=new StringBuilder();
			for(KbEvent kbEvent:events) {
				eventsStr.append(" "+kbEvent.getEventId());
			}
			if(!kbmData.askCheckEventlist(eventsStr.toString())) {
				return false;
			}
			KBDataModel.getInstance().getEventList().clear();
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	public synchronized boolean setNodeActive(PkkbNode pkkbNode, boolean newState) throws KBMClientException {
	return kbmData.askSetActive(pkkbNode.getDbDev().getId(),newState);	
	}

	public synchronized String deleteEvent(long dbid) throws PkkbException {
		return kbmData.askDelEvent(dbid);
	}



	public synchronized String getStringIndex(long id, int strNr) throws KBMClientException, ParserException {
		return kbmData.askGetStr(id,strNr);
	}

	/**
	 * Parses two hex digits per byte, up to 256 bytes; shorter text gives a shorter array, e.g.
	 * "0A1B" gives {0x0A, 0x1B}. Any error is rethrown as PkkbException.
	 */
	public synchronized byte[] getIndexMap(long id) throws PkkbException {
		try {
			String vals=kbmData.askGetInd(id);
			byte[] tab = new byte[256];
			TextParser parser = new TextParser(vals);
			int i = 0;
			for (i = 0; i < 256 && !parser.isEndOfString(); i++) {
				tab[i] = parser.getNextByteFrom2HexDigit();
			}
			return Arrays.copyOfRange(tab, 0, i);
		}
		catch(Exception e) {
			throw new PkkbException(e.getMessage());
		}
	}

	/**
	 * Used by KBDiscoverer's once-a-second polling; errors are rethrown as PkkbException.
	 */
	public synchronized KBMIfaceInfo getIfaceInfo(int infNr) throws PkkbException 
	{
		try {
			String vals=kbmData.askGetInf(infNr);	
			return KBMIfaceInfo.makeFromKBMString(vals);
		}
		catch(Exception e) {
			throw new PkkbException("Cannot make KBMIfaceInfo! :"+e.getMessage());
		}
	}
	
	/**
	 * Uses askBreakInf, while breakIfaceAndSaveChanges uses askBreakTask; both return false on
	 * exception.
	 */
	public synchronized boolean breakIfaceWithoutChange(int nr) {
			try {
				return kbmData.askBreakInf(nr);
			} catch (Exception e) {
				Log.outlnErr("Cannot make breakIfaceWithoutChange! :"+e.getMessage());
				return false;
			}

	}
	
	public synchronized boolean breakIfaceAndSaveChanges(int nr) {
			try {
				return kbmData.askBreakTask(nr);
			} catch (Exception e) {
				Log.outlnErr("Cannot make breakIfaceAndSaveChanges! :"+e.getMessage());
				return false;
			}
	}

	/**
	 * Returns null on failure and goes offline, whereas startAutoDiscover only logs.
	 */
	public synchronized String startFindDevs(PkkbIface iface) {
			String str=null;
			try {
				str = kbmData.askFindDev(iface.getINr());
			} catch (Exception e) {
				Log.outlnErr(this, "Exception: " + e.getMessage());
				setOnLine(false);
			}
			return str;
	}
	
	public synchronized String startAutoDiscover(PkkbIface iface) {
			String str=null;
			try {
				str = kbmData.askAutoDiscover(iface.getINr());
			} catch (Exception e) {
				Log.outlnErr(this, "Exception: " + e.getMessage());
			}
			return str;
	}
	
	/**
	 * Reads the string back so the device's data block stores the server's copy, then refreshes
	 * the tree view; returns the set request's result.
	 */
	public synchronized boolean setIndexString(PkkbDevice device,int stringNr,String newtext) {
		try{
			boolean result = kbmData.askSetString(device.getDbDev().getId(),stringNr,newtext);
			String newstr=kbmData.askGetStr(device.getDbDev().getId(),stringNr);
			device.getDataBlock().setString(stringNr, newstr);
			KBDataModel.getInstance().fireTreeViewUpdate();
			return result;
		} catch (Exception e) {
			Log.outlnErr(this, "Exception: " + e.getMessage());
			return false;
		}
	}

}
