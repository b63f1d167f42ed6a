package eu.ec.dgempl.eessi.rina.commons.transformation;

import java.util.List;
import java.util.Map;

/**
 * Traverse a map passing each key/element to a function
 *
 */
public class MapFixingUtils {

	/**
	 * traverse the value in depth passing each value to a function
	 * @param map
	 * @param func
	 */
	public static void traverseMap(Map<String, Object> map, Function<Object, Object, Object> func) {

		if(map == null) {
			return;
		}
		
    	// Keys are snapshotted so that replacing values never iterates the live key set. They are
    	// visited in reverse order.
    	Object [] keys = map.keySet().toArray();
    	
    	for(int indexKey = keys.length - 1; indexKey >= 0; indexKey--) {
    		
    		String key = (String)keys[indexKey];

    		// The function's result replaces the value, and that result, not the old value, is
    		// what gets descended into.
    		Object element = func.evaluate(key, map.get(key));
    		
    		map.put(key, element);
    		
    		if (element instanceof Map) {
    			
    			traverseMap((Map<String, Object>) element, func);
    			
    		} else if (element instanceof List) {
    			
    			List<Object> list = (List<Object>)element;
    			
    			for (int j= list.size() - 1; j >= 0; j--) {
    				
    				Object el = list.get(j);

    				// Map elements of a list are walked but never passed to func itself. Other
    				// elements are replaced by func's result, using the list's key. Nested lists
    				// are not descended.
    				if (el instanceof Map) {
    					
    					traverseMap((Map<String, Object>)el, func);
    					
    				} else {
    					
    					list.set(j, func.evaluate(key, el));
    				}
    			}
    		}
    	}
	}
	
	public interface Function<P1, P2, R> {
		public R evaluate(P1 p1, P2 p2);
	}
}
