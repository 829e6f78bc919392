/*
 * Hashes text with a java.security MessageDigest and renders the digest as lowercase hex. md5 and
 * sha only choose the algorithm name, and the private encrypt does the work, returning null for
 * blank text or when the digest step throws.
 */
package com.lanrinex.nanobox.utils;

import java.security.MessageDigest;

public class EncryptUtils {
	private static String encrypt(String text, String algorithm) {
		if ((text == null) || (text.trim().length() == 0))
			return null;
		if ((algorithm == null) || (algorithm.trim().length() == 0))
			algorithm = "MD5";
		String str = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.reset();
			messageDigest.update(text.getBytes("UTF-8"));
			str = hex(messageDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// str is still null if getInstance or getBytes threw, so callers get null instead of an
		// exception.
		return str;
	}

	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// setting bit 8 keeps a leading zero, which is then cut off with the extra digit
			String str = Integer.toHexString(0x100 | 0xFF & bytes[i]);
			// For example, byte 0x0A gives 0x10a, "10a", then "0a"; byte 0xFF gives "1ff", then
			// "ff".
			builder.append(str.substring(1, 3));
		}
		return builder.toString();
	}

	public static String md5(String text) {
		return encrypt(text, "md5");
	}
	
	public static String sha(String text) {
		return encrypt(text, "sha");
	}
}
