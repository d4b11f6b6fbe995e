/*
 * Derives the network AES key: the first 16 characters of the lowercased hex MD5 of
 * getOriginalApiKey(), which is 16 ASCII bytes, or an empty string when the digest is absent or
 * shorter.
 */
package com.evrania.sdk.sec;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2Checker;

import java.util.Locale;

public class NetworkDataProtectionKey {
    public static String get(){
        String md5_lower = MessageDigestHelper.MD5_DIGEST_HEX(getOriginalApiKey());
        if(R2Checker.isStringNotNullAndEmpty(md5_lower) && md5_lower.length() >= 16){
            return md5_lower.substring(0,16).toLowerCase(Locale.US);
        }
        return "";
    }

    public static String getOriginalApiKey(){
        return "YOUR_API_KEY";
    }
}
