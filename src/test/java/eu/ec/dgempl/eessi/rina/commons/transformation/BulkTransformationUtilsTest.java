/*
 * Checks that BulkTransformationUtils splits a bulk XML document into a master map and a list of
 * child maps, one per Item element. The master map holds everything except the Item elements, and
 * mergeInXml rebuilds the same XML from the two parts. Both tests use the bulk, master and item
 * schemas from the test resources. When a separate master schema is given, the master map is
 * rooted at Master. When it is null, or the bulk schema is passed again, the map keeps the bulk
 * root name Bulk. getMasterContent and getChildPath are checked against the same inputs.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BulkTransformationUtilsTest {

	private static final String BULK = xsd("bulk"), MASTER = xsd("master"), ITEM = xsd("item");

	private static final String XML = "<sed:Bulk xmlns:sed=\"http://example.org/bulk/ns\"><header><id>1</id></header>"
			+ "<Item><code>a</code></Item><Item><code>b</code></Item></sed:Bulk>";

	private static final List<Map<String, Object>> CHILDREN = List.of(Map.of("Item", Map.of("code", "a")), Map.of("Item", Map.of("code", "b")));

	/**
	 * Turns a schema name into the URL string of /xsd/name.xsd on the test classpath; getResource
	 * returns null if the file is absent, which makes this call throw.
	 */
	private static String xsd(String name) {
		return BulkTransformationUtilsTest.class.getResource("/xsd/" + name + ".xsd").toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	void splitsAndMergesWithAMasterSchemaOfItsOwn() throws Exception {
		Map<String, Object> split = BulkTransformationUtils.splitXml(XML, BULK, MASTER, ITEM);

		assertThat(split).containsEntry("master", Map.of("Master", Map.of("header", Map.of("id", "1")))).containsEntry("children", CHILDREN);
		assertThat(BulkTransformationUtils.getMasterContent(XML, BULK, MASTER, ITEM)).isEqualTo(split.get("master"));
		// The child path is the prefixed root name followed by the item element name.
		assertThat(BulkTransformationUtils.getChildPath(BULK, MASTER, ITEM)).isEqualTo("sed:Bulk/Item");

		String merged = BulkTransformationUtils.mergeInXml((Map<String, Object>) split.get("master"), CHILDREN, BULK, MASTER, ITEM);

		// Whitespace between tags is removed before comparing, because the merged XML may be
		// indented while the fixture is on one line.
		assertThat(merged.replaceAll(">\\s+<", "><")).isEqualTo(XML);
	}

	@SuppressWarnings("unchecked")
	@Test
	void splitsAndMergesInThe32FormWithNoMasterSchemaOrTheBulks() throws Exception {
		Map<String, Object> split = BulkTransformationUtils.splitXml(XML, BULK, null, ITEM);

		assertThat(split).containsEntry("master", Map.of("Bulk", Map.of("header", Map.of("id", "1")))).containsEntry("children", CHILDREN);
		// Passing the bulk schema as the master schema gives the same master map as splitXml with
		// null.
		assertThat(BulkTransformationUtils.getMasterContent(XML, BULK, BULK, ITEM)).isEqualTo(split.get("master"));
		assertThat(BulkTransformationUtils.getChildPath(BULK, BULK, ITEM)).isEqualTo("sed:Bulk/Item");

		String merged = BulkTransformationUtils.mergeInXml((Map<String, Object>) split.get("master"), CHILDREN, BULK, null, ITEM);

		assertThat(merged.replaceAll(">\\s+<", "><")).isEqualTo(XML);
	}
}
