/*
 * Runs the Google account sign-in and passes its uid to the shared third-party login helper with
 * type "8". Error and cancel take the same failure path: they record the reason and then finish
 * with an empty id.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

/**
 * Logs in with the Google account id (type "8"). A failed or cancelled Google sign-in falls back
 * to the stored token.
 */
public class R2LoginWithGoogleAccountId extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithGoogleAccountId(Activity mainActivity, R2Callback<ResponseLoginData> loginCallback) {
		// "8" is the third-party type sent for this login. It differs from the Google Games type
		// "3".
		super(mainActivity, "8", loginCallback);
	}

	@Override
	public void doThirdPartyLogin() {
		R2GoogleGamesApi.loginWithGoogleAccount(mainActivity, new GoogleGamesCallback<GoogleAccountInfo>() {

			@Override
			public void onSuccess(GoogleAccountInfo result) {
				// The account uid is used, not a games player id, and the provider is labelled
				// "google_play".
				onThirdPartyLoginFinished(result.getUid(), "google_play");
			}

			@Override
			public void onError(GoogleGamesError error) {
				// An error and a cancel both end in onGoogleAccountLoginFailed, and only the
				// reason text differs.
				onGoogleAccountLoginFailed(error.getMsg());
			}

			@Override
			public void onCancel() {
				onGoogleAccountLoginFailed("operation cancel");
			}
		});
	}

	private void onGoogleAccountLoginFailed(String reason) {
		// Tracking runs first. The empty id then makes the helper fall back to the stored token.
		R2SdkTrackApi.getInstance().trackThirdLoginFail(mainActivity.getApplicationContext(), reason, "google_play");
		onThirdPartyLoginFinished("", "google_play");
	}
}
