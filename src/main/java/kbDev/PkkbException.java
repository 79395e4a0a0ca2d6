/*
 * Checked exception for device data that cannot be used, carrying the reason.
 */
package kbDev;

public class PkkbException extends Exception {

	private static final long serialVersionUID = 1L;

	public PkkbException(String message) {
		super(message);
	}
}
