/*
 * Checks that MapUtils.sortByKey returns the maps ordered descending by the value under the given
 * key without reordering the input, and that isEmpty is true for a null or empty map.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapUtilsTest {

	@Test
	void sortsACopyDescendingByKey() {
		// List.of is immutable, so sortByKey has to build and return a new list.
		List<Map<String, Object>> maps = List.of(Map.of("d", "2024-01"), Map.of("d", "2024-03"), Map.of("d", "2024-02"));

		assertThat(MapUtils.sortByKey(maps, "d")).extracting(m -> m.get("d")).containsExactly("2024-03", "2024-02", "2024-01");
		// The input's first element is unchanged after sorting.
		assertThat(maps.get(0).get("d")).isEqualTo("2024-01");
	}

	@Test
	void aNullOrEmptyMapIsEmpty() {
		assertThat(MapUtils.isEmpty(null)).isTrue();
		assertThat(MapUtils.isEmpty(new HashMap<>())).isTrue();
		assertThat(MapUtils.isEmpty(Map.of("k", 1))).isFalse();
	}
}
