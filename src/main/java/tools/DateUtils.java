package tools;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

	/**
	 * Rewrites a date text from one pattern to another, such as "20240102030405" with
	 * "yyyyMMddHHmmss" to "2024-01-02 03:04:05" with "yyyy-MM-dd HH:mm:ss". A text that does not
	 * match inFormat comes back unchanged.
	 */
	public static String formatDate(String value, String inFormat, String outFormat) {
		try {
			return new SimpleDateFormat(outFormat, Locale.CHINA)
					.format(new SimpleDateFormat(inFormat, Locale.CHINA).parse(value));
		} catch (Exception e) {
			return value;
		}
	}
}
