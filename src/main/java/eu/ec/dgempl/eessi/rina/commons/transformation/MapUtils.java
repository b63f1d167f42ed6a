package eu.ec.dgempl.eessi.rina.commons.transformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MapUtils {
	
	/**
	 * Sort a list of maps using a specified key
	 * The values of the key are compared as strings, in descending order.
	 * 
	 * @param listOfMaps list of maps to sort. The original list is not modified!
	 * @param key - The key that the sorting is based on
	 * @return The new sorted list
	 */
	@SuppressWarnings("unchecked")
	public static  List<Map<String, Object> > sortByKey(List<Map<String, Object>> listOfMaps, String key) {
		
		// Shallow copy: the maps themselves are shared with the input list.
		List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>(listOfMaps);
		
		// An anonymous class cannot declare a constructor, so the key is passed in through init,
		// whose field shadows the outer parameter.
		Collections.sort(copy, new Comparator<Map<String, Object>>() {
			
			String key;
			
		    @Override
		    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
		    		// Comparing o2 to o1 gives descending order. A missing key throws
		    		// NullPointerException, and a non-String value throws ClassCastException.
		    		return ((String) o2.get(key)).compareTo((String) o1.get(key));
		    }
		    
			public Comparator<Map<String, Object>> init(String key) {
				
				this.key = key;
				
				return this;
			}
		}.init(key));
		return copy;
	}	
	
	/**
	 * 
	 * @param map
	 * @return  true if the given map is null or empty
	 */
    public static boolean isEmpty(Map<String, Object> map) {
    	return map == null || map.isEmpty();
    }
}
