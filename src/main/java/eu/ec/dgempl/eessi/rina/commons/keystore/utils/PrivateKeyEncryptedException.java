package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

public class PrivateKeyEncryptedException extends CryptoException {

	/**
	 * default serial UID
	 */
	private static final long serialVersionUID = -3969362559368600282L;

	/**
	 * Default constructor
	 */
	public PrivateKeyEncryptedException()
	{
		super();
	}
	
	/**
	 * Tagged constructor
	 * @param message the message
	 */
	public PrivateKeyEncryptedException(String message)
	{
		super(message);
	}
	
	/**
	 * Tagged constructor
	 * @param message the message
	 * @param causeThrowable the cause throwable
	 */
	public PrivateKeyEncryptedException(String message, Throwable causeThrowable)
	{
		super(message, causeThrowable);
	}
	
	/**
	 * Tagged constructor
	 * @param causeThrowable the cause throwable
	 */
	public PrivateKeyEncryptedException(Throwable causeThrowable)
	{
		super(causeThrowable);		
	}
}
