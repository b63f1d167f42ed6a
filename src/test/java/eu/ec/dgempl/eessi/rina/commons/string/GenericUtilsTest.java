/*
 * Checks GenericUtils' varargs emptiness helpers over null, strings, lists, maps and arrays, and
 * that getArgsAsList keeps the arguments in order.
 */
package eu.ec.dgempl.eessi.rina.commons.string;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GenericUtilsTest {

	@Test
	void checksEmptinessOverEachKind() {
		// null, an empty string, an empty list, an empty map and a zero-length array all count as
		// empty.
		assertThat(GenericUtils.allAreEmpty(null, "", List.of(), Map.of(), new Object[0])).isTrue();
		// The number 0 counts as not empty, so one such argument makes allAreEmpty false.
		assertThat(GenericUtils.allAreEmpty("", 0)).isFalse();
		assertThat(GenericUtils.allContainSomething("a", List.of(1), Map.of("k", 1), new Object[] { 1 })).isTrue();
		assertThat(GenericUtils.allContainSomething("a", " ", "")).isFalse();
		// null and empty arguments do not prevent a true result as long as one argument has
		// content.
		assertThat(GenericUtils.atleastOneContainsSomething(null, "", List.of(1))).isTrue();
		assertThat(GenericUtils.atleastOneIsEmpty("a", Map.of())).isTrue();
		assertThat(GenericUtils.atleastOneIsEmpty("a", List.of(1))).isFalse();
	}

	@Test
	void givesTheArgumentsAsAList() {
		assertThat(GenericUtils.getArgsAsList("a", "b")).containsExactly("a", "b");
	}
}
