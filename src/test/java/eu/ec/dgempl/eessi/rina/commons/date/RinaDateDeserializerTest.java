/*
 * Checks that the mapper from EessiObjectMapperFactory reads ISO 8601 dates with or without
 * milliseconds, and a bare number, to the same instants.
 */
package eu.ec.dgempl.eessi.rina.commons.date;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Instant;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.ec.dgempl.eessi.rina.commons.transformation.EessiObjectMapperFactory;

class RinaDateDeserializerTest {

	@Test
	void readsEitherIsoPatternAndTimestamps() throws Exception {
		ObjectMapper mapper = EessiObjectMapperFactory.createNewMapper();

		assertThat(mapper.readValue("\"2024-03-15T10:20:30.123Z\"", Date.class)).isEqualTo(Date.from(Instant.parse("2024-03-15T10:20:30.123Z")));
		assertThat(mapper.readValue("\"2024-03-15T10:20:30Z\"", Date.class)).isEqualTo(Date.from(Instant.parse("2024-03-15T10:20:30Z")));
		// The number 1000 is read as milliseconds, which is one second after the epoch.
		assertThat(mapper.readValue("1000", Date.class)).isEqualTo(new Date(1000));
	}
}
