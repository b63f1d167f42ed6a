package eu.ec.dgempl.eessi.rina.commons.date;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

class ZonedDateTimePeriodTest {

	private static final ZoneId UTC = ZoneOffset.UTC;

	private static ZonedDateTime jan(int day) {
		return ZonedDateTime.of(2024, 1, day, 0, 0, 0, 0, UTC);
	}

	@Test
	void wholeMonthPeriodRunsFromTheFirstDayToTheFirstOfTheNextMonth() {
		ZonedDateTimePeriod february = ZonedDateTimePeriod.getWholeMonthPeriod("2024-02", UTC);

		assertThat(february.getStart()).isEqualTo(ZonedDateTime.of(2024, 2, 1, 0, 0, 0, 0, UTC));
		assertThat(february.getEnd()).isEqualTo(ZonedDateTime.of(2024, 3, 1, 0, 0, 0, 0, UTC));
	}

	@Test
	void acceptsTheSameInstantInTwoZones() {
		ZonedDateTime paris = ZonedDateTime.of(2024, 1, 1, 12, 0, 0, 0, ZoneId.of("Europe/Paris"));

		ZonedDateTimePeriod period = new ZonedDateTimePeriod(paris, paris.withZoneSameInstant(UTC));

		assertThat(period.isIncluding(paris)).isTrue();
	}

	@Test
	void anOpenEndLiesOnlyInsideAnOpenEnd() {
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), jan(31), jan(3), null, false)).isFalse();
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), null, jan(3), null, false)).isTrue();
		assertThat(new ZonedDateTimePeriod(jan(1), jan(31)).isIncluding(new ZonedDateTimePeriod(jan(3), null))).isFalse();
	}
}
