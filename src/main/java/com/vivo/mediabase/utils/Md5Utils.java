/*
 * Turns strings and byte arrays into lowercase hex digests with an optional salt, and provides the
 * hex and UTF-8 helpers they need. The md5 overloads fix the algorithm and call digest. digest
 * converts strings to UTF-8 bytes, hashes them with digestBytes and hex-encodes the result with
 * toHex. Exceptions in the digest path are caught and become an empty string or null instead of
 * being thrown.
 */
package com.vivo.mediabase.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Description: 摘要计算工具类（实际使用 SHA-256 算法）
 */

public class Md5Utils {
	private static final String	ALGORITHM		= "SHA-256";
	private static final String	DEFAULT_CHARSET	= "utf-8";
	private static final char digits[] = {'0', '1', '2', '3',
	        '4', '5', '6', '7',
	        '8', '9', 'a', 'b',
	        'c', 'd', 'e', 'f'};

	 public static String toHex(byte value) {
		    return toHex(new byte[]{value});
	 }

	 public static String toHex(byte byteArray[]) {
		    return toHex(byteArray, 0, byteArray.length);
	 }

	  /**
	   * Writes two chars per byte, high nibble first, so the byte 0x3C becomes "3c" and the result
	   * is always length * 2 chars long; offset + length must stay within the array.
	   */
	  public static String toHex(byte byteArray[], int offset, int length) {
		    char[] buf = new char[length * 2];
		    int j = 0;
		    int endIndex = offset + length;

		    for (int i = offset; i < endIndex; ++i) {
		      byte byte0 = byteArray[i];
		      buf[j++] = digits[(byte0 & 240) >> 4];
		      buf[j++] = digits[byte0 & 15];
		    }

		    return new String(buf);
	  }

	public static byte[] getBytes(String s) {
		final byte[] defaults = new byte[0];
		try {
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return defaults;
	}

	public static boolean isEmpty(String text) {
		// Text made only of whitespace counts as empty.
		return (text == null || text.trim().length() == 0);
	}

	public static String md5(byte[] input) {
		return md5(input, null);
	}

	public static String md5(String input) {
		return md5(input, null);
	}

	public static String md5(byte[] input, byte[] salt) {
		return digest(input, salt, ALGORITHM);
	}

	public static byte[] md5Bytes(byte[] input) {
		return md5Bytes(input, null);
	}

	public static byte[] md5Bytes(byte[] input, byte[] salt) {
		return digestBytes(input, salt, ALGORITHM);
	}

	public static String md5(String input, String salt) {
		return digest(input, salt, ALGORITHM);
	}

	public static String toHex(String s, String charset) {
		try {
			return toHex(s.getBytes(charset));
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * Hashes data followed by salt: update feeds the data, and digest(salt) adds the salt as the
	 * final input. Null or empty data, or an algorithm name MessageDigest does not know, gives
	 * null.
	 */
	public static byte[] digestBytes(byte[] data, byte[] salt, String alg) {
		if (data == null || data.length == 0) {
			return null;
		}

		try {
			MessageDigest digester = MessageDigest.getInstance(alg);
			digester.update(data);
			byte[] result = (salt != null && salt.length != 0) ? digester
					.digest(salt) : digester.digest();
			digester.reset();
			return result;
		}
		catch (Exception e) {
		}
		return null;
	}

	public static String digest(String input, String salt, String alg) {
		// Blank input (null, empty or only whitespace) returns "" without hashing, so "  " and ""
		// give the same result; a blank salt counts as no salt.
		if (!isEmpty(input)) {
			try {

				byte[] bssalt = null;
				if (!isEmpty(salt)) {
					bssalt = salt.getBytes(DEFAULT_CHARSET);
				}

				return digest(input.getBytes(DEFAULT_CHARSET), bssalt, alg);
			}
			catch (Exception e) {
			}
		}
		return "";
	}

	public static String digest(byte[] data, byte[] salt, String alg) {
		byte[] result = digestBytes(data, salt, alg);
		if (result == null) {
			return "";
		}
		return toHex(result, 0, result.length);
	}
}
