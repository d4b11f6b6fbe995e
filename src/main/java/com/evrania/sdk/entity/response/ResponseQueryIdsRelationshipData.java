/*
 * Reads a uid-relationship query reply. Each getter returns "" when its field is missing, and
 * nothing is cached because parseData does nothing.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseQueryIdsRelationshipData extends ResponseData {
    private static final String _R2_UID_ = "muid";
    private static final String _R2_USER_NAME_ = "username";
    private static final String _FB_UID_ = "fbid";
    private static final String _GP_UID_ = "gpid";
    /**
     * As in the login reply, the key r2 holds the email account.
     */
    private static final String _R2_EMAIL_ACCOUNT_ = "r2";

    public ResponseQueryIdsRelationshipData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    public String getR2Uid() {
        // The priority is the reverse of the login reply: a top-level rid wins, and data.muid is
        // used only when rid is missing or empty.
        String r2Uid = rawJsonData.optString("rid", "");

        if (TextUtils.isEmpty(r2Uid)) {
            JSONObject dataJsonObject = getData();

            if (dataJsonObject != null) {
                r2Uid = dataJsonObject.optString(_R2_UID_, "");
            }
        }

        return r2Uid;
    }

    public String getFBUid() {
        // Only data.fbid is read here, with no openRope fallback, unlike
        // ResponseLoginData.getFBUid.
        JSONObject dataJsonObject = getData();

        if (dataJsonObject != null) {
            return dataJsonObject.optString(_FB_UID_, "");
        }
        else {
            return "";
        }
    }

    public String getGPUid() {
        JSONObject dataJsonObject = getData();

        if (dataJsonObject != null) {
            return dataJsonObject.optString(_GP_UID_, "");
        }
        else {
            return "";
        }
    }


    public String getR2EmailAccount() {
        JSONObject dataJsonObject = getData();

        String r2Email = "";

        // The email account and username are read only from data.
        if (dataJsonObject != null) {
            r2Email = dataJsonObject.optString(_R2_EMAIL_ACCOUNT_, "");
        }

        return r2Email;
    }

    public String getR2UserName() {
        JSONObject dataJsonObject = getData();

        String name = "";

        if (dataJsonObject != null) {
            name = dataJsonObject.optString(_R2_USER_NAME_, "");
        }

        return name;
    }

    @Override
    public void parseData(JSONObject jsonObject) {

    }
}
