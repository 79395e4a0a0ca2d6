package LbUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static String getDateNowDescr() {
		return getDateNowDescr(System.currentTimeMillis());
	}

	/** Date and time of the given moment (ms since 1970) */
	public static String getDateNowDescr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** The text cut into parts of n characters, separated by spaces */
	public static String splitLongString(String text, int n) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i += n) {
			if (i > 0) {
				result.append(' ');
			}
			result.append(text, i, Math.min(i + n, text.length()));
		}
		return result.toString();
	}
}
