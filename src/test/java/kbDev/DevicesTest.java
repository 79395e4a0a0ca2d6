/*
 * Checks how kbDev builds device objects from server record lines, how event lines parse, and how
 * a Zasilacz reports its errors and parameters. The zasilacz helper turns a hex string into the
 * index table of a fixed Zasilacz node and reruns the type check. The last two tests then read the
 * descriptions at each DetailLevel.
 */
package kbDev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import LbUtils.ParserException;

import PKKB.DbDevice;

import events.EventPriority;
import events.KbEvent;

import org.junit.jupiter.api.Test;

import pkkbIface.PkkbIface;

class DevicesTest {

	static PkkbNode zasilacz(String indexTable) throws PkkbException {
		PkkbNode node = new PkkbNode(new DbDevice("7 2 1 5 1"));
		// Each two hex digits make one byte, so "2100008A0C" gives five bytes; an odd last digit
		// is dropped because length / 2 rounds down.
		byte[] table = new byte[indexTable.length() / 2];
		for (int i = 0; i < table.length; i++) {
			// The (byte) cast wraps values above 127: "8A" parses to 138 and is stored as -118.
			table[i] = (byte) Integer.parseInt(indexTable.substring(2 * i, 2 * i + 2), 16);
		}
		node.getDataBlock().setIndexTable(table);
		// The table is set before checkTypeFromIndexTable, in the same order RaportTest.zasilacz
		// uses.
		DeviceFactory.checkTypeFromIndexTable(node);
		return node;
	}

	@Test
	void deviceRecordMakesItsDevice() throws PkkbException {
		// As the assertions read these records, the third field is the parent and the fourth is
		// the interface number of an interface or the address of a Zasilacz. A fifth field of 0
		// means inactive, and any text after it is kept as the config.
		PkkbNode iface = new PkkbNode(new DbDevice("3 1 0 2 0 type=INET ip=10.0.0.7 port=8"));
		assertInstanceOf(PkkbIface.class, iface.getPkDev());
		assertEquals(2, ((PkkbIface) iface.getPkDev()).getINr());
		assertEquals("type=INET ip=10.0.0.7 port=8", iface.getDbDev().getConfigKBM());
		assertFalse(iface.isActive());

		PkkbNode zas = new PkkbNode(new DbDevice("7 2 1 5 1"));
		assertInstanceOf(Zasilacz.class, zas.getPkDev());
		assertEquals(1, zas.getDbDev().getParent());
		assertEquals(5, zas.getDbDev().getAdres());
		assertEquals("", zas.getDbDev().getConfigKBM());

		// Both records fail as the DbDevice is built: one with 9 where the type stands, one cut
		// off after three fields.
		assertThrows(PkkbException.class, () -> new DbDevice("7 9 1 5 1"));
		assertThrows(PkkbException.class, () -> new DbDevice("7 2 1"));
	}

	@Test
	void eventLineParses() throws ParserException {
		// Fields are id, time, priority, interface, address and source, then a description that
		// keeps its spaces; priority 3 is expected to give FAILURE.
		KbEvent event = KbEvent.makeEventFromKBM("15 1700000000000 3 1 5 Zasilacz Brak odpowiedzi zasilacza");
		assertEquals(15, event.getEventId());
		assertEquals(EventPriority.FAILURE, event.getPriority());
		assertEquals("Zasilacz", event.getSource());
		assertEquals("Brak odpowiedzi zasilacza", event.getDescr());
		assertEquals("1/5", event.getAdresDescr());
		assertTrue(EventPriority.FAILURE.isMoreImportant(EventPriority.MALFUNCTION));
		// isMoreImportant is strict: a priority is not more important than itself.
		assertFalse(EventPriority.FAILURE.isMoreImportant(EventPriority.FAILURE));
		// Only the priority differs from the good line above, so the 7 alone makes parsing fail.
		assertThrows(ParserException.class, () -> KbEvent.makeEventFromKBM("15 1700000000000 7 1 5 Zasilacz x"));
	}

	@Test
	void powerSupplyErrorsFromTheIndexTable() throws PkkbException {
		Zasilacz ok = (Zasilacz) zasilacz("2100008A0C").getPkDev();
		assertTrue(ok.isOK());
		assertEquals("Zasilacz typ 21", ok.toString());

		Zasilacz faulty = (Zasilacz) zasilacz("2106008403").getPkDev();
		assertTrue(faulty.hasErrors());
		assertFalse(faulty.isOK());
		assertEquals("Kod błędu: 6", faulty.getErrorsDescr(PkkbDevice.DetailLevel.BRIEF));
		// BRIEF gives the error code alone, STANDARD gives one line per fault joined by newlines,
		// and FULL adds nothing to STANDARD here.
		assertEquals("akumulator rozładowany\nprzeciążenie wyjścia", faulty.getErrorsDescr(PkkbDevice.DetailLevel.STANDARD));
		assertEquals(faulty.getErrorsDescr(PkkbDevice.DetailLevel.STANDARD), faulty.getErrorsDescr(PkkbDevice.DetailLevel.FULL));
	}

	@Test
	void powerSupplyParametersPerDetailLevel() throws PkkbException {
		Zasilacz zas = (Zasilacz) zasilacz("2100010A0C").getPkDev();
		// Each level adds a line: BRIEF has the voltage, STANDARD adds the current, and FULL adds
		// the raw table as spaced upper-case hex pairs.
		assertEquals("Napięcie: 26.6 V", zas.getParametersDescr(PkkbDevice.DetailLevel.BRIEF));
		assertEquals("Napięcie: 26.6 V\nPrąd: 1.2 A", zas.getParametersDescr(PkkbDevice.DetailLevel.STANDARD));
		assertEquals("Napięcie: 26.6 V\nPrąd: 1.2 A\nTablica indeksów: 21 00 01 0A 0C",
				zas.getParametersDescr(PkkbDevice.DetailLevel.FULL));
		// A table of only two bytes yields "Brak danych" instead of values.
		assertEquals("Brak danych", ((Zasilacz) zasilacz("2100").getPkDev()).getParametersDescr(PkkbDevice.DetailLevel.BRIEF));
	}
}
