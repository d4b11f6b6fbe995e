/*
 * Runs the Google Games login and passes its player id to the shared third-party login helper with
 * type "3". Error and cancel take the same failure path: they record the reason and then finish
 * with an empty id.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

/**
 * Logs in with the Google Games player id (type "3"). A failed or cancelled Google Games login
 * falls back to the stored token.
 */
public class R2LoginWithGoogleGamesId extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithGoogleGamesId(Activity mainActivity, R2Callback<ResponseLoginData> loginCallback) {
		// "3" is the third-party type sent for this login. It differs from the Google account type
		// "8".
		super(mainActivity, "3", loginCallback);
	}

	@Override
	public void doThirdPartyLogin() {
		R2GoogleGamesApi.login(mainActivity, new GoogleGamesCallback<GoogleGamesUserInfo>() {

			@Override
			public void onSuccess(GoogleGamesUserInfo result) {
				// The player id is used, not the account uid, and the provider is labelled
				// "google_games".
				onThirdPartyLoginFinished(result.getUserId(), "google_games");
			}

			@Override
			public void onError(GoogleGamesError error) {
				// An error and a cancel both end in onGoogleGamesLoginFailed, and only the reason
				// text differs.
				onGoogleGamesLoginFailed(error.getMsg());
			}

			@Override
			public void onCancel() {
				onGoogleGamesLoginFailed("operation cancel");
			}
		});
	}

	private void onGoogleGamesLoginFailed(String reason) {
		// Tracking runs first. The empty id then makes the helper fall back to the stored token.
		R2SdkTrackApi.getInstance().trackThirdLoginFail(mainActivity.getApplicationContext(), reason, "google_games");
		onThirdPartyLoginFinished("", "google_games");
	}
}
