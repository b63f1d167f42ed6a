/*
 * Tests ZonedDateTimePeriod's factory periods, the dates a period spans, its overlap and inclusion
 * checks, and its equality and ordering. Shared bounds count unless the strict flag is set, and a
 * null bound is open. Most cases use midnight UTC instants built by jan.
 */
package eu.ec.dgempl.eessi.rina.commons.date;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ZonedDateTimePeriodTest {

	private static final ZoneId UTC = ZoneOffset.UTC;

	/**
	 * Midnight UTC on that day of January 2024.
	 */
	private static ZonedDateTime jan(int day) {
		return ZonedDateTime.of(2024, 1, day, 0, 0, 0, 0, UTC);
	}

	@Test
	void buildsPeriodsOf24HoursOfADayAndOfToday() {
		ZonedDateTimePeriod hours = ZonedDateTimePeriod.get24HourPeriod(LocalDate.of(2024, 1, 1), 8, UTC);
		ZonedDateTimePeriod day = ZonedDateTimePeriod.getWholeDayPeriod(LocalDate.of(2024, 1, 1), UTC);

		assertThat(hours.getStart()).isEqualTo(jan(1).withHour(8));
		// The 24-hour period from 08:00 ends at 07:59:59 the next day, whereas a whole day ends on
		// the next midnight.
		assertThat(hours.getEnd()).isEqualTo(jan(2).withHour(7).withMinute(59).withSecond(59));
		assertThat(day).isEqualTo(new ZonedDateTimePeriod(jan(1), jan(2)));
		assertThat(day.getListOfLocalDatesInPeriod()).containsExactly(LocalDate.of(2024, 1, 1));
		assertThat(ZonedDateTimePeriod.getTodayPeriod(ZoneId.of("Asia/Tokyo")).isIncludingNow(UTC)).isTrue();
		assertThatThrownBy(() -> new ZonedDateTimePeriod(jan(2), jan(1))).isInstanceOf(IllegalArgumentException.class);
	}

	@Test
	void wholeMonthPeriodRunsFromTheFirstDayToTheFirstOfTheNextMonth() {
		ZonedDateTimePeriod february = ZonedDateTimePeriod.getWholeMonthPeriod("2024-02", UTC);

		assertThat(february.getStart()).isEqualTo(ZonedDateTime.of(2024, 2, 1, 0, 0, 0, 0, UTC));
		assertThat(february.getEnd()).isEqualTo(ZonedDateTime.of(2024, 3, 1, 0, 0, 0, 0, UTC));
		// February 2024 has 29 days, and the end on 1 March adds no date.
		assertThat(february.getListOfLocalDatesInPeriod()).hasSize(29);
	}

	@Test
	void listsNoDatesOfAnOpenPeriod() {
		assertThatThrownBy(() -> new ZonedDateTimePeriod(jan(1), null).getListOfLocalDatesInPeriod()).isInstanceOf(RuntimeException.class);
	}

	@Test
	void overlapCountsTouchingPeriodsUnlessStrictAndOpenBoundsOverlapAll() {
		// Periods touching on the 10th overlap unless strict, while one starting on the 5th
		// overlaps even when strict.
		assertThat(ZonedDateTimePeriod.isOverlapping(jan(1), jan(10), jan(10), jan(20))).isTrue();
		assertThat(ZonedDateTimePeriod.isOverlapping(jan(1), jan(10), jan(10), jan(20), true)).isFalse();
		assertThat(ZonedDateTimePeriod.isOverlapping(jan(1), jan(10), jan(5), jan(20), true)).isTrue();
		// An open end from the 11th misses a period that ends on the 10th, but a null start does
		// meet a null end.
		assertThat(ZonedDateTimePeriod.periodOverlap(new ZonedDateTimePeriod(jan(1), jan(10)), new ZonedDateTimePeriod(jan(11), null))).isFalse();
		assertThat(ZonedDateTimePeriod.periodOverlap(new ZonedDateTimePeriod(null, jan(10)), new ZonedDateTimePeriod(jan(5), null))).isTrue();
	}

	@Test
	void inclusionAcceptsSharedBoundsUnlessStrict() {
		// Strict inclusion needs the inner bounds strictly within the outer ones, so equal bounds
		// fail it but 2 to 30 passes.
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), jan(31), jan(1), jan(31))).isTrue();
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), jan(31), jan(1), jan(31), true)).isFalse();
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), jan(31), jan(2), jan(30), true)).isTrue();
		// A null outer start takes in an open inner start, but a fixed outer start does not.
		assertThat(ZonedDateTimePeriod.isIncluding(null, jan(31), null, jan(3))).isTrue();
		assertThat(ZonedDateTimePeriod.isIncluding(jan(2), jan(31), null, jan(3))).isFalse();
		assertThat(ZonedDateTimePeriod.periodInclusion(new ZonedDateTimePeriod(jan(1), jan(31)), jan(31))).isTrue();
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), jan(31), jan(31), true)).isFalse();
	}

	@Test
	void acceptsTheSameInstantInTwoZones() {
		ZonedDateTime paris = ZonedDateTime.of(2024, 1, 1, 12, 0, 0, 0, ZoneId.of("Europe/Paris"));

		// Bounds are compared as instants, so the same moment given in two zones makes a valid
		// period one instant long.
		ZonedDateTimePeriod period = new ZonedDateTimePeriod(paris, paris.withZoneSameInstant(UTC));

		assertThat(period.isIncluding(paris)).isTrue();
	}

	@Test
	void anOpenEndLiesOnlyInsideAnOpenEnd() {
		// An open-ended inner period fits only inside an outer period that is also open-ended.
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), jan(31), jan(3), null, false)).isFalse();
		assertThat(ZonedDateTimePeriod.isIncluding(jan(1), null, jan(3), null, false)).isTrue();
		assertThat(new ZonedDateTimePeriod(jan(1), jan(31)).isIncluding(new ZonedDateTimePeriod(jan(3), null))).isFalse();
	}

	@Test
	void equalityNeedsTheSameBoundsWhileOrderUsesTheStartsOnly() {
		List<ZonedDateTimePeriod> periods = new ArrayList<>(List.of(new ZonedDateTimePeriod(jan(3), jan(4)), new ZonedDateTimePeriod(jan(1), jan(9))));
		periods.sort(null);

		assertThat(periods.get(0)).isEqualTo(new ZonedDateTimePeriod(jan(1), jan(9))).isNotEqualTo(new ZonedDateTimePeriod(jan(1), jan(8)))
				.hasSameHashCodeAs(new ZonedDateTimePeriod(jan(1), jan(9)));
		// Ordering uses the start alone, so 1 to 9 ranks equal to 1 to 2 even though equals tells
		// them apart.
		assertThat(periods.get(0).compareTo(new ZonedDateTimePeriod(jan(1), jan(2)))).isZero();
	}
}
