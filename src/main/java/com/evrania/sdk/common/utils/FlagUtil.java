/*
 * Hashes a flag as the MD5 hex of its own MD5 hex followed by the original API key; input that
 * R2Checker rejects gives "".
 */
package com.evrania.sdk.common.utils;

import com.evrania.sdk.sec.NetworkDataProtectionKey;

public class FlagUtil {

	public static String generateFlag(String originalFlag) {
		if (R2Checker.isStringNotNullAndEmpty(originalFlag)) {
			return MessageDigestHelper.MD5_DIGEST_HEX(MessageDigestHelper.MD5_DIGEST_HEX(originalFlag) + NetworkDataProtectionKey.getOriginalApiKey());
		}
		return "";

	}

}
