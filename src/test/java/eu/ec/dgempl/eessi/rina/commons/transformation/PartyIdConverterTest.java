/*
 * Checks that PartyIdConverter builds a party id from an institution id, a suffix and a delimiter
 * type, and converts party ids back to institution ids with or without their prefix.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import eu.ec.dgempl.eessi.rina.commons.domain.PartyDelimiterType;

class PartyIdConverterTest {

	@Test
	void convertsBetweenPartyAndInstitutionIds() {
		// With AT the suffix is appended after an at sign; with COLON the institution id is
		// returned unchanged.
		assertThat(PartyIdConverter.toPartyId("PT:1000", "PT", PartyDelimiterType.AT)).isEqualTo("PT:1000@PT");
		assertThat(PartyIdConverter.toPartyId("PT:1000", "PT", PartyDelimiterType.COLON)).isEqualTo("PT:1000");
		// Any at-sign suffix is dropped, and an id with no colon-separated prefix gives null.
		assertThat(PartyIdConverter.toInstitutionId("PT:1000@PT")).isEqualTo("PT:1000");
		assertThat(PartyIdConverter.toInstitutionId("PT:1000")).isEqualTo("PT:1000");
		assertThat(PartyIdConverter.toInstitutionId("1000")).isNull();
		// Drops the part up to and including the colon, and returns an id without a colon as it
		// is.
		assertThat(PartyIdConverter.toInstitutionIdWithoutPrefix("PT:1000")).isEqualTo("1000");
		assertThat(PartyIdConverter.toInstitutionIdWithoutPrefix("1000")).isEqualTo("1000");
	}
}
