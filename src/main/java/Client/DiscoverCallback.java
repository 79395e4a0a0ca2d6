/*
 * Receives search progress text and finish notices from a device search, and supplies the
 * interface to search.
 */
package Client;

import pkkbIface.PkkbIface;

public interface DiscoverCallback {
	public void writeInfo(String text);
	public void notifyFinish();
	public void notifyPercentDone();
	public PkkbIface getIface();

}
