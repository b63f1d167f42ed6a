/*
 * Holds a single public colon constant, FIELD_VALUE_DELIMETER, for shared use.
 */
package eu.ec.dgempl.eessi.rina.commons.es;

public class StringQueryConstants {
	public static final String FIELD_VALUE_DELIMETER = ":";
}
