/*
 * Keeps the model's device tree, a DevStruct of interfaces and the devices under them, and an
 * EventList, and answers lookups on them. Every change to the tree and every event or server-side
 * operation is left abstract for a subclass. Most read methods are synchronized on the model
 * object and delegate to getDevs, so a subclass that overrides getDevs changes where all of them
 * look. Id lists and device searches are built by walking the nodes these accessors return.
 */
package dataModel;

import Stanowisko.PkkbStanowisko;

import events.EventList;
import events.KbEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kbDev.PkkbException;
import kbDev.PkkbNode;

import pkkbIface.PkkbIface;

/**
 *  Host for Pkkb devices tree.<br>
 *  Interface for Pkkb Elements<br>
 *  getters
 */

public abstract class BaseDataModel {

	protected BaseDataModel() {
		super();
	}

    EventList events = new EventList();

    DevStruct devices = new DevStruct();

    /**
     * Single access point used by every lookup here and by subclasses that modify the tree.
     */
    protected DevStruct getDevs() {
        return devices;
    }

    public synchronized PkkbIface getIfaceByNr(final int nr) {
        return getDevs().getIfaceByNr(nr);
    }

    public synchronized PkkbStanowisko getStanowisko() {
        return getDevs().getStanowisko();
    }

    public synchronized List<PkkbNode> getDevices(PkkbIface iface) {
        return getDevs().getDevs(iface);
    }

    public synchronized List<PkkbNode> getIfaces() {
        return getDevs().getIfaces();
    }

    /**
     * True when getIfaceByNr finds an interface for the number, so it takes that method's lock.
     */
    public boolean isIfaceExist(final int ifaceNr){
        if(getIfaceByNr(ifaceNr) != null)
            return true;
        return false;
    }

    /**
     * Counts up from 1 and returns the first number with no interface; for example, with
     * interfaces 1, 2 and 4 it returns 3. Zero and negative numbers are never returned.
     */
    public int findNextFreeIfaceNr(){
        int nrf = 1;
        while(true){
            if(!isIfaceExist(nrf)) return nrf;
            nrf++;
        }
    }

    public synchronized List<PkkbNode> getAllDevs() {
        return getDevs().getAllNodes();
    }

    /**
     * Linear scan over all nodes comparing database ids; returns the first match, or null when no
     * node has that id.
     */
    public synchronized PkkbNode getDeviceById(final long devId) {
        for(PkkbNode pkkb : getAllDevs()){
            if(pkkb.getDbDev().getId() == devId){
                return pkkb;
            }
        }
        return null;
    }

    public synchronized PkkbNode getDevice(int ifaceNr, int pkkbAddr) {
        return getDevs().getPkkbDevice(ifaceNr, pkkbAddr);
    }

    public synchronized List<Long> getInterfacesDbIdList() {
        List<Long> list = new LinkedList<Long>();
        Iterator<PkkbNode> iset = getDevs().getIfaces().iterator();
        while(iset.hasNext()){
            PkkbNode pkkbIface = iset.next();
            list.add(pkkbIface.getDbDev().getId());
        }
        return list;
    }

    /**
     * Not synchronized itself, but the node list comes from the synchronized getDevices; ids keep
     * that list's order.
     */
    public List<Long> getDevsDbIdList(PkkbIface iface) {
        List<Long> list = new LinkedList<Long>();
        Iterator<PkkbNode> iset = getDevices(iface).iterator();
        while(iset.hasNext()){
            PkkbNode dev = iset.next();
            list.add(dev.getDbDev().getId());
        }
        return list;
    }

    //KB CLIENT:

    public abstract void rebuild();

    public abstract boolean removeIface(PkkbIface iface);

    public abstract boolean removeNode(PkkbNode pkNode);

    public abstract boolean setActive(PkkbNode pkkbNode, boolean newState);

    public abstract byte[] retrieveIndexTable(PkkbNode node)throws PkkbException;

    public abstract String retrieveStringIndex(PkkbNode node, int strNr)throws PkkbException;

    public abstract void insertIface(int ifaceNr, String configStr) throws PkkbException;

    public abstract void editDevice(long devDbid, String configStr) throws PkkbException;

    public abstract void insertZasilacz(int parentIfaceNr, int pkkbAddress) throws PkkbException;

    public abstract void databaseCleanUp();

    public EventList getEventList(){
        return events;
    }

    public abstract KbEvent getEventById(long evId);

    public abstract List<Long> getEventsDbIdList(long startId, int ilIds);

    public abstract List<Long> getLastEventsDbIds(int ilosc);

    public abstract void deleteEvent(long dbid) throws PkkbException;

    public abstract boolean checkEvents(List<KbEvent> events);


}
