/*
 * Tests that EDateTimeFormat constants format and parse with their own patterns and give null for
 * blank text. They fail with DateTimeException when the text or the value's fields do not fit the
 * pattern. They also compare and measure themselves by the pattern text.
 */
package eu.ec.dgempl.eessi.rina.commons.enums;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

class EDateTimeFormatTest {

	@Test
	void formatsAndParsesWithItsPattern() {
		assertThat(EDateTimeFormat.DATE_FORMAT_4.format(LocalDate.of(2024, 3, 15))).isEqualTo("15/03/2024");
		assertThat(EDateTimeFormat.DATE_FORMAT_3.parseLocalDate("20240315")).isEqualTo(LocalDate.of(2024, 3, 15));
		assertThat(EDateTimeFormat.DATE_FORMAT_5_TIME_FORMAT_4.parseLocalDateTime("2024-03-15 12:30:05"))
				.isEqualTo(LocalDateTime.of(2024, 3, 15, 12, 30, 5));
		// The +0100 offset is kept in the result, so 12:30 here is 11:30 UTC.
		assertThat(EDateTimeFormat.DATE_FORMAT_3_TIME_FORMAT_1_WITH_T_Z.parseZonedDateTime("20240315T1230+0100"))
				.isEqualTo(ZonedDateTime.of(2024, 3, 15, 12, 30, 0, 0, ZoneOffset.ofHours(1)));
		// Blank input, even a single space, gives null rather than an exception.
		assertThat(EDateTimeFormat.DATE_FORMAT_5.parseLocalDate(" ")).isNull();
	}

	@Test
	void failsOnTextOrFieldsThatDoNotFitThePattern() {
		assertThatThrownBy(() -> EDateTimeFormat.DATE_FORMAT_5.parseLocalDate("15/03/2024")).isInstanceOf(DateTimeException.class);
		// A pattern without an offset cannot yield a ZonedDateTime, and a time-only pattern cannot
		// format a date that carries no time.
		assertThatThrownBy(() -> EDateTimeFormat.DATE_FORMAT_5_TIME_FORMAT_4.parseZonedDateTime("2024-03-15 12:30:05"))
				.isInstanceOf(DateTimeException.class);
		assertThatThrownBy(() -> EDateTimeFormat.TIME_FORMAT_2.format(LocalDate.of(2024, 3, 15))).isInstanceOf(DateTimeException.class);
	}

	@Test
	void comparesAndMeasuresThePatternText() {
		assertThat(EDateTimeFormat.DATE_FORMAT_5.isEqualTo(EDateTimeFormat.DATE_FORMAT_5)).isTrue();
		assertThat(EDateTimeFormat.DATE_FORMAT_5.isEqualTo(EDateTimeFormat.DATE_FORMAT_6)).isFalse();
		assertThat(EDateTimeFormat.DATE_FORMAT_5.isEqualTo("yyyy-MM-dd")).isFalse();
		// length() counts the characters of the pattern.
		assertThat(EDateTimeFormat.DATE_FORMAT_3_TIME_FORMAT_1_WITH_T.length()).isEqualTo(15);
	}
}
