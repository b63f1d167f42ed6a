import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import eu.ec.dgempl.eessi.rina.commons.transformation.TransformationUtils;

/**
 * Turns a JSON document into XML under an XSD, then the XML back into a map and JSON.
 * Arguments: the XSD and the JSON file.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String xsd = args[0];
		Map<String, Object> json = TransformationUtils.transformJSONtoMap(Files.readString(Path.of(args[1])));

		String xml = TransformationUtils.transformMapToXML(json, xsd);
		System.out.println("XML:  " + xml);

		Map<String, Object> map = TransformationUtils.transformXMLtoMap(xml, xsd);
		System.out.println("Map:  " + map);
		System.out.println("JSON: " + TransformationUtils.transformMapToJSON(map));
	}
}
