package eu.ec.dgempl.eessi.rina.commons.date;

import eu.ec.dgempl.eessi.rina.commons.enums.EDateTimeFormat;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Period from start to end. A null bound means unbounded on that side. Ordering uses start only.
 */
public class ZonedDateTimePeriod implements Comparable<ZonedDateTimePeriod> {
	protected static final String UNDEF = "UNDEFINED";

	protected final ZonedDateTime start;
	protected final ZonedDateTime end;

	/**
	 * The bounds are compared as instants, so the same instant given in two zones is accepted.
	 */
	public ZonedDateTimePeriod(ZonedDateTime start, ZonedDateTime end) {
		this.start = start;
		this.end = end;

		if (start != null && end != null)
			if (start.isAfter(end)) {
				throw new IllegalArgumentException(start + " is after " + end);
			}
	}

	/**
	 * Generate a ZonedDateTimePeriod starting from a local time h on day ld, and ending one second before h the following day
	 * 
	 * @param ld
	 * @param h
	 * @param zone
	 * @return ZonedDateTimePeriod
	 */
	public static ZonedDateTimePeriod get24HourPeriod(LocalDate ld, int h, ZoneId zone) {
		if (ld == null) {
			throw new IllegalArgumentException("LocalDate cannot be NULL!");
		}
		// With h=8 this spans 08:00:00 to 07:59:59 the next day. An h outside 0..23 throws
		// DateTimeException. The zone is applied after the arithmetic, so across a daylight-saving
		// change the span is not exactly 24 hours.
		return new ZonedDateTimePeriod(ld.atTime(h, 0, 0).atZone(zone), ld.plusDays(1).atTime(h, 0, 0).minusSeconds(1).atZone(zone));
	}

	/**
	 * Generate a ZonedDateTimePeriod starting from midnight of ld and ending at midnight of the following day, with a zone
	 * 
	 * @param ld
	 * @return ZonedDateTimePeriod representing the whole day ld in zone zone
	 */
	public static ZonedDateTimePeriod getWholeDayPeriod(LocalDate ld, ZoneId zone) {
		if (ld == null) {
			throw new IllegalArgumentException("LocalDate cannot be NULL!");
		}
		// End is the next midnight itself, not one instant before it, so inclusive checks also
		// match that midnight.
		return new ZonedDateTimePeriod(ld.atStartOfDay().atZone(zone), ld.plusDays(1).atStartOfDay().atZone(zone));
	}

	/**
	 * Return a ZonedDateTimePeriod representing the today, starting today at midnight, and ending tomorrow at midnight
	 * 
	 * @param zone
	 * @return
	 */
	public static ZonedDateTimePeriod getTodayPeriod(ZoneId zone) {
		// The current date is taken in zone, not in the JVM default zone.
		return getWholeDayPeriod(LocalDate.now(zone), zone);
	}

	/**
	 * Return a 24 period starting today at time h in local zone to one second before h tomorrow
	 * 
	 * @param h
	 * @param zone
	 * @return ZonedDateTimePeriod
	 */
	public static ZonedDateTimePeriod get24HourPeriodStartingTodayAtTime(int h, ZoneId zone) {
		return get24HourPeriod(LocalDate.now(zone), h, zone);
	}

	/**
	 * Return a ZonedDateTimePeriod representing the full period of a specify month and year in zone z
	 * 
	 * @param ym
	 *            year and month in the EDateTimeFormat.DATE_FORMAT_8 pattern
	 * @param zone
	 * @return ZonedDateTimePeriod
	 */
	public static ZonedDateTimePeriod getWholeMonthPeriod(String ym, ZoneId zone) {
		LocalDate ld1 = YearMonth.parse(ym, DateTimeFormatter.ofPattern(EDateTimeFormat.DATE_FORMAT_8.getProperty())).atDay(1);
		// End is midnight on the first day of the next month, so the period covers the whole month
		// plus that instant.
		LocalDate ld2 = ld1.plusMonths(1);
		return new ZonedDateTimePeriod(ld1.atStartOfDay().atZone(zone), ld2.atStartOfDay().atZone(zone));
	}

	/**
	 * Lists dates from start's date up to, but never including, end's date; a getWholeDayPeriod
	 * for the 10th gives only the 10th, and equal dates give an empty list.
	 */
	public List<LocalDate> getListOfLocalDatesInPeriod() {
		// An unbounded period has no finite list.
		if (start == null || end == null) {
			throw new RuntimeException("List cannot be returned for and infinite period!");
		}
		List<LocalDate> localDates = new ArrayList<LocalDate>();
		LocalDate firstDate = start.toLocalDate();
		LocalDate lastDate = end.toLocalDate();
		LocalDate ld = firstDate;
		while (ld.isBefore(lastDate)) {
			localDates.add(ld);
			ld = ld.plusDays(1);
		}
		return localDates;
	}

	public ZonedDateTime getStart() {
		return start;
	}

	public ZonedDateTime getEnd() {
		return end;
	}

