/*
 * For each sign-in platform, keeps a map from username to nickname as one JSON object string in an
 * app file reached through AppFileHelper; R2Constants gives each platform its own file name. Reads
 * parse the stored text and look up the username. Updates read the current text, put the new pair,
 * and write back only when the resulting text differs. Empty or unparsable data gives "" on reads,
 * and empty strings are never written, so a failed update leaves the stored map as it was.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameUtils {

    public static String getFbNickname(Context context, String username) {
        String fbNicknameInfo = getFbNicknameInfo(context);
        // Returns "" rather than null when no map has been stored yet.
        return TextUtils.isEmpty(fbNicknameInfo) ? "" : getName(username, fbNicknameInfo);
    }

    public static String getGoogleGamesNickname(Context context, String username) {
        String googleGamesNicknameInfo = getGoogleGamesNicknameInfo(context);
        return TextUtils.isEmpty(googleGamesNicknameInfo) ? "" : getName(username, googleGamesNicknameInfo);
    }

    public static void updateFbNickname(Context context, String username, String nickname) {
        String fbNicknameInfo = getFbNicknameInfo(context);
        String fbNicknameInfo_new = updateName(username, nickname, fbNicknameInfo);
        // The comparison is on text, so an update that reproduces the stored JSON skips the write.
        // updateName never returns null, so the equals call cannot throw. Its "" failure result
        // differs from the stored text, but the save helper then refuses it.
        if (!fbNicknameInfo_new.equals(fbNicknameInfo)) {
            saveFbNicknameInfo(context, fbNicknameInfo_new);
        }
    }

    public static void updateGoogleGamesNickname(Context context, String username, String nickname) {
        String googleGamesNicknameInfo = getGoogleGamesNicknameInfo(context);
        String googleGamesNicknameInfo_new = updateName(username, nickname, googleGamesNicknameInfo);
        if (!googleGamesNicknameInfo_new.equals(googleGamesNicknameInfo)) {
            saveGoogleGamesNicknameInfo(context, googleGamesNicknameInfo_new);
        }
    }

    private static String getGoogleGamesNicknameInfo(Context context) {
        return getGoogleGamesNicknameInfoFromAppFile(context);
    }

    private static void saveGoogleGamesNicknameInfo(Context context, String info) {
        saveGoogleGamesNicknameInfoToAppFile(context, info);
    }

    private static String getFbNicknameInfo(Context context) {
        return getFbNicknameInfoFromAppFile(context);
    }

    private static void saveFbNicknameInfo(Context context, String info) {
        saveFbNicknameInfoToAppFile(context, info);
    }

    private static boolean saveGoogleGamesNicknameInfoToAppFile(Context context, String info) {
        // Refusing empty content stops the "" failure result of updateName from wiping the stored
        // map.
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        return AppFileHelper.saveContent(context,R2Constants.getGoogleGamesNicknameSaveName(),info);
    }

    private static String getGoogleGamesNicknameInfoFromAppFile(Context context) {
        return AppFileHelper.getContent(context,R2Constants.getGoogleGamesNicknameSaveName());
    }

    private static boolean saveFbNicknameInfoToAppFile(Context context, String info) {
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        return AppFileHelper.saveContent(context,R2Constants.getFbNicknameSaveName(),info);
    }

    private static String getFbNicknameInfoFromAppFile(Context context) {
        return AppFileHelper.getContent(context,R2Constants.getFbNicknameSaveName());
    }

    private static String getName(String username, String nickname_info) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(nickname_info)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(nickname_info);
            // optString converts non-string values to text, so a number 5 stored under the name
            // comes back as "5".
            if (jsonObject.has(username)) {
                return jsonObject.optString(username);
            }
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String updateName(String username, String nickname, String nickname_info) {
        // An empty username or nickname aborts with "", so a nickname cannot be cleared through
        // this path.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(nickname)) {
            return "";
        }
        try {
            JSONObject jsonObject;
            // When nothing is stored yet, a new map is started. Unparsable stored text throws and
            // the method returns "" instead of overwriting it. Example: stored {"alice":"A"}
            // updated with bob and B gives {"alice":"A","bob":"B"}.
            if (TextUtils.isEmpty(nickname_info)) {
                //之前没有数据
                jsonObject = new JSONObject();
            } else {
                //之前有数据
                jsonObject = new JSONObject(nickname_info);
            }

            jsonObject.put(username, nickname);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
}
