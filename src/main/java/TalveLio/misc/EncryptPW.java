/*
 * Turns a password into its SHA-256 digest written as 64 lower-case hex characters; %02x keeps
 * each byte's leading zero, and the same input always gives the same string.
 */
package TalveLio.misc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * One-way form of a web login password as it is stored (SHA-256, lower-case hex).
 */
public class EncryptPW
{
	public String encrypt(String password)
	{
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
