/*
 * Reads the ids returned by a bind call out of the parsed response. Getters named for the R2 uid
 * read the object under data.muid, and those named for the third-party uid read the object under
 * data.openid. Each getter returns an empty string when its object or key is missing.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseBindThirdPartyUidData extends ResponseData {
    public ResponseBindThirdPartyUidData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    /**
     * The info keys repeat the inner key names. For example, getInputR2Uid reads data.muid.muid
     * and getR2UidOfInputTPUid reads data.openid.muid.
     */
    private static final String _R2_UID_INFO_ = "muid";
    private static final String _TP_UID_INFO_ = "openid";
    private static final String _R2_UID_ = "muid";
    private static final String _THIRD_PARTY_TYPE_ = "openType";
    private static final String _THIRD_PARTY_USER_ID_ = "openid";

    public String getInputR2Uid() {
        JSONObject dataJsonObject = getData();

        // The base constructor sets data to an empty object when the reply lacks one, so missing
        // keys normally end in the "" defaults below.
        if (dataJsonObject == null) {
            return "";
        }
        JSONObject r2UidJsonObject = dataJsonObject.optJSONObject(_R2_UID_INFO_);

        if (r2UidJsonObject != null) {
            return r2UidJsonObject.optString(_R2_UID_, "");
        }
        else {
            return "";
        }
    }

    public String getTpUidOfInputR2Uid() {
        JSONObject dataJsonObject = getData();

        if (dataJsonObject == null) {
            return "";
        }
        JSONObject r2UidJsonObject = dataJsonObject.optJSONObject(_R2_UID_INFO_);

        if (r2UidJsonObject != null) {
            return r2UidJsonObject.optString(_TP_UID_INFO_, "");
        }
        else {
            return "";
        }
    }

    public String getInputTPUid() {
        // A top-level openid string wins. Only when it is missing or empty is data.openid.openid
        // consulted; for example, {"openid":"x"} returns "x" without looking at data.
        String openId = rawJsonData.optString(_TP_UID_INFO_, "");

        if (TextUtils.isEmpty(openId)) {
            JSONObject dataJsonObject = getData();

            if (dataJsonObject == null) {
                return "";
            }
            JSONObject tpUidJsonObject = dataJsonObject.optJSONObject(_TP_UID_INFO_);

            if (tpUidJsonObject != null) {
                openId = tpUidJsonObject.optString(_THIRD_PARTY_USER_ID_, "");
            }
        }

        return openId;
    }

    public String getInputTPType() {
        JSONObject dataJsonObject = getData();

        if (dataJsonObject == null) {
            return "";
        }
        JSONObject tpUidJsonObject = dataJsonObject.optJSONObject(_TP_UID_INFO_);

        if (tpUidJsonObject != null) {
            // The type comes from the same openid object as the third-party uid.
            return tpUidJsonObject.optString(_THIRD_PARTY_TYPE_, "");
        }
        else {
            return "";
        }
    }

    public String getR2UidOfInputTPUid() {
        JSONObject dataJsonObject = getData();

        if (dataJsonObject == null) {
            return "";
        }
        JSONObject tpUidJsonObject = dataJsonObject.optJSONObject(_TP_UID_INFO_);

        if (tpUidJsonObject != null) {
            return tpUidJsonObject.optString(_R2_UID_, "");
        }
        else {
            return "";
        }
    }

    @Override
    public void parseData(JSONObject jsonObject) {

    }
}
