/*
 * Tests DateHelper's formatting, parsing and day arithmetic against one fixed instant. Tests that
 * change the JVM default time zone put it back afterwards, so later tests start from the same
 * zone.
 */
package eu.ec.dgempl.eessi.rina.commons.date;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.text.ParseException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DateHelperTest {

	private static final Date DATE = Date.from(Instant.parse("2024-03-15T10:20:30.123Z"));

	/**
	 * Captured per test instance before any test changes the default, so restoreZone can put it
	 * back.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();

	@AfterEach
	void restoreZone() {
		TimeZone.setDefault(defaultZone);
	}

	@Test
	void formatsInUtcWhateverTheDefaultZone() {
		// A zone far from UTC (UTC+14) shows that the output does not follow the default zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));

		assertThat(DateHelper.format(DATE)).isEqualTo("2024-03-15T10:20:30.123Z");
		assertThat(DateHelper.format(DATE, false)).isEqualTo("2024-03-15T10:20:30Z");
		// 23:30 UTC is already the 16th in the default zone, so getting the 15th proves the
		// date-only form is taken in UTC.
		assertThat(DateHelper.formatNoTime(Date.from(Instant.parse("2024-03-15T23:30:00Z")))).isEqualTo("2024-03-15");
		assertThat(DateHelper.format((Date) null)).isNull();
	}

	@Test
	void formatsInAGivenZoneWithItsOffset() {
		assertThat(DateHelper.format(DATE, true, TimeZone.getTimeZone("Europe/Paris"))).isEqualTo("2024-03-15T11:20:30.123+01:00");
		// The +02:00 offset is taken off, so 14:15 local becomes 12:15 UTC.
		assertThat(DateHelper.formatToIsoInstant(ZonedDateTime.of(1991, 4, 7, 14, 15, 0, 0, ZoneId.of("+02:00")))).isEqualTo("1991-04-07T12:15:00Z");
	}

	@Test
	void parsesIso8601Text() throws ParseException {
		assertThat(DateHelper.parse("2024-03-15T11:20:30.123+01:00")).isEqualTo(DATE);
		assertThat(DateHelper.parse("2024-03-15T10:20:30.123Z")).isEqualTo(DATE);
		assertThat(DateHelper.parse("2024-03-15")).isEqualTo(Date.from(Instant.parse("2024-03-15T00:00:00Z")));
		// Blank text gives null rather than an exception.
		assertThat(DateHelper.parse("  ")).isNull();
		assertThatThrownBy(() -> DateHelper.parse("15/03/2024")).isInstanceOf(ParseException.class);
	}

	@Test
	void currentDateRoundTripsThroughParse() throws ParseException {
		// Rounded down to the second, which keeps it at or before the parsed current date.
		Date before = new Date(System.currentTimeMillis() / 1000 * 1000);
		String now = DateHelper.getCurrentDate();

		assertThat(now).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z");
		assertThat(DateHelper.parse(now)).isBetween(before, new Date());
	}

	@Test
	void addsCalendarDays() {
		// With the zone fixed to UTC, adding 20 calendar days crosses no daylight-saving change,
		// so 15 March plus 20 days is 4 April at the same clock time.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

		assertThat(DateHelper.addDate(DATE, 20)).isEqualTo(Date.from(Instant.parse("2024-04-04T10:20:30.123Z")));
		// A null date is rejected with an AssertionError.
		assertThatThrownBy(() -> DateHelper.addDate(null, 1)).isInstanceOf(AssertionError.class);
	}
}
