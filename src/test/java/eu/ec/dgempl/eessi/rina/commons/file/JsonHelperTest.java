/*
 * Tests JsonHelper reading classpath JSON files as maps or Jackson nodes, including a path with a
 * space and non-ASCII UTF-8 text. It also covers adding fields to object nodes and merging an
 * update node into a main one.
 */
package eu.ec.dgempl.eessi.rina.commons.file;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;

class JsonHelperTest {

	@Test
	void readsAClasspathJsonFileAsAMapOrANode() {
		assertThat(JsonHelper.getJSonDocument("json/doc.json")).containsEntry("name", "Ana").containsEntry("tags",
				List.of(Map.of("code", "a"), Map.of("code", "b")));
		assertThat(JsonHelper.getJSonNode("json/doc.json").path("address").path("city").asText()).isEqualTo("Lisboa");
	}

	@Test
	void readsAFileWhosePathHasASpaceAsUtf8() {
		assertThat(JsonHelper.getJSonDocument("json/two words.json")).containsEntry("name", "João");
		assertThat(JsonHelper.getJSonNode("json/two words.json").path("name").asText()).isEqualTo("João");
	}

	@Test
	void addsNodesToObjectsOnly() {
		JsonNode node = JsonHelper.getJSonNode("json/doc.json");

		JsonHelper.addNode(node, "age", 40);
		JsonHelper.addNode(node, "nick", new TextNode("A"));
		// A missing node and an array are left as they are, since only object nodes take new
		// fields.
		JsonHelper.addNode(node.path("missing"), "x", 1);
		JsonHelper.addNode(node.get("tags"), "x", 1);

		// A number added through addNode is stored as text, so age reads back as the string 40.
		assertThat(node.get("age").isTextual()).isTrue();
		assertThat(node.get("age").asText()).isEqualTo("40");
		assertThat(node.get("nick").asText()).isEqualTo("A");
		assertThat(node.get("tags")).hasSize(2);
	}

	@Test
	void mergesTheUpdateIntoTheFieldsAlreadyThere() throws Exception {
		JsonNode main = JsonHelper.getJSonNode("json/doc.json");
		JsonNode update = new ObjectMapper().readTree("{\"name\":\"Rui\",\"address\":{\"city\":\"Porto\"},\"tags\":[{\"code\":\"c\"}],\"extra\":1}");

		JsonHelper.mergeJSON(main, update);

		// The merge overwrites existing scalars and recurses into objects, so zip survives. Arrays
		// are merged by index, so the second tag stays, and fields such as extra that main lacks
		// are ignored.
		assertThat(main.toString()).isEqualTo("{\"name\":\"Rui\",\"address\":{\"city\":\"Porto\",\"zip\":\"1000\"},\"tags\":[{\"code\":\"c\"},{\"code\":\"b\"}]}");
	}

	@Test
	void mergesArraysOfPlainValuesByIndex() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode main = mapper.readTree("{\"codes\":[\"a\",\"b\"]}");

		JsonHelper.mergeJSON(main, mapper.readTree("{\"codes\":[\"c\"]}"));

		// The one-element update array replaces only index 0.
		assertThat(main.toString()).isEqualTo("{\"codes\":[\"c\",\"b\"]}");
	}
}
