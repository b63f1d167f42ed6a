package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

public class PrivateKeyUnencryptedException extends CryptoException {

	/**
	 * default serial UID
	 */
	private static final long serialVersionUID = -1054283751406805962L;

	/**
	 * Default constructor
	 */
	public PrivateKeyUnencryptedException()
	{
		super();
	}
	
	/**
	 * Tagged constructor
	 * @param message the message
	 */
	public PrivateKeyUnencryptedException(String message)
	{
		super(message);
	}
	
	/**
	 * Tagged constructor
	 * @param message the message
	 * @param causeThrowable the cause throwable
	 */
	public PrivateKeyUnencryptedException(String message, Throwable causeThrowable)
	{
		super(message, causeThrowable);
	}
	
	/**
	 * Tagged constructor
	 * @param causeThrowable the cause throwable
	 */
	public PrivateKeyUnencryptedException(Throwable causeThrowable)
	{
		super(causeThrowable);		
	}
}
