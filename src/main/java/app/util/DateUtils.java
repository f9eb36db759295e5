/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat, building a new
 * formatter on every call.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间方法
 */
public class DateUtils {

	public static long parseDate(String date, String pattern, Locale locale){
		SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
		try {
			return df.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// -1 means the text didn't match the pattern; the stack trace has been printed first.
		return -1;
	}

	public static String formatDate(long date, String pattern){
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		return df.format(new Date(date));
	}

}
