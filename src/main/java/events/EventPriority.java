/*
 * Declaration order is the order of importance; isMoreImportant compares by it, and KbEvent maps
 * numbers 0 to 4 to these values.
 */
package events;

import java.util.Arrays;
import java.util.List;

/**
 * Event priorities, from the least important.
 */
public enum EventPriority {
	INFO("Informacja"),
	IMPORTANT_INFO("Ważna informacja"),
	MALFUNCTION("Usterka"),
	FAILURE("Awaria"),
	IMPORTANT_FAILURE("Poważna awaria");

	private final String label;

	EventPriority(String label) {
		this.label = label;
	}

	public static List<EventPriority> getAll() {
		return Arrays.asList(values());
	}

	public boolean isMoreImportant(EventPriority other) {
		// FAILURE.isMoreImportant(MALFUNCTION) is true; equal priorities give false.
		return compareTo(other) > 0;
	}

	@Override
	public String toString() {
		return label;
	}
}
