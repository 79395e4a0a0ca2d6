/*
 * Device types of database records with their numeric codes; getEnum searches them linearly and
 * throws PkkbException for any other code, such as 3.
 */
package kbDev;

/**
 * Device types of the KBM database records.
 */
public enum KabeDeviceType {
	KABE_TYP_PKKB_IFACE(1),
	KABE_TYP_ZASILACZ(2);

	private final int value;

	KabeDeviceType(int value) {
		this.value = value;
	}

	public static KabeDeviceType getEnum(int value) throws PkkbException {
		for (KabeDeviceType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		throw new PkkbException("Unknown device type: " + value);
	}
}
