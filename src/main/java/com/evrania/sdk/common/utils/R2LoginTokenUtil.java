/*
 * Reads the login token from the current token file and, if that is empty, decrypts a legacy file
 * instead. Saving always goes through R2NewLoginTokenUtil. A token found only in the legacy file
 * is returned but not copied into the new file.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2LoginTokenUtil {
    public static String getLoginToken(Context context) {
        R2Logger.i("R2LoginTokenUtil.getLoginToken(...) called");

        String token = "";
        try {
            token = R2NewLoginTokenUtil.getLoginToken(context);

            // Empty covers both "" and null from the new file. The legacy path can itself return
            // null when that file is empty.
            if (TextUtils.isEmpty(token)) {
                token = getEncryptedTokenFromAppFile(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one during decryption, is reported as no token.
            token = "";
        }
        return token;
    }

    public static void saveOrUpdateLoginToken(Context context, String token) {
        R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, token);
    }

    private static String getEncryptedTokenFromAppFile(Context context) {
        return decryptToken(AppFileHelper.getContent(context, R2Constants.getTokenSaveName()));
    }

    private static String decryptToken(String encrypted_token) {
        if (TextUtils.isEmpty(encrypted_token)) {
            return null;
        }
        LocalDataProtection dataProtection = new LocalDataProtection();
        return dataProtection.decrypt_base64(encrypted_token);
    }
}
