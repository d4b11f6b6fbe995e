package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Logs in with the stored token only: there is no third-party step.
 */
public class R2LoginWithOnlyToken extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithOnlyToken(Activity mainActivity, R2Callback<ResponseLoginData> loginCallback) {
		super(mainActivity, "", loginCallback);
	}

	@Override
	public void doThirdPartyLogin() {
		// An empty uid makes the helper log in with the stored token.
		onThirdPartyLoginFinished("", "token");
	}
}
