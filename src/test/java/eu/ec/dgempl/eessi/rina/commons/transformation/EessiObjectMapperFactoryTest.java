/*
 * Checks the ObjectMapper built by EessiObjectMapperFactory: dates are written as UTC ISO text,
 * null fields are left out, and unknown properties fail by default. Extra modules and the
 * serialization and deserialization feature maps passed to the factory are applied on top of these
 * defaults. The mapper from createNewMapperWithSkipPackagesProblemHandler skips unknown properties
 * only when the target class lies in one of the listed packages. It skips them whether they hold
 * whole objects or belong to beans built through a constructor.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

class EessiObjectMapperFactoryTest {

	/**
	 * Person has no age property, so this JSON takes the unknown-property path.
	 */
	private static final String UNKNOWN = "{\"name\":\"Ana\",\"age\":40}";

	/**
	 * The subtype that the type id cat selects for Pet's animal.
	 */
	record Cat(String name) {
	}

	/** Built through its constructor, with a type id beside the value: Jackson hands the handler the Class */
	record Pet(String kind, @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "kind")
	@JsonSubTypes(@JsonSubTypes.Type(value = Cat.class, name = "cat")) Object animal) {
	}

	@Test
	void writesDatesAsUtcTextAndLeavesNullsOut() throws Exception {
		// new Date(1000) is one second after the epoch, so it is written with the .000Z
		// millisecond form; the null name is omitted entirely.
		assertThat(EessiObjectMapperFactory.createNewMapper().writeValueAsString(new Person(null, new Date(1000))))
				.isEqualTo("{\"birth\":\"1970-01-01T00:00:01.000Z\"}");
	}

	@Test
	void takesModulesAndFeatureMaps() throws Exception {
		// Writes Integer values through ToStringSerializer, so 5 comes out as a JSON string.
		SimpleModule module = new SimpleModule().addSerializer(Integer.class, ToStringSerializer.instance);

		assertThat(EessiObjectMapperFactory.createNewMapper(List.of(module)).writeValueAsString(Map.of("n", 5))).isEqualTo("{\"n\":\"5\"}");
		// The module list may be null; turning off failure on unknown properties makes the age
		// property be ignored.
		assertThat(EessiObjectMapperFactory.createNewMapper(null, Map.of(SerializationFeature.INDENT_OUTPUT, true),
				Map.of(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)).readValue(UNKNOWN, Person.class).name).isEqualTo("Ana");
	}

	@Test
	void failsOnUnknownPropertiesButForTheListedPackages() throws Exception {
		assertThatThrownBy(() -> EessiObjectMapperFactory.createNewMapper().readValue(UNKNOWN, Person.class))
				.isInstanceOf(UnrecognizedPropertyException.class);
		assertThat(EessiObjectMapperFactory.createNewMapperWithSkipPackagesProblemHandler(Set.of(Person.class.getPackageName()))
				.readValue(UNKNOWN, Person.class).name).isEqualTo("Ana");
		// A listed package that does not contain the target class leaves the default failure in
		// place.
		assertThatThrownBy(() -> EessiObjectMapperFactory.createNewMapperWithSkipPackagesProblemHandler(Set.of("java.util"))
				.readValue(UNKNOWN, Person.class)).isInstanceOf(UnrecognizedPropertyException.class);
	}

	@Test
	void skipsUnknownObjectValuesAndCreatorBuiltBeansOfTheListedPackages() throws Exception {
		ObjectMapper mapper = EessiObjectMapperFactory.createNewMapperWithSkipPackagesProblemHandler(Set.of(Person.class.getPackageName()));

		// The unknown value is a whole object, which the handler must skip completely before name
		// can be read.
		assertThat(mapper.readValue("{\"extra\":{\"name\":\"Bob\"},\"name\":\"Ana\"}", Person.class).name).isEqualTo("Ana");
		// Pet is nested in this test class, so it lies in the listed package; the unknown age
		// property is skipped even though Pet is built through its constructor with an external
		// type id.
		assertThat(mapper.readValue("{\"kind\":\"cat\",\"animal\":{\"name\":\"Tom\"},\"age\":4}", Pet.class).animal()).isEqualTo(new Cat("Tom"));
	}
}
