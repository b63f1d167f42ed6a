/*
 * Checks the static TransformationUtils methods over XML, JSON, maps, beans and lists, plus
 * extractValueFromMap. XML output uses the same two-space indented form as the schema-aware
 * converter, and with DOC_XSD a map survives a round trip through XML. transformXMLtoJson drops
 * the namespace prefix from the root name. extractValueFromMap follows a dotted path, takes the
 * first element at each [] step, and gives null for a missing step, an empty list or a null map.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TransformationUtilsTest {

	private static final String DOC_XSD = SchemaAwareJson2XmlConverterTest.DOC_XSD;

	@Test
	void convertsBetweenMapsAndXml() throws Exception {
		Map<String, Object> doc = new HashMap<>(Map.of("Doc", new HashMap<>(Map.of("name", "Ana"))));

		assertThat(TransformationUtils.transformMapToXML(doc)).isEqualTo("<Doc>\n  <name>Ana</name>\n</Doc>");
		assertThat(TransformationUtils.transformXMLtoMap("<Doc>\n  <name>Ana</name>\n</Doc>")).isEqualTo(doc);
		assertThat(TransformationUtils.transformXMLtoMap(TransformationUtils.transformMapToXML(doc, DOC_XSD), DOC_XSD)).isEqualTo(doc);
		assertThat(TransformationUtils.transformXMLtoJson("<sed:Doc xmlns:sed=\"urn:doc\"><name>Ana</name></sed:Doc>"))
				.isEqualTo("{\"Doc\":{\"name\":\"Ana\"}}");
		// Each list entry is wrapped in an element named by the second argument under a root named
		// by the first; the last argument may be null.
		assertThat(TransformationUtils.transformListToXML("Docs", "Doc", new ArrayList<>(List.of(new HashMap<>(Map.of("name", "Ana")), new HashMap<>(Map.of("name", "Rui")))), null))
				.isEqualTo("<Docs>\n  <Doc>\n    <name>Ana</name>\n  </Doc>\n  <Doc>\n    <name>Rui</name>\n  </Doc>\n</Docs>");
	}

	@Test
	void convertsBetweenJsonMapsObjectsAndLists() throws Exception {
		String json = "{\"name\":\"Ana\",\"birth\":\"1970-01-01T00:00:01.000Z\"}";
		Map<String, Object> map = TransformationUtils.transformJSONtoMap(json);
		Person ana = TransformationUtils.transformJSONtoObject(json, Person.class);

		assertThat(TransformationUtils.transformMapToJSON(map)).isEqualTo(json);
		// A recursive comparison is used because Person does not define equals.
		assertThat(TransformationUtils.transformMapToObject(map, Person.class)).usingRecursiveComparison().isEqualTo(ana);
		assertThat(TransformationUtils.<Person, Object>transformObjectToMap(ana)).isEqualTo(map);
		// The unknown age property is ignored here, unlike with the default mapper from
		// EessiObjectMapperFactory, which fails on it.
		assertThat(TransformationUtils.transformJSONtoListOfObjects("[{\"name\":\"Ana\",\"age\":40}]", Person.class)).extracting("name")
				.containsExactly("Ana");
		assertThat(TransformationUtils.transformListofMapToListOfObject(List.of(map), Person.class)).extracting("name").containsExactly("Ana");
		assertThat(TransformationUtils.transformListofObjectToListOfMaps(List.of(ana))).containsExactly(map);
	}

	@Test
	void extractsAValueAlongADottedPathFollowingFirstArrayElements() {
		Map<String, Object> map = Map.of("t", Map.of("row", new ArrayList<>(List.of(Map.of("a", 1), Map.of("a", 2))), "empty", new ArrayList<>()));

		// row[] takes the first row only, so the result is 1, not 2.
		assertThat(TransformationUtils.extractValueFromMap(map, "t.row[].a")).isEqualTo(1);
		assertThat(TransformationUtils.extractValueFromMap(map, "t.empty[].a")).isNull();
		assertThat(TransformationUtils.extractValueFromMap(map, "t.none.a")).isNull();
		assertThat(TransformationUtils.extractValueFromMap(null, "t")).isNull();
	}
}
