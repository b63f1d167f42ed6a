/*
 * Tests that ClassConfigurator fills fields marked with PropertiesParameter, looking each one up
 * under the annotation's key or, when none is given, under the field name. The values come from a
 * classpath resource or from a Properties object. Two holder classes cover primitive and boxed
 * targets of each supported type.
 */
package eu.ec.dgempl.eessi.rina.commons.classes;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import eu.ec.dgempl.eessi.rina.commons.classproperties.PropertiesParameter;

class ClassConfiguratorTest {

	static class Boxed {
		@PropertiesParameter("a.port")
		Integer port;
		@PropertiesParameter
		int n;
		@PropertiesParameter
		Long big;
		@PropertiesParameter
		Double ratio;
		@PropertiesParameter
		Float rate;
	}

	static class Plain {
		@PropertiesParameter("app.name")
		String name;
		@PropertiesParameter
		int count;
		@PropertiesParameter
		long big;
		@PropertiesParameter
		double ratio;
		@PropertiesParameter
		float rate;
		String unset = "kept";
	}

	@Test
	void setsFieldsFromAClasspathResourceByAnnotationKeyOrFieldName() {
		Plain plain = new Plain();

		ClassConfigurator.configureWithProperties(plain, "configurator.properties");

		// The expected values come from configurator.properties, while unset has no annotation and
		// keeps its initializer.
		assertThat(plain).extracting("name", "count", "big", "ratio", "rate", "unset").containsExactly("Security", 3, 9000000000L, 0.5, 1.5f, "kept");
	}

	@Test
	void aMissingResourceLeavesTheObjectAsItWas() {
		Plain plain = new Plain();

		ClassConfigurator.configureWithProperties(plain, "missing.properties");

		// When the resource cannot be found, the call does not throw and the fields keep their
		// defaults.
		assertThat(plain).extracting("name", "count").containsExactly(null, 0);
	}

	@Test
	void setsBoxedFieldsLikePrimitives() {
		Properties p = new Properties();
		p.setProperty("a.port", "8080");
		p.setProperty("n", "3");
		p.setProperty("big", "9000000000");
		p.setProperty("ratio", "0.5");
		p.setProperty("rate", "1.5");
		Boxed boxed = new Boxed();

		ClassConfigurator.configureWithProperties(boxed, p);

		assertThat(boxed.port).isEqualTo(8080);
		assertThat(boxed.n).isEqualTo(3);
		assertThat(boxed.big).isEqualTo(9000000000L);
		assertThat(boxed.ratio).isEqualTo(0.5);
		assertThat(boxed.rate).isEqualTo(1.5f);
	}

	@Test
	void aFieldThatFailsLeavesTheOthersSet() {
		Properties p = new Properties();
		p.setProperty("app.name", "Security");
		p.setProperty("rate", "1.5");
		Plain plain = new Plain();

		ClassConfigurator.configureWithProperties(plain, p);

		// count has no property in p, so it keeps 0, while name and rate are still set.
		assertThat(plain).extracting("name", "count", "rate").containsExactly("Security", 0, 1.5f);
	}
}
