/*
 * Converts between CSV files and maps shaped by an XSD. The schema is turned into an empty
 * template map, and its nested keys become dotted column headers, with "[]" marking a list.
 * Exporter writes that header once, then one row per writeNext by looking up each header path in
 * the given map; the rows go to a temp file that getCsvContent reads back. Importer needs
 * putCsvFile before readNext: it checks the CSV columns against the schema headers, then rebuilds
 * one nested map per row under the schema's root name.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Exporter Importers between CSV and XSD
 *
 */
public class XsdAwareCsvConverter {

    /**
     * Call order is construct, writeNext any number of times, getCsvContent, then close; close
     * deletes the temp file, so the content must be read before it.
     */
    public static class Exporter implements Closeable {

        String xsdPath;
        CSVWriter writer;
        String[] header;

        File tempFile;
        FileWriter fileWriter;

        public Exporter(String xsdPath) throws Exception {
            this.xsdPath = xsdPath;
            Map<String, Object> emptymap = convertXsdToEmptyMap(xsdPath);
            // The root key is stripped so that header paths start at the root's children, matching
            // what writeNext strips from each content map.
            emptymap = removeRootFromMap(emptymap);
            header = convertJsonToCsvHeader(emptymap);

            // The temp file is removed on close, or when the JVM exits.
            tempFile = File.createTempFile("tmp", ".csv");
            tempFile.deleteOnExit();
            fileWriter = new FileWriter(tempFile);

            writer = new CSVWriter(fileWriter);
            writer.writeNext(header);
        }

        public void writeNext(Map<String, Object> content) throws Exception {
            // Content may be passed with or without its single root key; removeRootFromMap unwraps
            // it only when the map has exactly one key whose value is a map.
            content = removeRootFromMap(content);
            // Each cell is looked up by its header path in the same column order as the header row
            // written by the constructor.
            String[] row = convertJsonToCsvRow(content, header);
            writer.writeNext(row);
        }

        @Override
        public void close() throws IOException {
            writer.close();
            fileWriter.close();
            tempFile.delete();
        }

        public byte[] getCsvContent() throws Exception {
            // The writer is flushed first so that all buffered rows reach the file. close still
            // closes it.
            writer.flush();
            byte[] fileContent = null;
            try (FileInputStream fis = new FileInputStream(tempFile)) {
                // Sized to the file length after the flush, so the array covers the whole file as
                // written so far.
                fileContent = new byte[(int) tempFile.length()];
                fis.read(fileContent);
            }

            return fileContent;
        }

    }

    /**
     * Holds the open reader and the CSV header between putCsvFile and the readNext calls; readNext
     * returns null and closes the reader once the file ends.
     */
    public static class Importer {

        String xsdPath;
        String xsdRootName;
        CSVReader reader;
        String[] header;

        public Importer(String xsdPath) throws Exception {
            this.xsdPath = xsdPath;
        }

        @SuppressWarnings("unchecked")
        public void putCsvFile(String csvFile) throws Exception {
            // the reader stays open for readNext, which closes it at the end of the file
            FileReader fileReader = new FileReader(csvFile);
            reader = new CSVReader(fileReader);

            header = reader.readNext();
            if (header == null) {
                reader.close();
                throw new Exception("Empty CSV file");
            }
            Map<String, Object> emptymap = convertXsdToEmptyMap(xsdPath);
            // The template has a single root key; its name is kept so that each row map is wrapped
            // under it again in convertToJson.
            xsdRootName = emptymap.keySet().iterator().next();
            emptymap = (Map<String, Object>) emptymap.get(xsdRootName);
            String[] expectedHeader = convertJsonToCsvHeader(emptymap);

            // Counts the CSV columns that also appear among the schema headers. For example, CSV
            // [a, x.y] against expected [a, b] gives 1 and is accepted; unknown extra columns
            // pass, and only a count of zero is rejected.
            int commonColumns = 0;

            for (int i = 0; i < header.length; i++) {
                for (int j = 0; j < expectedHeader.length; j++) {
                    if (expectedHeader[j].equals(header[i])) {
                        commonColumns++;
                        break;
                    }
                }
            }

            if (commonColumns == 0) {
                reader.close();
                throw new Exception("Invalid CSV file (unknown columns)");
            }

        }

        public Map<String, Object> readNext() throws Exception {
            String[] nextLine = reader.readNext();
            if (nextLine == null) {
                reader.close();
                return null;
            } else {
                return convertToJson(xsdRootName, header, nextLine);
            }

        }

        static Map<String, Object> convertToJson(String rootName, String[] header, String[] row) {
            Map<String, Object> map = convertCsvRowToJson(header, row);
            Map<String, Object> res = new HashMap<>();
            res.put(rootName, map);
            return res;
        }

    }

