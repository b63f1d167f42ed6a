package eu.ec.dgempl.eessi.rina.commons.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.assertj.core.api.Assertions;

/**
 * Static date helpers; most of them return null for null (or blank) input rather than throwing.
 */
public class DateHelper {

	/**
	 * The single X pattern letter prints "Z" for UTC and an hour-only offset such as +01
	 * otherwise.
	 */
	public static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSX"; // ISO8601_DEFAULT_FORMAT
	public static final String ISO_DATE_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ssX"; // ISO8601_DEFAULT_FORMAT_NO_MILLIS
	public static final String ISO_DATE_ONLY_FORMAT = "yyyy-MM-dd"; // just date

	public static final SimpleDateFormat ISO8601_DEFAULT = new SimpleDateFormat(ISO_DATE_FORMAT);

	/**
	 * Adds calendar days in the JVM default zone and calendar, so across a daylight-saving change
	 * the clock time stays put while the elapsed hours differ from days times 24.
	 */
	public static final Date addDate(Date date, int days) {
		// A null date fails here with an AssertionError.
		Assertions.assertThat(date).isNotNull();
		Assertions.assertThat(days > 0);

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, days);

		return cal.getTime();
	}

	/**
	 * Formatting a date to a string using ISO format + milliseconds
	 * 
	 * @param date
	 *            Date to format
	 * @return string using ISO format + milliseconds with timledzone
	 */
	public static final String format(Date date) {
		if (date == null) {
			return null;
		}

		// The null check above means the helper never receives null from here.
		return ISO8601UtilsRina.format(date);
	}

	/**
	 * Formatting a date to a string using ISO without time
	 * 
	 * @param date
	 *            Date to format
	 * @return string using ISO format
	 */
	public static final String formatNoTime(Date date) {
		if (date == null) {
			return null;
		}

		return ISO8601UtilsRina.formatNoTime(date);
	}

	/**
	 * Formatting a date as ISO with optional millisecond
	 * 
	 * @param date
	 *            Date to format
	 * @param millis
	 *            If true, also include millisecond precision.
	 * @return String wit ISO format
	 */

	public static final String format(Date date, boolean millis) {
		if (date == null) {
			return null;
		}

		return ISO8601UtilsRina.format(date, millis);
	}

	/**
	 * Formatting a ZonedDateTime to a string using ISO_INSTANT format ex: 1991-04-07T14:15:00Z
	 * 
	 * @param date
	 *            ZonedDateTime to format
	 * @return string using ISO_INSTANT format
	 */
	public static final String formatToIsoInstant(ZonedDateTime date) {
		if (date == null) {
			return null;
		}

		// ISO_INSTANT converts to UTC and drops the zone, so 14:15 at +02:00 is printed as 12:15Z.
		return date.format(DateTimeFormatter.ISO_INSTANT);
	}

	/**
	 * Formatting a date as ISO with optional millisecond
	 * 
	 * @param date
	 *            Date to format
	 * @param millis
	 *            If true, also include millisecond precision.
	 * @param tz
	 *            TimeZone to format
	 * @return String wit ISO format
	 */
	public static final String format(Date date, boolean millis, TimeZone tz) {
		if (date == null) {
			return null;
		}

		return ISO8601UtilsRina.format(date, millis, tz);
	}

	/**
	 * Parse a date from ISO-8601 formatted string. It expects a format [yyyy-MM-dd|yyyy-MM-ddThh:mm:ss[.sss]][Z|[+-]hh:mm]]
	 * 
	 * @param date
	 *            ISO string to parse in the appropriate format.
	 * @return the parsed date
	 */
	public static final Date parse(String date) throws ParseException {
		// Empty or whitespace-only text gives null instead of a ParseException.
		if (StringUtils.isBlank(date)) {
			return null;
		}

		// A fresh ParsePosition per call, so parsing always starts at index 0.
		return ISO8601UtilsRina.parse(date, new ParsePosition(0));
	}
	
	/**
	 * Current server time in format: yyyy-MM-dd'T'HH:mm:ss.SSSX
	 * 
	 * @return current date-time in string
	 */
	public static final String getCurrentDate() {
		return ISO8601UtilsRina.format(new Date());
	}

}
