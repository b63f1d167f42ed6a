package eu.ec.dgempl.eessi.rina.commons.classes;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory class that creates objects through reflection
 **/
public class ObjectFactory
{
	private static Logger logger = LoggerFactory.getLogger(ObjectFactory.class);
	
	/**
	 * Static-only helper with no instances.
	 */
	private ObjectFactory() {}
	
	/***
	 * Creates an object instance for a given class through reflection
	 *  
	 * @param <T> type of the instance
	 * @param dtoClass class to instantiate with its no-argument constructor
	 * @return the new instance, or empty if it could not be created
	 */
	public static <T> Optional<T> buildOne(Class<T> dtoClass)
	{
		// Starts empty, so every caught failure returns an empty Optional rather than null.
		Optional<T> dto = Optional.empty();
		
		try
		{
			// Needs a no-argument constructor whose access is permitted; setAccessible is never
			// called, so a private one ends in IllegalAccessException.
			dto = Optional.of(dtoClass.getDeclaredConstructor().newInstance());
			
		} 
		catch (InstantiationException e)
		{
			logger.error("Problem Instatiating class [{}]", dtoClass, e);
		} 
		catch (IllegalAccessException e)
		{
			logger.error("Problem Accesing constructor of class [{}]", dtoClass, e);
		} 
		catch (InvocationTargetException | NoSuchMethodException | SecurityException e)
		{
			logger.error("Problem Instatiating class [{}]", dtoClass, e);
		}
		
		return dto;
	}
}
