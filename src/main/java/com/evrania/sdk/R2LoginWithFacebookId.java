/*
 * Runs the Facebook login and passes its user id to the shared third-party login helper with type
 * "2". Error and cancel take the same failure path: they record the reason and then finish with an
 * empty id.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

/**
 * Logs in with the Facebook user id (type "2"). A failed or cancelled Facebook login falls back
 * to the stored token.
 */
public class R2LoginWithFacebookId extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithFacebookId(Activity mainActivity, R2Callback<ResponseLoginData> loginCallback) {
		// "2" is the third-party type the helper sends for this login.
		super(mainActivity, "2", loginCallback);
	}

	@Override
	public void doThirdPartyLogin() {
		R2FacebookApi.login(mainActivity, new FbICallback<FbUserInfo>() {

			@Override
			public void onSuccess(FbUserInfo result) {
				// "facebook" labels the provider. The same label is used in the failure tracking.
				onThirdPartyLoginFinished(result.getUserId(), "facebook");
			}

			@Override
			public void onError(FbError error) {
				// An error and a cancel both go to one path, and only the reason text differs.
				onFacebookLoginFailed(error.getMsg());
			}

			@Override
			public void onCancel() {
				onFacebookLoginFailed("operation cancel");
			}
		});
	}

	private void onFacebookLoginFailed(String reason) {
		// The failure is tracked before the helper is told. The empty id then starts the token
		// fallback.
		R2SdkTrackApi.getInstance().trackThirdLoginFail(mainActivity.getApplicationContext(), reason, "facebook");
		onThirdPartyLoginFinished("", "facebook");
	}
}
