/*
 * Declares an empty final utility class with no members.
 */
package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

public final class X509CertUtil {

}
