package eu.ec.dgempl.eessi.rina.commons.transformation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;
import com.fasterxml.jackson.databind.module.SimpleModule;

import eu.ec.dgempl.eessi.rina.commons.date.DateHelper;
import eu.ec.dgempl.eessi.rina.commons.date.RinaDateDeserializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class EessiObjectMapperFactory {

	/**
	 * Create and return a new ObjectMapper configured as per Eessi standards.
	 * No additional serialization/deserialization set to be specified: {@code createNewMapper(Collections.emptyList())}
	 * 
	 * @return
	 */
	public static ObjectMapper createNewMapper() {

		return createNewMapper(Collections.emptyList());
	}
	
	/**
	 * Create and return a new ObjectMapper configured as per Eessi standards.
	 * {@code createNewMapper(additionalModules, Collections.emptyMap(), Collections.emptyMap())}
	 * additionalModules can be null. 
	 * 
	 * @param additionalModules - Configure the mapper with these additional modules
	 * @return
	 */

	public static ObjectMapper createNewMapper(Collection<com.fasterxml.jackson.databind.Module> additionalModules) {

		return createNewMapper(additionalModules, Collections.emptyMap(), Collections.emptyMap());
	}	
	
	/**
	 * Create and return a new ObjectMapper configured as per Eessi standards plus configure additional serialzation/deserialization features specified by the map.
	 * The map can be {@code null} or {@code Collections.emptyMap()}.
	 * 
	 * @param serializationFeatures - map containing additional serialization features. The map is key:value where key is the serialization feature and value is whether the feature is enabled or disabled
	 * @param deserializationFeatures - map containing additional deserialization features. The map is key:value where key is the deserialization feature and value is whether the feature is enabled or disabled
	 * @param additionalModules - Configure the mapper with these additional modules
	 * @return
	 */
	public static ObjectMapper createNewMapper(Collection<com.fasterxml.jackson.databind.Module> additionalModules, Map<SerializationFeature, Boolean> serializationFeatures, Map<DeserializationFeature, Boolean> deserializationFeatures) {
		
		// Order matters: base date settings, then the fixed features, then the caller's maps, so
		// an entry in a caller's map overrides a fixed feature.
		ObjectMapper om = new ObjectMapper();
		
		configureMapper(om);
		configureDeserializer(om, deserializationFeatures);
		configureSerializer(om, serializationFeatures);
		
		// null modules are allowed and simply skipped.
		if ( additionalModules != null ) {
			om.registerModules(additionalModules);
		}
		return om;
	}
    
    /**
     * Create and return a new ObjectMapper configured as per Eessi standards plus configure DeserializationProblemHandler that 
     * ignore specified packages level
     * 
     * @param skipUnknownPropertiesPackages set of packages that we skip unknown properties on deserialization
     * @return Config ObjectMapper
     */
	public static ObjectMapper createNewMapperWithSkipPackagesProblemHandler(Set<String> skipUnknownPropertiesPackages) {

		// Same base configuration; the handler only relaxes FAIL_ON_UNKNOWN_PROPERTIES for the
		// listed packages.
		ObjectMapper om = createNewMapper(Collections.emptyList());

		DeserializationProblemHandler handler = new SkipPackageLevelProblemHandler(skipUnknownPropertiesPackages);

		om.addHandler(handler);

		return om;
	}	
    	
	private static void configureMapper(ObjectMapper om) {
		
		if ( om == null ) {
			throw new IllegalArgumentException("The ObjectMapper parameter cannot be empty");
		}
		
		// The trailing X writes the zone offset, which under the GMT zone set next prints as "Z".
		om.setDateFormat(new SimpleDateFormat(DateHelper.ISO_DATE_FORMAT)); 
		om.setTimeZone(TimeZone.getTimeZone("GMT")); 

	}	

	private static void configureDeserializer(ObjectMapper om, Map<DeserializationFeature, Boolean> deserializationFeatures) {
		
		if ( om == null ) {
			throw new IllegalArgumentException("The ObjectMapper parameter cannot be empty");
		}
		
		// Unknown properties fail by default, and only a features map entry or the package handler
		// relaxes this. Empty arrays and empty strings read as null for object-typed fields.
		om.enable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		om.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
		om.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
		
		// custom date deserializer
		om.registerModule(getDateDeserializerModule());
	
		// Applied after the defaults, so false for a default feature turns it off. A null Boolean
		// value throws NullPointerException.
		if ( deserializationFeatures != null ) {
			for ( Map.Entry<DeserializationFeature, Boolean> f : deserializationFeatures.entrySet() ) {
				if ( f.getValue().booleanValue() ) {
					om.enable(f.getKey());
				} else {
					om.disable(f.getKey());
				}
			}
		}
	}

	private static void configureSerializer(ObjectMapper om, Map<SerializationFeature, Boolean> serializationFeatures) {
		
		if ( om == null ) {
			throw new IllegalArgumentException("The ObjectMapper parameter cannot be empty");
		}
		
		// Null fields are left out of the output.
		om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		
		// Beans with no properties serialise as {} instead of throwing.
		om.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
		
		// we want dates as strings and not timestamps
		om.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
		// The zone id is written whenever the date type carries one.
		om.enable(SerializationFeature.WRITE_DATES_WITH_ZONE_ID);

		if ( serializationFeatures != null ) {
			for ( Map.Entry<SerializationFeature, Boolean> f : serializationFeatures.entrySet() ) {
				if ( f.getValue().booleanValue() ) {
					om.enable(f.getKey());
				} else {
					om.disable(f.getKey());
				}
			}
		}
	}	
	
	private static SimpleModule getDateDeserializerModule() {
		
		SimpleModule dateDeserializerModule = new SimpleModule();
		dateDeserializerModule.addDeserializer(Date.class, new RinaDateDeserializer());
		return dateDeserializerModule;
	}
	
	/**
	 * Lets unknown JSON properties pass silently for beans whose package is in the given set,
	 * while every other bean keeps the strict failure.
	 */
	static class SkipPackageLevelProblemHandler extends DeserializationProblemHandler {

		private final Set<String> packagesToIgnoreUnknownProperties;

		public SkipPackageLevelProblemHandler(Set<String> packagesToIgnoreUnknownProperties) {
			this.packagesToIgnoreUnknownProperties = packagesToIgnoreUnknownProperties;
		}

		@Override
		public boolean handleUnknownProperty(DeserializationContext ctxt, JsonParser p, JsonDeserializer<?> deserializer, Object beanOrClass, String propertyName) throws IOException {

			// Returning true tells Jackson the property was handled, so its value is skipped here.
			// false lets the usual unknown-property failure proceed. A bean that its creator has not
			// built yet is handed in as its Class.
			if (beanOrClass != null && packagesToIgnoreUnknownProperties != null) {

				Class<?> beanClass = beanOrClass instanceof Class ? (Class<?>) beanOrClass : beanOrClass.getClass();
				String packageName = beanClass.getPackage().getName();

				boolean skip = packagesToIgnoreUnknownProperties.contains(packageName);
				if (skip) {
					p.skipChildren();
				}
				return skip;

			} else {

				// The default handler declines, so the standard unknown-property error applies.
				return super.handleUnknownProperty(ctxt, p, deserializer, beanOrClass, propertyName);
			}
		}

	}
}
