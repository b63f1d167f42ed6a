package eu.ec.dgempl.eessi.rina.commons.transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BulkTransformationUtils {

	/**
	 * Separate the bulk object into master and children.
	 * The main structure is saved in master, each child having the structure &lt;child>&lt;child container>...&lt;child type>
	 * 
	 * For example, for an xjd bulk with 3 parts: header, participants and contents,
	 * participants for a parent structure and each contents is a child.
	 * In this case, the master will contain the header and parts for participants, and the children will be:
	 * <pre>
	 * 	&lt;content>
	 * 		&lt;content type>
	 * 		...
	 * 	&lt;content>
	 * </pre>
	 * The root name for master and children are the ones defined by the master/child xsd paths.
	 * Contents for master and children are maps representing json.
	 * 
	 * @param documentContentAsXML
	 * @param xsdBulkPath
	 * @param xsdMasterPath - Set this to the xsdBulkPath to resolve to the same as {@link  #splitXml32}
	 * @param xsdChildPath - Set this to xsdMasterPath (or xsdBulkPath) partially resolve to {@link  #splitXml32}
	 * @return A map having master and children properties. Master is saved as &lt;master root name> having map as content.
	 * Children are represented as a list of maps, each map being a child
	 * @throws Exception
	 */
	public static Map<String, Object> splitXml(String documentContentAsXML, String xsdBulkPath, String xsdMasterPath, String xsdChildPath) throws Exception {
		// Children are always collected here, so the result carries a "children" list next to
		// "master".
		return splitXml(documentContentAsXML, xsdBulkPath, xsdMasterPath, xsdChildPath, true);
	}
    
    
    /**
	 * Separate the master from a bulk.
	 * The main structure is saved in master.
	 * 
	 * For example, for an xjd bulk with 3 parts: header, participants and contents,
	 * participants for a parent structure and each contents is a child.
	 * In this case, the master will contain the header and participants.
	 * 
	 * The root name for master and children are the ones defined by the master/child xsd paths.
	 * 
	 * @param documentContentAsXML
	 * @param xsdBulkPath
	 * @param xsdMasterPath - Set this to the xsdBulkPath to resolve to the same as {@link  #splitXml32}
	 * @param xsdChildPath - Set this to xsdMasterPath (or xsdBulkPath) partially resolve to {@link  #splitXml32}
	 * @return The master (a map having master root name as a key and the rest as contents)
	 * @throws Exception
	 */
	public static Map<String, Object> getMasterContent(String documentContentAsXML, String xsdBulkPath, String xsdMasterPath, String xsdChildPath) throws Exception {
		
		// false skips collecting children. The splitXml32 path still builds them, but only
		// "master" is read.
		Map<String, Object> res = splitXml(documentContentAsXML, xsdBulkPath, xsdMasterPath, xsdChildPath, false);

		return (Map<String, Object>)res.get("master");
    }
    
	
	private static Map<String, Object> splitXml(String documentContentAsXML, String xsdBulkPath, String xsdMasterPath, String xsdChildPath, boolean processChildren) throws Exception {
		
		// With no master schema, or one equal to the bulk schema, master and bulk share a root, so
		// the flat split keyed by the child schema's root name is used instead.
		if(xsdMasterPath == null || xsdMasterPath.equals(xsdBulkPath)) {
			
			return splitXml32(documentContentAsXML, xsdBulkPath, xsdChildPath);
		}
		
		SchemaAwareJson2XmlConverter bulkConverter = new SchemaAwareJson2XmlConverter(xsdBulkPath);
		SchemaAwareJson2XmlConverter masterConverter = new SchemaAwareJson2XmlConverter(xsdMasterPath);
		SchemaAwareJson2XmlConverter childConverter = new SchemaAwareJson2XmlConverter(xsdChildPath);
		
		String rootNameB = bulkConverter.ctx.getRootName(); 
		String rootNameM = masterConverter.ctx.getRootName(); 
		String rootNameC = childConverter.ctx.getRootName(); 
		
		Map<String, Object> bulk = bulkConverter.toMap(documentContentAsXML);
		
		Map<String, Object> master = new LinkedHashMap<String, Object>(); 
		
		List<Map<String, Object>> children = new ArrayList<Map<String,Object>>();
	
		// For a path [a, b, c], a is the container key dropped from master and c is the key each
		// child is stored under.
		List<String> childPath = findChildPath(bulkConverter, masterConverter);
		
		String childContainerKey = childPath.get(0);
		
		String childKey = childPath.get(childPath.size() - 1);
		
		// The parsed bulk is expected to be keyed by the bulk root name; if it is not, the null
		// here makes putAll throw NullPointerException.
		Map<String, Object> bulkContent = (Map<String, Object>) bulk.get(rootNameB);
		
		// A copy is made so that removing the container key leaves bulkContent intact for reading
		// the children below.
		master.putAll(bulkContent);
		
		master.remove(childContainerKey);
		
		// Master is rewrapped under the master schema's root name, not the bulk's.
		master = createContainerMap(rootNameM, master);
		
		Map<String, Object> result = new HashMap<>();
		result.put("master", master);
		
		if(processChildren) {
			// A missing step anywhere on the path yields null, so no children are added, but an
			// empty "children" list is still returned.
			List<Map<String, Object>> childArrayFromBulk = (List<Map<String, Object>>)getObjectFromMap(bulkContent, childPath);
			
			if(childArrayFromBulk != null) {
		
				for(Map<String, Object> childFromBulk : childArrayFromBulk) {
				
					Map<String, Object> child = new HashMap<>();
					
					child.put(childKey, childFromBulk);
	
					// When the child key already equals the child schema root, the single-key map
					// already has that root and no second wrapper is added.
					if(!rootNameC.equals(childKey)) {
					
						child = createContainerMap(rootNameC, child);
					} 
					
					children.add(child);
				}
			}
			result.put("children", children);
		}
		
		return result;
	}
	
	/**
	 * Merges master and children into a single bulk and returns it as a string containing xml.
	 * @param master
	 * @param children
	 * @param xsdBulkPath
	 * @param xsdChildPath
	 * @return
	 * @throws Exception
	 */
	public static String mergeInXml(Map<String, Object> master,
			List<Map<String, Object>> children, String xsdBulkPath,
			String xsdMasterPath, String xsdChildPath) throws Exception {
		
		// Same dispatch rule as splitXml, so split and merge stay symmetric for a given set of
		// schemas.
		if(xsdMasterPath == null || xsdMasterPath.equals(xsdBulkPath)) {
			
			return mergeInXml32(master, children, xsdBulkPath, xsdChildPath);
		}
		
		SchemaAwareJson2XmlConverter bulkConverter = new SchemaAwareJson2XmlConverter(xsdBulkPath);
		SchemaAwareJson2XmlConverter masterConverter = new SchemaAwareJson2XmlConverter(xsdMasterPath);
		SchemaAwareJson2XmlConverter childConverter = new SchemaAwareJson2XmlConverter(xsdChildPath);
		
		String rootNameB = bulkConverter.ctx.getRootName(); 
		String rootNameM = masterConverter.ctx.getRootName(); 
		String rootNameC = childConverter.ctx.getRootName(); 

		Map<String, Object> bulk = new HashMap<>();
		
		// The caller's master content map is reused, not copied, so the child container built
		// below is added to it directly.
		Map<String, Object> masterContent = (Map<String, Object>) master.get(rootNameM);
		
		bulk.put(rootNameB, masterContent);
		
		List<String> childPath = findChildPath(bulkConverter, masterConverter);
		
		String childKey = childPath.get(childPath.size() - 1);
		
		// Create the path to children in master
		Object childContainer = masterContent;
		
		// Builds one nested map per path step and an empty list at the last step. For example, [a,
		// b] gives masterContent.a = {b: []}, replacing any value already under a.
		for(int i = 0; i < childPath.size(); i++) {
			
			Object container = (i == childPath.size() - 1) ? new ArrayList<>() : new HashMap<>();
			
			((Map<String, Object>)childContainer).put(childPath.get(i), container);
			
			childContainer = container;
		}
		
		List<Map<String, Object>> childArray = (List<Map<String, Object>>)childContainer;
		
		for(Map<String, Object> child : children) {
			
			Map<String, Object> childContent = child;
			
			// Unwrapping runs in the reverse order of splitXml: first the child schema root, then
			// the child key. A child missing either key adds null to the list.
			if(!rootNameC.equals(childKey)) {
				
				childContent = removeContainerMap(rootNameC, childContent);
			}
			
			childContent = removeContainerMap(childKey, childContent);
			
			childArray.add(childContent);
		}
		
		return bulkConverter.toXml(bulk);
	}
	

	public static String getChildPath(String xsdBulkPath, String xsdMasterPath, String xsdChildPath) throws Exception {
		
		if(xsdMasterPath == null || xsdMasterPath.equals(xsdBulkPath)) {
			
			return getChildPath32(xsdBulkPath, xsdChildPath);
		}
		
		SchemaAwareJson2XmlConverter bulkConverter = new SchemaAwareJson2XmlConverter(xsdBulkPath);
		SchemaAwareJson2XmlConverter masterConverter = new SchemaAwareJson2XmlConverter(xsdMasterPath);

		// For bulk root R and child path [a, b] this gives "sed:R/a/b".
		List<String> path = findChildPath(bulkConverter, masterConverter);

		// findChildPath returns a freshly built list, so inserting the root at index 0 affects
		// only this call.
		path.add(0, bulkConverter.ctx.getRootName());
		String joined = "";
		for(String s : path) {
			joined = joined + (joined.isEmpty() ? "" : "/") + s;
		}
		return SchemaAwareJson2XmlConverter.NSPREFIX + ":" + joined;
	}
	
	/**
	 * new HashMap containing rootName/content 
	 * @param rootName
	 * @param content
	 * @return
	 */
	private static Map<String, Object> createContainerMap(String rootName, Map<String, Object> content) {
		
		// The content map is stored as is, not copied.
		Map<String, Object> map = new HashMap<>();
		
		map.put(rootName, content);
		
		return map;
	}

	/**
	 * get the value mapped by given key from the given map
	 * @param rootName
	 * @param map
	 * @return
	 */
	private static Map<String, Object> removeContainerMap(String rootName, Map<String, Object> map) {
		
		// Returns null when the key is absent; a value that is not a map throws
		// ClassCastException.
		return (Map<String, Object>) map.get(rootName);
	}
	
	/**
	 * Climb down the path from map
	 * @param map
	 * @param path
	 * @return
	 */
	private static Object getObjectFromMap(Map<String, Object> map, List<String> path) {
	
		Object obj = map;

		for(String key : path) {
			
			// Stops at the first missing step so the result is null rather than a
			// NullPointerException. A non-map intermediate value throws ClassCastException.
			if(obj == null) {
				
				break;
			}
			
			 obj = ((Map<String, Object>)obj).get(key);
		}
		
		return obj;
	}
	
	/**
	 * "Climb" the tree until the master tree can be matched and returns the path to children
	 * @param bulkConverter
	 * @param masterConverter
	 * @return A list of nodes from rootName to child type
	 * @throws Exception
	 */
	private static List<String> findChildPath(SchemaAwareJson2XmlConverter bulkConverter, SchemaAwareJson2XmlConverter masterConverter) throws Exception {
		
		// Both contexts are reset and positioned at their root, so the two key lists compare the
		// top level of each schema.
		bulkConverter.ctx.resetPosition();
		
		bulkConverter.ctx.startNode(bulkConverter.ctx.getRootName());
		
		List<String> bulkKeys = bulkConverter.ctx.getSortedKeys();

		masterConverter.ctx.resetPosition();
		
		masterConverter.ctx.startNode(masterConverter.ctx.getRootName());
		
		List<String> masterKeys = masterConverter.ctx.getSortedKeys();
		
		List<String> childContainerKeys = new ArrayList<>();
		
		// The child container must be the one top-level bulk key that the master schema lacks.
		// Zero or several such keys are rejected below.
		for (String key : bulkKeys) {
			if (!masterKeys.contains(key)) {
				childContainerKeys.add(key);
			}
		}
		
		if (childContainerKeys.isEmpty()) {
			throw new Exception("Could not find the 'child' part in bulk!");
		}
		if (childContainerKeys.size() > 1) {
			throw new Exception("After removing the 'master' part from bulk, there are too many candidates for the 'child' part!");
		}
		
		String currentKey = childContainerKeys.get(0);
		
		List<String> path = new ArrayList<>();
		
		// Descends through levels that hold exactly one element key until an array node is
		// reached. That array's key ends the path, and any level with no key or several keys
		// aborts.
		for ( ; ; ) {

			path.add(currentKey);
			
			bulkConverter.ctx.startNode(currentKey);
			
			if (bulkConverter.ctx.isArray()) {
				break;
			}
			
			List<String> keys = bulkConverter.ctx.getSortedElementKeys();
			
			if (keys.isEmpty()) {
				throw new Exception("Could not find the 'child' part in bulk! Invalid xsd???");
			}
			
			if (keys.size() > 1) {
				throw new Exception("Too many candidates found! Invalid xsd???");
			}
			
			currentKey = keys.get(0);
		}
		
		return path;
	}

	/**
	 * Separate the bulk object into master and children.
	 * 
	 * @param documentContentAsXML xml of the combined bulk
	 * @param xsdPath xsd schema for bulk
	 * @param xsdChildPath xsd schema for sub type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> splitXml32(String documentContentAsXML, String xsdPath, String xsdChildPath) throws Exception {
		
		SchemaAwareJson2XmlConverter bulkConverter = new SchemaAwareJson2XmlConverter();
		bulkConverter.setSchema(xsdPath);
	
		SchemaAwareJson2XmlConverter childConverter = new SchemaAwareJson2XmlConverter();
		childConverter.setSchema(xsdChildPath);
		
		String rootName = bulkConverter.ctx.getRootName();
		String childName = childConverter.ctx.getRootName();
		
		Map<String, Object> map = bulkConverter.toMap(documentContentAsXML);
		
		// master is the same object as map, or map is nested inside it, so removing the child
		// element below also strips it from master.
		Map<String, Object> master = map;
		
		List<Map<String, Object>> children = new ArrayList<Map<String,Object>>();
	
		if(map.containsKey(rootName)) {
			
			map = (Map<String, Object>) map.get(rootName);
		}
		
		// A single occurrence may parse as a map rather than a list. Both forms are normalised to
		// a list, and any other type throws.
		if(map.containsKey(childName)) {
			
			List<Map<String, Object>> childList;
			
			Object obj = map.get(childName);
			
			if(obj instanceof List) {
			
				childList = (List<Map<String, Object>>)obj;
				
			} else if(obj instanceof Map) {
			
				childList = new ArrayList();
				
				childList.add((Map<String, Object>)obj);
			
			} else {
				
				throw new Exception("invalid element of type " + childName);
			}
			
			map.remove(childName);
			
			for(Map<String, Object> childItem : childList) {
				
				Map<String, Object> child = new LinkedHashMap<String, Object>(); 
				
				child.put(childName, childItem);

				children.add(child);
			}

		}

		Map<String, Object> result = new HashMap<>();
		result.put("master", master);
		result.put("children", children);

		return result;
	}
	
	/**
	 * Merge children into master
	 * @param master
	 * @param children
	 * @param xsdPath
	 * @param xsdChildPath
	 * @return
	 */
	@SuppressWarnings("unchecked")
	static String mergeInXml32(Map<String, Object> master, List<Map<String, Object>> children, String xsdPath, String xsdChildPath) throws Exception {
		
		SchemaAwareJson2XmlConverter bulkConverter = new SchemaAwareJson2XmlConverter();
		bulkConverter.setSchema(xsdPath);
	
		SchemaAwareJson2XmlConverter childConverter = new SchemaAwareJson2XmlConverter();
		childConverter.setSchema(xsdChildPath);
		
		String rootName = bulkConverter.ctx.getRootName();
		String childName = childConverter.ctx.getRootName();
		
		// The child list is put into the caller's master content map. A master without the bulk
		// root key throws NullPointerException when children exist.
		Map<String, Object> masterContent = (Map<String, Object>) master.get(rootName);
	
		// With null or no children, master is serialised unchanged, so any child element it
		// already holds is kept as is.
		if(children != null && children.size() > 0) {
			
			List<Map<String, Object>> childArray = new ArrayList<Map<String, Object>>();
			
			for(Map<String, Object> child : children) {
				
				Map<String, Object> childContent = (Map<String, Object>) child.get(childName);
				
				childArray.add(childContent);
			}
			
			masterContent.put(childName, childArray);
		}
		
		return bulkConverter.toXml(master);
	}

	/**
	 * get the path to the fragment type (child) from the previous level which contains it (parent)
	 * @param xsdPath xsd path for bulk type
	 * @param xsdChildPath xsd path for fragment type
	 * @return
	 */
	static String getChildPath32(String xsdPath, String xsdChildPath) throws Exception {
		
		SchemaAwareJson2XmlConverter bulkConverter = new SchemaAwareJson2XmlConverter();
		bulkConverter.setSchema(xsdPath);
	
		SchemaAwareJson2XmlConverter childConverter = new SchemaAwareJson2XmlConverter();
		childConverter.setSchema(xsdChildPath);
		
		String rootName = bulkConverter.ctx.getRootName();
		String childName = childConverter.ctx.getRootName();
		// Only the two root names are joined; bulk root R and child root C give "sed:R/C".
		return SchemaAwareJson2XmlConverter.NSPREFIX + ":" + rootName + "/" + childName;
	}
}
