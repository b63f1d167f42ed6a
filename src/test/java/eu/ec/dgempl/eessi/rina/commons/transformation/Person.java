package eu.ec.dgempl.eessi.rina.commons.transformation;

import java.util.Date;

/**
 * A bean for the mapping tests
 */
public class Person {

	public String name;

	public Date birth;

	public Person() {
	}

	Person(String name, Date birth) {
		this.name = name;
		this.birth = birth;
	}
}
