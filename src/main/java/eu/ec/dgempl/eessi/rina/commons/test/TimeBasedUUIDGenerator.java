/*
 * Hands out time-based (version 1) UUIDs, all drawn from one generator that is built once when the
 * class loads and shared by every caller.
 */
package eu.ec.dgempl.eessi.rina.commons.test;

import java.util.UUID;

import com.fasterxml.uuid.Generators;
import com.fasterxml.uuid.impl.TimeBasedGenerator;

public class TimeBasedUUIDGenerator {

	private static final TimeBasedGenerator GENERATOR = Generators.timeBasedGenerator();

	private TimeBasedUUIDGenerator() {
	}

	/**
	 * @return a new time-based (version 1) UUID
	 */
	public static UUID generateId() {
		return GENERATOR.generate();
	}
}
