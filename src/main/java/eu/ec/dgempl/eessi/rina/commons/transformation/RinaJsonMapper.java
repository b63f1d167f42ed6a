package eu.ec.dgempl.eessi.rina.commons.transformation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;

/**
 * Utilities to handle JSON documents. Very simple Json to Map, Map to Json, Json
 * to an object...
 *
 */
public class RinaJsonMapper {

    /**
     * All conversions follow this mapper's configuration (features, modules, naming), so the same
     * input can give different results depending on how the caller built it.
     */
    private final ObjectMapper objectMapper;

    public RinaJsonMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Transform a Json into a list of java object
     *
     * @param json a Json
     * @param clazz an object java bean
     * @return a List of object
     * @throws JsonProcessingException
     */
    public <T> List<T> jsonToListOfObjects(final String json, Class<T> clazz) throws JsonProcessingException {
        // Blank or whitespace-only input is rejected here with IllegalArgumentException and never
        // reaches Jackson, so callers see no JsonProcessingException for it.
        if (StringUtils.isBlank(json)) {
            throw new IllegalArgumentException("The 'json' parameter cannot be empty");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }

        // The element type must be given explicitly because List<T>.class cannot carry T after
        // erasure; without it Jackson would give LinkedHashMap elements instead of T.
        CollectionType javaType = objectMapper.getTypeFactory()
                .constructCollectionType(List.class, clazz);
        return objectMapper.readValue(json, javaType);
    }

    /**
     * Transform/Read a Json to a Map
     *
     * @param json
     * @return a Map
     * @throws JsonProcessingException
     */
    
    public Map<String, Object> jsonToMap(final String json) throws JsonProcessingException {
        if (StringUtils.isBlank(json)) {
            throw new IllegalArgumentException("The 'json' parameter cannot be empty");
        }

        // Asking for LinkedHashMap keeps the keys in the order they appear in the JSON text.
        TypeReference<LinkedHashMap<String, Object>> typeRef = new TypeReference<LinkedHashMap<String, Object>>() {
        };
        return objectMapper.readValue(json, typeRef);
    }

    /**
     * Convert an object instance into a Json
     *
     * @param obj
     * @return
     * @throws JsonProcessingException
     * @throws JsonMappingException
     */
    public String objToJson(Object obj) throws JsonProcessingException, JsonMappingException {
        if (obj == null) {
            throw new IllegalArgumentException("The 'obj' parameter cannot be empty");
        }
        return objectMapper.writeValueAsString(obj);
    }

    /**
     * Read a Json string to a Object instance
     *
     * @param json
     * @param clazz
     * @return
     * @throws JsonProcessingException
     */
    public <T> T jsonToObject(String json, Class<T> clazz) throws JsonProcessingException {
        if (StringUtils.isBlank(json)) {
            throw new IllegalArgumentException("The 'json' parameter cannot be empty");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }

        return objectMapper.readValue(json, clazz);
    }

    /**
     * Transform a list of map to list of java object
     *
     * @param listOfMap a list of map
     * @param clazz a java object (cannot be null)
     * @return a list of object java
     */
    public <T> List<T> listOfMapToListOfObject(List<Map<String, Object>> listOfMap, Class<T> clazz) {
        if (listOfMap == null) {
            throw new IllegalArgumentException("The 'listOfMap' parameter cannot be empty");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }

        List<T> newList = new ArrayList<>();
        // An empty list gives an empty list; a null element makes mapToObject throw
        // IllegalArgumentException, and no partial result is returned.
        for (Map<String, Object> map : listOfMap) {
            newList.add(mapToObject(map, clazz));
        }

        return newList;
    }

    /**
     * Transform a java object list to a list of map
     *
     * @param listOfObjects
     * @return
     */
    public <T> List<Map<String, Object>> listOfObjectToListOfMaps(List<T> listOfObjects) {
        if (listOfObjects == null) {
            throw new IllegalArgumentException("The 'listOfObjects' parameter cannot be empty");
        }

        List<Map<String, Object>> newList = new ArrayList<>();
        // A null element makes objectToMap throw IllegalArgumentException for the whole call.
        for (T obj : listOfObjects) {
            newList.add(objectToMap(obj));
        }

        return newList;
    }

    /**
     * Transform a list of java object to a JSON table
     *
     * @param listOfObjects
     * @return
     * @throws JsonProcessingException
     */
    public <T> String listOfObjectToJson(List<T> listOfObjects) throws JsonProcessingException {
        if (listOfObjects == null) {
            throw new IllegalArgumentException("The 'listOfObjects' parameter cannot be empty");
        }

        // Each element goes through objectToMap first, so the JSON is written from the map form
        // rather than straight from the beans.
        List<Map<String, Object>> newList = new ArrayList<>();
        for (T obj : listOfObjects) {
            newList.add(objectToMap(obj));
        }

        return objectMapper.writeValueAsString(newList);
    }

    /**
     * Transform a map to a JSON string
     *
     * @param map
     * @return
     * @throws JsonProcessingException
     */
    public String mapToJson(Map<String, Object> map) throws JsonProcessingException {
        if (map == null) {
            throw new IllegalArgumentException("The 'map' parameter cannot be empty");
        }
        return objectMapper.writeValueAsString(map);
    }

    /**
     * Transform a map to a java object
     *
     * @param map a Map
     * @param clazz a java object
     * @return java object (not null)
     */
    public <T> T mapToObject(Map<String, Object> map, Class<T> clazz) {
        if (map == null) {
            throw new IllegalArgumentException("The 'map' parameter cannot be empty");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("The 'clazz' parameter cannot be empty");
        }
        // Jackson's convertValue reports a conversion failure as IllegalArgumentException, not as
        // a checked exception.
        return objectMapper.convertValue(map, clazz);
    }

    /**
     * Transform a object java to a Map
     *
     * @param instance a java object (cannot be null)
     * @return
     */
    public <T, U> Map<String, U> transformObjectToMap(T instance) {
        if (instance == null) {
            throw new IllegalArgumentException("The 'instance' parameter cannot be empty");
        }

        return objectToMap(instance);
    }

    /**
     * U is not checked at runtime; the values are whatever Jackson produces for each property, so
     * a wrong U only fails later at the caller's cast.
     */
    public <T, U> Map<String, U> objectToMap(T instance) {
        if (instance == null) {
            throw new IllegalArgumentException("The 'instance' parameter cannot be empty");
        }

        // LinkedHashMap keeps the properties in the order in which the mapper serializes them.
        return objectMapper
                .convertValue(instance, new TypeReference<LinkedHashMap<String, U>>() {
                });
    }

    /**
     * These overloads turn the checked JsonProcessingException into a runtime exception built by f
     * from msg and the cause. The IllegalArgumentException for blank or null arguments passes
     * through unwrapped.
     */
    public <T, E extends RuntimeException> T jsonToObject(final String json, Class<T> clazz,
            BiFunction<String, Exception, E> f, String msg) {
        try {
            return jsonToObject(json, clazz);
        } catch (JsonProcessingException e) {
            throw f.apply(msg, e);
        }
    }

    public <E extends RuntimeException> Map<String, Object> jsonToMap(final String json,
            BiFunction<String, Exception, E> f, String msg) {
        try {
            return jsonToMap(json);
        } catch (JsonProcessingException e) {
            throw f.apply(msg, e);
        }
    }

    public <E extends RuntimeException> String mapToJson(final Map<String, Object> m,
            BiFunction<String, Exception, E> f, String msg) {
        try {
            return mapToJson(m);
        } catch (JsonProcessingException e) {
            throw f.apply(msg, e);
        }
    }

}
