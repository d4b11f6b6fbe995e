/*
 * Logs the player in through R2GoogleGamesApi with the helper's activity and passes the returned
 * player id to the inherited useThirdPartyUid under type "3". A login error or a cancel ends the
 * call through quitOnCompleted instead, so each login attempt leads to exactly one of these two
 * paths.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * Binds or switches with the Google Games player id (type "3"). The constructor used fixes the
 * mode: a bind callback means bind, a switch callback means switch.
 */
public class GoogleGamesBindOrSwitchHelper extends R2BindOrSwitchHelper {

	public GoogleGamesBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> bindCallback) {
		// The base constructor takes the activity first, unlike this one; the switch callback is
		// left null.
		super(act, r2Uid, bindCallback, null);
	}

	public GoogleGamesBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> switchAccountCallback) {
		// No r2Uid is needed to switch, so it and the bind callback go as null.
		super(act, null, null, switchAccountCallback);
	}

	@Override
	public void execute() {
		R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {

			@Override
			public void onSuccess(GoogleGamesUserInfo result) {
				useThirdPartyUid(result.getUserId(), "3");
			}

			@Override
			public void onError(GoogleGamesError error) {
				// The Google Games error's own code and message are passed on unchanged.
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
		// Unlike the Facebook logout, this one needs the helper's activity.
		R2GoogleGamesApi.logout(mAct);
	}
}
