/*
 * Pairs a database record with the device object made for it in the constructor; neither changes
 * afterwards.
 */
package kbDev;

import PKKB.DbDevice;

import java.io.Serializable;

/**
 * Database record of a device and the device made for it.
 */
public class PkkbNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final DbDevice dbDev;
	private final PkkbDevice pkDev;

	public PkkbNode(DbDevice dbDev) {
		this.dbDev = dbDev;
		// makeDevice receives this before construction ends and reads getDbDev, so dbDev must be
		// assigned first.
		this.pkDev = DeviceFactory.makeDevice(this);
	}

	public DbDevice getDbDev() {
		return dbDev;
	}

	public PkkbDevice getPkDev() {
		return pkDev;
	}

	public DataBlock getDataBlock() {
		return pkDev.getDataBlock();
	}

	public boolean isActive() {
		return dbDev.isActive();
	}

	@Override
	public String toString() {
		// For example "Zasilacz, adres 5, interfejs 2"; the interface part is left out when parent
		// is 0 or less.
		return pkDev + ", adres " + dbDev.getAdres() + (dbDev.getParent() > 0 ? ", interfejs " + dbDev.getParent() : "");
	}
}
