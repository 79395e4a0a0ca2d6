package quabeNor;

import Client.KBDiscoverer;

import javafx.stage.Window;

import pkkbIface.PkkbIface;

/**
 * Device search window: the automatic addressing window (and its view) starting KBDiscoverer.findDevs.
 */
public class WdwFinddevController extends WdwDiscoverController {

	public static void showFindDevWindow(Window parent, PkkbIface iface) {
		showDiscoverWindow(parent, iface, new WdwFinddevController());
	}

	@Override
	protected void startTask() {
		KBDiscoverer.getInstance().findDevs(this);
	}
}
