/*
 * Marks a field to be filled from a properties entry at runtime; an empty value means the key is
 * the field name.
 */
package eu.ec.dgempl.eessi.rina.commons.classproperties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface PropertiesParameter 
{
	public String value() default "";
}
