/*
 * Checks that PasswordUtil encodes a password as plain Base64 and decodes it back. It also checks
 * that isPasswordTheSame compares a raw password with an already encoded one.
 */
package eu.ec.dgempl.eessi.rina.commons.string;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class PasswordUtilTest {

	@Test
	void encodesInBase64AndComparesWithAnEncodedPassword() {
		String encoded = PasswordUtil.encodePassword("s3cr3t");

		// The six bytes of s3cr3t give eight Base64 characters with no padding.
		assertThat(encoded).isEqualTo("czNjcjN0");
		assertThat(PasswordUtil.decodePassword(encoded)).isEqualTo("s3cr3t");
		assertThat(PasswordUtil.isPasswordTheSame("s3cr3t", encoded)).isTrue();
		// Passing the raw password as the stored value fails, so the second argument must be the
		// encoded form.
		assertThat(PasswordUtil.isPasswordTheSame("s3cr3t", "s3cr3t")).isFalse();
	}
}
