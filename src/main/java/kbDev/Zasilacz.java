/*
 * Power supply whose readings all come from its data block's index table: bytes are read unsigned
 * and a missing byte reads as 0. Error bits map to ERROR_NAMES, voltage and current are shown in
 * tenths, and the type code is set by DeviceFactory.checkTypeFromIndexTable.
 */
package kbDev;

import PKKB.PkkbString;

import java.util.List;
import java.util.StringJoiner;

/**
 * Power supply. Its index table: [0] type code, [1] error bits,
 * [2..3] output voltage in 0.1 V, [4] output current in 0.1 A.
 */
public class Zasilacz extends PkkbDevice {

	private static final long serialVersionUID = 1L;

	/**
	 * Bit i of the error byte selects entry i; bits 4 to 7 have no name and are not listed.
	 */
	static final String[] ERROR_NAMES = { "brak napięcia sieci", "akumulator rozładowany", "przeciążenie wyjścia",
			"przepalony bezpiecznik" };

	/**
	 * -1 means the type is not yet known, and toString then leaves it out.
	 */
	private int typeCode = -1;

	public Zasilacz(PkkbNode pkNode) {
		super(pkNode);
	}

	void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	private int getIndex(int nr) {
		byte[] table = getDataBlock().getIndexTable();
		// Masking gives 0 to 255, so byte 0xC8 reads 200, not -56.
		return nr < table.length ? table[nr] & 0xFF : 0;
	}

	private static String tenths(int value) {
		// 123 gives "12.3", 5 gives "0.5".
		return value / 10 + "." + value % 10;
	}

	@Override
	public List<PkkbString> getStringMap() {
		return List.of(PkkbString.values());
	}

	@Override
	public boolean hasErrors() {
		return getIndex(1) != 0;
	}

	@Override
	public String getErrorsDescr(DetailLevel level) {
		int bits = getIndex(1);
		if (level == DetailLevel.BRIEF) {
			// BRIEF shows the raw value, e.g. 5 for bits 0 and 2; other levels list the set names
			// one per line, empty if none is set.
			return "Kod błędu: " + bits;
		}
		StringJoiner names = new StringJoiner("\n");
		for (int i = 0; i < ERROR_NAMES.length; i++) {
			if ((bits & (1 << i)) != 0) {
				names.add(ERROR_NAMES[i]);
			}
		}
		return names.toString();
	}

	@Override
	public String getParametersDescr(DetailLevel level) {
		byte[] table = getDataBlock().getIndexTable();
		// All five fields are required, even for BRIEF.
		if (table.length < 5) {
			return "Brak danych";
		}
		// Voltage is big-endian: bytes 0x01 0x2C give 300, shown as "30.0 V".
		String result = "Napięcie: " + tenths(getIndex(2) << 8 | getIndex(3)) + " V";
		if (level != DetailLevel.BRIEF) {
			result += "\nPrąd: " + tenths(getIndex(4)) + " A";
		}
		if (level == DetailLevel.FULL) {
			StringJoiner hex = new StringJoiner(" ", "\nTablica indeksów: ", "");
			for (byte b : table) {
				hex.add(String.format("%02X", b));
			}
			result += hex;
		}
		return result;
	}

	@Override
	public String toString() {
		// Type code 10 shows as "Zasilacz typ 0A".
		return typeCode < 0 ? "Zasilacz" : String.format("Zasilacz typ %02X", typeCode);
	}
}
