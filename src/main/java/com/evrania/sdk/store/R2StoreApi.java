/*
 * Routes store calls (init, lifecycle events, login, pay, exit, logout, activity results) through
 * one process-wide object to a concrete implementation that is created by reflection. Each call
 * first gets that delegate from getApiInstance, which reads a JSON config from the app's assets
 * and builds a new delegate only when none is cached or the cached one reports itself unavailable.
 * When no delegate exists, the call is logged and skipped. Exceptions thrown while forwarding are
 * caught and printed, so the caller gets no error and no callback from this layer.
 */
package com.evrania.sdk.store;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.AssetsFileUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

public class R2StoreApi implements StoreApiInterface {

	private final static String R2_SDK_STORE_CONFIG_FILE_NAME = "r2sdkstoreconfig.json";
	private final static String _API_PREFIX_ = "com.evrania.sdk";

	/**
	 * Volatile so that a thread reading a non-null value in getInstance sees a fully constructed
	 * object under double-checked locking.
	 */
	private volatile static R2StoreApi instance;
	/**
	 * Cached delegate shared by every forwarding method; null until a first successful build.
	 */
	private StoreApiInterface api;

	public static R2StoreApi getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both passed the outer check from each creating one.
		if (instance == null) {
			synchronized (R2StoreApi.class) {
				if (instance == null) {
					instance = new R2StoreApi();
				}
			}
		}
		return instance;
	}

	private R2StoreApi() {
		api = null;
	}

	/**
	 * Returns null when the asset is missing or empty, the JSON has no keys, api_class is empty,
	 * or reflection yields null. In those cases an existing but unavailable delegate is kept and
	 * returned as is. Any exception during parsing, creation or the cast clears the delegate
	 * instead.
	 */
	private StoreApiInterface getApiInstance(Context context) {
		if (api == null || !api.isAvailable(context)) {
			// The config is read again on every call that needs a rebuild, so while a delegate
			// keeps reporting itself unavailable, each forwarded call pays for a fresh asset read
			// and construction.
			String store_config_data = AssetsFileUtil.readContent(context, R2_SDK_STORE_CONFIG_FILE_NAME);
			if (!TextUtils.isEmpty(store_config_data)) {
				R2Logger.i("store_config_data => " + store_config_data);
				try {
					JSONObject configJsonObject = new JSONObject(store_config_data);
					// An empty object such as {} counts as no config, so the current delegate is
					// left unchanged.
					if (configJsonObject.length() > 0) {
						String api_class = configJsonObject.optString("api_class", "");
						// The name is relative to the package prefix, so "foo.Bar" loads
						// com.evrania.sdk.foo.Bar. That class needs a (Context, JSONObject)
						// constructor and receives the whole config object.
						if (!TextUtils.isEmpty(api_class)) {
							// The store implementation is instantiated by reflection from the class named in the config
							Object obj = R2ReflectHelper.getInstance(
									_API_PREFIX_ + "." + api_class,
									new Class<?>[]{Context.class, JSONObject.class},
									new Object[]{context, configJsonObject});
							if (obj != null) {
								R2Logger.i("=> [ store api(" + api_class + ") is created ]");
								// A class that does not implement StoreApiInterface makes this
								// cast throw, and the catch below then clears the delegate.
								api = (StoreApiInterface) obj;
							}
						}
					}
				} catch (Exception e) {
					R2Logger.e("getApiInstance exception: " + e);
					e.printStackTrace();
					// Also drops any delegate that was cached before this attempt.
					api = null;
				}
			} else {
				R2Logger.e("store_config_data is null(empty)");
			}
		}

		if (api == null) {
			R2Logger.e("------ Failed To Create The Store Api Instance -----");
		}
		return api;
	}

	@Override
	public void init(final Application application, final JSONObject delivery_data) {
		// The Application serves as the Context for the config lookup and availability check.
		StoreApiInterface storeApiInterface = getApiInstance(application);
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.init(...) called, calling thread => " + Thread.currentThread().getId());
				storeApiInterface.init(application, delivery_data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume(Activity activity) {
		// The base context is used only for resolving the delegate; the Activity itself is what
		// the delegate receives.
		StoreApiInterface storeApiInterface = getApiInstance(activity.getBaseContext());
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.onResume(...) called, calling thread => " + Thread.currentThread().getId());
				storeApiInterface.onResume(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause(Activity activity) {
		StoreApiInterface storeApiInterface = getApiInstance(activity.getBaseContext());
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.onPause(...) called, calling thread => " + Thread.currentThread().getId());
				storeApiInterface.onPause(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void login(Activity activity, JSONObject delivery_data, R2Callback<ResponseLoginData> loginCallback) {
		StoreApiInterface storeApiInterface = getApiInstance(activity.getBaseContext());
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.login(...) called, calling thread => " + Thread.currentThread().getId());
				storeApiInterface.login(activity, delivery_data, loginCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pay(final Activity activity, final PayReqEntity payReqEntity, final R2Callback<PayRespEntity> payCallback) {
		StoreApiInterface storeApiInterface = getApiInstance(activity.getBaseContext());
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.pay(...) called, calling thread => " + Thread.currentThread().getId());
				// This is inside the try, so a null payReqEntity throws here, is caught, and the
				// payment is never forwarded.
				R2Logger.i("payReqEntity => " + payReqEntity.toString());
				storeApiInterface.pay(activity, payReqEntity, payCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void exit(final Activity activity, JSONObject delivery_data, final R2Callback<String> exitCallback) {
		StoreApiInterface storeApiInterface = getApiInstance(activity.getBaseContext());
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.exit(...) called, calling thread => " + Thread.currentThread().getId());
				storeApiInterface.exit(activity, delivery_data, exitCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void logout(Activity activity, JSONObject delivery_data, R2Callback<String> exitCallback) {
		StoreApiInterface storeApiInterface = getApiInstance(activity.getBaseContext());
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.logout(...) called, calling thread => " + Thread.currentThread().getId());
				storeApiInterface.logout(activity, delivery_data, exitCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isAvailable(Context context) {
		// This only describes the front itself; getApiInstance asks the delegate's own
		// isAvailable, never this one.
		return true;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		StoreApiInterface storeApiInterface = getApiInstance(activity.getBaseContext());
		if (storeApiInterface != null) {
			try {
				R2Logger.i("R2StoreApi.onActivityResult(...) called, calling thread => " + Thread.currentThread().getId());
				storeApiInterface.onActivityResult(activity, requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
