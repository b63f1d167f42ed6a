package eu.ec.dgempl.eessi.rina.commons.transformation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.ValidationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utilities to convert/manipulate/extract date from XML, JSOn or Maps.
 *
 */
public class TransformationUtils {

    private static final Logger logger = LogManager.getLogger(TransformationUtils.class);

    /**
     * This shared mapper serves only the methods that call OM directly. Methods that go through
     * SchemaAwareJson2XmlConverter use that converter's own settings.
     */
    private static final ObjectMapper OM;

    static {
        Map<DeserializationFeature, Boolean> deserializationFeatures = new HashMap<>();
        // JSON fields with no matching bean property are dropped instead of failing the read.
        deserializationFeatures.put(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        OM = EessiObjectMapperFactory.createNewMapper(Collections.emptyList(), Collections.emptyMap(),
                deserializationFeatures);
    }

    /**
     * Static helpers only; no instances.
     */
    private TransformationUtils() {
    }

    /**
     * Transform a Map to an XML string without XSD based
     *
     * @param map
     * @return
     * @throws ValidationException
     */
    public static String transformMapToXML(Map<String, Object> map) throws ValidationException {
        if (map == null) {
            throw new IllegalArgumentException("The 'map' parameter cannot be empty");
        }
        // A new converter is made on every call, so no schema or state carries over between calls.
        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        return conv.toXml(map);
    }

    /**
     * Transform a list of the same component to a xml document.
     *
     * @param rootName
     * @param childName
     * @param list
     * @param xsdPath
     * @return
     */
    public static String transformListToXML(String rootName, String childName, List<Map<String, Object>> list,
            String xsdPath) {
        if (list == null) {
            throw new IllegalArgumentException("The 'list' parameter cannot be empty");
        }

        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        conv.setSchema(xsdPath);
        return conv.toXml(rootName, childName, list);
    }

    /**
     * Transform a XML document to a Map data no checked
     *
     * @param xml
     * @return
     */
    public static Map<String, Object> transformXMLtoMap(String xml) {
        if (StringUtils.isBlank(xml)) {
            throw new IllegalArgumentException("The 'xml' parameter cannot be empty");
        }
        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        return conv.toMap(xml);
    }

    /**
     * Transform a XML to Json
     *
     * @param xml
     * @return
     * @throws JsonProcessingException
     */
    public static String transformXMLtoJson(String xml) throws JsonProcessingException {
        if (StringUtils.isBlank(xml)) {
            throw new IllegalArgumentException("The 'xml' parameter cannot be empty");
        }

        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        return conv.toJson(xml, true);
    }

    /**
     * Transform a Map to an XML string based on an XSD
     *
     * @param map
     * @param xsdPath
     * @return
     * @throws ValidationException
     */
    public static String transformMapToXML(Map<String, Object> map, String xsdPath) throws ValidationException {
        if (map == null) {
            throw new IllegalArgumentException("The 'map' parameter cannot be empty");
        }
        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        conv.setSchema(xsdPath);
        return conv.toXml(map);
    }

    /**
     * Transform an XML string to a Map based on an XSD
     *
     * @param xml
     * @param xsdPath
     * @return
     */
    public static Map<String, Object> transformXMLtoMap(String xml, String xsdPath) {
        if (StringUtils.isBlank(xml)) {
            throw new IllegalArgumentException("The 'map' parameter cannot be empty");
        }
        if (StringUtils.isBlank(xsdPath)) {
            throw new IllegalArgumentException("The 'xsdPath' parameter cannot be empty");
        }
        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        conv.setSchema(xsdPath);
        return conv.toMap(xml);
    }

    /**
     * Transform to Json to a map
     *
     * @param json
     * @return
     * @throws JsonProcessingException
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> transformJSONtoMap(String json) throws JsonProcessingException {
        if (StringUtils.isBlank(json)) {
            throw new IllegalArgumentException("The 'json' parameter cannot be empty");
        }

        // This goes through the converter, not OM, so the unknown-property setting above does not
        // govern it.
        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        return conv.jsonToMap(json);
    }

    /**
     * Transform json to a Java object
     *
     * @param json
     * @return
     * @throws JsonProcessingException
     */
    public static <T> T transformJSONtoObject(String json, Class<T> clazz) throws JsonProcessingException {
        if (StringUtils.isBlank(json)) {
            throw new IllegalArgumentException("The 'json' parameter cannot be empty");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }

        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter();
        return conv.jsonToObject(json, clazz);
    }

    /**
     * Transform a JSON to a List of Object
     *
     * @param json
     * @param clazz
     * @return
     * @throws JsonProcessingException
     */
    public static <T> List<T> transformJSONtoListOfObjects(String json, Class<T> clazz) throws JsonProcessingException {
        if (StringUtils.isBlank(json)) {
            throw new IllegalArgumentException("The 'json' parameter cannot be empty");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }
        // Uses OM, so unknown properties in each element are ignored.
        CollectionType javaType = OM.getTypeFactory()
                .constructCollectionType(List.class, clazz);
        return OM.readValue(json, javaType);
    }

    /**
     * Transform a Map to a JSOn
     *
     * @param map
     * @return
     * @throws JsonProcessingException
     */
    public static String transformMapToJSON(Map<String, Object> map) throws JsonProcessingException {
        if (map == null) {
            throw new IllegalArgumentException("The 'map' parameter cannot be empty");
        }
        return OM.writeValueAsString(map);
    }

    /**
     * Transform a Map as a Object
     *
     * @param map
     * @param clazz
     * @return
     */
    public static <T> T transformMapToObject(Map<String, Object> map, Class<T> clazz) {
        if (map == null) {
            throw new IllegalArgumentException("The 'map' parameter cannot be empty");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }
        return OM.convertValue(map, clazz);
    }

    /**
     * Transform a list of map to list of java object
     *
     * @param listOfMap
     * @param clazz
     * @return
     */
    public static <T> List<T> transformListofMapToListOfObject(List<Map<String, Object>> listOfMap, Class<T> clazz) {
        if (listOfMap == null) {
            throw new IllegalArgumentException("The 'listOfMap' parameter cannot be empty");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }

        List<T> newList = new ArrayList<>();
        for (Map<String, Object> map : listOfMap) {
            newList.add(transformMapToObject(map, clazz));
        }
        return newList;
    }

    /**
     * Transform a java object list to a list of map
     *
     * @param listOfObjects
     * @return
     */
    public static <T> List<Map<String, Object>> transformListofObjectToListOfMaps(List<T> listOfObjects) {
        if (listOfObjects == null) {
            throw new IllegalArgumentException("The 'listOfObjects' parameter cannot be empty");
        }

        List<Map<String, Object>> newList = new ArrayList<>();
        for (T obj : listOfObjects) {
            newList.add(transformObjectToMap(obj));
        }
        return newList;
    }

    /**
     * Transform a java object to a map
     *
     * @param instance a java object
     * @return
     */
    public static <T, U> Map<String, U> transformObjectToMap(T instance) {
        if (instance == null) {
            throw new IllegalArgumentException("The 'instance' parameter cannot be empty");
        }
        // The flag is ignored by the overload, so passing true here changes nothing.
        return transformObjectToMap(instance, true);
    }

    /**
     * Transform a java object to a map
     *
     *
     * @param instance
     * @param writeNullFields currently not used
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T, U> Map<String, U> transformObjectToMap(T instance, boolean writeNullFields) {
        if (instance == null) {
            throw new IllegalArgumentException("The 'instance' parameter cannot be empty");
        }

        // For raw Map.class Jackson builds a LinkedHashMap. The cast to U is unchecked, and the
        // values are not checked against U.
        return OM.convertValue(instance, Map.class);
    }

    /**
     * Json is the data are valid you can find the data using a dot separator for json object (Node / Record) or [] for Json array (Section /
     * Table)
     *
     * For exeample "fee.node.delta" "service.table.row[]".
     *
     * @param map
     * @param fieldPath
     * @return
     */
    @SuppressWarnings("unchecked")
    public static Object extractValueFromMap(Map<String, Object> map, String fieldPath) {
        // Unlike the other methods, null inputs give null here instead of an exception.
        if (map == null) {
            return null;
        }
        if (fieldPath == null) {
            return null;
        }

        Map<String, Object> current = map;
        // The path is split on literal dots, and "[]" is then stripped, so "row[]" and "row" look
        // up the same key.
        String[] parts = fieldPath.split("\\.");

        for (int i = 0; i < parts.length; i++) {
            String pkey = parts[i].replace("[]", "");

            // A missing key and a key mapped to null both give null here.
            if (i == parts.length - 1) {
                return current.get(pkey);
            } else {
                if (!current.containsKey(pkey)) {
                    return null;
                }

                Object obj = current.get(pkey);
                if (obj == null) {
                    return null;
                }
                // Only ArrayList and its subclasses count as arrays, and only the first element is
                // followed. For example, {"t":{"row":[{"a":1},{"a":2}]}} with "t.row[].a" gives 1.
                // An empty array gives null. Any other value goes to the Map cast and throws
                // ClassCastException if it is not a Map.
                if (ArrayList.class.isAssignableFrom(obj.getClass())) {
                    if (((List<Map<String, Object>>) obj).isEmpty()) {
                        return null;
                    }
                    current = ((List<Map<String, Object>>) obj).get(0);
                } else {
                    current = (Map<String, Object>) obj;
                }

            }
        }

        // Reached only when the split yields no parts, e.g. fieldPath "." or "..".
        return null;
    }
}
