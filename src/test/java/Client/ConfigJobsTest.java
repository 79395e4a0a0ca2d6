/*
 * Runs the jobs of the configuration windows through the same KBMClient, KBDataModel and
 * KBDiscoverer calls their controllers make. A fresh StandIn is opened before each test and closed
 * after it. The client is held for the whole test, as the configuration window holds it. Progress
 * plays the search window, collecting what KBDiscoverer writes and whether it has finished. The
 * window and closeByCloseButton helpers find an open Stage by its title, so the login and
 * configuration windows can be driven.
 */
package Client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dataModel.KBDataModel;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import kbDev.PkkbNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pkkbIface.PkkbIface;

import quabeNor.IfaceEditParams;
import quabeNor.OptionsParams;
import quabeNor.WdwKonfiguracjaController;
import quabeNor.WdwLoginController;

import support.Fx;
import support.StandIn;

/** Jobs of the server configuration windows, through the calls their controllers make, against the stand-in. */
class ConfigJobsTest {

	StandIn server;
	KBMClient client = KBMClient.getInstance();
	KBDataModel model = KBDataModel.getInstance();

	@BeforeEach
	void openConfiguration() throws Exception {
		server = new StandIn();
		// Released again in closeConfiguration, so the next test does not start with the client
		// held.
		client.setHold(true); // as the configuration window does
	}

	@AfterEach
	void closeConfiguration() {
		client.setHold(false);
		server.close();
	}

	/** a search window: KBDiscoverer reports to it */
	static class Progress implements DiscoverCallback {
		/**
		 * StringBuffer and the volatile flag let the test thread poll with StandIn.waitFor and see
		 * what the discoverer has reported.
		 */
		final StringBuffer text = new StringBuffer();
		volatile boolean finished;
		final PkkbIface iface;

		Progress(PkkbIface iface) {
			this.iface = iface;
		}

		public void writeInfo(String info) {
			text.append(info);
		}

		public void notifyFinish() {
			finished = true;
		}

		public void notifyPercentDone() {
		}

		public PkkbIface getIface() {
			return iface;
		}
	}

	/** the open window of this title */
	static Stage window(String title) {
		// get throws NoSuchElementException when no window has that title, so a window that never
		// opened fails the test here.
		return (Stage) Window.getWindows().stream()
				.filter(window -> window instanceof Stage && title.equals(((Stage) window).getTitle())).findFirst().get();
	}

	/** closes the window with its title bar's close button, as a window manager does */
	static void closeByCloseButton(String title) {
		Stage stage = window(title);
		// Firing WINDOW_CLOSE_REQUEST runs the stage's close-request handling, which Stage.close
		// does not trigger.
		stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
	}

	@Test
	void adminLogin() {
		// Only the pair admin/admin logs in; a password that differs only in case is refused.
		assertTrue(client.tryLogInAsAdmin("admin", "admin"));
		assertFalse(client.tryLogInAsAdmin("admin", "Admin"));
		assertFalse(client.tryLogInAsAdmin("root", "admin"));
	}

	@Test
	void adminLoginWindowClosedAfterAnEarlierSuccessLogsNobodyIn() throws Exception {
		// The filling and the button press are queued before showLoginWindow is called, so they
		// act on the window it opens, and its return value tells whether the login succeeded.
		assertTrue(Fx.call(() -> {
			Platform.runLater(() -> {
				Scene login = window("Logowanie administratora").getScene();
				((TextField) login.lookup("#fieldLoginName")).setText("admin");
				((PasswordField) login.lookup("#fieldPassword")).setText("admin");
				((Button) login.lookup("#buttonZalogujIUruchom")).fire();
			});
			return WdwLoginController.showLoginWindow(null);
		}));
		// A successful login earlier must not carry over: closing the window without logging in
		// gives false.
		assertFalse(Fx.call(() -> {
			Platform.runLater(() -> closeByCloseButton("Logowanie administratora"));
			return WdwLoginController.showLoginWindow(null);
		}));
	}

	@Test
	void configurationWindowClosedByItsCloseButtonReleasesTheMonitor() throws Exception {
		// The hold from setup is released, so the final assertion shows that the window itself set
		// the hold and cleared it on closing.
		client.setHold(false);
		Fx.call(() -> {
			WdwKonfiguracjaController.showWindowKonfiguracja();
			assertTrue(client.isNeedToHold(), "on hold while open");
			closeByCloseButton("Konfiguracja serwera KBMonitor");
			return null;
		});
		assertFalse(client.isNeedToHold());
	}

