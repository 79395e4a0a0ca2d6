package PKKB;

import LbUtils.CmdLineParser;

import java.io.Serializable;

import kbDev.KabeDeviceType;
import kbDev.PkkbException;

/**
 * One device record of the KBM database, as the server sends it:<br>
 * {@code <id> <type> <parent interface nr> <adres> <active 1|0> <config: rest of the line>}
 */
public class DbDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private KabeDeviceType type;
	private int parent;
	private int adres;
	private boolean active;
	private String configString;

	public DbDevice(String record) throws PkkbException {
		try {
			CmdLineParser parser = new CmdLineParser(record);
			id = parser.getNextLong();
			type = KabeDeviceType.getEnum(parser.getNextInteger());
			parent = parser.getNextInteger();
			adres = parser.getNextInteger();
			active = parser.getNextBoolean();
			configString = parser.getRemainder();
		} catch (Exception e) {
			throw new PkkbException("Cannot make DbDevice: " + e.getMessage());
		}
	}

	public long getId() {
		return id;
	}

	public KabeDeviceType getType() {
		return type;
	}

	public int getParent() {
		return parent;
	}

	public int getAdres() {
		return adres;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** configuration as sent back to KBM (Edit) */
	public String getConfigKBM() {
		return configString;
	}

	public void setConfigString(String configString) {
		this.configString = configString;
	}
}
