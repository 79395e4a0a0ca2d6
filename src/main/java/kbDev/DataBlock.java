package kbDev;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data read from a device through KBM: its index table and its strings (by number).
 */
public class DataBlock implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] indexTable = new byte[0];
	private final Map<Integer, String> strings = new HashMap<>();

	public byte[] getIndexTable() {
		return indexTable;
	}

	public void setIndexTable(byte[] indexTable) {
		this.indexTable = indexTable;
	}

	public String getString(int nr) {
		return strings.getOrDefault(nr, "");
	}

	public void setString(int nr, String value) {
		strings.put(nr, value);
	}
}
