/*
 * Tests TimeZoneUtil's check for offsets written as a sign, two-digit hours, a colon and two-digit
 * minutes, and its padding of shorter offsets into that form.
 */
package eu.ec.dgempl.eessi.rina.commons.date;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class TimeZoneUtilTest {

	@Test
	void recognisesSignedSixCharacterOffsets() {
		assertThat(TimeZoneUtil.isTimeZoneISO8601UTCFormat("-05:30")).isTrue();
		assertThat(TimeZoneUtil.isTimeZoneISO8601UTCFormat("05:30")).isFalse();
		assertThat(TimeZoneUtil.isTimeZoneISO8601UTCFormat("+5:30")).isFalse();
	}

	@Test
	void bringsOffsetsToTheSignedHoursAndMinutesForm() {
		// A bare hour gets a plus sign, a leading zero and :00, so 5 becomes +05:00.
		assertThat(TimeZoneUtil.fixTimeZone("5")).isEqualTo("+05:00");
		assertThat(TimeZoneUtil.fixTimeZone("-1")).isEqualTo("-01:00");
		assertThat(TimeZoneUtil.fixTimeZone("+10")).isEqualTo("+10:00");
		assertThat(TimeZoneUtil.fixTimeZone("01:00")).isEqualTo("+01:00");
		assertThat(TimeZoneUtil.fixTimeZone("-1:30")).isEqualTo("1:30");
	}
}
