package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

/**
 * The characters of a password, as MsPvkUtil.loadEncrypted takes them
 */
public class Password {

	private final char[] password;

	/**
	 * Tagged constructor
	 * @param password the password characters
	 */
	public Password(char[] password)
	{
		this.password = password;
	}

	/**
	 * @return the password characters
	 */
	public char[] toCharArray()
	{
		return password;
	}
}
