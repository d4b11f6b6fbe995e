/*
 * Runs a Facebook login from inside an FbUtilActivity and, once logged in, fetches the user's
 * profile before reporting back. The constructor takes the registered login callback from
 * FbCallbackRegister and turns the permission list into a set. work() registers a LoginManager
 * callback on the activity's CallbackManager, then starts a login with read or publish
 * permissions. A successful login starts a profile task whose response yields the id and name.
 * With a non-empty id, the token and id/name data are saved to shared preferences and the nickname
 * is updated. Every outcome ends in a finish method that notifies the callback, unregisters it and
 * closes the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.task.FbRequestProfileTask;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class represents the facebook login operation
 */
public class FbLogin {

    /**
     * Host activity: supplies the CallbackManager and the contexts, and is closed by finish().
     */
    private FbUtilActivity mAct;

    /**
     * Chooses which LoginManager login method work() calls.
     */
    private volatile boolean withPublishPermissions;
    private volatile Set<String> permissions;

    /* the FBSDK application callback object */
    private FbICallback<FbUserInfo> loginCallback;

    /**
     * A null or empty permission list becomes an empty set, which is still passed to the
     * LoginManager. The login callback is read once here; if none is registered, outcomes are only
     * logged.
     */
    public FbLogin(FbUtilActivity act, ArrayList<String> permissionList, boolean withPublishPermissions) {
        this.mAct = act;
        this.withPublishPermissions = withPublishPermissions;
        this.loginCallback = FbCallbackRegister.getInstance().getLoginCallback();
        if (permissionList == null || permissionList.size() == 0) {
            this.permissions = new HashSet<>();
        } else {
            this.permissions = new HashSet<>(permissionList);
        }
    }

    public void work() {
        // Registration comes before the login call so the result delivered through the
        // CallbackManager has a listener.
        registerFbCallback();
        if (withPublishPermissions) {
            logInWithPublishPermissions();
        } else {
            logInWithReadPermissions();
        }
    }

    /**
     * register to the facebook LoginManager to listen for the login result
     */
    private void registerFbCallback() {
        LoginManager.getInstance().registerCallback(mAct.getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FbLogger.d("successfully login with facebook");
                // A successful login does not finish the flow yet; it continues with the profile
                // request.
                requestProfile();
            }

            @Override
            public void onError(FacebookException error) {
                FbLogger.e("failed to login with facebook, error : " + error.getLocalizedMessage());

                // The SDK's message is wrapped in an FbError with code -7000.
                finishOnError(new FbError(-7000, error.getLocalizedMessage()));
            }

            @Override
            public void onCancel() {
                FbLogger.e("login with facebook, cancelled");

                finishOnCancel();
            }
        });
    }

    /**
     * request user's id and name from facebook
     */
    private void requestProfile() {
        FbLogger.d("FbLogin.requestProfile() called");

        FbRequestProfileTask task = new FbRequestProfileTask(mAct, new TaskCallback<GraphResponse>() {
            @Override
            public void onCompleted(GraphResponse response) {
                FbLogger.d("requestProfile.onCompleted() called, GraphResponse => " + response);
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(response));
            }

            @Override
            public void onCancel() {
                FbLogger.d("requestProfile.onCancel() called");
                // Logging out of the SDK session before reporting cancel keeps a login whose
                // profile was never fetched from staying signed in.
                LoginManager.getInstance().logOut();
                finishOnCancel();
            }
        });

        task.execute();
    }

    /**
     * Success needs a response JSON with a non-empty id. A JSON without an id becomes error -7006,
     * and a missing JSON falls back to the error carried by the response.
     */
    private void parseFbGraphResponse(FbGraphResponse response) {
        FbError error = null;
        FbUserInfo fbUserInfo = null;

        JSONObject responseJSON = response.getResponseJSON();
        if (responseJSON != null) {
            FbLogger.d("responseJSON => " + responseJSON);
            String fbId = responseJSON.optString("id", "");
            // A missing name becomes an empty string and is still accepted.
            String fbName = responseJSON.optString("name", "");

            if (!TextUtils.isEmpty(fbId)) {
                // Taken from the SDK's current token after the login, and stored before the
                // callback fires.
                String accessToken = AccessToken.getCurrentAccessToken().getToken();
                FbLogger.d("facebook access token received");

                SharedPreferenceUtil.putFacebookLoginAccessTokenData(mAct.getBaseContext(), accessToken);

                NickNameUtils.updateFbNickname(mAct.getApplicationContext(), fbId, fbName);

                fbUserInfo = new FbUserInfo(fbId, fbName);
            } else {
                error = new FbError(-7006, "response not contains uid");
            }
        } else {
            error = response.getError();
            FbLogger.d("FbGraphResponse is error : " + error);
        }

        if (null != error) {
            finishOnError(error);
        } else {
            finishOnSuccess(fbUserInfo);
        }
    }

    /**
     * log in with read permissions
     */
    private void logInWithReadPermissions() {
        FbLogger.d("FbLogin.logInWithReadPermissions() called");

        LoginManager.getInstance().logInWithReadPermissions(mAct, permissions);
    }

    /**
     * log in with publish permissions
     */
    private void logInWithPublishPermissions() {
        FbLogger.d("FbLogin.logInWithPublishPermissions() called");

        LoginManager.getInstance().logInWithPublishPermissions(mAct, permissions);
    }


    private void finishOnSuccess(FbUserInfo loginResult) {
        FbLogger.d("FbLogin finishOnSuccess() called, loginResult : " + loginResult);

        // Saves the id-to-name mapping before the caller is notified.
        SharedPreferenceUtil.putFacebookIdNameMapping(mAct.getBaseContext(), loginResult.getUserId(), loginResult.getName());

        if (loginCallback != null) {
            loginCallback.onSuccess(loginResult);
        }

        finish();
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbLogin finishOnError() called, error : " + error);

        if (loginCallback != null) {
            loginCallback.onError(error);
        }

        finish();
    }

    private void finishOnCancel() {
        FbLogger.e("FbLogin finishOnCancel() called");

        if (loginCallback != null) {
            loginCallback.onCancel();
        }

        finish();
    }

    /**
     * Every finish path ends here, so each login attempt unregisters the shared callback and
     * closes the activity.
     */
    private void finish() {
        FbCallbackRegister.getInstance().unregisterLoginCallback();

        mAct.finish();
    }
}
