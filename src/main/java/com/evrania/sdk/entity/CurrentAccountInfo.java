/*
 * Keeps the last logged-in account as a single JSON string under one key in its own preferences
 * file, read and written through PreferencesHelper. An instance comes either from a login response
 * or from getCurrentAccountInfo. Its setters change the uids in memory only; nothing is stored
 * until saveCurrentAccountInfo is called with the object. The type is never stored. getType works
 * it out again each time from which uids are non-empty, in a fixed order.
 */
package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account that logged in last, with the accounts bound to it, kept as JSON in the shared
 * preferences. The account type is derived from the bound accounts, so clearing or setting a uid
 * and saving changes the type the next load reports.
 */
public class CurrentAccountInfo {
    /**
     * The whole record is one JSON string stored under this file and key.
     */
    private static final String _FILE_NAME_ = "r2sdkcurrentaccountinfo";
    private static final String _KEY_ = "account";

    /**
     * These are the JSON property names. Renaming one makes records saved earlier load that uid as
     * "".
     */
    private static final String _R2_UID_ = "r2Uid";
    private static final String _MEMBER_ACCOUNT_UID_ = "memberAccountUid";
    private static final String _FB_UID_ = "fbUid";
    private static final String _GOOGLE_ACCOUNT_UID_ = "googleAccountUid";
    private static final String _TWITTER_UID_ = "twitterUid";

    /**
     * With every uid starting as "", a fresh instance reports the guest type.
     */
    private String r2Uid = "";
    private String memberAccountUid = "";
    private String fbUid = "";
    private String googleAccountUid = "";
    private String twitterUid = "";

    /**
     * Used only by the loader, so it starts from empty uids.
     */
    private CurrentAccountInfo() {
    }

    /**
     * Copies the uids as given, null included. getType treats null like "" because
     * TextUtils.isEmpty accepts both.
     */
    public CurrentAccountInfo(ResponseLoginData loginData) {
        r2Uid = loginData.getR2Uid();
        memberAccountUid = loginData.getMemberAccountUid();
        fbUid = loginData.getFBUid();
        googleAccountUid = loginData.getGPAccountUid();
        twitterUid = loginData.getTwitterUid();
    }

    /**
     * A missing or unreadable record gives an empty account (type "5", guest), never null.
     */
    public static CurrentAccountInfo getCurrentAccountInfo(Context context) {
        CurrentAccountInfo info = new CurrentAccountInfo();
        // TextUtils.isEmpty is true for both null and "", so either form of a missing record skips
        // parsing.
        String json = PreferencesHelper.getStringFromSharedPreferences(context, _FILE_NAME_, _KEY_);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                info.r2Uid = jsonObject.optString(_R2_UID_, "");
                info.memberAccountUid = jsonObject.optString(_MEMBER_ACCOUNT_UID_, "");
                info.fbUid = jsonObject.optString(_FB_UID_, "");
                info.googleAccountUid = jsonObject.optString(_GOOGLE_ACCOUNT_UID_, "");
                info.twitterUid = jsonObject.optString(_TWITTER_UID_, "");
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, since optString does not.
                // Malformed JSON therefore leaves every uid as "".
                e.printStackTrace();
            }
        }
        return info;
    }

    public static void saveCurrentAccountInfo(Context context, CurrentAccountInfo info) {
        try {
            JSONObject jsonObject = new JSONObject();
            // On JSONObject, put with a null value removes the key. A null uid is saved as a
            // missing property, and the next load reads it as "".
            jsonObject.put(_R2_UID_, info.r2Uid);
            jsonObject.put(_MEMBER_ACCOUNT_UID_, info.memberAccountUid);
            jsonObject.put(_FB_UID_, info.fbUid);
            jsonObject.put(_GOOGLE_ACCOUNT_UID_, info.googleAccountUid);
            jsonObject.put(_TWITTER_UID_, info.twitterUid);
            // Runs only after every put has succeeded, so a JSONException leaves the stored record
            // unchanged.
            PreferencesHelper.putStringToSharedPreferences(context, _FILE_NAME_, _KEY_, jsonObject.toString());
        } catch (JSONException e) {
            R2Logger.e("saveCurrentAccountInfo exception => " + e);
        }
    }

    public String getR2Uid() {
        return r2Uid;
    }

    /**
     * "111" member, else "2" Facebook, "8" Google, "6" Twitter, else "5" guest (AcctConstants).
     */
    public String getType() {
        // The order decides the type when several uids are set. For example, memberAccountUid "m1"
        // with fbUid "f1" gives "111". Clearing memberAccountUid and saving makes the next load
        // report "2".
        if (!TextUtils.isEmpty(memberAccountUid)) {
            return AcctConstants.ACCOUNT_TYPE_MEMBER;
        } else if (!TextUtils.isEmpty(fbUid)) {
            return AcctConstants.ACCOUNT_TYPE_FACEBOOK;
        } else if (!TextUtils.isEmpty(googleAccountUid)) {
            return AcctConstants.ACCOUNT_TYPE_GOOGLE;
        } else if (!TextUtils.isEmpty(twitterUid)) {
            return AcctConstants.ACCOUNT_TYPE_TWITTER;
        }
        return AcctConstants.ACCOUNT_TYPE_GUEST;
    }

    public String getMemberAccountUid() {
        return memberAccountUid;
    }

    public void setMemberAccountUid(String memberAccountUid) {
        this.memberAccountUid = memberAccountUid;
    }

    public String getFbUid() {
        return fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    public String getGoogleAccountUid() {
        return googleAccountUid;
    }

    public void setGoogleAccountUid(String googleAccountUid) {
        this.googleAccountUid = googleAccountUid;
    }

    public String getTwitterUid() {
        return twitterUid;
    }

    public void setTwitterUid(String twitterUid) {
        this.twitterUid = twitterUid;
    }

    @Override
    public String toString() {
        // The type shown is computed by getType, not a stored field.
        return "CurrentAccountInfo [ r2Uid = " + r2Uid + ", type = " + getType() + ", memberAccountUid = "
                + memberAccountUid + ", fbUid = " + fbUid + ", googleAccountUid = " + googleAccountUid
                + ", twitterUid = " + twitterUid + " ]";
    }
}
