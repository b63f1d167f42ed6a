/*
 * Checks that ObjectFactory.buildOne builds through a public no-argument constructor and gives an
 * empty result for Integer and Math, which have no usable one.
 */
package eu.ec.dgempl.eessi.rina.commons.classes;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ObjectFactoryTest {

	@Test
	void buildsThroughTheNoArgumentConstructorOrGivesEmpty() {
		assertThat(ObjectFactory.buildOne(ArrayList.class)).containsInstanceOf(ArrayList.class);
		assertThat(ObjectFactory.buildOne(Integer.class)).isEmpty();
		assertThat(ObjectFactory.buildOne(Math.class)).isEmpty();
	}
}
