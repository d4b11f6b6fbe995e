// Stand-in for the Facebook SDK's LoginManager: opens the stand-in login screen for a result and,
// when it returns a user, makes that user's token current (60 days). A test sets the user the
// screen signs in through nextUserId / nextUserName (nextUserId null: the user cancels).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Both login methods take the same path and check no permissions, unlike the SDK, which rejects
 * publish permissions in a read login; the new token records none of the permissions asked for and
 * always lasts 60 days.
 */
public class LoginManager {
    public static volatile String nextUserId;
    public static volatile String nextUserName;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_LOGIN, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else {
                AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                        FacebookSdk.getApplicationId(), data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                        data.getStringExtra(FacebookActivity.EXTRA_USER_NAME),
                        new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_LOGIN)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
