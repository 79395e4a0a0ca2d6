/*
 * Builds a KBDataModel from DbDevice records (id, type, parent, adres, active, config) given to
 * rebuildWith, and checks how devices are grouped under interfaces, found by number, adres or id,
 * and removed. It also checks the next free interface number and that clear keeps the station.
 */
package dataModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PKKB.DbDevice;

import java.util.List;

import kbDev.PkkbException;
import kbDev.PkkbNode;

import org.junit.jupiter.api.Test;

import pkkbIface.PkkbIface;

class DevStructTest {

	static PkkbNode node(String record) throws PkkbException {
		return new PkkbNode(new DbDevice(record));
	}

	@Test
	void rebuildPutsDevicesUnderTheirInterfaces() throws PkkbException {
		KBDataModel model = new KBDataModel();
		PkkbNode zas1 = node("5 2 1 3 1");
		PkkbNode zas2 = node("6 2 2 3 1");
		PkkbNode iface2 = node("2 1 0 2 1 type=UART port=/dev/ttyS0");
		// devices come before their interfaces, as the server may list them
		model.rebuildWith(List.of(zas1, zas2, node("1 1 0 1 1 type=INET ip=10.0.0.7 port=8"), iface2));

		// The devices were listed before their interfaces, yet each still ends under the interface
		// of its parent number.
		assertEquals(2, model.getIfaces().size());
		PkkbIface second = model.getIfaceByNr(2);
		assertSame(iface2.getPkDev(), second);
		assertEquals(List.of(zas2), model.getDevices(second));
		// getDevice takes the interface number and the adres.
		assertSame(zas1, model.getDevice(1, 3));
		assertNull(model.getDevice(1, 4));
		assertEquals(4, model.getAllDevs().size());
		assertSame(zas2, model.getDeviceById(6));
		// With interfaces 1 and 2 the next free number is 3, and after removing 2 it is 2 again.
		assertEquals(3, model.findNextFreeIfaceNr());

		DevStruct devs = model.getDevs();
		devs.removeIface(second);
		assertNull(model.getIfaceByNr(2));
		// Removing an interface also removes its devices.
		assertNull(model.getDevice(2, 3), "an interface goes with its devices");
		assertTrue(devs.removeNode(zas1.getPkDev()));
		assertEquals(1, model.getAllDevs().size());
		assertEquals(2, model.findNextFreeIfaceNr());

		devs.clear();
		assertTrue(model.getIfaces().isEmpty());
		// clear empties the interfaces but keeps the same station object.
		assertSame(devs.getStanowisko(), model.getStanowisko(), "the station stays");
	}
}
