/*
 * Builds two Zasilacz snapshots and checks the HTML that RaportHtml makes at the PROSTY and
 * STANDART levels. It also checks the date column of the WdwRaport overview table. A final test
 * checks that snapshots written with Java serialization and read back keep their fields and give
 * the same report rows. snapshots() resets the snapshot counter before each build, so every call
 * starts from the same counter state.
 */
package quabeNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PKKB.DbDevice;

import dataModel.PkkbSnapshot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import kbDev.DeviceFactory;
import kbDev.PkkbNode;

import org.junit.jupiter.api.Test;

/** The inspection report and its records. */
class RaportTest {

	/** a power supply as the monitor thread fills it */
	static PkkbNode zasilacz(String record, byte[] indexTable, String serial, String opis) throws Exception {
		PkkbNode node = new PkkbNode(new DbDevice(record));
		node.getDataBlock().setIndexTable(indexTable);
		DeviceFactory.checkTypeFromIndexTable(node);
		// String slots as this helper numbers them: 1 is the description, 2 the serial number, 3
		// the CPU id.
		node.getPkDev().setString(1, opis);
		node.getPkDev().setString(2, serial);
		node.getPkDev().setString(3, "3F2A11C07E5D9B01");
		return node;
	}

	/** as the report window reads the system */
	static List<PkkbSnapshot> snapshots() throws Exception {
		PkkbSnapshot.resetCounter();
		List<PkkbSnapshot> list = new LinkedList<>();
		// The first record has an empty description and the second has "Szafa A", so the reports
		// can be checked for when a description is printed.
		list.add(new PkkbSnapshot(zasilacz("7 2 1 1 1", new byte[] { 0x21, 0, 0, (byte) 0x8A, 12 }, "ZB2401001", "")));
		list.add(new PkkbSnapshot(zasilacz("8 2 1 2 1", new byte[] { 0x21, 2, 0, (byte) 0x84, 3 }, "ZB2401002", "Szafa A")));
		return list;
	}

	@Test
	void shortAndStandardReports() throws Exception {
		RaportHtml raport = new RaportHtml();
		String brief = raport.generateHtml(RaportHtml.Typ.PROSTY, snapshots(), "Jan Kowalski");
		assertTrue(brief.contains("wykonany przez: Jan Kowalski"));
		// In the short report the device cell holds only type and serial, and the next cell starts
		// with the voltage.
		assertTrue(brief.contains("Zasilacz typ 21<br> SerNr:ZB2401001</font></td><td><font size=\"2\">Napięcie: 13.8 V</font>"), brief);
		assertTrue(brief.contains("Status: OK") && brief.contains("Kod błędu: 2"));
		assertFalse(brief.contains("Prąd") || brief.contains("Adres:") || brief.contains("Szafa A"));

		String standard = raport.generateHtml(RaportHtml.Typ.STANDART, snapshots(), null);
		assertTrue(standard.contains(RaportHtml.htmlDuzoKropek));
		assertTrue(standard.contains("Zasilacz typ 21<br> SerNr:ZB2401002<br> opis:Szafa A<br>Adres:2"), standard);
		assertTrue(standard.contains("Napięcie: 13.2 V<br>Prąd: 0.3 A") && standard.contains("akumulator rozładowany"));
		// STANDART spells the faults out, so the numeric code from the short report must be
		// absent.
		assertFalse(standard.contains("Kod błędu"));
	}

	@Test
	void overviewShowsWhenEachRecordWasTaken() throws Exception {
		WdwRaport okno = WdwRaport.getInstance();
		// Noon keeps the calendar date unchanged under any time-zone shift of less than 12 hours.
		long taken = 200 * 86400000L + 12 * 3600000L; // 1970-07-20, 12:00 UTC
		// The list is replaced before updateFiltrPanel, so the table is built from this one
		// snapshot with its fixed time.
		okno.listaRekordow = new LinkedList<>(List.of(new PkkbSnapshot(taken, snapshots().get(0).getNode())));
		okno.updateFiltrPanel();
		// The table model is a private field, read by reflection; column 1 of row 0 is expected to
		// hold the date as year.month.day.
		Field table = WdwRaport.class.getDeclaredField("tablePrzegladModel");
		table.setAccessible(true);
		assertTrue(((DefaultTableModel) table.get(okno)).getValueAt(0, 1).toString().startsWith("1970.07.20"));
	}

	@Test
	void recordsLoadBackAsSaved() throws Exception {
		List<PkkbSnapshot> saved = snapshots();
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(file)) {
			out.writeObject(saved);
		}
		List<PkkbSnapshot> loaded;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(file.toByteArray()))) {
			PkkbSnapshot.resetCounter(); // as FileManager.loadRecords
			loaded = (List<PkkbSnapshot>) in.readObject();
		}
		assertEquals(2, loaded.size());
		for (int i = 0; i < 2; i++) {
			PkkbSnapshot a = saved.get(i), b = loaded.get(i);
			// nr is compared too, so the counter reset before readObject must leave the saved
			// numbers intact.
			assertEquals(List.of(a.nr.get(), a.date.get(), a.serialNr.get(), a.type.get(), a.cpuId.get()),
					List.of(b.nr.get(), b.date.get(), b.serialNr.get(), b.type.get(), b.cpuId.get()));
		}
		RaportHtml raport = new RaportHtml();
		// typRaportu is set directly because generateRows takes only the list.
		raport.typRaportu = RaportHtml.Typ.STANDART;
		// Equal rows show that the nodes inside the loaded snapshots still describe the devices as
		// before.
		assertEquals(raport.generateRows(saved), raport.generateRows(loaded));
	}
}
