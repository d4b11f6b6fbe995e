/*
 * Logs the player in through R2FacebookApi with the helper's activity and passes the returned user
 * id to the inherited useThirdPartyUid under type "2". A login error or a cancel ends the call
 * through quitOnCompleted instead, so each login attempt leads to exactly one of these two paths.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * Binds or switches with the Facebook user id (type "2"). The constructor used fixes the mode: a
 * bind callback means bind, a switch callback means switch.
 */
public class FacebookBindOrSwitchHelper extends R2BindOrSwitchHelper {

	public FacebookBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> bindCallback) {
		// The base constructor takes the activity first, unlike this one; the switch callback is
		// left null.
		super(act, r2Uid, bindCallback, null);
	}

	public FacebookBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> switchAccountCallback) {
		// No r2Uid is needed to switch, so it and the bind callback go as null.
		super(act, null, null, switchAccountCallback);
	}

	@Override
	public void execute() {
		R2FacebookApi.login(mAct, new FbICallback<FbUserInfo>() {

			@Override
			public void onSuccess(FbUserInfo result) {
				useThirdPartyUid(result.getUserId(), "2");
			}

			@Override
			public void onError(FbError error) {
				// The Facebook error's own code and message are passed on unchanged.
				quitOnCompleted(error.getCode(), error.getMsg());
			}

			@Override
			public void onCancel() {
				// -600 is R2APICallback's code for a cancelled call.
				quitOnCompleted(-600, "operation cancel");
			}
		});
	}

	@Override
	public void logoutThirdParty() {
		R2Logger.i("logoutThirdParty() called");
		R2FacebookApi.logout();
	}
}
