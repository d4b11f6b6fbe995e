package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Logs in as a guest (type "5"). The guest id is made once per install and kept in the temp login
 * file, so the same device logs in to the same guest account.
 */
public class R2LoginWithGuest extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithGuest(Activity mainActivity, R2Callback<ResponseLoginData> loginCallback) {
		super(mainActivity, "5", loginCallback);
	}

	@Override
	public void doThirdPartyLogin() {
		Context context = mainActivity.getApplicationContext();
		String guestId = R2NewTempLoginUtil.getTempLoginId(context);
		if (TextUtils.isEmpty(guestId)) {
			guestId = UUIDFactory.generateUUID();
			R2NewTempLoginUtil.saveTempLoginId(context, guestId);
		}
		onThirdPartyLoginFinished(guestId, "guest");
	}
}
