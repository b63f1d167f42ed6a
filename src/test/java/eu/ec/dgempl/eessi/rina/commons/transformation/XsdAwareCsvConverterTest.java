/*
 * Checks that XsdAwareCsvConverter exports maps to CSV under a header built from the doc schema's
 * leaf paths, and imports the rows back into maps under the schema root. The Exporter's content is
 * read before try-with-resources closes it. The Importer must be given a file through putCsvFile
 * before readNext, which returns null once the rows run out.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XsdAwareCsvConverterTest {

	private static final String DOC_XSD = SchemaAwareJson2XmlConverterTest.DOC_XSD;

	/**
	 * JUnit supplies a new temporary directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void exportsMapsUnderTheXsdHeaderAndImportsThemBack() throws Exception {
		Path csv = dir.resolve("docs.csv");
		try (XsdAwareCsvConverter.Exporter exporter = new XsdAwareCsvConverter.Exporter(DOC_XSD)) {
			// other is not in the schema and is dropped; tag is a list, written under the column
			// tag[].code.
			exporter.writeNext(Map.of("Doc", Map.of("name", "Ana", "tag", new ArrayList<>(List.of(Map.of("code", "a"))), "other", "x")));
			Files.write(csv, exporter.getCsvContent());
		}

		// Every field is quoted, columns follow schema order, and leaves missing from the map are
		// written as empty strings.
		assertThat(Files.readString(csv)).isEqualTo("\"name\",\"birthDate\",\"created\",\"tag[].code\"\n\"Ana\",\"\",\"\",\"a\"\n");

		XsdAwareCsvConverter.Importer importer = new XsdAwareCsvConverter.Importer(DOC_XSD);
		importer.putCsvFile(csv.toString());

		// Empty columns come back as empty strings, and the tag[].code column rebuilds a list with
		// one map.
		assertThat(importer.readNext()).isEqualTo(Map.of("Doc", Map.of("name", "Ana", "birthDate", "", "created", "", "tag", List.of(Map.of("code", "a")))));
		assertThat(importer.readNext()).isNull();
	}

	@Test
	void refusesAnEmptyCsvOrOneWithNoKnownColumn() throws Exception {
		Files.writeString(dir.resolve("empty.csv"), "");
		Files.writeString(dir.resolve("unknown.csv"), "x,y\n1,2\n");
		XsdAwareCsvConverter.Importer importer = new XsdAwareCsvConverter.Importer(DOC_XSD);

		assertThatThrownBy(() -> importer.putCsvFile(dir.resolve("empty.csv").toString())).hasMessage("Empty CSV file");
		// A header with no column known to the schema is refused when the file is loaded, before
		// any row is read.
		assertThatThrownBy(() -> importer.putCsvFile(dir.resolve("unknown.csv").toString())).hasMessage("Invalid CSV file (unknown columns)");
	}
}
