/*
 * Extracts login results from a server reply that may use either of two layouts: fields inside the
 * data object, or differently named fields at the top level. Most getters try the data key first
 * and fall back to a top-level key or, for third-party ids, to the openRope map read by
 * getOpenIdByType, returning "" when neither has a value. The isBoundTo checks and
 * isPureGuestAccount are built from those getters, so they see the same fallbacks.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData {
    private static final String _R2_UID_ = "muid";
    private static final String _TOKEN_ = "token";
    private static final String _R2_USER_NAME_ = "username";
    private static final String _FB_UID_ = "fbid";
    private static final String _GP_UID_ = "gpid";
    /**
     * This is the same key as _TOKEN_: getToken reads data.token as a string, while
     * getTokenRelatedLoginData reads it as a nested object.
     */
    private static final String _TOKEN_RELATED_LOGIN_DATA_ = "token";
    private static final String _RESPONSE_TIME_STAMP_ = "time";
    private static final String _RESPONSE_DATA_SIGN_ = "sign";
    /**
     * getThirdPartyRelatedLoginData reads data.openid as a nested object.
     */
    private static final String _THIRD_PARTY_RELATED_LOGIN_DATA_ = "openid";
    private static final String _TWITTER_UID_ = "twitteruid";
    private static final String _LINE_ACCOUNT_UID_ = "lineid";
    private static final String _GP_ACCOUNT_UID_ = "gaid";
    private static final String _MEMBER_ACCOUNT_UID_ = "memberid";
    private static final String _R2_EMAIL_ACCOUNT_ = "r2";
    private static final String _R2_ISNEW = "is_new";
    private static final String _BOUND_R2_ACCOUNT_ = "boundR2Account";
    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
    private static final String _R2_CANCEL_STATUS = "cancelStatus";
    private static final String _R2_CANCEL_TIME = "cancelTime";


    public ResponseLoginData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    public String getR2Uid() {
        JSONObject dataJsonObject = getData();

        // Starting from "" keeps the result non-null even when data is null; the getters below use
        // the same pattern.
        String r2Uid = "";

        if (dataJsonObject != null) {
            r2Uid = dataJsonObject.optString(_R2_UID_, "");
        }

        // An empty data.muid falls back to the top-level userId field.
        if (TextUtils.isEmpty(r2Uid)) {
            r2Uid = rawJsonData.optString("userId", "");
        }

        return r2Uid;
    }

    public String getToken() {
        JSONObject dataJsonObject = getData();

        String token = "";

        if (dataJsonObject != null) {
            token = dataJsonObject.optString(_TOKEN_, "");
        }

        // Falls back to a top-level field with the same token key.
        if (TextUtils.isEmpty(token)) {
            token = rawJsonData.optString(_TOKEN_, "");
        }

        return token;
    }

    public String getFBUid() {
        JSONObject dataJsonObject = getData();

        String fbUid = "";

        if (dataJsonObject != null) {
            fbUid = dataJsonObject.optString(_FB_UID_, "");
        }

        // When data.fbid is empty, the id is looked up in openRope under
        // AcctConstants.ACCOUNT_TYPE_FACEBOOK.
        if (TextUtils.isEmpty(fbUid)) {
            fbUid = getOpenIdByType(AcctConstants.ACCOUNT_TYPE_FACEBOOK);
        }

        return fbUid;
    }

    public String getGPUid() {
        JSONObject dataJsonObject = getData();

        String gpUid = "";

        if (dataJsonObject != null) {
            gpUid = dataJsonObject.optString(_GP_UID_, "");
        }

        if (TextUtils.isEmpty(gpUid)) {
            gpUid = getOpenIdByType(AcctConstants.ACCOUNT_TYPE_GOOGLE_GAMES);
        }

        return gpUid;
    }

    public String getGPAccountUid() {
        JSONObject dataJsonObject = getData();

        String gpAccountUid = "";

        if (dataJsonObject != null) {
            gpAccountUid = dataJsonObject.optString(_GP_ACCOUNT_UID_, "");
        }

        // This uses ACCOUNT_TYPE_GOOGLE while getGPUid uses ACCOUNT_TYPE_GOOGLE_GAMES, so each
        // getter reads whichever openRope key its constant names.
        if (TextUtils.isEmpty(gpAccountUid)) {
            gpAccountUid = getOpenIdByType(AcctConstants.ACCOUNT_TYPE_GOOGLE);
        }

        return gpAccountUid;
    }

    public String getLineAccountUid() {
        JSONObject dataJsonObject = getData();

        String lineAccountUid = "";

        if (dataJsonObject != null) {
            lineAccountUid = dataJsonObject.optString(_LINE_ACCOUNT_UID_, "");
        }

        if (TextUtils.isEmpty(lineAccountUid)) {
            lineAccountUid = getOpenIdByType(AcctConstants.ACCOUNT_TYPE_LINE);
        }

        return lineAccountUid;
    }

    public String getMemberAccountUid() {
        JSONObject dataJsonObject = getData();

        String memberId = "";

        if (dataJsonObject != null) {
            memberId = dataJsonObject.optString(_MEMBER_ACCOUNT_UID_, "");
        }

        if (TextUtils.isEmpty(memberId)) {
            // Unlike the other account getters, the fallback is the top-level email field, not
            // openRope.
            memberId = rawJsonData.optString("email","");
        }

        return memberId;
    }

    public String getTwitterUid() {
        JSONObject dataJsonObject = getData();

        String twitterUid = "";

        if (dataJsonObject != null) {
            twitterUid = dataJsonObject.optString(_TWITTER_UID_, "");
        }

        if (TextUtils.isEmpty(twitterUid)) {
            twitterUid = getOpenIdByType(AcctConstants.ACCOUNT_TYPE_TWITTER);
        }

        return twitterUid;
    }

    /**
     * openRope is a top-level string holding JSON. It is parsed on every call, and the value under
     * loginTypeStr is returned: openRope "{\"t\":\"123\"}" with loginTypeStr "t" gives "123". A
     * missing key, an empty string or unparsable text each give "".
     */
    public String getOpenIdByType(String loginTypeStr){
        String openRope = rawJsonData.optString("openRope", "");
        if (!TextUtils.isEmpty(openRope)) {
            try {
                String openId = new JSONObject(openRope).optString(loginTypeStr, "");
                return openId;
            } catch (Exception e) {
                // Parse failures are printed and turned into "", so a malformed openRope looks the
                // same as an unbound account.
                e.printStackTrace();
                return "";
            }
        }
       return "";
    }


    public String getR2EmailAccount() {
        JSONObject dataJsonObject = getData();

        String r2Email = "";

        if (dataJsonObject != null) {
            // The email account and username are read only from data, with no top-level fallback.
            r2Email = dataJsonObject.optString(_R2_EMAIL_ACCOUNT_, "");
        }

        return r2Email;
    }

    public String getR2UserName() {
        JSONObject dataJsonObject = getData();

        String userName = "";

        if (dataJsonObject != null) {
            userName = dataJsonObject.optString(_R2_USER_NAME_, "");
        }

        return userName;
    }

    public boolean isNewUser() {
        JSONObject dataJsonObject = getData();

        int isNew = 0;

        if (dataJsonObject != null) {
            isNew = dataJsonObject.optInt(_R2_ISNEW, 0);
        }

        // A zero or missing data.is_new falls back to the top-level isNew. Only the value 1 counts
        // as new, so 2 or -1 give false.
        if (isNew == 0) {
            isNew = rawJsonData.optInt("isNew", 0);
        }

        return isNew == 1;
    }

    /**
     * The isBoundTo checks rerun their getter on every call, including an openRope parse whenever
     * the direct field is empty.
     */
    public boolean isBoundToMemberAccount() {
        return !TextUtils.isEmpty(getMemberAccountUid());
    }

    public boolean isBoundToFbAccount() {
        return !TextUtils.isEmpty(getFBUid());
    }

    public boolean isBoundToGoogleGamesAccount() {
        return !TextUtils.isEmpty(getGPUid());
    }

    public boolean isBoundToTwitterAccount() {
        return !TextUtils.isEmpty(getTwitterUid());
    }

    public boolean isBoundToGoogleAccount() {
        return !TextUtils.isEmpty(getGPAccountUid());
    }

    public boolean isBoundToLineAccount() {
        return !TextUtils.isEmpty(getLineAccountUid());
    }

    /**
     * True only when all six account ids are empty after their fallbacks. getBoundR2Account plays
     * no part in this check.
     */
    public boolean isPureGuestAccount() {
        return TextUtils.isEmpty(getMemberAccountUid())
                && TextUtils.isEmpty(getFBUid())
                && TextUtils.isEmpty(getGPUid())
                && TextUtils.isEmpty(getTwitterUid())
                && TextUtils.isEmpty(getLineAccountUid())
                && TextUtils.isEmpty(getGPAccountUid());
    }

    public LoginData getTokenRelatedLoginData() {
        JSONObject dataJsonObject = getData();

        if (dataJsonObject != null) {
            // optJSONObject gives null when data.token is absent or a plain string, so this method
            // then returns null and callers must check for it.
            JSONObject tokenRelatedLoginInfoJsonObject = dataJsonObject.optJSONObject(_TOKEN_RELATED_LOGIN_DATA_);
            if (tokenRelatedLoginInfoJsonObject != null) {
                LoginData loginData = new LoginData();
                loginData.parseData(tokenRelatedLoginInfoJsonObject);

                return loginData;
            }
        }

        return null;
    }

    public String getTimestamp() {
        JSONObject dataJsonObject = getData();

        String timestampStr = "";

        if (dataJsonObject != null) {
            timestampStr = dataJsonObject.optString(_RESPONSE_TIME_STAMP_, "");
        }

        // The top-level fallback uses the key timestamp, not time.
        if (TextUtils.isEmpty(timestampStr)) {
            timestampStr = rawJsonData.optString("timestamp", "");
        }

        return timestampStr;
    }

    /**
     * Returned as a string for the caller to verify; this class does not check it.
     */
    public String getSign() {
        JSONObject dataJsonObject = getData();

        String signStr = "";

        if (dataJsonObject != null) {
            signStr = dataJsonObject.optString(_RESPONSE_DATA_SIGN_, "");
        }

        // The top-level fallback key is vSign.
        if (TextUtils.isEmpty(signStr)) {
            signStr = rawJsonData.optString("vSign", "");
        }

        return signStr;
    }

    public LoginData getThirdPartyRelatedLoginData() {
        JSONObject dataJsonObject = getData();

        if (dataJsonObject != null) {
            // Returns null unless data.openid is an object.
            JSONObject thirdPartyRelatedLoginInfoJsonObject = dataJsonObject.optJSONObject(_THIRD_PARTY_RELATED_LOGIN_DATA_);
            if (thirdPartyRelatedLoginInfoJsonObject != null) {
                LoginData loginData = new LoginData();
                loginData.parseData(thirdPartyRelatedLoginInfoJsonObject);

                return loginData;
            }
        }

        return null;
    }

    public String getBoundR2Account() {
        JSONObject dataObject = getData();

        if (dataObject != null) {
            return dataObject.optString(_BOUND_R2_ACCOUNT_, "");
        }
        else {
            return "";
        }
    }

    /**
     * Reads only data.boundR2Account, with no top-level fallback.
     */
    public boolean isBoundToR2Account() {
        return !TextUtils.isEmpty(getBoundR2Account());
    }

    public String getAppsFlyerSourceInfo() {
        JSONObject dataObject = getData();

        if (dataObject != null) {
            // Read only from data. The payment requests send a parameter under the same
            // af_ad_source key.
            return dataObject.optString(_AF_AD_SOURCE_INFO_, "");
        }
        else {
            return "";
        }
    }

    public String getCancelStatus(){
        JSONObject dataObject = getData();

        String cancel = "";

        if (dataObject != null) {
            cancel = dataObject.optString(_R2_CANCEL_STATUS, "");
        }

        // Cancel status and cancel time use the same key in data and at the top level.
        if (TextUtils.isEmpty(cancel)) {
            cancel = rawJsonData.optString(_R2_CANCEL_STATUS, "");
        }

        return cancel;
    }

    public String getCancelTime(){
        JSONObject dataObject = getData();

        String time = "";

        if (dataObject != null) {
            time = dataObject.optString(_R2_CANCEL_TIME, "");
        }

        if (TextUtils.isEmpty(time)) {
            time = rawJsonData.optString(_R2_CANCEL_TIME, "");
        }

        return time;
    }

    /**
     * Every value is read on demand by the getters, so nothing is cached here.
     */
    @Override
    public void parseData(JSONObject dataJsonObject) {

    }
}
