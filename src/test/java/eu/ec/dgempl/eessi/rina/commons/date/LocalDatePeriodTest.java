package eu.ec.dgempl.eessi.rina.commons.date;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.ZoneId;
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
	void todayIsTakenInThePeriodsZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		ZoneId zone = ZoneId.of("Pacific/Pago_Pago");
		ZonedDateTimePeriod today = ZonedDateTimePeriod.getTodayPeriod(zone);

		LocalDatePeriod period = new LocalDatePeriod(today.getStart(), today.getStart(), zone);

		assertThat(period.isIncludingToday()).isTrue();
	}
}
