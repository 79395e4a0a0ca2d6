package pkkbIface;

import kbDev.PkkbDevice;
import kbDev.PkkbNode;

/**
 * PKKB interface (INET or UART converter); its adres in the database is its number.
 */
public class PkkbIface extends PkkbDevice {

	private static final long serialVersionUID = 1L;

	public enum Type {
		INET,
		UART;

		/** @return the type of that name, or null */
		public static Type getEnum(String name) {
			for (Type type : values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return null;
		}
	}

	public PkkbIface(PkkbNode pkNode) {
		super(pkNode);
	}

	public int getINr() {
		return getDbDev().getAdres();
	}

	/** definition string, e.g. "type=INET ip=192.168.1.2 port=8" */
	public String getDbDataString() {
		return getDbDev().getConfigKBM();
	}

	@Override
	public String toString() {
		return "Interfejs " + getINr() + " (" + getDbDataString() + ")";
	}
}
