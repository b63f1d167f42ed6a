package eu.ec.dgempl.eessi.rina.commons.transformation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;

import eu.ec.dgempl.eessi.rina.commons.date.DateHelper;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

import javax.xml.XMLConstants;
import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.ValidationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.dom.DOMXSImplementationSourceImpl;
import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSImplementation;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSNamespaceItem;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * This class is responsible to perform XML to JSON transformation an the opposite
 * 
 * This transformation was implemented using XSTREAM.
 * The input xsd files are used to provide additional info such as Dates, Arrays...
 * This transformation also provides a simplified JSON format, compatible to what the UI application
 * uses, where simply values and aray of values are possible (as against of complex objects with values 
 * in the @value field)
 * 
 *
 */
public class SchemaAwareJson2XmlConverter {

	private static final Logger logger = LogManager.getLogger(SchemaAwareJson2XmlConverter.class);
	public static final String NSPREFIX = "sed";
	public static final String ENUM_VALUE = "value";

	private static TransformerFactory factory = createTransformerFactory();

	public XmlSchemaContext ctx = new XmlSchemaContext();

	boolean treatEmptyAsNull = true;

	boolean useSingleElementArrays = false;

	XStream xstream;

	public SchemaAwareJson2XmlConverter() {
	}

	public SchemaAwareJson2XmlConverter(final String xsdFile) {
		setSchema(xsdFile);
	}

