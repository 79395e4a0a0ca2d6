package PKKB;

/**
 * Strings held by a PKKB device, with their numbers in KBM.
 */
public enum PkkbString {
	USER_STRING(1),
	SERIAL_NR(2),
	CPU_ID(3);

	private final int value;

	PkkbString(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
