/*
 * Checks that ImportKeyPairPvk.loadPrivateKey reads the same RSA private key from three PVK
 * fixtures: one unencrypted, and the ones named strong and weak, which are opened with a password.
 * It also checks that the method returns null instead of throwing for a wrong password, a
 * mismatched encrypted flag or a missing file. The expected key is parsed from a PEM fixture in
 * the same directory. Every case goes through the load helper, which resolves the file name under
 * that directory.
 */
package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class ImportKeyPairPvkTest {

	private static final Path DIR = Path.of("src/test/resources/pvk");

	private final ImportKeyPairPvk importer = new ImportKeyPairPvk();

	@Test
	void readsTheKeyFromUnencryptedStrongAndWeakFiles() throws Exception {
		// Removes the PEM armour lines and all whitespace so that only the Base64 body is left to
		// decode as a PKCS#8 key.
		String pem = Files.readString(DIR.resolve("key.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
		RSAPrivateKey expected = (RSAPrivateKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));

		// Only the modulus and private exponent are compared, because these two values fix the RSA
		// key whatever concrete key class the importer returns.
		for (PrivateKey key : new PrivateKey[] { load("none.pvk", false, null), load("strong.pvk", true, "secret"),
				load("weak.pvk", true, "secret") }) {
			assertThat(key).isInstanceOf(RSAPrivateKey.class);
			assertThat(((RSAPrivateKey) key).getModulus()).isEqualTo(expected.getModulus());
			assertThat(((RSAPrivateKey) key).getPrivateExponent()).isEqualTo(expected.getPrivateExponent());
		}
	}

	@Test
	void givesNullForAWrongPasswordTheWrongModeOrAMissingFile() {
		assertThat(load("strong.pvk", true, "wrong")).isNull();
		// The encrypted flag must match the file: reading an encrypted file as plain, or a plain
		// file as encrypted, returns null.
		assertThat(load("strong.pvk", false, null)).isNull();
		assertThat(load("none.pvk", true, "secret")).isNull();
		assertThat(load("missing.pvk", false, null)).isNull();
	}

	private PrivateKey load(String file, boolean encrypted, String pwd) {
		return importer.loadPrivateKey(DIR.resolve(file).toString(), encrypted, pwd);
	}
}
