package events;

import LbUtils.CmdLineParser;
import LbUtils.ParserException;

/**
 * Event of the KBM server:<br>
 * {@code <id> <time ms> <priority> <interface nr> <adres> <source word> <description: rest of the line>}
 */
public class KbEvent {

	private long eventId;
	private long time;
	private EventPriority priority;
	private int ifaceNr;
	private int adres;
	private String source;
	private String descr;
	private boolean zatwierdzony = false;

	public static KbEvent makeEventFromKBM(String kbmString) throws ParserException {
		CmdLineParser parser = new CmdLineParser(kbmString);
		KbEvent event = new KbEvent();
		event.eventId = parser.getNextLong();
		event.time = parser.getNextLong();
		int pri = parser.getNextInteger();
		if (pri < 0 || pri >= EventPriority.values().length) {
			throw new ParserException("Unknown event priority: " + pri);
		}
		event.priority = EventPriority.values()[pri];
		event.ifaceNr = parser.getNextInteger();
		event.adres = parser.getNextInteger();
		event.source = parser.getNext();
		event.descr = parser.getRemainder();
		return event;
	}

	public long getEventId() {
		return eventId;
	}

	public long getTime() {
		return time;
	}

	public EventPriority getPriority() {
		return priority;
	}

	public String getSource() {
		return source;
	}

	public String getDescr() {
		return descr;
	}

	/** interface nr / adres of the device, empty for the server's own events */
	public String getAdresDescr() {
		if (ifaceNr == 0) {
			return "";
		}
		return adres == 0 ? Integer.toString(ifaceNr) : ifaceNr + "/" + adres;
	}

	public void setZatwierdzony(boolean zatwierdzony) {
		this.zatwierdzony = zatwierdzony;
	}
}