	/**
	 * Hashes the ZonedDateTime values, zone included, to match equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((end == null) ? 0 : end.hashCode());
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact-class check means a LocalDatePeriod never equals a plain ZonedDateTimePeriod
		// with the same bounds.
		if (getClass() != obj.getClass())
			return false;
		ZonedDateTimePeriod other = (ZonedDateTimePeriod) obj;
		if (end == null) {
			if (other.end != null)
				return false;
		} else if (!end.equals(other.end))
			return false;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		return true;
	}

	@Override
	public int compareTo(ZonedDateTimePeriod o) {
		// Compares starts only, so periods with the same start give 0 even when equals is false. A
		// null start on either side throws NullPointerException.
		return start.compareTo(o.start);
	}

	@Override
	public String toString() {
		return "ZonedDateTimePeriod [start=" + (start == null ? UNDEF : start) + ", end=" + (end == null ? UNDEF : end) + "]";
	}

	// -----------------------------------------------------------------
	// -----------------------------------------------------------------
	// OVERLAP
	public static boolean periodOverlap(ZonedDateTimePeriod p1, ZonedDateTimePeriod p2) {
		return isOverlapping(p1.getStart(), p1.getEnd(), p2.getStart(), p2.getEnd());
	}

	public static boolean isOverlapping(ZonedDateTime start1, ZonedDateTime end1, ZonedDateTime start2, ZonedDateTime end2) {
		return isOverlapping(start1, end1, start2, end2, false);
	}

	/**
	 * A null bound overlaps anything on that side. Non-strict counts periods touching at one
	 * instant as overlapping, while strict needs a common stretch of positive length. isBefore and
	 * isEqual compare instants, so zones do not matter.
	 */
	public static boolean isOverlapping(ZonedDateTime start1, ZonedDateTime end1, ZonedDateTime start2, ZonedDateTime end2, boolean strict) {
		boolean b1;
		boolean b2;
		if (strict) {
			b1 = end2 == null ? true : (start1 == null) ? true : start1.isBefore(end2);
			b2 = end1 == null ? true : (start2 == null) ? true : start2.isBefore(end1);
		} else {
			b1 = end2 == null ? true : (start1 == null) ? true : start1.isBefore(end2) || start1.isEqual(end2);
			b2 = end1 == null ? true : (start2 == null) ? true : start2.isBefore(end1) || start2.isEqual(end1);
		}
		return b1 && b2;
	}

	// -----------------------------------------------------------------
	// -----------------------------------------------------------------
	// INCLUDING
	public static boolean periodInclusion(ZonedDateTimePeriod p1, ZonedDateTimePeriod p2) {
		return isIncluding(p1.getStart(), p1.getEnd(), p2.getStart(), p2.getEnd());
	}

	public static boolean isIncluding(ZonedDateTime start1, ZonedDateTime end1, ZonedDateTime start2, ZonedDateTime end2) {
		return isIncluding(start1, end1, start2, end2, false);
	}

	/**
	 * Tests whether period 2 lies within period 1, with null start1 or end1 meaning unbounded.
	 * Strict mode makes shared bounds fail.
	 */
	public static boolean isIncluding(ZonedDateTime start1, ZonedDateTime end1, ZonedDateTime start2, ZonedDateTime end2, boolean strict) {
		boolean b1;
		boolean b2;
		if (strict) {
			b1 = (start1 == null) ? true : (start2 == null) ? false : start1.isBefore(start2);
			b2 = end2 == null ? false : (end1 == null) ? true : end2.isBefore(end1);
		} else {
			b1 = (start1 == null) ? true : (start2 == null) ? false : start1.isBefore(start2) || start1.isEqual(start2);
			b2 = (end1 == null) ? true : (end2 == null) ? false : end2.isBefore(end1) || end2.isEqual(end1);
		}
		return b1 && b2;
	}

	/**
	 * Returns true if p contains the datetime d
	 * 
	 * @param p
	 * @param d
	 * @return
	 */
	public static boolean periodInclusion(ZonedDateTimePeriod p, ZonedDateTime d) {
		return isIncluding(p.getStart(), p.getEnd(), d);
	}

	/**
	 * Returns true if this period contains the datetime d
	 * 
	 * @param d
	 * @return
	 */
	public boolean isIncluding(ZonedDateTime d) {
		return isIncluding(this.getStart(), this.getEnd(), d);
	}

	/**
	 * Returns true if p included in this period
	 * 
	 * @param p
	 * @return
	 */
	public boolean isIncluding(ZonedDateTimePeriod p) {
		return periodInclusion(this, p);
	}

	/**
	 * Returns true if this period includes the time now in zone zone
	 * 
	 * @param zone
	 * @return
	 */
	public boolean isIncludingNow(ZoneId zone) {
		// zone only sets how now is expressed. The checks compare instants, so the result is the
		// same for any zone.
		return isIncluding(ZonedDateTime.now(zone));
	}

	/**
	 * Returns true if d is contained in the zonedDateTimePeriod between start1 and end1
	 * 
	 * @param start1
	 * @param end1
	 * @param d
	 * @return
	 */
	public static boolean isIncluding(ZonedDateTime start1, ZonedDateTime end1, ZonedDateTime d) {
		return isIncluding(start1, end1, d, false);
	}

	/**
	 * Both ends count as inside in non-strict mode and outside in strict mode. d may be null only
	 * when both bounds are null.
	 */
	public static boolean isIncluding(ZonedDateTime start1, ZonedDateTime end1, ZonedDateTime d, boolean strict) {
		boolean b1;
		boolean b2;
		if (strict) {
			b1 = (start1 == null) ? true : start1.isBefore(d);
			b2 = end1 == null ? true : d.isBefore(end1);
		} else {
			b1 = (start1 == null) ? true : start1.isBefore(d) || start1.isEqual(d);
			b2 = end1 == null ? true : d.isBefore(end1) || d.isEqual(end1);
		}
		return b1 && b2;
	}

}
