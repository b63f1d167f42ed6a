package eu.ec.dgempl.eessi.rina.commons.file;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.assertj.core.api.Assertions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON (JavaScript Object Notation) files processing helper methods.
 *
 */
public class JsonHelper {

    private static final Logger logger = LoggerFactory.getLogger(JsonHelper.class);
    /**
     * A single mapper is shared by all methods. It is never reconfigured here, so concurrent reads
     * are possible.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Querying JSON files as Maps.
     *
     * @param path - The classpath resource path of the JSON file.
     * @return <code>null</code> if an existent file is not found under filepath OR
     * the existent file is not readable, otherwise the contents of the file as
     * <code>{@literal Map<String,Object>}</code> is returned.
     */
    public static Map<String, Object> getJSonDocument(final String path) {
        final boolean pathNotBlank = StringUtils.isNotBlank(path);
        Assertions.assertThat(pathNotBlank);
        // getResource returns null for an unknown path, which throws NullPointerException here. The
        // resource is read through its URL, so it may also be packed inside a jar.
        final URL url = JsonHelper.class.getClassLoader().getResource(path);
        final File file = new File(url.getFile());

        Map<String, Object> map = new HashMap<>();
        // JSON files are read as UTF-8.
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            final JsonNode node = mapper.readValue(reader, JsonNode.class);
            map = mapper.convertValue(node, Map.class);
        } catch (FileNotFoundException e) {
            logger.error(String.format("The JSON file '%s' does not exist.", file.getAbsolutePath()));
            // Both failure branches return null rather than an empty map.
            map = null;
        } catch (IOException e) {
            logger.error(String.format("Could not read the JSON file '%s'.", file.getAbsolutePath()));
            map = null;
        }
        return map;
    }

    /**
     * Querying JSON files as JsonNode.
     *
     * @param path - The classpath resource path of the JSON file.
     * @return <code>null</code> if the existent file is not readable, otherwise
     * the contents of the file as <code>JsonNode</code> is returned.
     */
    public static JsonNode getJSonNode(final String path) {
        JsonNode node = null;
        final boolean pathNotBlank = StringUtils.isNotBlank(path);
        Assertions.assertThat(pathNotBlank);
        final URL url = JsonHelper.class.getClassLoader().getResource(path);
        final File file = new File(url.getFile());
        try {
            // readTree detects the encoding from the bytes and closes the stream.
            // JsonProcessingException extends IOException, so its catch must stay first.
            node = mapper.readTree(url.openStream());
        } catch (JsonProcessingException e) {
            logger.error(String.format("Could not read the JSON file '%s'.", file.getAbsolutePath()));
            node = null;
        } catch (IOException e) {
            logger.error(String.format("Could not read the JSON file '%s'.", file.getAbsolutePath()));
            node = null;
        }
        return node;
    }

    /**
     * Helper method for adding nodes to a JSON structure represented by a JsonNode
     * element.
     *
     * @param node - The JSON/node structure to be added a new node to.
     * @param fieldName - The field name of the node to add.
     * @param value - The value of the node to add
     */
    public static void addNode(final JsonNode node, final String fieldName, final Object value) {
        Assertions.assertThat(node).isNotNull();
        Assertions.assertThat(StringUtils.isNotBlank(fieldName));
        // A MissingNode, such as one returned by path() for an absent field, is skipped without
        // error.
        if (node.isMissingNode()) {
            // Nothing can be added to a missing node.
            return;
        }
        // Only object nodes take fields. Arrays and value nodes are left unchanged.
        if (ObjectNode.class.isAssignableFrom(node.getClass())) {
            final ObjectNode n = (ObjectNode) node;
            // value must not be null. Non-JsonNode values are stored as their toString() text, so
            // 5 becomes the string "5".
            if (JsonNode.class.isAssignableFrom(value.getClass())) {
                n.set(fieldName, (JsonNode) value);
            } else {
                n.put(fieldName, value.toString());
            }
        }
    }

    /**
     * Merges a JsonNode object onto an existing one.
     *
     * Some requirements:
     * <ol>
     * <li>The fields of <code>updateNode</code> should have fields that one can find
     * in the <code>mainNode</code>.</li>
     * </ol>
     *
     * @param mainNode JsonNode to be merged.
     * @param updateNode Updated values to be placed in merged mainNode.
     * @return merged JSON Object.
     */
    public static JsonNode mergeJSON(final JsonNode mainNode, final JsonNode updateNode) {
        // mainNode is changed in place and returned. A null updateNode returns null, and recursive
        // calls ignore that result.
        if (updateNode == null) {
            return null;
        }
        // Only fields already in mainNode are visited, so fields present only in updateNode are
        // never added.
        final Iterator<String> fieldNames = mainNode.fieldNames();

        while (fieldNames.hasNext()) {
            final String fieldName = fieldNames.next();
            final JsonNode jsonNode = mainNode.get(fieldName);
            // if field exists and is array
            if (jsonNode != null && jsonNode.isArray()) {
                final JsonNode updateArrayNode = updateNode.get(fieldName);
                if (updateArrayNode != null) {
                    int count = 0;
                    for (final JsonNode node : jsonNode) {
                        // Elements merge by index, and plain values are replaced. Once count passes
                        // the end of the update array, get returns null and that element stays
                        // unchanged. Extra update elements are ignored.
                        if (node.isValueNode() && updateArrayNode.get(count) != null) {
                            ((ArrayNode) jsonNode).set(count, updateArrayNode.get(count));
                        } else {
                            mergeJSON(node, updateArrayNode.get(count));
                        }
                        count++;
                    }
                }
            } // if field exists and is an embedded object
            else if (jsonNode != null && jsonNode.isObject()) {
                mergeJSON(jsonNode, updateNode.get(fieldName));
            } // otherwise replace the field with the updated value
            else if (mainNode instanceof ObjectNode) {
                final JsonNode value = updateNode.get(fieldName);
                // An absent field keeps its old value. An explicit JSON null arrives as a
                // NullNode, not Java null, so it does overwrite.
                if (value != null) {
                    ((ObjectNode) mainNode).set(fieldName, value);
                }
            }
        }

        return mainNode;
    }
}
