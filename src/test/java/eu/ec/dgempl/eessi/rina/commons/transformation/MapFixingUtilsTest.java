/*
 * Checks that MapFixingUtils.traverseMap rewrites a map in place, descending into lists and nested
 * maps. Each leaf value is replaced with what the function returns for that leaf's key and value.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapFixingUtilsTest {

	@Test
	void passesEveryKeyAndValueToTheFunction() {
		Map<String, Object> row = new LinkedHashMap<>(Map.of("b", "y"));
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("a", "x");
		// Mutable containers are needed because the values are replaced in place; a list element
		// receives the key of the list that holds it, as list=z shows.
		map.put("list", new ArrayList<>(List.of("z", row)));

		MapFixingUtils.traverseMap(map, (key, value) -> value instanceof String ? key + "=" + value : value);

		assertThat(map).isEqualTo(Map.of("a", "a=x", "list", List.of("list=z", Map.of("b", "b=y"))));
	}
}
