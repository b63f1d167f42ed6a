/*
 * Tests LocalDatePeriod, whose start and end dates cover whole days in the period's own zone and
 * whose today and now checks use that zone rather than the JVM default.
 */
package eu.ec.dgempl.eessi.rina.commons.date;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LocalDatePeriodTest {

	private final TimeZone defaultZone = TimeZone.getDefault();

	@AfterEach
	void restoreZone() {
		TimeZone.setDefault(defaultZone);
	}

	@Test
	void coversWholeLocalDaysInItsZone() {
		ZoneId zone = ZoneId.of("Europe/Lisbon");
		LocalDatePeriod period = new LocalDatePeriod(LocalDate.of(2024, 3, 10), LocalDate.of(2024, 3, 10), zone);

		// The last nanosecond of the end date is still inside the period, while midnight of the
		// next day is not.
		assertThat(period.isIncluding(ZonedDateTime.of(2024, 3, 10, 23, 59, 59, 999_999_999, zone))).isTrue();
		assertThat(period.isIncluding(ZonedDateTime.of(2024, 3, 11, 0, 0, 0, 0, zone))).isFalse();
		assertThat(new LocalDatePeriod(ZonedDateTime.now(zone), null, zone).isIncludingNow()).isTrue();
		assertThat(new LocalDatePeriod(LocalDate.now(zone).plusDays(1), null, zone).isIncludingToday()).isFalse();
	}

	@Test
	void todayIsTakenInThePeriodsZone() {
		// The default zone is UTC+14 and the period's zone is UTC-11, so the two always fall on
		// different calendar days, and the check passes only if today is taken in the period's
		// zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		ZoneId zone = ZoneId.of("Pacific/Pago_Pago");
		ZonedDateTimePeriod today = ZonedDateTimePeriod.getTodayPeriod(zone);

		LocalDatePeriod period = new LocalDatePeriod(today.getStart(), today.getStart(), zone);

		assertThat(period.isIncludingToday()).isTrue();
	}
}
