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
}