    protected static String getRootFromXSD(String xsdPath) throws Exception {
        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter(xsdPath);
        return conv.ctx.getRootName();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> removeRootFromMap(Map<String, Object> map) throws Exception {
        // Leaves the map unchanged unless it has exactly one key and that key's value is itself a
        // map, so already unwrapped content passes through as is.
        if (map == null || map.keySet().size() != 1) {
            return map;
        }

        String rootName = map.keySet().iterator().next();
        Object rootValue = map.get(rootName);
        if (rootValue == null || !Map.class.isAssignableFrom(rootValue.getClass())) {
            return map;
        }

        return (Map<String, Object>) rootValue;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> convertXsdToEmptyMap(String xsdPath) throws Exception {
        SchemaAwareJson2XmlConverter conv = new SchemaAwareJson2XmlConverter(xsdPath);
        Map<String, Object> emptyMap = conv.generateEmptyMap();

        // Example: a root of {Body, Signature} becomes {Body}; a root with three keys keeps its
        // Signature entry.
        String SIGNATURE_KEY = "Signature";

        // drop the Signature element when the root holds only it and one other element
        Map<String, Object> root = (Map<String, Object>) emptyMap.get(conv.ctx.getRootName());
        if (root.keySet().size() == 2 && root.containsKey(SIGNATURE_KEY)) {
            root.remove(SIGNATURE_KEY);
        }

        return emptyMap;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> convertCsvRowToJson(String[] header, String[] row) {

        // Pairs each header with its cell; a short row gets "" for the missing cells, and cells
        // beyond the header are ignored. Because values is a HashMap, the keys of the rebuilt map
        // follow hash order, not CSV column order.
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < header.length; i++) {
            values.put(header[i], i < row.length ? row[i] : "");
        }

        Map<String, Object> res = new LinkedHashMap<>();

        List<String> sortedKeys = new ArrayList<>(values.keySet());
        for (String key : sortedKeys) {
            String readValue = values.get(key);
            Object val = readValue;

            // Bracketed cells become lists: "[a, b]" gives ["a", "b"] with each item trimmed,
            // while "[a]" gives the string "a" because it has no comma.
            if (readValue.startsWith("[") && readValue.endsWith("]")) {
                readValue = readValue.replace("[", "").replace("]", "");
                val = readValue;
                if (readValue.contains(",")) {
                    String[] vals = readValue.split(",");
                    List<String> valueList = new ArrayList<>(vals.length);
                    for (int i = 0; i < vals.length; i++) {
                        valueList.add(vals[i].trim());
                    }
                    val = valueList;
                }
            }

            // Walks or creates one map level per dotted segment. For "x.t[].r", res.x.t becomes a
            // one-element list and r is put into that single map, so every column under t[] fills
            // the same first element.
            String[] parts = key.split("\\.");
            Map<String, Object> map = res;
            for (int i = 0; i < parts.length; i++) {
                String pkey = parts[i].replace("[]", "");

                if (i == parts.length - 1) {
                    map.put(pkey, val);
                } else {
                    boolean arr = parts[i].endsWith("[]");
                    if (!map.containsKey(pkey)) {
                        if (arr) {
                            List<Map<String, Object>> list = new ArrayList<>();
                            list.add(new LinkedHashMap<String, Object>());

                            map.put(pkey, list);
                        } else {
                            map.put(pkey, new LinkedHashMap<String, Object>());
                        }

                    }

                    map = (Map<String, Object>) (arr ? ((List<Map<String, Object>>) map.get(pkey)).iterator().next() : map.get(pkey));
                }
            }
        }

        return res;
    }

    /**
     * Nested maps give "key.child", a list of maps uses its first element to give "key[].child", a
     * list of scalars gives "key[]", and anything else gives "key". For example, {a:{b:""},
     * c:[{d:""}], e:[""]} yields a.b, c[].d and e[]. Values must be non-null and lists non-empty,
     * since both are dereferenced directly.
     */
    private static String[] convertJsonToCsvHeader(Map<String, Object> map) {

        List<String> result = new ArrayList<>();

        List<String> sortedKeys = new ArrayList<>(map.keySet());
        for (String key : sortedKeys) {
            Object o = map.get(key);
            if (Map.class.isAssignableFrom(o.getClass())) {
                @SuppressWarnings("unchecked")
                String[] header = convertJsonToCsvHeader((Map<String, Object>) o);
                for (String h : header) {
                    result.add(key + "." + h);
                }
            } else {
                if (List.class.isAssignableFrom(o.getClass())) {
                    Object o1 = ((List<?>) o).iterator().next();
                    if (Map.class.isAssignableFrom(o1.getClass())) {
                        @SuppressWarnings("unchecked")
                        String[] header = convertJsonToCsvHeader((Map<String, Object>) o1);
                        for (String h : header) {
                            result.add(key + "[]." + h);
                        }
                    } else {
                        result.add(key + "[]");
                    }
                } else {
                    result.add(key);
                }
            }
        }
        return result.toArray(new String[0]);
    }

    private static String[] convertJsonToCsvRow(Map<String, Object> map, String[] header) {
        String[] row = new String[header.length];
        for (int i = 0; i < header.length; i++) {
            // extractValueFromMap drops "[]" and follows only the first list element, so "c[].d"
            // reads d from c's first entry. A list value is written through toString, such as "[x,
            // y]", which the Importer parses back into a list.
            Object o = TransformationUtils.extractValueFromMap(map, header[i]);
            row[i] = o == null ? "" : o.toString();
        }
        return row;
    }
}
