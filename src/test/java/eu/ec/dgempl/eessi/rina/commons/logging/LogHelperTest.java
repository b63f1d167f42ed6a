/*
 * Checks LogHelper's static level methods by giving them a Logger proxy that records each call as
 * the method name followed by its arguments. The recorded calls show that each level formats the
 * message with String.format placeholders. It then calls the logger method of the same name with
 * the formatted text and a throwable, which is null when none is passed. A format failure is still
 * logged with an error prefix, and a null logger is refused.
 */
package eu.ec.dgempl.eessi.rina.commons.logging;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.Test;

class LogHelperTest {

	private final List<List<Object>> calls = new ArrayList<>();

	/**
	 * The handler returns null for each call and only records it, so the test sees exactly what
	 * LogHelper passes to the logger.
	 */
	private final Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
			(proxy, method, args) -> {
				List<Object> call = new ArrayList<>(List.of(method.getName()));
				// Arrays.asList keeps null entries, so a missing throwable shows up as null in the
				// recorded call.
				call.addAll(Arrays.asList(args));
				calls.add(call);
				return null;
			});

	@Test
	void logsTheFormattedMessageAtEachLevelWithATrailingThrowable() {
		IllegalStateException cause = new IllegalStateException();

		LogHelper.debug(logger, "case %s", "1");
		LogHelper.trace(logger, "case %s", "2", cause);
		LogHelper.info(logger, "case %d", 3);
		LogHelper.warn(logger, "case %s", "4");
		LogHelper.error(logger, "case %s", "5", cause);

		assertThat(calls).containsExactly(Arrays.asList("debug", "case 1", null), Arrays.asList("trace", "case 2", cause),
				Arrays.asList("info", "case 3", null), Arrays.asList("warn", "case 4", null), Arrays.asList("error", "case 5", cause));
	}

	@Test
	void reportsABadFormatAndRefusesANullLogger() {
		// %d with a String argument makes formatting fail, yet a message is still logged, starting
		// with the fixed error prefix.
		LogHelper.info(logger, "case %d", "x");

		assertThat((String) calls.get(0).get(1)).startsWith("Error formatting the log message: ");
		// A null logger is refused with IllegalArgumentException instead of being ignored.
		assertThatIllegalArgumentException().isThrownBy(() -> LogHelper.error(null, "case"));
	}
}
