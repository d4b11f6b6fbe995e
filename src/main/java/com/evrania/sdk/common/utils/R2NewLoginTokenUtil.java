/*
 * Stores the login token unchanged in one app file named by R2Constants.getNewTokenSaveName(),
 * through AppFileHelper. Saving needs a context and a non-empty token. Deleting removes this file
 * and also the legacy token file that R2LoginTokenUtil falls back to.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

public class R2NewLoginTokenUtil {
    public static String getLoginToken(Context context) {
        R2Logger.i("R2NewLoginTokenUtil.getLoginToken(...) called");

        if (context == null) {
            return "";
        }

        String token = getTokenFromAppFile(context);

        if ( !TextUtils.isEmpty(token) ) {
            R2Logger.i("find login token in the app new file");
            return token;
        } else {
            R2Logger.e("not find login token in the app new file");
        }

        // Returns whatever the file read gave, which may be "" or null; only a null context
        // guarantees "".
        return token;
    }

    public static void saveOrUpdateLoginToken(Context context, String token) {
        R2Logger.i("R2NewLoginTokenUtil.saveOrUpdateLoginToken(...) called");

        if (context == null) {
            return;
        }

        // An empty token is ignored, so clearing a token needs deleteLoginToken, not a save with
        // "".
        if (TextUtils.isEmpty(token)) {
            return;
        }

        boolean flag_save = saveTokenToAppFile(context, token);
        if (flag_save) {
            R2Logger.i("login token is saved in the app new file");
        } else {
            R2Logger.e("login token  save failed in the app new file");
        }
    }

    public static void deleteLoginToken(Context context) {
        R2Logger.e("R2NewLoginTokenUtil.deleteLoginToken(...) called");
        if(context != null){
            AppFileHelper.deleteContent(context, R2Constants.getNewTokenSaveName());
            // Only the legacy deletion is guarded. A failure there is swallowed after the new file
            // has already been removed, while an exception from the first deletion reaches the
            // caller.
            try {
                AppFileHelper.deleteContent(context, R2Constants.getTokenSaveName());
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private static String getTokenFromAppFile(Context context) {
        return AppFileHelper.getContent(context, R2Constants.getNewTokenSaveName());
    }

    private static boolean saveTokenToAppFile(Context context, String token) {
        return AppFileHelper.saveContent(context, R2Constants.getNewTokenSaveName(), token);
    }
}
