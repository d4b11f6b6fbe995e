/*
 * Finds the temporary login id in an unencrypted app file and, if that is empty, decrypts a legacy
 * encrypted file. Any id it finds is written back to the unencrypted file. After one successful
 * read from the legacy file, later calls therefore find the id in the unencrypted file. The legacy
 * file itself is left in place.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2NewTempLoginUtil {
    public static String getTempLoginId(Context context) {
        R2Logger.i("getTempLoginId(...) called");
        String tempLoginId = "";
        try {
            tempLoginId = getNewTempLoginId(context);
            if (TextUtils.isEmpty(tempLoginId)) {
                // The legacy file, named by getNewTempLoginIdSaveName, holds base64 text that
                // LocalDataProtection decrypts. An empty legacy file gives null.
                tempLoginId = getOldTempLoginIdFromAppFile(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, so the result can be null, "" or an id.
            tempLoginId = null;
        }

        if (!TextUtils.isEmpty(tempLoginId)) {
            // The id is rewritten on every successful call, even when it already came from the
            // unencrypted file. This step is what moves a legacy id into the new file.
            saveTempLoginId(context, tempLoginId);
        }

        return tempLoginId;
    }

    public static void saveTempLoginId(Context context, String new_temp_id) {
        R2Logger.i("saveTempLoginId(...) called");
        saveNewTempLoginIdToAppFile(context, new_temp_id);
    }

    private static String getNewTempLoginId(Context context) {
        R2Logger.i("getNewTempLoginId(...) called");
        String new_temp_id = "";
        try {
            new_temp_id = getNewTempLoginIdFromAppFile(context);
        } catch (Exception e) {
            e.printStackTrace();
            new_temp_id = null;
        }

        return new_temp_id;
    }

    private static boolean saveNewTempLoginIdToAppFile(Context context, String new_temp_id) {
        // Empty ids are refused, so saveTempLoginId cannot clear a stored id.
        if (TextUtils.isEmpty(new_temp_id)) {
            return false;
        }
        return AppFileHelper.saveContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName(), new_temp_id);
    }

    private static String getNewTempLoginIdFromAppFile(Context context) {
        return AppFileHelper.getContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName());
    }

    private static String getOldTempLoginIdFromAppFile(Context context) {
        return decryptTempLoginId(AppFileHelper.getContent(context, R2Constants.getNewTempLoginIdSaveName()));
    }

    private static String decryptTempLoginId(String encrypted_temp_id) {
        if (TextUtils.isEmpty(encrypted_temp_id)) {
            return null;
        }
        LocalDataProtection dataProtection = new LocalDataProtection();
        return dataProtection.decrypt_base64(encrypted_temp_id);
    }
}
