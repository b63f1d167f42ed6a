/*
 * Checks that IdUtils gives 32 lowercase hex digits, with a new value on each call without input
 * and the same value for the same input.
 */
package eu.ec.dgempl.eessi.rina.commons.es;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class IdUtilsTest {

	@Test
	void givesHexIdsTheSameForTheSameInput() {
		assertThat(IdUtils.getNewUUID()).matches("[0-9a-f]{32}").isNotEqualTo(IdUtils.getNewUUID());
		assertThat(IdUtils.getNewUUID("case-1")).matches("[0-9a-f]{32}").isEqualTo(IdUtils.getNewUUID("case-1"))
				.isNotEqualTo(IdUtils.getNewUUID("case-2"));
	}
}
