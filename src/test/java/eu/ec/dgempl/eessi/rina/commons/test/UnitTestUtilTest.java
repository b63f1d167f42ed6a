/*
 * Checks that UnitTestUtil.randomStr returns a new 36-character time-based UUID string on each
 * call, and that randomStr(n) returns n characters.
 */
package eu.ec.dgempl.eessi.rina.commons.test;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class UnitTestUtilTest {

	@Test
	void randomStringsAreNewTimeBasedIdsOrTheirPrefix() {
		String first = UnitTestUtil.randomStr();

		assertThat(first).hasSize(36).isNotEqualTo(UnitTestUtil.randomStr());
		// UUID.fromString throws unless the value is UUID text, and version 1 marks a time-based
		// UUID.
		assertThat(UUID.fromString(first).version()).isEqualTo(1);
		assertThat(UnitTestUtil.randomStr(8)).hasSize(8);
	}
}
