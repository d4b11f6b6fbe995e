/*
 * Static helpers that check for Google Play services and build Google sign-in, Play Games sign-in
 * and achievements clients for an Activity. The two sign-in builders catch any exception, print it
 * and return null, so callers must handle a null client. buildAchievementsClient reads the last
 * signed-in account, so it relies on a sign-in having finished earlier through one of the clients
 * built here.
 */
package com.evrania.sdk.google.games.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

public class GoogleGamesUtil {

	/**
	 * Check whether the device supports Google Play services.
	 *
	 * @return Whether or not Google Play services is available.
	 */
	public static boolean isGooglePlayServicesAvailable(Context context) {

		// A null context short-circuits to false without asking Play services.
		if(context == null){
			return false;
		}
		try {
			final int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
			// Any status other than SUCCESS counts as unavailable, including a missing, disabled
			// or outdated service, and so does a thrown exception.
			if(googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
				return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public static GoogleSignInClient buildGoogleAccountSignInClient(Activity activity, String serverClientId){

		GoogleGamesLogger.d("GoogleGamesUtil.buildGoogleAccountSignInClient(...) called");

		try {

			GoogleSignInOptions options;
			// A non-empty server client id adds requestIdToken, so sign-in also returns an ID
			// token issued for that id; a null or empty id falls through to the plain default
			// profile options.
			if(!TextUtils.isEmpty(serverClientId)) {

				options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.requestIdToken(serverClientId)
						.build();
			}
			else{
				// Configure sign-in to request the user's ID, email address, and basic
				// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
				options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.build();
			}

			return GoogleSignIn.getClient(activity, options);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static GoogleSignInClient buildGoogleGamesSignInClient(Activity activity){

		GoogleGamesLogger.d("GoogleGamesUtil.buildSignInClient(...) called");

		GoogleSignInOptions signInOptions;

		try{

				// Games sign-in defaults plus the lite games scope, which the Play Games clients
				// need.
				signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
						.requestScopes(Games.SCOPE_GAMES_LITE)
						.build();

			GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
					signInOptions);

			if(signInClient != null){
				return signInClient;
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike the builders above, this one has no try/catch, so any exception from Games or
	 * GoogleSignIn reaches the caller.
	 */
	public static AchievementsClient buildAchievementsClient(Activity context){
		
		GoogleGamesLogger.d("GoogleGamesUtil buildAchievementsClient() called");

		return Games
				.getAchievementsClient(context,
				GoogleSignIn.getLastSignedInAccount(context));
	}

}
