/*
 * Holds events in arrival order in a copy-on-write list, so an iteration works on a snapshot and
 * is not disturbed by adds or deletes made meanwhile. add drops null events.
 */
package events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's list of unconfirmed events.
 */
public class EventList implements Iterable<KbEvent> {

	private static final int MAX_CAPACITY = 100;

	private final List<KbEvent> events = new CopyOnWriteArrayList<>();

	public int getMaxCapacity() {
		return MAX_CAPACITY;
	}

	public List<Long> getEventsIDs() {
		List<Long> ids = new ArrayList<>();
		for (KbEvent event : events) {
			ids.add(event.getEventId());
		}
		return ids;
	}

	public void add(KbEvent event) {
		if (event != null) {
			events.add(event);
		}
	}

	public void deleteByID(long id) {
		// Removes every event with that id, duplicates included; an unknown id changes nothing.
		events.removeIf(event -> event.getEventId() == id);
	}

	public boolean isEmpty() {
		return events.isEmpty();
	}

	public void clear() {
		events.clear();
	}

	@Override
	public Iterator<KbEvent> iterator() {
		return events.iterator();
	}
}
