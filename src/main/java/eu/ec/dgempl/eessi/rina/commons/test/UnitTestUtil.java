package eu.ec.dgempl.eessi.rina.commons.test;

public class UnitTestUtil {

	public static final String NULL_STR = "NULL";
	
	private UnitTestUtil(){}
	
	/**
	 * Return a 36 characters long string.
	 * 
	 */
	public static String randomStr() {
		return TimeBasedUUIDGenerator.generateId().toString();
	}
	
	/**
	 * Return a string having "size"  characters.
	 * 
	 */
	public static String randomStr(int size){
		// size must lie between 0 and the generated id's length, otherwise substring throws
		// StringIndexOutOfBoundsException.
		return randomStr().substring(0, size);
	}
	
}
