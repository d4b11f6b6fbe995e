/*
 * Adapts a Google account sign-in to the bind-or-switch flow of R2BindOrSwitchHelper. One instance
 * runs in bind mode or in switch mode, chosen by which callback its constructor passes. execute
 * signs in through R2GoogleGamesApi, then hands the account uid to the bind or switch step, or
 * reports an error or a cancel through the matching completion method.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class GoogleAccountBindOrSwitchHelper extends R2BindOrSwitchHelper {

	/**
	 * Bind mode: the bind callback and r2Uid are passed up, and the switch callback is null.
	 */
	public GoogleAccountBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> bindCallback) {
		super(act, r2Uid, bindCallback, null);
	}

	public GoogleAccountBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> switchAccountCallback) {
		super(act, null, null, switchAccountCallback);
	}

	@Override
	public void execute() {
		R2GoogleGamesApi.loginWithGoogleAccount(mAct, new GoogleGamesCallback<GoogleAccountInfo>() {
			
			@Override
			public void onSuccess(GoogleAccountInfo result) {
				String inputThirdPartyUid = result.getUid();
				// The bind callback is checked first, so bind mode wins if both callbacks are set,
				// and nothing is reported if neither is set.
				if (mBindCallback != null) {
					// The Google uid is passed with the type string "8" as given.
					bindThirdPartyUid(inputThirdPartyUid, "8");
				} else {
					if (mSwitchCallback != null) {
						switchWithThirdPartyUid(inputThirdPartyUid, "8");
					}
				}
			}
			
			@Override
			public void onError(GoogleGamesError error) {
				if (mBindCallback != null) {
					quitOnBindCompleted(error.getCode(), error.getMsg(), null);
				} else {
					if (mSwitchCallback != null) {
						quitOnSwitchCompleted(error.getCode(), error.getMsg(), null);
					}
				}
			}
			
			@Override
			public void onCancel() {
				if (mBindCallback != null) {
					// A cancelled sign-in is reported as code -600.
					quitOnBindCompleted(-600, "operation cancel", null);
				} else {
					if (mSwitchCallback != null) {
						quitOnSwitchCompleted(-600, "operation cancel", null);
					}
				}
				
			}
		});
	}

	@Override
	public void logoutThirdParty() {
		R2Logger.i("logoutThirdParty() called");
		R2GoogleGamesApi.logoutGoogleAccount(mAct);
	}

}
