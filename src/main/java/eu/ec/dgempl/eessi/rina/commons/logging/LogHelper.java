package eu.ec.dgempl.eessi.rina.commons.logging;

import java.util.IllegalFormatException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.logging.log4j.Logger;

public class LogHelper {

	/**
	 *
	 * Writes a log message with DEBUG level
	 *
	 * @param logger
	 *        a logger reference
	 * @param format
	 *        the message with format
	 * @param args
	 *        the arguments
	 */
	public static void debug(final Logger logger, final String format,
			final Object... args) {
		if (logger == null) {
			throw new IllegalArgumentException(
					"The logger parameter cannot be empty");
		}

		Throwable t = extractThrowable(args);
		
		// Process the message
		String message = processMessage(format, args);

		logger.debug(message, t);
	}

	/**
	 *
	 * Writes a log message with TRACE level
	 *
	 * @param logger
	 *        a logger reference
	 * @param format
	 *        the message with format
	 * @param args
	 *        the arguments
	 */
	public static void trace(final Logger logger, final String format,
			final Object... args) {
		if (logger == null) {
			throw new IllegalArgumentException(
					"The logger parameter cannot be empty");
		}
		
		Throwable t = extractThrowable(args);
		
		// Process the message
		String message = processMessage(format, args);

		logger.trace(message, t);
	}

	/**
	 *
	 * Writes a log message with WARN level
	 *
	 * @param logger
	 *        a logger reference
	 * @param format
	 *        the message with format
	 * @param args
	 *        the arguments
	 */
	public static void warn(final Logger logger, final String format,
			final Object... args) {
		if (logger == null) {
			throw new IllegalArgumentException(
					"The logger parameter cannot be empty");
		}
		
		Throwable t = extractThrowable(args);
		
		// Process the message
		String message = processMessage(format, args);

		logger.warn(message, t);
	}

	/**
	 *
	 * Writes a log message with INFO level
	 *
	 * @param logger
	 *        a logger reference
	 * @param format
	 *        the message with format
	 * @param args
	 *        the arguments
	 */
	public static void info(final Logger logger, final String format,
			final Object... args) {
		if (logger == null) {
			throw new IllegalArgumentException(
					"The logger parameter cannot be empty");
		}

		Throwable t = extractThrowable(args);
		
		// Process the message
		String message = processMessage(format, args);

		logger.info(message, t);
	}

	/**
	 *
	 * Writes a log message with ERROR level
	 *
	 * @param logger
	 *        a logger reference
	 * @param format
	 *        the message with format
	 * @param args
	 *        the arguments
	 */
	public static void error(final Logger logger, final String format,
			final Object... args) {
		if (logger == null) {
			throw new IllegalArgumentException(
					"The logger parameter cannot be empty");
		}

		Throwable t = extractThrowable(args);
		
		// Process the message
		String message = processMessage(format, args);
		
		logger.error(message, t);
	}
	
	/**
	 * Checks if the last argument is of type {@linkplain Throwable}
	 * @param args the arguments
	 * @return the Throwable if found or null informing that return NOT be used in the log function
	 */
	protected static Throwable extractThrowable(Object[] args)
	{
		Throwable t = null;
		
		if (!ArrayUtils.isEmpty(args)) {
			Object lastArg = args[args.length - 1];
			if (lastArg != null) {
				if (Throwable.class.isAssignableFrom(lastArg.getClass())) {
					t = (Throwable) args[args.length - 1];
				}
			}
		}
		
		return t;
	}

	/**
	 * Formats the message by replacing tokens with given data
	 * 
	 * @param format
	 *        the format
	 * @param args
	 *        the arguments
	 * @return the message formatted with args data
	 */
	protected static final String processMessage(String format, Object... args) {
		String message = null;
		try {
			message = String.format(format, args);
		} catch (IllegalFormatException e) {
			message = String.format("Error formatting the log message: %s",
					e.getMessage());
		}

		return message;
	}

}
