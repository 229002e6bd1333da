/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding. Both methods derive the
 * same 128-bit key from the key text, so a value can be read back only with the key text it was
 * encrypted under.
 */
package TalveLio.misc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts a stored password with the district's master key (AES, the key taken
 * from the SHA-256 of the key text; the result is Base64 text).
 */
public class miscStringCrypt
{
	private static SecretKeySpec keySpec(String key) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		// The first 16 bytes of the SHA-256 digest form the 128-bit AES key, so key text of any
		// length gives a valid key.
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public static String encrypt(String text, String key) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String text, String key) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		// The input must be standard Base64, not the URL-safe form, and must decode to whole
		// cipher blocks. Anything else throws to the caller.
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
