/*
 * Static entry points for Google Games login, logout, account binding and achievements. Most
 * methods return early, or return false for boolean results, when given a null Activity or
 * Context; otherwise they forward to the R2GoogleGamesDelegate singleton. Binding is the one flow
 * with its own logic. It logs out and asks R2SDKAPI to bind the given uid. When the answer
 * arrives, it either builds a login result from the stored Games id-to-name mapping or logs out
 * again and reports an error.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.util.FbLogger;
import com.evrania.sdk.google.games.callback.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.ThreadUtil;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class R2GoogleGamesApi {

	/**
	 * show the google games standard login UI
	 */
	public static void login(final Activity activity, final GoogleGamesCallback<GoogleGamesUserInfo> callback) {
		GoogleGamesLogger.d("R2GoogleGamesApi.login(...) called, TID = " + ThreadUtil.getId());
		if (activity == null) {
			return;
		}
		// The callback goes to the delegate unchanged; a null activity returns before the callback
		// is ever passed on.
		R2GoogleGamesDelegate.getInstance().login(activity, callback);
	}

	/**
	 * check whether current user has logged in
	 */
	public static boolean isLogin(final Context context) {
		GoogleGamesLogger.d("R2GoogleGamesApi.isLogin(...) called, TID = " + ThreadUtil.getId());
		if (context == null) {
			return false;
		}
		// This performs the same check as hasLoggedIn; both forward to the delegate's hasLoggedIn.
		return R2GoogleGamesDelegate.getInstance().hasLoggedIn(context);
	}

	/**
	 * check whether current user has logged in
	 */
	public static boolean hasLoggedIn(final Context context) {
		GoogleGamesLogger.d("R2GoogleGamesApi.hasLoggedIn(...) called, TID = " + ThreadUtil.getId());
		if (context == null) {
			return false;
		}
		return R2GoogleGamesDelegate.getInstance().hasLoggedIn(context);
	}

	/**
	 * logout the current google games user
	 */
	public static void logout(final Activity activity) {
		GoogleGamesLogger.d("R2GoogleGamesApi.logout(...) called, TID = " + ThreadUtil.getId());
		if (activity == null) {
			return;
		}
		R2GoogleGamesDelegate.getInstance().logout(activity, null);
	}

	public static void logoutGoogleAccount(final Activity activity) {
		GoogleGamesLogger.d("R2GoogleGamesApi.logoutGoogleAccount(...) called, TID = " + ThreadUtil.getId());
		if (activity == null) {
			return;
		}
		R2GoogleGamesDelegate.getInstance().logoutGoogleAccount(activity, null);
	}

	/**
	 * sign out the current google games user, always returns true
	 */
	public static boolean doGoogleGamesSignOut(final Activity activity) {
		GoogleGamesLogger.e("R2GoogleGamesApi.doGoogleGamesSignOut(...) called, TID = " + ThreadUtil.getId());

		logout(activity);

		// true does not reflect the outcome; it is returned even when activity is null and logout
		// returned early.
		return true;
	}

	// region GoogleGames binding

	/**
	 * bind Google Games account
	 */
	public static void bindGoogleGamesNoPlus(final Activity activity, final String externalGoogleAccountUid,
			final GoogleGamesBindCallback callback) {
		GoogleGamesLogger.e("R2GoogleGamesApi.bindGoogleGamesNoPlus(...) called, TID = " + ThreadUtil.getId());
		// Invalid arguments return without calling the callback, so the caller gets no answer in
		// that case.
		if (activity == null || TextUtils.isEmpty(externalGoogleAccountUid)) {
			GoogleGamesLogger.e("called with invalid arguments");
			return;
		}
		// logout the current google account before binding
		logout(activity);

		// onCompleted runs after the bind request finishes, which is why activity and callback are
		// captured as finals.
		R2SDKAPI.getInstance().bindGoogleGames(activity, externalGoogleAccountUid,
				new R2APICallback<ResponseBindThirdPartyUidData>() {
			@Override
			public void onCompleted(int statusCode, String failedMsg,
					ResponseBindThirdPartyUidData apiDataResult) {
				// Both conditions are required. A 200 status with no data body still takes the
				// error branch and reports statusCode 200 together with failedMsg.
				if (statusCode == 200 && apiDataResult != null) {
					// The uid is taken from the server's answer, not from
					// externalGoogleAccountUid. Its display name is then looked up in the stored
					// Games id-to-name mapping.
					String user_id = apiDataResult.getInputTPUid();
					String display_name = SharedPreferenceUtil.getGoogleGamesIdNameMapping(activity.getApplicationContext(),	user_id);
					// The constructor takes the display name first and the user id second.
					R2GoogleGamesLoginResult googleGamesUserInfo = new R2GoogleGamesLoginResult(display_name,
							user_id);
					GoogleGamesLogger.e("R2GoogleGamesApi.bindGoogleGamesNoPlus, google games user = "
							+ googleGamesUserInfo.toString());
					if (callback != null) {
						callback.onSuccess(googleGamesUserInfo, apiDataResult);
					}
				} else {
					// logout again when the bind failed
					logout(activity);
					if (callback != null) {
						// The server's status code and message are passed to the caller unchanged.
						R2GoogleGamesBindError bindError = new R2GoogleGamesBindError(statusCode, failedMsg);
						callback.onError(bindError);
					}
				}
			}
		});
	}

	/**
	 * get the stored display name of the given google account uid
	 */
	public static String getName(final Context context, final String googleAccountUid) {
		GoogleGamesLogger.e("R2GoogleGamesApi.getName(...) called");
		// Reads the same stored Games id-to-name mapping that the bind flow uses for its display
		// name.
		String displayName = SharedPreferenceUtil.getGoogleGamesIdNameMapping(context, googleAccountUid);
		FbLogger.d("Google Display Name = " + displayName);
		return displayName;
	}

	/**
	 * login with google account API
	 */
	public static void loginWithGoogleAccount(final Activity activity,
			final GoogleGamesCallback<GoogleAccountInfo> callback) {
		GoogleGamesLogger.d("R2GoogleGamesApi.loginWithGoogleAccount(...) called, TID = " + ThreadUtil.getId());
		if (activity == null) {
			return;
		}
		R2GoogleGamesDelegate.getInstance().loginWithGoogleAccount(activity, callback);
	}
	// endregion GoogleGames binding

	// region Google Games Achievement

	/**
	 * Initializes the process of showing an Activity displaying achievements.
	 *
	 * @param activity
	 *            Activity context
	 */
	public static void showAchievements(final Activity activity) {
		GoogleGamesLogger.d("R2GoogleGamesApi.showAchievements(...) called, TID = " + ThreadUtil.getId());
		if (activity == null) {
			return;
		}
		R2GoogleGamesDelegate.getInstance().showAchievements(activity);
	}

	/**
	 * 解锁成就
	 *
	 * @param activity
	 *            Activity context
	 * @param achievementId
	 *            the identify of the achievement
	 * @see #showAchievements(Activity)
	 */
	public static boolean unlockAchievement(final Activity activity,
			final String achievementId) {
		GoogleGamesLogger.d("R2GoogleGamesApi.unlockAchievement(...) called, TID = " + ThreadUtil.getId());
		if (activity == null) {
			return false;
		}
		// A null or empty id returns false without reaching the delegate; otherwise the delegate's
		// result is returned as it is.
		if (achievementId != null && !achievementId.isEmpty()) {
			boolean result = R2GoogleGamesDelegate.getInstance().unlockAchievement(activity, achievementId);
			GoogleGamesLogger.d("unlock the achievement => [ achievementId = " + achievementId + ", result = "
					+ result + " ]");
			return result;
		} else {
			return false;
		}
	}

	/**
	 * 递增数量型成就
	 *
	 * @param activity
	 *            Activity context
	 * @param achievementId
	 *            the identify of the achievement
	 * @param step
	 *            increase number
	 * @see #showAchievements(Activity)
	 */
	public static boolean incrementAchievement(final Activity activity,
			final String achievementId, final int step) {
		GoogleGamesLogger.d("R2GoogleGamesApi.incrementAchievement(...) called, TID = " + ThreadUtil.getId());
		if (activity == null) {
			return false;
		}
		if (achievementId != null && !achievementId.isEmpty()) {
			// step is forwarded without a range check, so zero or negative values reach the
			// delegate.
			boolean result = R2GoogleGamesDelegate.getInstance().incrementAchievement(activity, achievementId,
					step);
			GoogleGamesLogger.d("increment the achievement => [ achievementId = " + achievementId + ", step = "
					+ step + ", result = " + result + " ]");
			return result;
		} else {
			return false;
		}
	}
	// endregion Google Games Achievement
}
