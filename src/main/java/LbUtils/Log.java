/*
 * Writes program messages to the console, with errors and warnings sent to standard error under an
 * "ERR: " or "WRN: " prefix.
 */
package LbUtils;

/**
 * Program log on the console.
 */
public class Log {

	public static void out(String msg) {
		System.out.print(msg);
	}

	public static void outln(String msg) {
		System.out.println(msg);
	}

	public static void outlnErr(String msg) {
		System.err.println("ERR: " + msg);
	}

	public static void outlnErr(Throwable e) {
		outlnErr(String.valueOf(e));
	}

	/**
	 * Prefixes the simple class name of source, so source must not be null.
	 */
	public static void outlnErr(Object source, String msg) {
		outlnErr(source.getClass().getSimpleName() + ": " + msg);
	}

	public static void outlnWrn(Throwable e) {
		System.err.println("WRN: " + e);
	}
}
