package LbUtils;

/**
 * Parser of one command line: tokens separated by white space
 * or by the termination character (e.g. '=' in "key=value").
 */
public class CmdLineParser {

	private final String line;
	private int pos = 0;
	private char terminationChar = ' ';

	public CmdLineParser(String line) {
		this.line = line == null ? "" : line;
	}

	public void setTerminationChar(char terminationChar) {
		this.terminationChar = terminationChar;
	}

	private boolean isSeparator(char c) {
		return Character.isWhitespace(c) || c == terminationChar;
	}

	private int tokenStart() {
		int start = pos;
		while (start < line.length() && isSeparator(line.charAt(start))) {
			start++;
		}
		return start;
	}

	private int tokenEnd(int start) {
		int end = start;
		while (end < line.length() && !isSeparator(line.charAt(end))) {
			end++;
		}
		return end;
	}

	public boolean hasNext() {
		return tokenStart() < line.length();
	}

	public String getNext() throws ParserException {
		int start = tokenStart();
		if (start >= line.length()) {
			throw new ParserException("No more tokens in: " + line);
		}
		pos = tokenEnd(start);
		return line.substring(start, pos);
	}

	public int getNextInteger() throws ParserException {
		String token = getNext();
		try {
			return Integer.parseInt(token);
		} catch (NumberFormatException e) {
			throw new ParserException("Not an integer: " + token);
		}
	}

	public long getNextLong() throws ParserException {
		String token = getNext();
		try {
			return Long.parseLong(token);
		} catch (NumberFormatException e) {
			throw new ParserException("Not a long: " + token);
		}
	}

	/** 1 is true, 0 is false */
	public boolean getNextBoolean() throws ParserException {
		String token = getNext();
		if (token.equals("1")) {
			return true;
		}
		if (token.equals("0")) {
			return false;
		}
		throw new ParserException("Not a boolean (1/0): " + token);
	}

	/** Consumes the next token only when it is the given word (case ignored). */
	public boolean isNextSimilarTo(String word) {
		int start = tokenStart();
		int end = tokenEnd(start);
		if (start < line.length() && line.substring(start, end).equalsIgnoreCase(word)) {
			pos = end;
			return true;
		}
		return false;
	}

	/** The rest of the line after what was consumed, without the separator. */
	public String getRemainder() {
		int start = pos;
		if (start < line.length() && isSeparator(line.charAt(start))) {
			start++;
		}
		pos = line.length();
		return line.substring(start);
	}
}
