/*
 * Stretches whole calendar days in one zone into a ZonedDateTimePeriod and keeps that zone for the
 * now and today checks.
 */
package eu.ec.dgempl.eessi.rina.commons.date;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class LocalDatePeriod extends ZonedDateTimePeriod {

	private final ZoneId zone;

	public LocalDatePeriod(LocalDate start, LocalDate end, ZoneId zone) {
		// The end becomes the nanosecond before midnight after the end day, so the inclusive
		// checks cover all of that day.
		super(start == null ? null : start.atStartOfDay(zone), end == null ? null : end.plusDays(1).atStartOfDay(zone).minusNanos(1));

		this.zone = zone;
	}

	public LocalDatePeriod(ZonedDateTime start, ZonedDateTime end, ZoneId zone) {
		// Only each bound's calendar date is kept, read in its own zone; its time of day is
		// dropped and the day is rebuilt in zone.
		this(start == null ? null : start.toLocalDate(), end == null ? null : end.toLocalDate(), zone);
	}

	@Override
	public String toString() {
		return "LocalDatePeriod (" + (start == null ? UNDEF : start.toLocalDate()) + ", " + (end == null ? UNDEF : end.toLocalDate()) + ")";
	}

	public ZoneId getZone() {
		return zone;
	}
	
	public boolean isIncludingNow() {
		return isIncludingNow(zone);
	}
	
	public boolean isIncludingToday() {
		// Today is taken in zone, as getTodayPeriod does.
		return isIncluding(LocalDate.now(zone).atStartOfDay(zone));
	}

}
