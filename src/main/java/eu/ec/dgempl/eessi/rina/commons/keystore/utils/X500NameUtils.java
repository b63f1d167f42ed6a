/*
 * Declares an empty utility class with no members.
 */
package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

public class X500NameUtils {

}
