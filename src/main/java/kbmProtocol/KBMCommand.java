package kbmProtocol;

/**
 * Commands of the KBM protocol (first word of a request line).
 */
public enum KBMCommand {
	Get,
	Set,
	Add,
	Del,
	Edit,
	Check,
	Break,
	CleanUpDB,
	FindDev,
	AutoDiscover;

	public String getAsText() {
		return name();
	}
}
