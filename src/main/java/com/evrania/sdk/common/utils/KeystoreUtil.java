/*
 * Computes SHA-1 digests of the app's signing certificates and logs each one, as Base64 in
 * getKeyHashes and as lowercase hex in getSHA1Print.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

public class KeystoreUtil {

	public static String getKeyHashes(Context context) {
		String keyhashe = "";
		try {
			PackageInfo packageInfo = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// Each signature overwrites the previous result, so the returned value is the hash of
			// the last signature in the array.
			for (Signature signature : packageInfo.signatures) {
				// The algorithm name "SHA" selects SHA-1; Base64.DEFAULT wraps lines and ends the
				// string with a newline.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				keyhashe = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.i("r2_sdk", "keyhashes => " + keyhashe);
			}
		} catch (Exception e) {
			keyhashe = e.getLocalizedMessage();
			e.printStackTrace();
		}
		return keyhashe;
	}

	public static String getSHA1Print(Context context) {
		String sha1 = "";
		try {
			PackageInfo packageInfo = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(signature.toByteArray());
				// toHexString turns the 20-byte SHA-1 digest into 40 lowercase hex characters.
				sha1 = MessageDigestHelper.toHexString(md.digest());
				Log.i("r2_sdk", "sha1 => " + sha1);
			}
		} catch (Exception e) {
			sha1 = e.getLocalizedMessage();
			e.printStackTrace();
		}
		return sha1;
	}

}
