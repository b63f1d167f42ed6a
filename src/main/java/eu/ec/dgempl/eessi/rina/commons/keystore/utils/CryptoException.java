package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

public class CryptoException extends Exception {

	/**
	 * default serial UID
	 */
	private static final long serialVersionUID = 4311523186380532214L;

	/**
	 * Default constructor
	 */
	public CryptoException()
	{
		super();
	}
	
	/**
	 * Tagged constructor
	 * @param message the message
	 */
	public CryptoException(String message)
	{
		super(message);
	}
	
	/**
	 * Tagged constructor
	 * @param message the message
	 * @param causeThrowable the cause throwable
	 */
	public CryptoException(String message, Throwable causeThrowable)
	{
		super(message, causeThrowable);
	}
	
	/**
	 * Tagged constructor
	 * @param causeThrowable the cause throwable
	 */
	public CryptoException(Throwable causeThrowable)
	{
		super(causeThrowable);		
	}
}
