package eu.ec.dgempl.eessi.rina.commons.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.util.ISO8601Utils;

/**
 * ISO 8601 formatting and parsing for DateHelper, handed on to Jackson's ISO8601Utils.
 */
public class ISO8601UtilsRina {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private ISO8601UtilsRina() {
	}

	/**
	 * @return the date in UTC with milliseconds, as 2024-03-15T10:20:30.123Z
	 */
	public static String format(Date date) {
		return format(date, true);
	}

	/**
	 * @return the date in UTC, with or without milliseconds
	 */
	public static String format(Date date, boolean millis) {
		return format(date, millis, UTC);
	}

	/**
	 * @return the date in tz with its offset, as 2024-03-15T11:20:30.123+01:00
	 */
	public static String format(Date date, boolean millis, TimeZone tz) {
		return ISO8601Utils.format(date, millis, tz);
	}

	/**
	 * @return the date in UTC as yyyy-MM-dd
	 */
	public static String formatNoTime(Date date) {
		SimpleDateFormat df = new SimpleDateFormat(DateHelper.ISO_DATE_ONLY_FORMAT);
		df.setTimeZone(UTC);
		return df.format(date);
	}

	/**
	 * Parses [yyyy-MM-dd|yyyy-MM-ddThh:mm:ss[.sss]][Z|[+-]hh:mm]
	 * 
	 * @throws ParseException
	 *             for any other text
	 */
	public static Date parse(String date, ParsePosition pos) throws ParseException {
		return ISO8601Utils.parse(date, pos);
	}
}
