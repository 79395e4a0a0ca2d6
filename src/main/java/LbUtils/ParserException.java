/*
 * Checked exception for text that cannot be parsed, carrying the reason.
 */
package LbUtils;

public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
