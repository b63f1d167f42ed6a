/*
 * Fills fields annotated with PropertiesParameter on an object from a properties source. The
 * resource overload opens a classpath resource with the object's class loader and passes the
 * stream on. The stream overload loads it into a Properties and passes that to the last overload,
 * which sets the fields. The first two swallow every exception, so a missing or unreadable
 * resource leaves the object unchanged. Only fields declared by the object's own class are
 * scanned, not inherited ones.
 */
package eu.ec.dgempl.eessi.rina.commons.classes;

import eu.ec.dgempl.eessi.rina.commons.classproperties.PropertiesParameter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class ClassConfigurator
{
	
	public static void configureWithProperties(Object obj, String resourceFile)
	{
		try(InputStream in=obj.getClass().getClassLoader().getResourceAsStream(resourceFile))
		{
			configureWithProperties(obj, in);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public static void configureWithProperties(Object obj, InputStream in)
	{
		try
		{
			Properties p = new Properties();
			p.load(in);
			configureWithProperties(obj, p);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	
	public static void configureWithProperties(Object obj, Properties p)
	{
		Class<?> clazz = obj.getClass();
		for(Field f:clazz.getDeclaredFields())
		{
			PropertiesParameter param = f.getDeclaredAnnotation(PropertiesParameter.class);
			if(param!=null)
			{
				try
				{
					String value = param.value();
					String name;
					// An empty or whitespace-only annotation value makes the field name the
					// property key.
					if(value.trim().length()==0)
						name = f.getName();
					else
						name = value;
					
					// A missing key gives null, which a String field receives as is; for the
					// numeric types the conversion throws, so the field is skipped.
					String sval = p.getProperty(name);
					Object val = sval;
					
					// A field type not matched below, such as boolean, gets the raw String, and
					// f.set then throws for it.
					if(f.getType().getName().equals("int"))
						val = Integer.valueOf(sval);
					
					if(f.getType().getName().equals("java.lang.Integer"))
						val = Integer.valueOf(sval);
					
					
					if(f.getType().getName().equals("double"))
						val = Double.valueOf(sval);

					if(f.getType().getName().equals("java.lang.Double"))
						val = Double.valueOf(sval);

					if(f.getType().getName().equals("float"))
						val = Float.valueOf(sval);

					if(f.getType().getName().equals("java.lang.Float"))
						val = Float.valueOf(sval);

					if(f.getType().getName().equals("long"))
						val = Long.valueOf(sval);

					if(f.getType().getName().equals("java.lang.Long"))
						val = Long.valueOf(sval);
					

					boolean wasAccessible = f.isAccessible();
					f.setAccessible(true);
					f.set(obj, val);
					f.setAccessible(wasAccessible);
				}
				catch(Exception ex)
				{
					// A field that fails keeps its current value, and the other fields are still set.
					System.out.println(ex);
				}
			}
		}
	}

	
}
