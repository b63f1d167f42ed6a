/*
 * Checks RinaJsonMapper, which wraps an ObjectMapper from EessiObjectMapperFactory and converts
 * among JSON text, maps, beans and lists of them. Blank or null arguments are refused with
 * IllegalArgumentException before any parsing. The overloads that take an exception constructor
 * and a message turn Jackson's checked JsonProcessingException into that exception type, carrying
 * the given message with the original exception as cause.
 */
package eu.ec.dgempl.eessi.rina.commons.transformation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.JsonProcessingException;

class RinaJsonMapperTest {

	/**
	 * Field order and the UTC date text match what the factory mapper writes, so serialising the
	 * bean gives back exactly this string.
	 */
	private static final String ANA = "{\"name\":\"Ana\",\"birth\":\"1970-01-01T00:00:01.000Z\"}";

	private final RinaJsonMapper mapper = new RinaJsonMapper(EessiObjectMapperFactory.createNewMapper());

	/**
	 * A bean whose getter throws, so serialising it fails inside Jackson.
	 */
	public static class Broken {
		public String getValue() {
			throw new IllegalStateException("broken");
		}
	}

	@Test
	void convertsBetweenJsonMapsObjectsAndLists() throws Exception {
		Person ana = mapper.jsonToObject(ANA, Person.class);
		Map<String, Object> map = mapper.jsonToMap(ANA);

		assertThat(ana.birth).isEqualTo(new Date(1000));
		assertThat(mapper.objToJson(ana)).isEqualTo(ANA);
		// containsExactly on the key set also checks order, so jsonToMap keeps the JSON field
		// order.
		assertThat(map.keySet()).containsExactly("name", "birth");
		assertThat(mapper.mapToJson(map)).isEqualTo(ANA);
		assertThat(mapper.mapToObject(map, Person.class).name).isEqualTo("Ana");
		// Explicit type arguments are needed because the result type cannot be inferred from the
		// argument alone.
		assertThat(mapper.<Person, Object>transformObjectToMap(ana)).isEqualTo(map);
		assertThat(mapper.jsonToListOfObjects("[" + ANA + "]", Person.class)).extracting("name").containsExactly("Ana");
		assertThat(mapper.listOfMapToListOfObject(List.of(map), Person.class)).extracting("name").containsExactly("Ana");
		assertThat(mapper.listOfObjectToListOfMaps(List.of(ana))).containsExactly(map);
		assertThat(mapper.listOfObjectToJson(List.of(ana))).isEqualTo("[" + ANA + "]");
	}

	@Test
	void refusesBlankOrNullArguments() {
		assertThatIllegalArgumentException().isThrownBy(() -> mapper.jsonToMap(" "));
		assertThatIllegalArgumentException().isThrownBy(() -> mapper.jsonToObject(ANA, null));
		assertThatIllegalArgumentException().isThrownBy(() -> mapper.objectToMap(null));
		// The blank check runs before parsing even in the wrapping overload, so the result is
		// IllegalArgumentException rather than the supplied exception type.
		assertThatIllegalArgumentException().isThrownBy(() -> mapper.jsonToMap(" ", IllegalStateException::new, "msg"));
	}

	@Test
	void wrapsTheCheckedExceptionWithTheGivenFunction() {
		assertThatThrownBy(() -> mapper.jsonToObject("{bad", Person.class, IllegalStateException::new, "no person"))
				.isInstanceOf(IllegalStateException.class).hasMessage("no person").hasCauseInstanceOf(JsonProcessingException.class);
		// [1] is valid JSON but an array, which cannot be read as a map, so Jackson fails and the
		// failure is wrapped.
		assertThatThrownBy(() -> mapper.jsonToMap("[1]", IllegalStateException::new, "no map"))
				.isInstanceOf(IllegalStateException.class).hasMessage("no map").hasCauseInstanceOf(JsonProcessingException.class);
		// The getter's exception surfaces from Jackson as a JsonProcessingException, which is then
		// wrapped.
		assertThatThrownBy(() -> mapper.mapToJson(Map.of("x", new Broken()), IllegalStateException::new, "no json"))
				.isInstanceOf(IllegalStateException.class).hasMessage("no json").hasCauseInstanceOf(JsonProcessingException.class);
	}
}
