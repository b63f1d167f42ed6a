package eu.ec.dgempl.eessi.rina.commons.date;

public class TimeZoneUtil {

	private TimeZoneUtil() {

	}

	/**
	 * Checks only length 6 and a leading sign, so the characters after the sign are never
	 * validated. Null input throws NullPointerException.
	 */
	public static boolean isTimeZoneISO8601UTCFormat(String timeZone) {
		if (timeZone.length() == ("+00:00").length() && (timeZone.startsWith("+") || timeZone.startsWith("-"))) {
			return true;
		}
		return false;
	}

	/**
	 * Brings an offset such as 1, -01 or 01:00 to the [+-]hh:mm form; any other input is returned unchanged, without its leading sign if it had one.
	 * 
	 * @param timeZone
	 *            offset to normalize
	 * @return the normalized offset
	 */
	public static String fixTimeZone(String timeZone) {

		StringBuilder sb = new StringBuilder();

		// Unsigned input is treated as positive.
		if (!timeZone.startsWith("-") && !timeZone.startsWith("+")) {
			sb.append("+");
		} else {
			sb.append(timeZone.charAt(0));
			timeZone = timeZone.substring(1, timeZone.length());
		}

		if (!timeZone.contains(":")) {
			// "-1" becomes "-01:00" and "5" becomes "+05:00".
			if (timeZone.length() == ("0").length()) {
				sb.append("0" + timeZone + ":00");
				return sb.toString();
			} else if (timeZone.length() == ("00").length()) {
				sb.append(timeZone + ":00");
				return sb.toString();
			}
		} else {
			// "01:00" becomes "+01:00". "1:30" has length 4 and falls through unchanged.
			if (timeZone.length() == ("00:00").length()) {
				sb.append(timeZone);
				return sb.toString();
			}
		}

		return timeZone;
	}
}
