/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode; both directions derive the same key
 * from the seed, and decrypt splits off the IV that encrypt wrote first.
 */
package edu.byu.suite.common;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * AES encryption of short strings with a key derived from a seed. The random IV is stored in front
 * of the cipher text, and the whole is Base64 text.
 */
public class Crypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV per call, so the same text and seed give different output each time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
		// Example: 5 bytes of text pad to one 16-byte block, so result is 32 bytes and the Base64
		// text 44 characters.
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Expects at least IV_LENGTH decoded bytes, which form the IV; the rest is the cipher
		// text.
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		// Keeps the first 16 of SHA-256's 32 bytes, giving a 128-bit AES key.
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
