/*
 * Singleton data model that mirrors device changes to the server through KBMClient and keeps the
 * local device tree in step. Mutating methods generally call the client first, then change the
 * tree from getDevs, then call callListeners so every registered KBDListener gets
 * listenStructChange. insertIface and insertZasilacz do not edit the tree locally; they reload it
 * through rebuild. The other fire methods forward event, tree-view and single-element notices to
 * the same listener set.
 */
package dataModel;

import Client.KBMClient;
import Client.KBMClientException;

import LbUtils.Log;
import LbUtils.ParserException;

import events.EventPriority;
import events.KbEvent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kbDev.KabeDeviceType;
import kbDev.PkkbDevice;
import kbDev.PkkbException;
import kbDev.PkkbNode;

import pkkbIface.PkkbIface;

/**
 * Model danych
 */
public class KBDataModel extends BaseDataModel {

	private static KBDataModel instance;

	protected KBDataModel() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static KBDataModel getInstance() {
		if (instance == null)
			instance = new KBDataModel();
		return instance;
	}

	/**
	 * Copy-on-write set: notifications iterate over a snapshot, so a listener may add or remove
	 * listeners during a callback, and registering the same listener twice keeps one entry.
	 */
	private Set<KBDListener> listeners = new CopyOnWriteArraySet<KBDListener>();

	public synchronized void deleteAll() {
        getDevs().clear();
        callListeners();
	}

    @Override
	public synchronized boolean removeIface(final PkkbIface iface) {
        // The server record is deleted before the interface leaves the local tree; the method
        // returns true whatever either step does.
        KBMClient.getInstance().deleteDevice(iface.getDbDev().getId());

        getDevs().removeIface(iface);
        callListeners();

        return true;
	}

    @Override
    public void rebuild(){
        KBMClient.getInstance().reloadDataModel();
        callListeners();

    }

    @Override
	public synchronized boolean removeNode(final PkkbNode pkNode) {
		KBMClient.getInstance().deleteDevice(pkNode.getDbDev().getId());
        boolean result = getDevs().removeNode(pkNode.getPkDev());
        callListeners();
		return result;
	}

    @Override
 	public boolean setActive(PkkbNode pkkbNode, boolean newState) {
        try{
            if(!KBMClient.getInstance().setNodeActive(pkkbNode, newState)){
                return false;
            }
            pkkbNode.getDbDev().setActive(newState);
        } catch(Exception e){
            Log.outlnErr(e.getMessage());
            return false;
        }

        callListeners();
        return true;
    }

    @Override
    public void insertIface(int ifaceNr, String configStr) {
        KBMClient kbmc = KBMClient.getInstance();
        kbmc.insertIface(ifaceNr, configStr);
        rebuild();
    }

    @Override
    public void editDevice(long dbid, String configStr){
        // Every node whose database id matches gets the new config string and is sent to the
        // client; listeners are notified even when no node matched.
        for(PkkbNode node : getDevs().getAllNodes()){
            if(node.getDbDev().getId() == dbid){
                node.getDbDev().setConfigString(configStr);
                KBMClient.getInstance().editDev(node.getDbDev());
            }
        }
        callListeners();
    }

    @Override
    public KbEvent getEventById(long evId) {
        KBMClient kbmc = KBMClient.getInstance();
        return kbmc.getEventByID(evId);
    }

    @Override
    public List<Long> getEventsDbIdList(long dbidStart, int ilosc){
        KBMClient kbmc = KBMClient.getInstance();
        return kbmc.getEventlist(dbidStart, ilosc);
    }

    @Override
    public List<Long> getLastEventsDbIds(int ilosc){
        KBMClient kbmc = KBMClient.getInstance();
        return kbmc.getLastEvents(ilosc);
    }

