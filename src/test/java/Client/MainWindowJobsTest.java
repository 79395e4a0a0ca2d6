/*
 * Runs the main window's jobs against a StandIn opened before each test and closed after it,
 * through the KBMClient and KBDataModel calls the window makes. The checks cover the tree built on
 * connecting, presence and errors arriving later, reconnecting and a failing channel. They also
 * cover blocking, descriptions, event confirmation and database clean-up. One test points the
 * client at a small local server that answers only some queries, to show that a failed reload
 * keeps the tree.
 */
package Client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dataModel.KBDataModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kbDev.PkkbDevice;
import kbDev.PkkbNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pkkbIface.PkkbIface;

import settings.Globals;

import support.StandIn;

/** Jobs of the main window, through the calls the window makes, against the server stand-in. */
class MainWindowJobsTest {

	StandIn server;
	KBDataModel model = KBDataModel.getInstance();

	@BeforeEach
	void connect() throws Exception {
		server = new StandIn();
	}

	@AfterEach
	void disconnect() {
		server.close();
	}

	/**
	 * Devices of interface 1 by their adres.
	 */
	PkkbNode device(int adres) {
		return model.getDevice(1, adres);
	}

	@Test
	void connectShowsTheTreeAndTheMonitorKeepsItCurrent() throws Exception {
		assertTrue(KBMClient.getInstance().isOnline());
		assertEquals("Stanowisko: Firma Przykładowa, Rozdzielnia główna", model.getStanowisko().toString());
		PkkbIface iface = model.getIfaceByNr(1);
		assertEquals(2, model.getDevices(iface).size());

		PkkbDevice ok = device(1).getPkDev();
		PkkbDevice faulty = device(2).getPkDev();
		// Presence, errors and the CPU id arrive after connecting, so this polls rather than
		// reading them once.
		assertTrue(StandIn.waitFor(() -> ok.isPresent() && faulty.hasErrors() && !ok.getCpuId().isEmpty()));
		assertEquals("Zasilacz typ 21 [1] SN: ZB2401001", ok.getVisual().toString());
		String opis = ok.getMultilineString();
		assertTrue(opis.contains("Stan: obecny") && opis.contains("Napięcie: 13.8 V"), opis);
		assertTrue(faulty.getMultilineString().contains("akumulator rozładowany"));

		// Going online while online reconnects; exactly one thread named MainClientThread must
		// remain.
		KBMClient.getInstance().setOnLine(true); // connects again: the old monitor ends
		assertTrue(StandIn.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getName().equals("MainClientThread")).count() == 1));

		// With its input closed, the channel makes the presence check fail, and a failed check
		// must not mark the device absent.
		KBMClient.getInstance().getChannel().getIn().close(); // the channel fails
		KBMClient.getInstance().checkAllPresence();
		assertTrue(ok.isPresent(), "a failed check is no absence");

		KBMClient.getInstance().setOnLine(false);
		assertFalse(KBMClient.getInstance().isOnline());
	}

	@Test
	void blockingADeviceAndAnInterfaceWithItsDevices() {
		// The change goes to the server, and rebuild reads back what the server holds.
		model.setActive(device(1), false);
		model.rebuild();
		assertFalse(device(1).isActive());
		assertTrue(device(2).isActive());

		// as the tree's context menu does for an interface
		PkkbIface iface = model.getIfaceByNr(1);
		// Blocking an interface does not block its devices, so each device is blocked one by one,
		// as the menu does.
		model.setActive(iface.getPkNode(), false);
		for (PkkbNode node : model.getDevices(iface)) {
			model.setActive(node, false);
		}
		model.rebuild();
		assertFalse(model.getIfaceByNr(1).isActive());
		assertFalse(device(2).isActive());

		model.setActive(device(2), true);
		model.rebuild();
		assertTrue(device(2).isActive());

		PkkbNode deleted = device(2); // deleted on the server, still in the tree
		KBMClient.getInstance().deleteDevice(deleted.getDbDev().getId());
		// setActive on a device already deleted on the server returns false and leaves the node's
		// active flag as it was.
		assertFalse(model.setActive(deleted, false));
		assertTrue(deleted.isActive(), "as the server has it");
	}

	@Test
	void aReloadWhoseDeviceQueryFailsKeepsTheTree() throws Exception {
		int devices = model.getAllDevs().size();
		// Port 0 picks any free port on the loopback address, with a backlog of one connection.
		try (ServerSocket broken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// a server that answers the station's parameters and the device list, but no device
			new Thread(() -> {
				try (Socket socket = broken.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
					for (String line; (line = in.readLine()) != null;) {
						// "Get sys" and "Get devlist" get answers, while every device query gets
						// ERR, so the reload fails partway through.
						out.println(line.startsWith("Get sys") ? "# 1" : line.startsWith("Get devlist") ? "# 1 2 3" : "ERR");
					}
				} catch (IOException e) {
				}
			}).start();
			Globals.getInstance().setServerPort(broken.getLocalPort());
			KBMClient.getInstance().setOnLine(true);
			model.rebuild();
		}
		// The failed reload must keep all the devices the tree had before.
		assertEquals(devices, model.getAllDevs().size());
	}

	@Test
	void settingTheDescriptionShowsItInTheTree() throws Exception {
		PkkbDevice dev = device(1).getPkDev();
		// The user string is changed through its number, and the local copy and the tree label
		// show it at once.
		assertTrue(KBMClient.getInstance().setIndexString(dev, dev.getUserStringNr(), "Szafa A"));
		assertEquals("Szafa A", dev.getUserString());
		assertTrue(dev.getVisual().toString().endsWith(" - Szafa A"));

		model.rebuild();
		PkkbDevice reloaded = device(1).getPkDev();
		// After rebuild the device object is new, so the description must come back from the
		// server.
		assertTrue(StandIn.waitFor(() -> reloaded.getUserString().equals("Szafa A")), "kept by the server");
	}

	@Test
	void unconfirmedEventsAreFetchedAndConfirmed() throws Exception {
		AtomicBoolean flagged = new AtomicBoolean();
		KBDataModel.KBDListener listener = new KBDataModel.KBDListener() {
			public void listenStructChange() {
			}

			public void listenEventExist() {
				flagged.set(true);
			}

			public void updateTreeView() {
			}

			public void updateTreeElement(PkkbDevice pkkbDev) {
			}
		};
		model.addListener(listener);
		try {
			// Blocking a device makes the server record events; the listener's flag and two
			// unconfirmed ids are awaited.
			model.setActive(device(1), false);
			assertTrue(StandIn.waitFor(() -> flagged.get() && model.getEventList().getEventsIDs().size() == 2));
			List<Long> ids = model.getLastEventsDbIds(10);
			assertEquals(ids, model.getEventList().getEventsIDs());

			List<events.KbEvent> all = new java.util.ArrayList<>();
			model.getEventList().forEach(all::add);
			// Confirming every listed event leaves none unconfirmed on the server or in the local
			// list.
			assertTrue(model.checkEvents(all));
			assertTrue(model.getLastEventsDbIds(10).isEmpty());
			assertTrue(model.getEventList().isEmpty());
		} finally {
			model.deleteListener(listener);
		}
	}

	@Test
	void cleanUpTheDatabaseNeedsTheConnection() {
		assertTrue(KBMClient.getInstance().makeCleanUpDB());
		KBMClient.getInstance().setOnLine(false);
		// The same clean-up fails once the client is offline.
		assertFalse(KBMClient.getInstance().makeCleanUpDB());
	}
}
