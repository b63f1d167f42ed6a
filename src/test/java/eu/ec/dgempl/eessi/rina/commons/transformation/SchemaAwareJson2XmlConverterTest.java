/*
 * Checks SchemaAwareJson2XmlConverter, which turns JSON into XML and XML into maps, with or
 * without an XSD. With the doc schema, the root gets its namespace prefix, children follow the
 * schema order, and lang is written as an attribute. Also with the schema, date and date-time
 * values are normalised to UTC. Without a schema, repeated elements become lists and an empty
 * value is refused. The default time zone is set to UTC for each test and restored afterwards,
 * because the date output depends on it.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.bind.ValidationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SchemaAwareJson2XmlConverterTest {

	/**
	 * Package-visible so that the other transformation tests reuse the same schema location.
	 */
	static final String DOC_XSD = SchemaAwareJson2XmlConverterTest.class.getResource("/xsd/doc.xsd").toString();

	/**
	 * Captured when the instance is created, which JUnit does for each test, so restoreZone puts
	 * back the zone that was in force before pinZone ran.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();

	@BeforeEach
	void pinZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@AfterEach
	void restoreZone() {
		TimeZone.setDefault(defaultZone);
	}

	@Test
	void jsonToXmlAndBackUnderANamespacedXsd() throws Exception {
		SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter(DOC_XSD);

		String xml = conv.toXml("{\"Doc\":{\"tag\":[{\"code\":\"a\",\"lang\":\"en\"}],\"created\":\"2024-03-15T11:20:30+01:00\","
				+ "\"name\":\"Ana\",\"birthDate\":\"2024-03-15\"}}");

		// 11:20:30 at +01:00 becomes 10:20:30Z; containsSubsequence also checks order, so the
		// elements come out in schema order, not JSON order.
		assertThat(xml).startsWith("<sed:Doc xmlns:sed=\"http://example.org/doc/ns\">").endsWith("</sed:Doc>")
				.containsSubsequence("<name>Ana</name>", "<birthDate>2024-03-15Z</birthDate>", "<created>2024-03-15T10:20:30Z</created>",
						"<tag lang=\"en\">", "<code>a</code>");

		Map<String, Object> map = conv.toMap(xml);
		// The date-only birthDate comes back as a full UTC timestamp at noon, and each tag map
		// holds its attribute as an ordinary key.
		assertThat(map).isEqualTo(Map.of("Doc", Map.of("name", "Ana", "birthDate", "2024-03-15T12:00:00.000Z",
				"created", "2024-03-15T10:20:30.000Z", "tag", List.of(Map.of("lang", "en", "code", "a")))));
	}

	@Test
	void readsARootFollowedByNoSpace() {
		// Here the element named root does not appear in the result, while the schema case keeps
		// Doc, without its prefix, as the top key.
		assertThat(new SchemaAwareJson2XmlConverter().toMap("<root><a>1</a></root>")).isEqualTo(Map.of("a", "1"));
		assertThat(new SchemaAwareJson2XmlConverter(DOC_XSD).toMap("<sed:Doc xmlns:sed=\"http://example.org/doc/ns\"><name>Ana</name></sed:Doc>"))
				.isEqualTo(Map.of("Doc", Map.of("name", "Ana")));
	}

	@Test
	void withoutASchemaRepeatedElementsMakeAListAndEmptyContentIsRefused() throws Exception {
		SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();

		assertThat(conv.toMap("<Doc><a>1</a><a>2</a><b>x</b></Doc>")).isEqualTo(Map.of("Doc", Map.of("a", List.of("1", "2"), "b", "x")));
		// Output is indented by two spaces, uses newline separators and has no XML declaration.
		assertThat(conv.toXml("{\"Doc\":{\"a\":\"1\"}}")).isEqualTo("<Doc>\n  <a>1</a>\n</Doc>");
		// An empty string value makes toXml throw ValidationException.
		assertThatThrownBy(() -> conv.toXml("{\"Doc\":{\"a\":\"\"}}")).isInstanceOf(ValidationException.class);
	}

	@Test
	void leavesOutNullAttributesAndNullValuesAndForgetsAClearedSchema() throws Exception {
		SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter(DOC_XSD);

		// An attribute whose value is null is left out of the element.
		assertThat(conv.toXml("{\"Doc\":{\"name\":\"Ana\",\"tag\":[{\"code\":\"a\",\"lang\":null}]}}")).contains("<tag>", "<code>a</code>")
				.doesNotContain("lang");

		// After the schema is cleared, the converter behaves like one built without a schema.
		conv.setSchema(null);

		assertThat(conv.toMap("<Doc><a>1</a><a>2</a></Doc>")).isEqualTo(Map.of("Doc", Map.of("a", List.of("1", "2"))));
		// The null value entry is left out while its sibling b is written.
		assertThat(conv.toXml("{\"Doc\":{\"a\":{\"value\":null,\"b\":\"x\"}}}")).isEqualTo("<Doc>\n  <a>\n    <b>x</b>\n  </a>\n</Doc>");
	}

	@Test
	void a32SchemaMakesListsOnlyOfRepeatedElements() {
		// With the 3.2 schema a single tag stays a plain value and only repeated tags become a
		// list.
		SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter(DOC_XSD.replace("doc.xsd", "doc-3.2.xsd"));
		String ns = "<sed:Doc xmlns:sed=\"http://example.org/doc/ns\">";

		assertThat(conv.toMap(ns + "<tag>a</tag></sed:Doc>")).isEqualTo(Map.of("Doc", Map.of("tag", "a")));
		assertThat(conv.toMap(ns + "<tag>a</tag><tag>b</tag></sed:Doc>")).isEqualTo(Map.of("Doc", Map.of("tag", List.of("a", "b"))));
	}

	@Test
	void generatesAnEmptyMapFromTheSchema() {
		// Each leaf becomes an empty string and the repeated tag gets one empty entry; the lang
		// attribute is absent.
		assertThat(new SchemaAwareJson2XmlConverter(DOC_XSD).generateEmptyMap())
				.isEqualTo(Map.of("Doc", Map.of("name", "", "birthDate", "", "created", "", "tag", List.of(Map.of("code", "")))));
	}
}
