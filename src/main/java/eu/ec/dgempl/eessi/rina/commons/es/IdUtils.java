package eu.ec.dgempl.eessi.rina.commons.es;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@Deprecated
public class IdUtils {
	
	/**
	 * Method used to generate a UUID compatible with ElasticSearch (without the "-" delimiters)
	 * @return UUID id string
	 */
	public static final String getNewUUID() {
		// Removing the four hyphens leaves 32 hexadecimal characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Method used to generate a UUID based on the input value and compatible with ElasticSearch (without the "-" delimiters)
	 * @param input The input String based on which the name based UUID is returned
	 * 
	 * @return a name based UUID string without "-" delimiters.
	 */
	public static final String getNewUUID(final String input) {
		try {
			// This is a name-based (MD5) UUID, so the same input always gives the same id. A null
			// input throws NullPointerException. UTF-8 is always supported, so the catch cannot be
			// reached.
			return UUID.nameUUIDFromBytes(input.getBytes("UTF-8")).toString().replace("-", "");

		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
