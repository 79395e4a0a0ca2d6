/*
 * Turns one event into a table row: the constructor copies the time as date text, the source, the
 * description, the interface and adres text and the priority label into string properties once.
 * Later changes to the event do not reach the row.
 */
package visuals;

import LbUtils.Utils;

import events.KbEvent;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Row of the events table.
 */
public class EventVisual {

	public StringProperty timestamp = new SimpleStringProperty();
	public StringProperty source = new SimpleStringProperty();
	public StringProperty descr = new SimpleStringProperty();
	public StringProperty pkkb = new SimpleStringProperty();
	public StringProperty priority = new SimpleStringProperty();

	private final KbEvent event;

	public EventVisual(KbEvent event) {
		this.event = event;
		timestamp.set(Utils.getDateNowDescr(event.getTime()));
		source.set(event.getSource());
		descr.set(event.getDescr());
		// Empty for the server's own events, "3" for interface 3, "3/7" for adres 7 on interface
		// 3.
		pkkb.set(event.getAdresDescr());
		priority.set(event.getPriority().toString());
	}

	public KbEvent getEvent() {
		return event;
	}
}
