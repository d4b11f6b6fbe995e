/*
 * Runs either the Google Play Games sign-in or the achievements screen inside a short-lived
 * activity started in a new task. The launch intent's rc_type extra picks the flow. For sign-in, a
 * last account that already holds the Games Lite scope is reused; otherwise the Google sign-in
 * screen is started. After sign-in, the current player is looked up and returned as
 * GoogleGamesUserInfo. The caller's activity and login callback live in static fields between
 * launch and result, so only one login is tracked at a time and a second launch replaces the
 * first's callback. The flows finish through end(), which drops the clients and closes the
 * activity.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleGamesLoginAct extends Activity {

    /**
     * Set by launchForLogin and read only by popupView, which uses it as the host for Games
     * popups. end() does not clear it, so it keeps referring to the last caller until the next
     * login launch.
     */
    private static Activity mGameActivity = null;
    /**
     * Receives the sign-in outcome through finishOnSuccess, finishOnError or finishOnCancel, and
     * may be null. It is left unchanged by end() and by achievement launches.
     */
    private static GoogleGamesCallback<GoogleGamesUserInfo> mLoginCallback = null;

    /**
     * These two codes serve both as rc_type values in the launch intent and as
     * startActivityForResult request codes. That lets onActivityResult tell which flow has
     * returned.
     */
    private static final int RC_SHOW_ACHIEVEMENTS = 2001;
    private static final int RC_SIGN_IN = 1001;
    private static final String RC_TYPE = "rc_type";

    /**
     * These clients belong to the current instance. Each flow builds the ones it needs, and end()
     * nulls them.
     */
    private PlayersClient mPlayersClient = null;
    private AchievementsClient mAchievementsClient = null;
    private GoogleSignInClient mGoogleSignInClient = null;
    private GamesClient mGamesClient = null;

    /**
     * The intent is started from the application context. Starting an activity from a non-activity
     * context needs FLAG_ACTIVITY_NEW_TASK, which is why the flag is set.
     */
    public static void launchForLogin(Activity activity,
                               GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        mGameActivity = activity;
        mLoginCallback = callback;
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE,RC_SIGN_IN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This does not touch mGameActivity or mLoginCallback, and the achievements flow never calls a
     * callback. The new-task flag lets this work when the context is not an activity.
     */
    public static void launchForShowAchievements(Context context) {
        Intent intent = new Intent(context, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE, RC_SHOW_ACHIEVEMENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onCreate() called");

        Intent intent = this.getIntent();
        if (null == intent) {
            end();
            return;
        }

        // A missing extra yields -1, which matches neither code, so the activity finishes at once.
        int rcType = intent.getIntExtra(RC_TYPE, -1);
        if (RC_SIGN_IN == rcType) {
            signIn();
        } else if (RC_SHOW_ACHIEVEMENTS == rcType) {
            showAchievements();
        } else {
            end();
        }
    }

    private void showAchievements() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct showAchievements() called");
        // On success, the returned intent is started for result. Leaving the achievements screen
        // then reaches onActivityResult, which ends this activity. On failure, the activity ends
        // directly.
        mAchievementsClient = GoogleGamesUtil.buildAchievementsClient(this);
        mAchievementsClient.getAchievementsIntent().addOnSuccessListener(
                new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        GoogleGamesLogger.d("getAchievementsIntent onSuccess() called");
                        R2GoogleGamesLoginAct.this.startActivityForResult(intent, RC_SHOW_ACHIEVEMENTS);
                    }}).addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        GoogleGamesLogger.d("getAchievementsIntent onFailure() called, exception : "
                                + e);
                        R2GoogleGamesLoginAct.this.end();
                    }
                });
    }

    private void signIn() {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(R2GoogleGamesLoginAct.this);
        // A last account is reused only if it already holds SCOPE_GAMES_LITE. Otherwise a sign-in
        // client is built for the interactive flow. On the reuse path the method returns once the
        // player lookup has started. A synchronous exception during that start is reported as
        // error -5000.
        if (null == signInAccount || !GoogleSignIn.hasPermissions(signInAccount, Games.SCOPE_GAMES_LITE)) {
            mGoogleSignInClient = GoogleGamesUtil.buildGoogleGamesSignInClient(this);
        } else {
            GoogleGamesLogger.d("already logged in with google games,permissions checked successfully,try to get the player info");
            try {
                onGoogleAccountLoggedInSuccessfully(signInAccount);
            } catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e(e.toString());
                finishOnError(new GoogleGamesError(-5000, "exception:-5000"));
            }
            return;
        }

        // Covers the util returning no client, which is reported as error -5 before any sign-in
        // screen is shown.
        if (null == mGoogleSignInClient) {
            finishOnError(new GoogleGamesError(-5, "failed to build the Google SignIn Client"));
            return;
        }

        GoogleGamesLogger.d("start the google games login process...");
        this.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onActivityResult() called => requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (RC_SIGN_IN == requestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result, a failed status or a missing account all count as failure. A sign-in
            // the user cancelled (status 12501) is reported through onCancel, any other through onError.
            boolean success = (null != result && result.isSuccess() && null != result.getSignInAccount());
            if (success) {
                GoogleGamesLogger.d("onActivityResult:login successfully");
                this.onGoogleAccountLoggedInSuccessfully(result.getSignInAccount());
            } else if (null != result && null != result.getStatus() && 12501 == result.getStatus().getStatusCode()) {
                this.finishOnCancel();
            } else {
                GoogleGamesLogger.e("onActivityResult:failed after the login process");
                // Errors use the status message when one exists. A missing result, status or
                // message falls back to "Unknown Error", always with code -1.
                String errMsg = "Unknown Error";
                if (null != result && null != result.getStatus()) {
                    errMsg = result.getStatus().getStatusMessage();
                }
                if (null == errMsg || errMsg.isEmpty()) {
                    errMsg = "Unknown Error";
                }
                this.finishOnError(new GoogleGamesError(-1, errMsg));
            }
        } else if (RC_SHOW_ACHIEVEMENTS == requestCode) {
            GoogleGamesLogger.d("onActivityResult:return from showing achievements");
            this.end();
        }
    }

    private void onGoogleAccountLoggedInSuccessfully(GoogleSignInAccount signInAccount) {
        signInAccount.getServerAuthCode();
        // The players client is bound to the signed-in account. getCurrentPlayer completes
        // asynchronously, so this method returns before either listener runs.
        mPlayersClient = Games.getPlayersClient(R2GoogleGamesLoginAct.this, signInAccount);
        mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String name = player.getDisplayName();
                String userId = player.getPlayerId();
                NickNameUtils.updateGoogleGamesNickname(getApplicationContext(),userId,name);
                GoogleGamesUserInfo userInfo = new GoogleGamesUserInfo(name, userId);
                GoogleGamesLogger.d("login with google games successfully => " + userInfo.toString());
                // Success is reported and end() is called before popupView runs. popupView uses
                // the caller's activity rather than this one, so finishing here does not remove
                // the view it needs. Its exceptions are swallowed and cannot reach the callback a
                // second time.
                finishOnSuccess(userInfo);
                try{
                    popupView(signInAccount);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An empty or missing localized message becomes "Unknown Error", and the failure
                // is reported with code -1.
                String err = e.getLocalizedMessage();
                if (null == err || err.isEmpty()) {
                    err = "Unknown Error";
                }
                GoogleGamesLogger.e("failed to login with google games, err => " + err);
                finishOnError(new GoogleGamesError(-1, err));
            }
        });


    }
    /**
     * Asks the Games client to show its popups over the caller's android.R.id.content view. It
     * returns silently if no caller activity was recorded, the client could not be built, or that
     * view is missing. The task's outcome is only logged.
     */
    private void popupView( GoogleSignInAccount signInAccount){
        GoogleGamesLogger.d("R2GoogleGamesLoginAct popupGoogleGamesLoginView() called");
        if(null == mGameActivity){
            return;
        }
        try{
            mGamesClient = Games.getGamesClient(mGameActivity, signInAccount);
        }catch (Exception e){
            e.printStackTrace();
            mGamesClient = null;
        }
        try {
            if (null == mGamesClient || null == mGameActivity.findViewById(android.R.id.content)) {
                return;
            }
            Task<Void> task = mGamesClient.setViewForPopups(mGameActivity.findViewById(android.R.id.content));
            if (null == task) {
                return;
            }
            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (null != task && task.isSuccessful()) {
                        GoogleGamesLogger.d("- show the banner successfully - ");
                    } else {
                        GoogleGamesLogger.d(" - failed to show the banner - ");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each finishOn method first reports to the login callback if one is set, then ends the
     * activity.
     */
    private void finishOnError(GoogleGamesError error) {
        GoogleGamesLogger.e("R2GoogleGamesLoginAct finishOnError() called, error : " + error);
        if (null != mLoginCallback) {
            mLoginCallback.onError(error);
        }
        this.end();
    }

    private void finishOnCancel() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnCancel() called");
        if (null != mLoginCallback) {
            mLoginCallback.onCancel();
        }
        this.end();
    }

    /**
     * Before the callback runs, the player id and name are passed to SharedPreferenceUtil through
     * the base context.
     */
    private void finishOnSuccess(GoogleGamesUserInfo userInfo) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnSuccess() called");
        SharedPreferenceUtil.putGoogleGamesIdNameMapping(this.getBaseContext(),
                userInfo.getUserId(), userInfo.getName());
        if (null != mLoginCallback) {
            mLoginCallback.onSuccess(userInfo);
        }
        this.end();
    }


    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onResume() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStop() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onPause() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onDestroy() called");
    }

    /**
     * This clears only the per-instance clients before finishing. The static caller activity and
     * callback stay as they are until the next launchForLogin replaces them.
     */
    private void end() {
        mAchievementsClient = null;
        mGamesClient = null;
        mPlayersClient = null;
        mGoogleSignInClient = null;
        this.finish();
    }
}
