/*
 * Hosts a one-shot Google account sign-in. launchForLogin stores the caller's callback in a static
 * field and starts this activity with a request-type extra, and onCreate runs the flow only when
 * that extra equals RC_SIGN_IN. An already signed-in account is reused; otherwise the Google
 * sign-in screen is started and its outcome is read in onActivityResult. Each sign-in outcome is
 * reported as onSuccess, onError or onCancel on the stored callback, and then the activity closes
 * itself through end().
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

/**
 * runs the Google account sign in flow and reports the result to the login callback
 */
public class R2GoogleAccountSignInAct extends Activity {

	/**
	 * Static and shared by every launch. Launching again before the first run finishes replaces
	 * it, so the earlier result goes to the newer callback, and end() clears it for the later run.
	 */
	private static GoogleGamesCallback<GoogleAccountInfo> mLoginCallback;

	private static final String RC_TYPE = "rc_type";
	private static final int RC_SIGN_IN = 1001;

	private GoogleSignInClient mGoogleSignInClient = null;

	/**
	 * launch for login Google account login
	 */
	public static void launchForLogin(Activity act, GoogleGamesCallback<GoogleAccountInfo> callback) {
		// The callback is stored before the activity starts so that onCreate and onActivityResult,
		// which run later on the new instance, can reach it.
		mLoginCallback = callback;
		Context context = act.getApplicationContext();
		Intent intent = new Intent(context, R2GoogleAccountSignInAct.class);
		intent.putExtra(R2GoogleAccountSignInAct.RC_TYPE, R2GoogleAccountSignInAct.RC_SIGN_IN);
		// Android requires this flag when an activity is started from an application Context
		// rather than from an Activity, and an application Context is what is used here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleGamesLogger.d("R2GoogleAccountSignInAct.onCreate(...) called");
		Intent intent = getIntent();
		if (intent == null) {
			// No callback method runs on this path; end() only clears the stored callback.
			end();
			return;
		}
		// A recreated activity (e.g. after rotation) waits for the result of the sign-in it started.
		if (savedInstanceState != null) {
			return;
		}
		// A missing extra reads as -1, which differs from RC_SIGN_IN, so that case ends the
		// activity the same way an unknown type does.
		if (RC_SIGN_IN == intent.getIntExtra(R2GoogleAccountSignInAct.RC_TYPE, -1)) {
			buildGoogleSignInClient();
			signIn();
		} else {
			end();
		}
	}

	private void buildGoogleSignInClient() {
		try {
			// A failure here leaves the client null. signIn reports it as error -5 only when no
			// account is already signed in, because a cached account never needs the client.
			mGoogleSignInClient = GoogleGamesUtil.buildGoogleAccountSignInClient(this, null);
		} catch (Exception e) {
			mGoogleSignInClient = null;
			GoogleGamesLogger.e("buildGoogleAccountSignInClient exception => " + e.toString());
			e.printStackTrace();
		}
	}

	private void signIn() {
		// A previously signed-in account skips the sign-in screen entirely and goes straight to
		// the success path.
		GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
		if (googleSignInAccount != null) {
			GoogleGamesLogger.d("already logged in with google account,try to get the account info");
			onGoogleAccountLoggedInSuccessfully(googleSignInAccount);
		} else {
			if (mGoogleSignInClient == null) {
				GoogleGamesLogger.e("failed to build the Google Sign In Client");
				finishOnError(new GoogleGamesError(-5,
						"failed to build the Google SignIn Client"));
			} else {
				GoogleGamesLogger.d("start the login process...");
				startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GoogleGamesLogger.d("R2GoogleAccountSignInAct.onActivityResult() called" + " => requestCode : " + requestCode
				+ ", resultCode : " + resultCode);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result == null || !result.isSuccess() || result.getSignInAccount() == null) {
				GoogleGamesLogger.e("onActivityResult:failed after the login process");
				String detail_error_msg = "Unknown Error";
				// status_code stays 0 when there is no result or no status. That value falls to
				// the default branch and is reported as error -1 with the message Unknown Error.
				int status_code = 0;
				if (result != null && result.getStatus() != null) {
					status_code = result.getStatus().getStatusCode();
					GoogleGamesLogger.e("result status code => " + status_code);
					GoogleGamesLogger.e("result status => " + result.getStatus());
					detail_error_msg = result.getStatus().toString();
					if (TextUtils.isEmpty(detail_error_msg)) {
						detail_error_msg = "Unknown Error";
					}
				}
				// these status codes are reported as a cancel
				switch (status_code) {
					case 12501 :
					case 15 :
					case 16 :
					case 17 :
						finishOnCancel();
						break;
					// Any other code, for example 7, is reported as error -1. The error carries
					// the status text, not the numeric code.
					default :
						finishOnError(new GoogleGamesError(-1, detail_error_msg));
						break;
				}
				return;
			}
			GoogleGamesLogger.d("onActivityResult:login successfully");
			onGoogleAccountLoggedInSuccessfully(result.getSignInAccount());
		}
	}

	private void onGoogleAccountLoggedInSuccessfully(GoogleSignInAccount googleSignInAccount) {
		// An account without an id counts as failure with code -2, whether it came from the cache
		// or from the sign-in screen.
		if (googleSignInAccount == null || TextUtils.isEmpty(googleSignInAccount.getId())) {
			GoogleGamesError error = new GoogleGamesError(-2,
					"failed to get the account info");
			finishOnError(error);
		} else {
			String uid = googleSignInAccount.getId();
			String displayName = googleSignInAccount.getDisplayName();
			GoogleAccountInfo accountInfo = new GoogleAccountInfo(uid, displayName);
			finishOnSuccess(accountInfo);
		}
	}

	private void finishOnError(GoogleGamesError error) {
		GoogleGamesLogger.e("R2GoogleAccountSignInAct.finishOnError(...) called, error : " + error);
		if (mLoginCallback != null) {
			mLoginCallback.onError(error);
		}
		end();
	}

	private void finishOnCancel() {
		GoogleGamesLogger.d("R2GoogleAccountSignInAct.finishOnCancel() called");
		if (mLoginCallback != null) {
			mLoginCallback.onCancel();
		}
		end();
	}

	private void finishOnSuccess(GoogleAccountInfo accountInfo) {
		GoogleGamesLogger.d("login successfully => " + accountInfo.toString());
		String uid = accountInfo.getUid();
		String display_name = accountInfo.getName();
		// The uid-to-name mapping is saved before the callback runs, and it is saved even when no
		// callback is registered.
		SharedPreferenceUtil.putGoogleAccountIdNameMapping(getBaseContext(), uid, display_name);
		if (mLoginCallback != null) {
			mLoginCallback.onSuccess(accountInfo);
		}
		end();
	}

	/**
	 * The lifecycle overrides below only log and change no state.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleGamesLogger.d("R2GoogleAccountSignInAct onStart() called");
	}

	@Override
	protected void onResume() {
		super.onResume();
		GoogleGamesLogger.d("R2GoogleAccountSignInAct onResume() called");
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleGamesLogger.d("R2GoogleAccountSignInAct onStop() called");
	}

	@Override
	protected void onPause() {
		super.onPause();
		GoogleGamesLogger.d("R2GoogleAccountSignInAct onPause() called");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoogleGamesLogger.d("R2GoogleAccountSignInAct onDestroy() called");
	}

	/**
	 * Every outcome, including the early exits in onCreate, ends here. The callback is released,
	 * so it and the caller it holds are not kept after the flow.
	 */
	private void end() {
		mGoogleSignInClient = null;
		mLoginCallback = null;
		finish();
	}
}
