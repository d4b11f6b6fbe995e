/*
 * Stores the result of a login. It saves the account built from the response, the new-user flag
 * and the R2 uid, then reports the uid to R2SdkTrackApi.thinkingAnalyticsLogin.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

public class LoginInfoUpdateUtil {
    /**
     * authLogin is dereferenced without a check, so callers must pass a non-null response.
     */
    public static void update(Context context, ResponseLoginData authLogin) {
        R2Logger.d("LoginInfoUpdateUtil.update(...) called");
        CurrentAccountInfo loginInfo = new CurrentAccountInfo(authLogin);
        CurrentAccountInfo.saveCurrentAccountInfo(context, loginInfo);
        SharedPreferenceUtil.putIsNewUser(context, authLogin.isNewUser());
        SharedPreferenceUtil.putUserId(context, authLogin.getR2Uid());

        String appsflyerAdSourceInfo = authLogin.getAppsFlyerSourceInfo();
        R2SdkTrackApi.getInstance().thinkingAnalyticsLogin(authLogin.getR2Uid());
        // An empty AppsFlyer source info is not written, so a value saved earlier is kept.
        if (!TextUtils.isEmpty(appsflyerAdSourceInfo)) {
            PreferencesHelper.saveAppsFlyerAdSourceInfo(context, appsflyerAdSourceInfo);
        }
    }
}
