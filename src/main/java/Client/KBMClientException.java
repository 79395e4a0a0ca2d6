/*
 * Checked exception carrying a message for failed client requests.
 */
package Client;

public class KBMClientException extends Exception {
	private static final long serialVersionUID = 1L;
	public KBMClientException(String message) {
		super(message);
	}

}
