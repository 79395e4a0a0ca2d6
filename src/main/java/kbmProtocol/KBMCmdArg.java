package kbmProtocol;

/**
 * Arguments of the KBM protocol commands (second word of a request line).
 */
public enum KBMCmdArg {
	act,
	dev,
	devlist,
	event,
	eventlist,
	ind,
	inf,
	inflist,
	lastevents,
	str,
	sys,
	task;

	public String getAsText() {
		return name();
	}
}
