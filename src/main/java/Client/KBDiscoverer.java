/*
 * Runs at most one background device search at a time on the interface a callback supplies,
 * polling the client once a second for that interface's status and echoing progress to the
 * callback until the interface reports idle or forceFinish raises the exit flag. findDevs and
 * autoDiscover share the thread, callback and forceExit fields: a non-null thread makes both
 * refuse a new request, and the worker clears it in its finally block. forceFinish asks the server
 * to break the interface's task, either keeping or discarding its changes.
 */
package Client;

import LbUtils.Log;

import pkkbIface.PkkbIface;


public class KBDiscoverer  {
 private static KBDiscoverer instance;
private KBDiscoverer() {
	}
public static KBDiscoverer getInstance() {
	if(instance==null) {
		instance=new KBDiscoverer();
	}
	return instance;
}
    /**
     * Kept after the worker ends, so forceFinish can still reach the last searched interface.
     */
    DiscoverCallback callback=null;
    /**
     * Non-null while a search is running; it is the busy flag checked by both start methods.
     */
    volatile Thread thread=null;
    /**
     * Tested only at the end of each poll pass, so a stop request takes effect after the current
     * one-second sleep and status read.
     */
    protected volatile boolean forceExit;

    /**
     * Returns false if a search is already running or starting the worker throws; true only means
     * the worker was started, not that the search succeeded.
     */
    public synchronized boolean findDevs(DiscoverCallback wdwCallback) {
    	try {
    		if(thread!=null){
    			return false;
    		}
    		callback=wdwCallback;
    		forceExit=false;
    		KBMClient kbmc=KBMClient.getInstance();
    		// Taken before the thread starts so every poll reads the same interface number.
    		PkkbIface iface=callback.getIface();
    		thread=new Thread("Finding devices thread") {
    			public void run() {
    				try {
    					kbmc.startFindDevs(callback.getIface());
    					int lStartow=0,lNadanych=0;
						callback.writeInfo("\n Wyszukiwanie: ");
    					// do-while, so the first status read comes only after one second.
    					do {
    						sleep(1*1000);
    						KBMIfaceInfo iinfo=kbmc.getIfaceInfo(iface.getINr());
							if(iinfo.isIdle()) {
								callback.writeInfo("Zakończono wyszukiwanie.\n");
								callback.notifyFinish();
								return;
							}
							// Catches lStartow up to the server counter: a jump from 2 to 5 prints
							// three dots, and lNadanych rises by at most one per dot, so each "#"
							// follows a dot.
							while(iinfo.getLicznikStartow()>lStartow){
								lStartow++;
								callback.writeInfo(" .");	
								if(iinfo.getLicznikNadanych()>lNadanych) {
									lNadanych++;
									callback.writeInfo(" #");
								}
							}
    					} while(!forceExit);
    				} catch (Exception e) {
    					// On this path the callback gets an error message but no notifyFinish.
    					Log.outlnWrn(e);
						callback.writeInfo("Problem przy wyszukiwaniu!\n");
    				} finally {
    					// Clearing the busy flag lets the next findDevs or autoDiscover start.
    					thread=null;
    				}
    			}
    		};
    		thread.start();
    	}catch (Exception e) {
    		Log.outlnErr(e);
			thread=null;
			return false;
		}
    	return true;
	}

    /**
     * Same polling flow as findDevs, but starts auto-discovery and prints the running lNadanych
     * count on its own line instead of "#".
     */
    public synchronized boolean autoDiscover(DiscoverCallback wdwCallback) {
    	try {
    		if(thread!=null){
    			return false;
    		}
    		callback=wdwCallback;
    		forceExit=false;
    		KBMClient kbmc=KBMClient.getInstance();
    		PkkbIface iface=callback.getIface();
    		thread=new Thread("Autodiscovering thread") {
    			public void run() {
    				try {
    					kbmc.startAutoDiscover(callback.getIface());
    					int lStartow=0,lNadanych=0;
						callback.writeInfo("\n Wyszukiwanie: ");
    					do {
    						sleep(1*1000);
    						KBMIfaceInfo iinfo=kbmc.getIfaceInfo(iface.getINr());
							if(iinfo.isIdle()) {
								callback.writeInfo("Zakończono wyszukiwanie.\n");
								callback.notifyFinish();
								return;
							}
							while(iinfo.getLicznikStartow()>lStartow){
								lStartow++;
								callback.writeInfo(" .");	
								if(iinfo.getLicznikNadanych()>lNadanych) {
									lNadanych++;
									callback.writeInfo(" "+lNadanych+"\n");
								}
							}
    					} while(!forceExit);
    				} catch (Exception e) {
    					Log.outlnWrn(e);
						callback.writeInfo("Problem przy wyszukiwaniu!\n");
    				} finally {
    					thread=null;
    				}
    			}
    		};
    		thread.start();
    	}catch (Exception e) {
    		Log.outlnErr(e);
			thread=null;
			return false;
		}
    	return true;
	}
    
    /**
     * Raises the exit flag and sends the break request without taking the lock; with no callback
     * yet, only the flag is set.
     */
    public void forceFinish(boolean saveChanges) {
    	forceExit=true;
    	if(callback==null) {
    		return;
    	}
    	if(saveChanges) {
        	KBMClient.getInstance().breakIfaceAndSaveChanges(callback.getIface().getINr());
    	} else {
    		KBMClient.getInstance().breakIfaceWithoutChange(callback.getIface().getINr());
    	}
    }

    }