	@Test
	void namesAndOptionsAreSavedAndShown() {
		assertTrue(client.saveAppUserParams("Huta Łaziska", "Hala 2"));
		OptionsParams options = new OptionsParams();
		options.setShowUserString(true);
		// Only ShowUserString is switched on, so the label checked below holds the type and
		// description but neither the adres nor the serial number.
		options.setInterval(30);
		assertTrue(client.saveOptionsParams(options));

		// rebuild reloads from the server, so the station name is read back from what was saved.
		model.rebuild();
		assertEquals("Stanowisko: Huta Łaziska, Hala 2", model.getStanowisko().toString());
		PkkbNode zas = model.getDevice(1, 1);
		zas.getPkDev().setString(1, "Szafa A");
		zas.getPkDev().setString(2, "ZB2401001");
		assertEquals("Zasilacz - Szafa A", zas.getPkDev().getVisual().toString(), "no adres nor serial number");
	}

	@Test
	void addEditAndDeleteInterfaces() throws Exception {
		int nr = model.findNextFreeIfaceNr();
		// The server starts with interface 1 only, so the first free number is 2.
		assertEquals(2, nr);
		IfaceEditParams params = new IfaceEditParams(nr);
		params.setType(PkkbIface.Type.UART);
		params.setConfigString("/dev/ttyS1");
		model.insertIface(nr, params.getDefinitionString());
		assertEquals("type=UART port=/dev/ttyS1", model.getIfaceByNr(2).getDbDataString());

		IfaceEditParams edited = new IfaceEditParams(model.getIfaceByNr(2));
		edited.setType(PkkbIface.Type.INET);
		edited.setConfigString("10.1.1.5");
		edited.setPortNr(4001);
		// Edits go by the record's database id; the tree is rebuilt before reading back, because
		// the interface object is reloaded from the server.
		model.editDevice(model.getIfaceByNr(2).getDbDev().getId(), edited.getDefinitionString());
		model.rebuild();
		assertEquals("type=INET ip=10.1.1.5 port=4001", model.getIfaceByNr(2).getDbDataString());

		// Removing interface 1 must also remove every device whose parent is 1.
		model.removeIface(model.getIfaceByNr(1));
		model.rebuild();
		assertFalse(model.isIfaceExist(1));
		assertTrue(model.getAllDevs().stream().allMatch(node -> node.getDbDev().getParent() != 1), "its devices went too");
	}

	@Test
	void removeAllDevicesAndChooseAddressesByHand() {
		PkkbIface iface = model.getIfaceByNr(1);
		model.removeAllDevsOnIface(iface);
		model.rebuild();
		assertTrue(model.getDevices(model.getIfaceByNr(1)).isEmpty());

		// as the manual addresses window confirms: checked addresses added, unchecked deleted
		client.insertDevice(1, 7);
		// The device at 254 is deleted by its database id, which is only known after the rebuild.
		client.insertDevice(1, 254);
		model.rebuild();
		client.deleteDevice(model.getDevice(1, 254).getDbDev().getId());
		model.rebuild();
		assertNotNull(model.getDevice(1, 7));
		assertNull(model.getDevice(1, 254));
	}

	@Test
	void deviceSearchAndAutomaticAddressing() throws Exception {
		KBDiscoverer discoverer = KBDiscoverer.getInstance();
		Progress search = new Progress(model.getIfaceByNr(1));
		assertTrue(discoverer.findDevs(search));
		// A second findDevs while the first runs is refused with false.
		assertFalse(discoverer.findDevs(new Progress(model.getIfaceByNr(1))), "one search at a time");
		assertTrue(StandIn.waitFor(() -> search.finished));
		assertTrue(search.text.toString().contains(" . #Zakończono wyszukiwanie."), search.text.toString());
		model.rebuild();
		assertNotNull(model.getDevice(1, 5), "found on the bus");

		// cancel drops what was found
		model.removeNode(model.getDevice(1, 5));
		// 1/5 was removed first, so its absence after the cancel shows that the cancelled search
		// added nothing.
		Progress cancelled = new Progress(model.getIfaceByNr(1));
		discoverer.findDevs(cancelled);
		assertTrue(StandIn.waitFor(() -> cancelled.text.toString().contains("#")));
		discoverer.forceFinish(false);
		assertTrue(StandIn.waitFor(() -> cancelled.finished));
		model.rebuild();
		assertNull(model.getDevice(1, 5));

		// break-and-save keeps it
		Progress addressing = new Progress(model.getIfaceByNr(1));
		discoverer.autoDiscover(addressing);
		assertTrue(StandIn.waitFor(() -> addressing.text.toString().contains(" 1\n")));
		// forceFinish(true) breaks and saves: the device found before the break stays in the
		// database.
		discoverer.forceFinish(true);
		assertTrue(StandIn.waitFor(() -> addressing.finished));
		model.rebuild();
		assertNotNull(model.getDevice(1, 5));
	}
}
