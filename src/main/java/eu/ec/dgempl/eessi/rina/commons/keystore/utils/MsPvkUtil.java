package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Reads the RSA private key of a Microsoft PVK file: a little-endian header (magic, reserved, key
 * type, encrypted flag, salt length, key blob length), the salt, then a PRIVATEKEYBLOB whose part
 * after its 8-byte header is RC4-encrypted when the file is.
 */
public final class MsPvkUtil {

	private static final long PVK_MAGIC = 0xB0B5F11EL;

	private static final int BLOB_HEADER_LENGTH = 8;

	private static final byte[] RSA2_MAGIC = "RSA2".getBytes(StandardCharsets.US_ASCII);

	private static final int RC4_KEY_LENGTH = 16;

	private static final int RC4_WEAK_KEY_LENGTH = 5;

	private MsPvkUtil()
	{
		// private constructor
	}

	/**
	 * Loads an unencrypted private key
	 * @param is the PVK content
	 * @return the private key
	 * @throws PrivateKeyEncryptedException if the key is encrypted
	 * @throws CryptoException if the content is not a PVK file with an RSA key
	 * @throws IOException if the content cannot be read
	 */
	public static PrivateKey load(InputStream is) throws CryptoException, IOException
	{
		Pvk pvk = read(is);
		if (pvk.encrypted)
		{
			throw new PrivateKeyEncryptedException("The private key is encrypted");
		}
		return toPrivateKey(pvk.blob);
	}

	/**
	 * Loads a password-protected private key, encrypted with a strong (128-bit) or a weak (40-bit) RC4 key
	 * @param is the PVK content
	 * @param password the password
	 * @return the private key
	 * @throws PrivateKeyUnencryptedException if the key is not encrypted
	 * @throws CryptoException if the password is wrong or the content is not a PVK file with an RSA key
	 * @throws IOException if the content cannot be read
	 */
	public static PrivateKey loadEncrypted(InputStream is, Password password) throws CryptoException, IOException
	{
		Pvk pvk = read(is);
		if (!pvk.encrypted)
		{
			throw new PrivateKeyUnencryptedException("The private key is not encrypted");
		}

		byte[] hash = passwordHash(pvk.salt, password);
		byte[] strongKey = Arrays.copyOf(hash, RC4_KEY_LENGTH);
		byte[] weakKey = Arrays.copyOf(Arrays.copyOf(hash, RC4_WEAK_KEY_LENGTH), RC4_KEY_LENGTH);

		for (byte[] key : new byte[][] { strongKey, weakKey })
		{
			byte[] blob = decrypt(pvk.blob, key);
			if (startsWithRsa2(blob))
			{
				return toPrivateKey(blob);
			}
		}
		throw new CryptoException("Wrong password for the private key");
	}

	private static Pvk read(InputStream is) throws CryptoException, IOException
	{
		ByteBuffer bb = ByteBuffer.wrap(is.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			if (UnsignedUtil.getInt(bb) != PVK_MAGIC)
			{
				throw new CryptoException("Not a PVK file");
			}
			UnsignedUtil.getInt(bb); // reserved
			UnsignedUtil.getInt(bb); // key type
			Pvk pvk = new Pvk();
			pvk.encrypted = UnsignedUtil.getInt(bb) != 0;
			pvk.salt = new byte[(int) UnsignedUtil.getInt(bb)];
			pvk.blob = new byte[(int) UnsignedUtil.getInt(bb)];
			bb.get(pvk.salt);
			bb.get(pvk.blob);
			return pvk;
		}
		catch (BufferUnderflowException ex)
		{
			throw new CryptoException("Truncated PVK file", ex);
		}
	}

	private static byte[] passwordHash(byte[] salt, Password password) throws CryptoException
	{
		ByteBuffer pwd = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password.toCharArray()));
		try
		{
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(salt);
			sha1.update(pwd);
			return sha1.digest();
		}
		catch (GeneralSecurityException ex)
		{
			throw new CryptoException(ex);
		}
	}

	/**
	 * @return the blob with its part after the blob header decrypted
	 */
	private static byte[] decrypt(byte[] blob, byte[] key) throws CryptoException
	{
		try
		{
			Cipher rc4 = Cipher.getInstance("ARCFOUR");
			rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
			byte[] plain = blob.clone();
			rc4.doFinal(blob, BLOB_HEADER_LENGTH, blob.length - BLOB_HEADER_LENGTH, plain, BLOB_HEADER_LENGTH);
			return plain;
		}
		catch (GeneralSecurityException ex)
		{
			throw new CryptoException(ex);
		}
	}

	private static boolean startsWithRsa2(byte[] blob)
	{
		return blob.length >= BLOB_HEADER_LENGTH + RSA2_MAGIC.length
				&& Arrays.equals(blob, BLOB_HEADER_LENGTH, BLOB_HEADER_LENGTH + RSA2_MAGIC.length, RSA2_MAGIC, 0, RSA2_MAGIC.length);
	}

	/**
	 * Reads a PRIVATEKEYBLOB: BLOBHEADER, RSAPUBKEY, then modulus, prime1, prime2, exponent1,
	 * exponent2, coefficient and private exponent, each little-endian
	 */
	private static PrivateKey toPrivateKey(byte[] blob) throws CryptoException
	{
		if (!startsWithRsa2(blob))
		{
			throw new CryptoException("The private key is not an RSA key");
		}
		ByteBuffer bb = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN);
		try
		{
			bb.position(BLOB_HEADER_LENGTH + RSA2_MAGIC.length);
			int bitLength = (int) UnsignedUtil.getInt(bb);
			BigInteger publicExponent = BigInteger.valueOf(UnsignedUtil.getInt(bb));
			int length = (bitLength + 7) / 8;
			int halfLength = (bitLength + 15) / 16;
			BigInteger modulus = readNumber(bb, length);
			BigInteger prime1 = readNumber(bb, halfLength);
			BigInteger prime2 = readNumber(bb, halfLength);
			BigInteger exponent1 = readNumber(bb, halfLength);
			BigInteger exponent2 = readNumber(bb, halfLength);
			BigInteger coefficient = readNumber(bb, halfLength);
			BigInteger privateExponent = readNumber(bb, length);

			return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent,
					privateExponent, prime1, prime2, exponent1, exponent2, coefficient));
		}
		catch (BufferUnderflowException ex)
		{
			throw new CryptoException("Truncated private key blob", ex);
		}
		catch (GeneralSecurityException ex)
		{
			throw new CryptoException(ex);
		}
	}

	/**
	 * Reads a little-endian unsigned number
	 */
	private static BigInteger readNumber(ByteBuffer bb, int length)
	{
		byte[] bytes = new byte[length];
		bb.get(bytes);
		ArrayUtils.reverse(bytes);
		return new BigInteger(1, bytes);
	}

	private static class Pvk
	{
		boolean encrypted;
		byte[] salt;
		byte[] blob;
	}
}