	private static TransformerFactory createTransformerFactory() {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			// do not resolve external DTDs and entities of the transformed documents
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		} catch (IllegalArgumentException e) {
			logger.warn("XML processing : Could not restrict access to external DTDs.");
		}
		return transformerFactory;
	}

	/**
	 * Convert JSON to a Map
	 * @param json
	 * @return
	 * @throws JsonProcessingException
	 */
	public Map<String, Object> jsonToMap(final String json) throws JsonProcessingException {
		// Untyped nested values come out as LinkedHashMap and ArrayList, the classes the converter
		// checks for. Key order follows the JSON.
		return new ObjectMapper().readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
		});
	}

	/**
	 * Convert JSON to an object
	 * @param json The json to convert
	 * @param clazz The class on which we want to map the JSON
	 * @return the object created from the JSON
	 * @throws JsonProcessingException If error encountered while processing JSON
	 */
	public <T> T jsonToObject(final String json, final Class<T> clazz) throws JsonProcessingException {
		ObjectMapper om = new ObjectMapper();
		// Empty arrays and empty strings are read as null for object-typed fields.
		om.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
		om.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

		return om.readValue(json, clazz);
	}

	/**
	 * Convert a given Map to JSON
	 * @param map the Map to convert to JSON
	 * @return JSON string
	 * @throws JsonProcessingException If error encountered while processing JSON
	 */
	public String mapToJson(final Map<String, Object> map) throws JsonProcessingException {
		return new ObjectMapper().writeValueAsString(map);
	}

	/**
	 * Convert a given JSON string to XML.
	 * <p> This is a helper method that converts JSON to a Map and then calls toXML on a Map.
	 * @param json The JSON string to convert
	 * @return XML string
	 * @throws Exception
	 * @see {@toXml(Map)}
	 */
	public String toXml(final String json) throws Exception {
		Map<String, Object> map = jsonToMap(json);
		return toXml(map);
	}

	/**
	 * Convert a given XML string to JSON.
	 * <p>This is a helper method that converts XML to a Map and then to JSON. </p>
	 * @param xml The XML to convert
	 * @return the JSON String
	 * @throws JsonProcessingException
	 * @see {@toMap}
	 */
	public String toJson(final String xml) throws JsonProcessingException {
		return toJson(xml, false);
	}

	/**
	 * Convert a given XML string to JSON.
	 * @param xml The xml to convert
	 * @param fixRoot A flag indicating if the root node needs fixing or not
	 * @return the JSON string
	 * @throws JsonProcessingException
	 * @see {@toMap}
	 */
	public String toJson(final String xml, final boolean fixRoot) throws JsonProcessingException {
		Map<String, Object> map = toMap(xml, fixRoot);
		return mapToJson(map);
	}

	/**
	 * Convert a given XML string to a Map.
	 * @param xml The XML string to convert
	 * @return a Map containing the mapped info from the XML.
	 */
	public Map<String, Object> toMap(final String xml) {
		return toMap(xml, false);
	}

	/**
	 * Convert a given XML string to a Map.
	 * @param xml The XML string to convert
	 * @param fixRootName Specifies if we want to perform root name processing in case name space is used and localname isnot used as root name.
	 * @return a Map containing the mapped info from the XML.
	 */
	public Map<String, Object> toMap(String xml, boolean fixRootName) {
		// Each conversion starts at the schema root. The position stack is shared, so an instance
		// handles one conversion at a time.
		ctx.resetPosition();
		xml = removeNS(xml);
		// The root name runs from the second character to the first space or '>', whichever comes
		// first.
		String rootName = xml.substring(1, StringUtils.indexOfAny(xml, " >"));
		initXStream(rootName);
		Object o = xstream.fromXML(xml);

		if (!(o instanceof Map)) {
			throw new RuntimeException("Could not deserialize");
		}
		// The prefix is stripped only when it starts with "sed". Without a namespace, removeNS
		// leaves any prefix in place.
		if (fixRootName && rootName.split(":").length == 2 && rootName.split(":")[0].startsWith(NSPREFIX)) {
			// if rootname contains ns prefix, we must remove it
			rootName = rootName.split(":")[1];
		}

		Map<String, Object> map = (Map<String, Object>) o;
		// The result is wrapped under the root name unless it is already keyed by it. "root" is
		// the schema-less default, so it is never wrapped.
		if ((map.keySet().size() != 1 || !map.keySet().toArray()[0].toString().equals(rootName)) && !rootName.equals("root")) {
			map = new LinkedHashMap<String, Object>();
			map.put(rootName, o);
		}
		return map;
	}

	/**
	 * Converts a given Map to XML
	 * @param map The Map to convert to XML
	 * @return the XML representation of the map
	 * @throws ValidationException
	 */
	public String toXml(Map<String, Object> map) throws ValidationException {
		ctx.resetPosition();
		String rootName = ctx.getRootName();
		if (map.keySet().size() == 1) {
			String mapRootName = map.keySet().toArray()[0].toString();
			Object obj = map.get(mapRootName);
			// A single map entry is unwrapped only when it names the schema root, or when there is
			// no schema. XStream then writes its content under the aliased root element.
			if (obj instanceof AbstractMap && (!ctx.hasSchema() || ctx.getRootName().equals(mapRootName))) {
				map = (Map<String, Object>) obj;
			}

			if (!ctx.hasSchema()) {
				rootName = mapRootName;
			}
		}
		initXStream(rootName);
		String xml = xstream.toXML(map);
		xml = addNS(xml);
		
		//validate
		if(((Map<String, Object>) xstream.fromXML(removeNS(xml))).isEmpty()) {
			throw new ValidationException("Content not valid");
		}
		
		return xml;
	}

	public String toXml(String rootName, String childName, List<Map<String, Object>> list) {
		ctx.resetPosition();
		initXStream(rootName, childName);
		String xml = xstream.toXML(list);
		xml = addNS(xml);
		return xml;
	}

	public final void setSchema(String xsdFile) {
		if (xsdFile == null || xsdFile.isEmpty()) {
			// Without a schema there are no single element arrays, as for a new converter.
			this.ctx = new XmlSchemaContext();
			this.useSingleElementArrays = false;
		} else {
			this.ctx = new XmlSchemaContext(xsdFile);

			// The 1.0 and 3.2 schemas do not use single element arrays, all other schemas do.
			this.useSingleElementArrays = !(xsdFile.endsWith("-1.0.xsd") || xsdFile.endsWith("-3.2.xsd"));
		}
	}

	/**
	 * This uses the XML schema to fill a new Map with empty values.
	 * @return
	 */
	public Map<String, Object> generateEmptyMap() {
		// The position is reset only before the first call. Recursive calls continue from the
		// element pushed by the caller.
		if (ctx.getCurrent() == null) {
			ctx.resetPosition();
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Without a schema the key list is empty, so the result is just the root name mapped to an
		// empty map.
		ArrayList<String> schemaKeys = ctx.hasSchema() ? ctx.getSortedElementKeys() : new ArrayList<String>(map.keySet());
		
		for (int i=0; i<schemaKeys.size(); i++) {
			String key = schemaKeys.get(i);
			ctx.startNode(key);
			XmlSchemaContext.XSElem el = ctx.getCurrent();
			if (el.hasChildren() || el.hasAttributes()) {
				if (useSingleElementArrays) {
					if (ctx.isArray()) {
						// Elements that allow several occurrences get a one-item list.
						map.put(key, Arrays.asList(generateEmptyMap()));
					} else {
						map.put(key, generateEmptyMap());
					}
				} else {
					map.put(key, generateEmptyMap());				
				}
			} else {
				map.put(key, "");
			}
			ctx.endNode();
		}
		
		// Only the outermost call, which ends at the root, wraps the result under the root name.
		if (ctx.getCurrent() == ctx.root) {
		    Map<String, Object> res = new LinkedHashMap<String, Object>();
		    res.put(ctx.getRootName(), map);
		    map = res;
		}
		return map;
	}

	private void initXStream(String rootName) {
		// Underscores are kept as they are instead of being doubled, and dollar signs are replaced
		// by the given text.
		this.xstream = new XStream(new DomDriver("UTF-8", new XmlFriendlyNameCoder("ddd", "_")));
		this.xstream.autodetectAnnotations(true);
		this.xstream.registerConverter(new MapEntryConverter());
		restrictTypes(this.xstream);
		// Every map class is aliased to the root name, so the top-level map is written and read
		// under it.
		xstream.alias(rootName, LinkedHashMap.class);
		xstream.alias(rootName, HashMap.class);
		xstream.alias(rootName, Map.class);
	}

	private static void restrictTypes(XStream xs) {
		// All types are denied except null and the map and list classes, so reading XML only ever
		// builds maps and lists.
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.allowTypes(new Class[] { Map.class, HashMap.class, LinkedHashMap.class, List.class, ArrayList.class });
	}

	private void initXStream(String rootName, String childName) {
		this.xstream = new XStream(new DomDriver("UTF-8", new XmlFriendlyNameCoder("ddd", "_")));
		this.xstream.autodetectAnnotations(true);
		this.xstream.registerConverter(new MapEntryConverter());
		restrictTypes(this.xstream);
		// The list becomes the root element and each map one child element.
		xstream.alias(rootName, List.class);
		xstream.alias(childName, LinkedHashMap.class);
		xstream.alias(childName, HashMap.class);
		xstream.alias(childName, Map.class);
	}

	class XmlSchemaContext {
		public XmlSchemaContext() {
			this.withSchema = false;
			root = new XSElem("root");
		}

		public XmlSchemaContext(String xsdFile) {
			this.xsdFile = xsdFile;

			XSImplementation impl = (XSImplementation) new DOMXSImplementationSourceImpl().getDOMImplementation("XS-Loader");
			XSLoader schemaLoader = impl.createXSLoader(null);
			XSModel xsModel = schemaLoader.loadURI(xsdFile);

			StringList nslist = xsModel.getNamespaces();
			// A null namespace turns addNS and removeNS into no-ops.
			ns = (nslist != null && nslist.size() > 0) ? (String) nslist.get(0) : null;

			XSNamedMap namedMap = xsModel.getComponents(XSConstants.ELEMENT_DECLARATION);
			// The schema root is the first global element declaration.
			String rootName = namedMap.item(0).getName();
			XSNamespaceItem nsitem = xsModel.getNamespaceItems().item(0);
			root = createElementInfo(nsitem.getElementDeclaration(rootName));
		}

		/**
		 * Builds the element tree. A simple type stores its type name, which drives date
		 * formatting. A complex type collects its attribute names and child elements.
		 */
		private XSElem createElementInfo(XSElementDeclaration el) {
			XSElem x = new XSElem(el.getName());

			XSTypeDefinition type = el.getTypeDefinition();
			if (type instanceof XSSimpleTypeDefinition) {
				XSSimpleTypeDefinition stype = (XSSimpleTypeDefinition) type;
				x.type = stype.getName();
			} else if (type instanceof XSComplexTypeDefinition) {
				XSComplexTypeDefinition ctype = (XSComplexTypeDefinition) type;
				XSObjectList olist = ctype.getAttributeUses();
				for (int i = 0; i < olist.size(); i++) {
					XSAttributeDeclaration attr = ((XSAttributeUse) olist.item(i)).getAttrDeclaration();
					x.attributes.add(attr.getName());
				}

				// add child elements
				if (ctype.getParticle() != null) {
					XSTerm t = ctype.getParticle().getTerm();
					if (t instanceof XSModelGroup) {
						final XSModelGroup g = (XSModelGroup) t;
						processGroup(x, g);
					}
				}
			}
			return x;
		}

		private void processGroup(XSElem x, final XSModelGroup g) {
			XSObjectList list = g.getParticles();
			for (int j = 0; j < list.size(); j++) {
				XSParticle p = (XSParticle) list.item(j);
				XSTerm t = p.getTerm();
				if (t instanceof XSElementDeclaration) {
					final XSElem c = createElementInfo((XSElementDeclaration) t);
					// An element is required when minOccurs is above zero, and multiple when
					// maxOccurs is unbounded or above one.
					c.required = p.getMinOccurs() > 0;
					c.multiple = p.getMaxOccursUnbounded() || (p.getMaxOccurs() > 1);

					x.children.add(c);
				} else if (t instanceof XSModelGroup) {
					final XSModelGroup g2 = (XSModelGroup) t;
					// Nested groups are flattened into the same parent, so sequence and choice
					// nesting never appears in the keys.
					processGroup(x, g2);
				} else if (t instanceof XSWildcardDecl) {
					// wildcards are skipped
					continue;
				} else {
					logger.warn("SchemaAwareJson2XmlConverter: processGroup method did not process a node with name :" 
					+ t.getName() + " and type " + t.getClass());
				}
			}
		}

		private boolean withSchema = true;
		private String xsdFile;
		private String ns;
		private final XSElem root;
		private Stack<XSElem> stack;

		private XSElem getCurrent() {
			if (stack == null) {
				return null;
			}
			return stack.peek();
		}

		public void resetPosition() {
			stack = new Stack<XSElem>();
			stack.push(root);
		}

		/**
		 * With a schema, an unknown key is not pushed and false is returned, so callers must then
		 * skip endNode. Without a schema nothing is pushed and the position stays at the root.
		 */
		public boolean startNode(String key) {
			if (withSchema) {
				XSElem el = getCurrent().getChild(key);
				if (el != null) {
					stack.push(el);
				} else {
					return false;
				}
			}
			return true;
		}

		public void endNode() {
			if (withSchema) {
				stack.pop();
			}
		}

		public boolean isRequired(String key) {
			XSElem el = getCurrent().getChild(key);
			return el != null && el.required;
		}

		/**
		 * This refers to the element already pushed, so it is called after startNode.
		 */
		public boolean isArray() {
			XSElem el = getCurrent();
			return el != null && el.multiple;
		}

		public String getNamespace() {
			return this.ns;
		}

		public String getRootName() {
			return this.root.name;
		}

		public boolean hasSchema() {
			return this.withSchema;
		}
		
		private String getSchemaFile() {
			return this.xsdFile;
		}

		class XSElem {
			private final String name;
			private String type;
			private boolean required = true;
			private boolean multiple = false;

			private final ArrayList<XSElem> children;
			private final ArrayList<String> attributes;

			public XSElem(String name) {
				this.children = new ArrayList<XSElem>();
				this.attributes = new ArrayList<String>();
				this.name = name;
			}

			public XSElem getChild(String name) {
				for (XSElem child : children) {
					if (child.name.equals(name)) {
						return child;
					}
				}
				return null;
			}

			public boolean hasChildren() {
				return !this.children.isEmpty();
			}

			public boolean hasAttributes() {
				return !this.attributes.isEmpty(); 
			}
		}

		public ArrayList<String> getSortedElementKeys() {
			ArrayList<String> list = new ArrayList<String>();

			for (XSElem child : getCurrent().children) {
				list.add(child.name);
			}

			return list;
		}

		public ArrayList<String> getSortedAttributeKeys() {
			return new ArrayList<String>(getCurrent().attributes);
		}

		public ArrayList<String> getSortedKeys() {
			ArrayList<String> list = getSortedElementKeys();
			list.addAll(getCurrent().attributes);

			return list;
		}

		/**
		 * SimpleDateFormat and the stack hold state, so one context serves one conversion at a
		 * time.
		 */
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddXXX");
		SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

		public Object formatValue(Object val) {
			XSElem el = getCurrent();

			if (el != null && el.type != null && val != null && !val.equals("")) {
				try {
					if (el.type.equals("date")) {
						Date d = DatatypeConverter.parseDateTime(val.toString()).getTime();
						// noon time
						Calendar cal = Calendar.getInstance();
						cal.setTime(d);
						// Moving to noon local time keeps the calendar day when formatting in GMT
						// for default zones up to 11 hours from GMT. In UTC+2, noon local is 10:00
						// GMT on the same day, written with a "Z" offset.
						cal.set(Calendar.HOUR_OF_DAY, 12);
						d = cal.getTime();

						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						return df.format(d);
					} else if (el.type.equals("dateTime")) {
						Date d = DatatypeConverter.parseDateTime(val.toString()).getTime();
						// dateTime values are written in GMT with a literal 'Z'.
						dtf.setTimeZone(TimeZone.getTimeZone("GMT"));
						return dtf.format(d);
					} else if (el.type.equals("time")) {
						return val;
					} else {
						return val;
					}
				} catch (Exception ex) {
					logger.warn("Could not format " + val + ", incompatible with " + el.type + " type");
					return val;
				}
			} else {
				return val;
			}
		}

		public Object parseValue(String val) {
			XSElem el = getCurrent();

			if (el != null && el.type != null && val != null && !val.equals("")) {
				try {
					if (el.type.equals("date") || el.type.equals("dateTime")) {
						Date d = DatatypeConverter.parseDateTime(val).getTime();
						// Only a 'Z' or a '+' counts as a zone. Otherwise the parsed wall-clock
						// time is taken as UTC: in a UTC+2 default zone, a time of 10:00 parses to
						// 08:00 UTC, and adding 2 hours gives 10:00 UTC.
						if (val.indexOf('Z') < 0 && val.indexOf('+') < 0) {
							d = new Date(d.getTime() + TimeZone.getDefault().getOffset(d.getTime()));
						}
						if (el.type.equals("date")) {
							Calendar cal = Calendar.getInstance();
							cal.setTime(d);
							cal.set(Calendar.HOUR_OF_DAY, 12);
							// For a date, the time is set to noon, then the default offset is
							// added once more.
							d = new Date(cal.getTimeInMillis() + TimeZone.getDefault().getOffset(cal.getTimeInMillis()));
						}

						return DateHelper.format(d);
					}
					return val;
				} catch (Exception ex) {
					logger.warn("Could not parse " + val + ", incompatible with " + el.type + " type");
					return val;
				}
			} else {
				return val;
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	class MapEntryConverter implements Converter {
		@Override
		public boolean canConvert(Class clazz) {
			return isMap(clazz);
		}

		private boolean isMap(Class clazz) {
			return AbstractMap.class.isAssignableFrom(clazz);
		}

		private boolean isArray(Class clazz) {
			return ArrayList.class.isAssignableFrom(clazz);
		}

		private ArrayList<String> getSortedElementKeys(AbstractMap map) {
			// With a schema, keys follow schema order and absent keys are dropped. Without one,
			// they follow the map's own order.
			ArrayList<String> schemaKeys = (ctx.hasSchema()) ? ctx.getSortedElementKeys() : new ArrayList<String>(map.keySet());
			// The loop walks backwards so that removing by index does not skip the next key.
			for (int i = schemaKeys.size() - 1; i >= 0; i--) {
				String key = schemaKeys.get(i);
				// not in the map or conditionally null is case
				if ((!map.containsKey(key)) || (treatEmptyAsNull && isNullOrEmpty(map.get(key)))) {
					schemaKeys.remove(i);
				}
			}
			return schemaKeys;
		}

		private ArrayList<String> getSortedAttributeKeys(AbstractMap map) {
			ArrayList<String> schemaKeys = ctx.getSortedAttributeKeys();
			// Only the schema's attributes that are present in the map are used. Without a schema
			// the root has no attributes, so every key is written as an element.
			schemaKeys.retainAll(map.keySet());
			return schemaKeys;
		}

		private boolean isNullOrEmpty(Object val) {
			if (val == null)
				return true;

			if (isMap(val.getClass())) {
				AbstractMap map = (AbstractMap) val;
				for (String key : new ArrayList<String>(map.keySet())) {
					if (!isNullOrEmpty(map.get(key))) {
						return false;
					}
				}
				return true;
			} else if (isArray(val.getClass())) {
				ArrayList arr = (ArrayList) val;
				for (int i = 0; i < arr.size(); i++) {
					if (!isNullOrEmpty(arr.get(i))) {
						return false;
					}
				}
				return true;
			}

			// Other leaves count as empty only when their text is empty, so numbers and booleans
			// never do.
			return val.toString().isEmpty();
		}

		@Override
		public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
			AbstractMap map = (AbstractMap) value;

			// marshall first all attributes; a null one is left out
			for (String key : getSortedAttributeKeys(map)) {
				Object val = map.get(key);
				if (val != null) {
					writer.addAttribute(key, val.toString());
				}
			}

			// marshall now the rest of elements
			for (String key : getSortedElementKeys(map)) {
				// Keys here come from the schema's children, so this push always succeeds and the
				// endNode below stays balanced.
				ctx.startNode(key);
				Object val = map.get(key);

				if (val == null) {
					writer.startNode(key);
					writer.endNode();
				} else if (isArray(val.getClass()) && ((ArrayList) val).size() > 0 && isMap(((ArrayList) val).get(0).getClass())) {
					ArrayList arr = (ArrayList) val;
					for (int i = 0; i < arr.size(); i++) {
						Object el = arr.get(i);
						writer.startNode(key);
						context.convertAnother(ctx.formatValue(el));
						writer.endNode();
					}
				} else {
					boolean bValueSet = false;
					// a map holding a non-empty list under "value" is written as repeated value elements
					if(isMap(val.getClass())){
					    // Only a non-empty list under "value" is written as repeated "value"
					    // elements. Its items are treated as strings.
					    if (((HashMap) val).containsKey(ENUM_VALUE)) {
					    	Object listObj = ((HashMap) val).get(ENUM_VALUE);
					    	if(listObj != null && isArray(listObj.getClass())) {
						    	ArrayList<String> list = (ArrayList) listObj;
						    	if(list.size() > 0) {
							    	writer.startNode(key);
							    	for (String item : list) {
							    		writer.startNode(ENUM_VALUE);
							    		context.convertAnother(item);
							    		writer.endNode();
							    	}
							    	writer.endNode();
							    	bValueSet = true;
						    	}
					    	}
						}
					  
					}
					if(!bValueSet) {
						writer.startNode(key);
						context.convertAnother(ctx.formatValue(val));
						writer.endNode();
					}
				}
				
				ctx.endNode();
			}
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			String prefix = "xmlns:";

			// get attributes
			@SuppressWarnings("unchecked")
			Iterator<String> attrs = reader.getAttributeNames();
			while (attrs.hasNext()) {
				String attrName = attrs.next();
				// check if attribute is a namespace prefix or not
				if (!attrName.startsWith(prefix)) {
					map.put(attrName, reader.getAttribute(attrName));
				}
			}

			// get elements
			while (reader.hasMoreChildren()) {
				reader.moveDown();

				String key = reader.getNodeName(); // nodeName aka element's name
				// if leaf does not have attributes/ children => we get text only
				if (ctx.startNode(key)) {
					Object val;
					// A leaf with no attributes and no children becomes its text, parsed by schema
					// type. Anything else becomes a nested map.
					if (reader.getAttributeCount() == 0 && !reader.hasMoreChildren()) {
						String value = reader.getValue();
						val = ctx.parseValue(value);
					} else {
						val = unmarshal(reader, context);
					}

					// With single-element arrays, a list is created on the first occurrence if the
					// schema marks the element as multiple, or for string "value" items. A repeat
					// of a non-list key is logged and dropped.
					if (useSingleElementArrays) {
						if (map.containsKey(key)) {
							Object o = map.get(key);
							if (o instanceof ArrayList) {
								((ArrayList) o).add(val);
							} else {
								logger.error(
										"Error reading xml, please review the algorithm and the xsd. Additional info: "
										+ "xsdFile=" + ctx.getSchemaFile() + ";  nodeName=" + key + "; problem: encountered more than 1 element of this type, but it is marked with maxOccurs=1 in xsd schema!\n"
										+ "This element was ignored: " + val);
							}
						} else {
							if (ctx.isArray() || (key.equals(ENUM_VALUE) && val != null && String.class.isAssignableFrom(val.getClass()))) {
								ArrayList<Object> list = new ArrayList<Object>();
								list.add(val);
								map.put(key, list);
							} else {
								if(treatEmptyAsNull && isNullOrEmpty(val)) {
									// do not put empty entries even though the schema foresees them.
								} else {
									map.put(key, val);
								}
							}
						}
					} else {
						// Without schema-driven arrays, arrays come from repetition. One element
						// with key a and text 1 gives "1". Two such elements with texts 1 and 2
						// turn the first value into the list ["1","2"].
						if (map.containsKey(key)) {
							Object o = map.get(key);
							if (o instanceof ArrayList) {
								((ArrayList) o).add(val);
							} else {
								ArrayList list = new ArrayList();
								list.add(o);
								list.add(val);
								map.put(key, list);
							}
						} else {
							// Empty values are skipped only on a key's first occurrence. Later
							// repeats are appended even when empty.
							if(treatEmptyAsNull && isNullOrEmpty(val)) {
								// do not put empty entries even though the schema foresees them.
							} else {
								map.put(key, val);
							}
						}
					}
					
					ctx.endNode();
				}
				reader.moveUp();
			}
			return map;
		}
	}

	/**
	 * Removes the namespaces and the prefixes from the given XML.
	 * @param xml The XML to remove the NS and prefixes from
	 * @return the XML with all prefixes and namespaces removed.
	 */
	private String removeNS(String xml) {
		try {
			String ns = ctx.getNamespace();

			if (ns == null) {
				return xml;
			}

			// The stylesheet runs only when the schema declares a namespace. Any failure becomes a
			// RuntimeException.
			Source xslt = new StreamSource(SchemaAwareJson2XmlConverter.class.getResourceAsStream("/removeNs.xslt"));
			Transformer transformer = factory.newTransformer(xslt);

			Source source = new StreamSource(new StringReader(xml));

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);

			transformer.transform(source, result);
			xml = writer.toString();
		} catch (Exception e) {
			logger.error("XML processing : Error removing namespace.");
			throw new RuntimeException("XML processing : Could not remove NS ");
		}
		return xml;
	}

	/**
	 * Get the namespace prefix from the XML, based on the namespace.
	 * @param xml is the XML string
	 * @param namespace is the namespace to find in xml and get the prefix from.
	 * @return the namespace prefix
	 */
	protected String getNamespacePrefix(String xml, String namespace) {
		String nsPrefixComplex = "";
		//extract prefix for namespace provided
		int lastSlash = namespace.lastIndexOf("/");
		if (lastSlash < namespace.length() && lastSlash > -1) {
			nsPrefixComplex = namespace.substring(lastSlash + 1);
		}
		if (nsPrefixComplex.equalsIgnoreCase("ns")) {
			nsPrefixComplex = NSPREFIX;
		} else {
			// look up the prefix used for the namespace in the xml
			if (xml.indexOf(namespace) > 0) {
				String beforeNamespaceXml = xml.substring(0, xml.indexOf(namespace));
				beforeNamespaceXml = beforeNamespaceXml.replaceAll("\\s+", " ");
				String namespacePrefix = "<" + nsPrefixComplex + " ";
				if (beforeNamespaceXml.indexOf(namespacePrefix) < 0) {
					String xmlStart = beforeNamespaceXml.substring(0, xml.indexOf(":" + nsPrefixComplex));
					nsPrefixComplex = xmlStart.substring(xml.indexOf("<") + 1);
				}
			} else {
				nsPrefixComplex = "";
			}
		}
		return nsPrefixComplex;
	}

	/**
	 * Sets the namespace prefix based on the given namespace.
	 * @param namespace
	 * @return
	 */
	protected String setNamespacePrefix(String namespace) {
		String nsPrefixComplex = "";
		//extract prefix for namespace provided
		int lastSlash = namespace.lastIndexOf("/");
		if (lastSlash < namespace.length() && lastSlash > -1) {
			nsPrefixComplex = namespace.substring(lastSlash + 1);
		}
		if (nsPrefixComplex.equalsIgnoreCase("ns")) {
			nsPrefixComplex = NSPREFIX;
		} else {
			// Any other segment gets "sed" in front, so "v4" gives "sedv4".
			nsPrefixComplex =  NSPREFIX+nsPrefixComplex;
		}
		logger.debug("NS prefix: {}",nsPrefixComplex);
		return nsPrefixComplex;
	}

	/**
	 * Adds the namespace declaration and prefix to the root element of the XML string.
	 * @param xml is the XML to add the namespaces and prefixes to
	 * @return the XML with the namespace prefixes 
	 */
	private String addNS(String xml) {
		String ns = ctx.getNamespace();

		if (ns == null) {
			return xml;
		}

		String nsPrefixComplex = setNamespacePrefix(ns);

		// This is true only when the root element is self-closing. The declaration then goes
		// before "/>" instead of after the first '>'.
		if (xml.indexOf("/>") > 0 && xml.indexOf("/>") < xml.indexOf('>')) {
			xml = xml.replaceFirst("/>", " xmlns:" + nsPrefixComplex + "=\"" + ns + "\"/>");
		} else {
			xml = xml.replaceFirst(">", " xmlns:" + nsPrefixComplex + "=\"" + ns + "\">");
		}

		// Only the root's opening tag and, below, its last closing tag get the prefix. Child
		// elements stay unprefixed.
		xml = xml.replaceFirst("<", "<" + nsPrefixComplex + ":");

		// The last "</" is the root's closing tag. A self-closing root has none, so nothing is
		// replaced.
		int i = xml.lastIndexOf("</");
		if (i > 0) {
			xml = xml.substring(0, i) + "</" + nsPrefixComplex + ":" + xml.substring(i+2);
		}
		
		return xml;
	}
}
