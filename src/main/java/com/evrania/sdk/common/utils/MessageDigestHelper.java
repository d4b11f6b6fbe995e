/*
 * Hashes byte ranges or UTF-8 strings with MD5 or SHA1 and renders the digests as lowercase hex.
 * Every public hash method funnels into DIGEST, which validates the range with checkInputs. Each
 * layer returns null on bad input or failure instead of throwing.
 */
package com.evrania.sdk.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MessageDigestHelper {
	private static final String HASH_TYPE_MD5 = "MD5";
	private static final String HASH_TYPE_SHA1 = "SHA1";

	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


	public static String toHexString(byte[] bytes) {
		// A null or empty array gives null, not "".
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		
		int length = bytes.length;
		StringBuilder hexString = new StringBuilder(2 * length);
		for (int i = 0; i < length; ++i) {
			byte b = bytes[i];
			// Writes the high nibble first and masks before shifting so negative bytes index
			// correctly: -1 (0xFF) gives "ff", and 0x3F gives "3f".
			hexString.append(HEX_CHARS[(b & 0xF0) >>> 4]).append(HEX_CHARS[b & 0x0F]);
		}
		return hexString.toString();
	}

	/**
	 * The range from offset to offset+len-1 must fit inside the array. For an array of length 4,
	 * offset 2 with len 2 ends at index 3 and passes, while len 3 ends at 4 and fails. A zero
	 * length is rejected.
	 */
	public static boolean checkInputs(byte[] input, int offset, int len) {
		// check arguments
		if (input == null || offset < 0 || len <= 0) {
			return false;
		}
		int length = input.length;
		if (length <= 0) {
			return false;
		}
		// [0, length-1]
		int maxIndex = length - 1;
		if (offset > maxIndex) {
			return false;
		}

		if (offset + len - 1 > maxIndex) {
			return false;
		}

		return true;
	}

	private static byte[] DIGEST(byte[] bytes, int offset, int length, String algorithm) {
		if (!checkInputs(bytes, offset, length)) {
			return null;
		}
		MessageDigest messageDigest = null;
		try {
			// An unknown algorithm name throws inside the try and results in null.
			messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(bytes, offset, length);
			return messageDigest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] MD5_DIGEST(byte[] input, int offset, int len) {
		return DIGEST(input, offset, len, HASH_TYPE_MD5);
	}

	public static String MD5_DIGEST_HEX(byte[] input, int offset, int len) {
		byte[] bytes = MD5_DIGEST(input, offset, len);
		return toHexString(bytes);
	}

	/**
	 * Null or empty strings give null; otherwise the MD5 output is 32 hex characters.
	 */
	public static String MD5_DIGEST_HEX(String input) {
		byte[] bytes;
		if (input != null && !"".equals(input)) {
			try {
				bytes = input.getBytes("utf-8");
				return MD5_DIGEST_HEX(bytes, 0, bytes.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static byte[] SHA1_DIGEST(byte[] bytes, int offset,int length) {
		return DIGEST(bytes, offset, length, HASH_TYPE_SHA1);
	}

	public static String SHA1_DIGEST_HEX(byte[] bytes, int offset,int length) {
		return toHexString(SHA1_DIGEST(bytes, offset, length));
	}

	/**
	 * The SHA1 output is 40 hex characters; null or empty input gives null.
	 */
	public static String SHA1_DIGEST_HEX(String input) {
		byte[] bytes;
		if (input != null && !"".equals(input)) {
			try {
				bytes = input.getBytes("utf-8");
				return SHA1_DIGEST_HEX(bytes, 0, bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
