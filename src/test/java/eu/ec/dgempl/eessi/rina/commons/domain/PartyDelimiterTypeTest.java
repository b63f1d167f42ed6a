/*
 * Checks that PartyDelimiterType maps ':' and '@' to the same constant instances and back, and
 * rejects an unknown delimiter such as '#' with IllegalArgumentException.
 */
package eu.ec.dgempl.eessi.rina.commons.domain;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import org.junit.jupiter.api.Test;

class PartyDelimiterTypeTest {

	@Test
	void mapsDelimitersBothWays() {
		assertThat(PartyDelimiterType.fromValue(":")).isSameAs(PartyDelimiterType.COLON);
		assertThat(PartyDelimiterType.fromValue("@")).isSameAs(PartyDelimiterType.AT);
		assertThat(PartyDelimiterType.AT.value()).isEqualTo("@");
		assertThatIllegalArgumentException().isThrownBy(() -> PartyDelimiterType.fromValue("#"));
	}
}
