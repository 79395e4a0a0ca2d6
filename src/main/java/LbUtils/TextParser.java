/*
 * Reads a string as a sequence of bytes written as hex digit pairs; callers loop on isEndOfString
 * and getNextByteFrom2HexDigit, which share the position.
 */
package LbUtils;

/**
 * Reads bytes written as pairs of hex digits (white space between them is skipped).
 */
public class TextParser {

	private final String text;
	private int pos = 0;

	public TextParser(String text) {
		this.text = text == null ? "" : text;
	}

	private void skipWhitespace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	public boolean isEndOfString() {
		skipWhitespace();
		return pos >= text.length();
	}

	public byte getNextByteFrom2HexDigit() throws ParserException {
		skipWhitespace();
		// White space is skipped only before a pair, so "7 f" fails; on any error pos is left
		// where the pair began.
		if (pos + 2 > text.length()) {
			throw new ParserException("No two hex digits at " + pos + " in: " + text);
		}
		int hi = Character.digit(text.charAt(pos), 16);
		int lo = Character.digit(text.charAt(pos + 1), 16);
		if (hi < 0 || lo < 0) {
			throw new ParserException("Not a hex byte at " + pos + " in: " + text);
		}
		pos += 2;
		// For "7f" this gives 7*16+15 = 127; "FF" gives 255, which the cast turns into byte -1.
		return (byte) (hi * 16 + lo);
	}
}