	public boolean checkEvents(List<KbEvent> events){
        try{
            // Events get setZatwierdzony(true) only after the client accepts the whole list; on
            // rejection or an exception none is marked.
            if(!KBMClient.getInstance().checkEvents(events)){
                return false;
            }
            for(KbEvent kbEvent : events){
                kbEvent.setZatwierdzony(true);
            }
            return true;
        }
        catch(Exception e){
            Log.outlnErr(e.getMessage());
        }
        return false;
	}

	@Override
    public byte[] retrieveIndexTable(PkkbNode node)throws PkkbException{
		KBMClient kbmc = KBMClient.getInstance();
		// The table is stored in the node's data block as well as returned; client errors are not
		// caught here.
		byte[] result =  kbmc.getIndexMap(node.getDbDev().getId());
		node.getDataBlock().setIndexTable(result);
		return result;
    }

    @Override
    public String retrieveStringIndex(PkkbNode node, int strNr){
		KBMClient kbmc = KBMClient.getInstance();
		String result = "";
		// On a client or parser error the message is logged and the empty string is returned,
		// unless getStringIndex already succeeded, in which case its value is returned even though
		// setString failed.
		try {
			result = kbmc.getStringIndex(node.getDbDev().getId(), strNr);
            node.getPkDev().setString(strNr, result);
		} catch (KBMClientException | ParserException e) {
			Log.outlnErr(e.getMessage());
		}
		return result;
	}

    @Override
    public void insertZasilacz(int parentIfaceNr, int pkkbAddress){
        KBMClient.getInstance().insertDevice(parentIfaceNr, pkkbAddress);
        rebuild();
    }

    @Override
    public void databaseCleanUp(){
        KBMClient.getInstance().makeCleanUpDB();
    }

	public void addListener(final KBDListener listener) {
		listeners.add(listener);
	}

	public void deleteListener(final KBDListener listener) {
		listeners.remove(listener);
	}

	public interface KBDListener {

		public void listenStructChange();

		public void listenEventExist();

		public void updateTreeView();

		public void updateTreeElement(PkkbDevice pkkbDev);

	}

	public void callListeners() {
		for (KBDListener kbdListener : listeners) {
			kbdListener.listenStructChange();
		}
	}

	public void setFlagEventExist() {
		for (KBDListener kbdListener : listeners) {
			kbdListener.listenEventExist();
		}
	}

	public void fireTreeViewUpdate() {
		for (KBDListener kbdListener : listeners) {
			kbdListener.updateTreeView();
		}
	}

	public void updateVisual(PkkbNode pkkbNode) {
		for (KBDListener kbdListener : listeners) {
			kbdListener.updateTreeElement(pkkbNode.getPkDev());
		}
	}

    @Override
    public void deleteEvent(long eventDbid) throws PkkbException {
        KBMClient.getInstance().deleteEvent(eventDbid);
    }

    /**
     * Two passes: all interfaces are added first so each device's parent interface is already in
     * the tree when addDevToIface is called, whatever order the list is in.
     */
    public synchronized void rebuildWith(List<PkkbNode> lista){
        deleteAll();
        for(PkkbNode node : lista){
            if(node.getDbDev().getType().equals(KabeDeviceType.KABE_TYP_PKKB_IFACE)){
                getDevs().addIface(node);
            }
        }
        for(PkkbNode node : lista){
            if(node.getDbDev().getType().equals(KabeDeviceType.KABE_TYP_PKKB_IFACE) == false){
                getDevs().addDevToIface(node.getDbDev().getParent(), node);
            }
        }
        callListeners();
    }

    public void makeSystemEvent(int eventCode, String eventDescription, EventPriority eventPriority) {
    }

    /**
     * Each device is deleted on the server one by one before the whole interface is emptied
     * locally.
     */
    public void removeAllDevsOnIface(PkkbIface iface){
        KBMClient kbmc = KBMClient.getInstance();
        List<PkkbNode> devs = getDevices(iface);
        for(PkkbNode pkkbNode : devs){
            kbmc.deleteDevice(pkkbNode.getDbDev().getId());
        }
        getDevs().removeAllDevsOnIface(iface);
        callListeners();
    }

}
