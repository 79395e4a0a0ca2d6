package kbDev;

import pkkbIface.PkkbIface;

/**
 * Makes the device for a database record's type.
 */
public class DeviceFactory {

	public static PkkbDevice makeDevice(PkkbNode node) {
		if (node.getDbDev().getType() == KabeDeviceType.KABE_TYP_PKKB_IFACE) {
			return new PkkbIface(node);
		}
		return new Zasilacz(node);
	}

	/** keeps the power supply's type code, byte [0] of its index table */
	public static void checkTypeFromIndexTable(PkkbNode node) {
		byte[] table = node.getDataBlock().getIndexTable();
		if (table.length > 0 && node.getPkDev() instanceof Zasilacz) {
			((Zasilacz) node.getPkDev()).setTypeCode(table[0] & 0xFF);
		}
	}
}
