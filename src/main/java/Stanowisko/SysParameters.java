package Stanowisko;

import java.util.HashMap;
import java.util.Map;

/**
 * System parameters of the KBM server: name → value.
 */
public class SysParameters {

	public enum DefaultParam {
		AdminUserName,
		AdminPassword,
		Customer,
		Place,
		ShowAdres,
		ShowSerialNr,
		ShowUserString,
		TimeIntervalForConverterSec,
		InstallDate,
		Version;

		public String getName() {
			return name();
		}
	}

	private final Map<String, String> values = new HashMap<>();

	public synchronized void set(String name, String value) {
		values.put(name, value);
	}

	/** @return the value, empty when not set */
	public synchronized String get(String name) {
		return values.getOrDefault(name, "");
	}
}
