/*
 * Converts passwords to and from Base64 of their UTF-8 bytes, logging an encoding failure and
 * rethrowing it as a RuntimeException. isPasswordTheSame encodes only its first argument.
 */
package eu.ec.dgempl.eessi.rina.commons.string;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordUtil {
	
	private static Logger logger = LoggerFactory.getLogger(PasswordUtil.class);
	
	final private static String UTF_8 = "UTF-8";
	
	private PasswordUtil(){
	}
	
	
	public static String encodePassword(String password) {
		String encoded = null;
		
		try {
			encoded = Base64.getEncoder().encodeToString(password.getBytes(UTF_8));
			
		} catch (UnsupportedEncodingException e) {
			logger.error("Password could not be encoded! Problem with encoding!", e);
			
			throw new RuntimeException(e);
		}
		
		return encoded;
	}
	
	
	public static String decodePassword(String password) {
		String decoded = null;
		
		try {
			// The decoded bytes become text with the platform default charset, not UTF-8.
			decoded = new String(Base64.getDecoder().decode(password.getBytes(UTF_8)));
		} catch (UnsupportedEncodingException e) {
			logger.error("Password could not be decoded! Problem with encoding!", e);
			
			throw new RuntimeException(e);
		}
		
		return decoded;
	}
	
	
	public static boolean isPasswordTheSame(String oldPassword, String newPassword) {
		// newPassword must already be encoded: "secret" matches only "c2VjcmV0".
		return encodePassword(oldPassword).equals(newPassword);
	}
	
	
}
