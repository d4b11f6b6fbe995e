/*
 * Declares the store operations a concrete implementation supplies. R2StoreApi implements it as a
 * forwarding front, and the real implementation is named in an asset config and created by
 * reflection.
 */
package com.evrania.sdk.store;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

public interface StoreApiInterface {

	void init(final Application application, final JSONObject delivery_data);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void login(Activity activity, JSONObject delivery_data, R2Callback<ResponseLoginData> loginCallback);

	void pay(final Activity activity, final PayReqEntity payReqEntity, final R2Callback<PayRespEntity> payCallback);

	void exit(final Activity activity, JSONObject delivery_data, final R2Callback<String> exitCallback);

	void logout(Activity activity, JSONObject delivery_data, R2Callback<String> exitCallback);

	/**
	 * Returning false makes R2StoreApi try to rebuild the delegate on its next forwarded call.
	 */
	boolean isAvailable(Context context);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
