/*
 * Routes the game's Google sign-in, sign-out and achievement requests through one shared instance.
 * Games login first checks that Google Play Services is available and reports an error if not. The
 * sign-in flows themselves are handed to R2GoogleGamesLoginAct or R2GoogleAccountSignInAct, which
 * report back through the callback later. Sign-out and achievement calls are gated by hasLoggedIn,
 * which only checks for a last signed-in Google account, so the Games path and the plain-account
 * path share one check. Every callback here is optional and is skipped when null.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.constants.R2GMSConstants;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleGamesDelegate {

    /**
     * Created lazily by getInstance. The delegate holds no other state, so all callers share the
     * same behaviour.
     */
    private static R2GoogleGamesDelegate SINGLETON = null;

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static R2GoogleGamesDelegate getInstance() {
        if (null == SINGLETON) {
            synchronized (R2GoogleGamesDelegate.class) {
                if (null == SINGLETON) {
                    SINGLETON = new R2GoogleGamesDelegate();
                }
            }
        }
        return SINGLETON;
    }


    private R2GoogleGamesDelegate() {

    }

    /**
     * The activity must be non-null because its application context is read at once. On the
     * success path this returns before sign-in finishes. R2GoogleGamesLoginAct keeps the activity
     * and callback in static fields and calls back when its flow ends.
     */
    public void login(Activity activity,
              GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        if (!GoogleGamesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext())) {
            GoogleGamesLogger.e("Google Play Services is NOT NOT NOT Available");
            if (null != callback) {
                callback.onError(R2GMSConstants.GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR);
            }
            return;
        }

        R2GoogleGamesLoginAct.launchForLogin(activity, callback);
    }

    /**
     * Unlike login, this does not check Play Services. The callback is passed straight to
     * R2GoogleAccountSignInAct.
     */
    public void loginWithGoogleAccount(Activity activity, GoogleGamesCallback<GoogleAccountInfo> callback) {
        R2GoogleAccountSignInAct.launchForLogin(activity, callback);
    }

    /**
     * Returns true whenever a last signed-in account exists, whatever scopes it holds. A null
     * context counts as not logged in.
     */
    public boolean hasLoggedIn(Context context) {
        if (null == context) {
            return false;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return (null != account);
    }

    /**
     * Having no signed-in account counts as success, so callers can log out unconditionally. A
     * failed or null sign-out task reports code -1. If starting the sign-out throws, the exception
     * is only printed and the callback is never called.
     */
    public void logout(Activity activity,
                      GoogleGamesCallback<Void> callback) {
        if (this.hasLoggedIn(activity)) {
            GoogleGamesLogger.d("try to log out the google games account");
            GoogleSignInClient signOutClient = GoogleGamesUtil.buildGoogleGamesSignInClient(activity);
            try {
                // The listener is scoped to the activity, so the Task API removes it when that
                // activity stops. The callback then does not fire.
                signOutClient.signOut().addOnCompleteListener(activity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (null != task && task.isSuccessful()) {
                                    GoogleGamesLogger.d("log out the google games account successfully");
                                    if (null != callback) {
                                        callback.onSuccess(null);
                                    }
                                } else {
                                    GoogleGamesLogger.e("failed to log out");
                                    if (null != callback) {
                                        callback.onError(new GoogleGamesError(-1 , "unknown"));
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GoogleGamesLogger.d("has not logged in with google games yet,no need to logout");
            if (null != callback) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Follows the same flow as logout, but the client comes from buildGoogleAccountSignInClient
     * with a null second argument. There is no try/catch here, so an exception while starting
     * sign-out reaches the caller.
     */
    public void logoutGoogleAccount(Activity activity,
                             GoogleGamesCallback<Void> callback) {
        if (!this.hasLoggedIn(activity)) {
            GoogleGamesLogger.d("has not logged in with google account yet,no need to logout");
            if (null != callback) {
                callback.onSuccess(null);
            }
            return;
        }

        GoogleGamesLogger.d("try to log out the google account");
        GoogleSignInClient signOutClient =
                GoogleGamesUtil.buildGoogleAccountSignInClient(activity, null);
        signOutClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (null != task && task.isSuccessful()) {
                            GoogleGamesLogger.d("log out the google account successfully");
                            if (null != callback) {
                                callback.onSuccess(null);
                            }
                        } else {
                            GoogleGamesLogger.e("failed to log out");
                            if (null != callback) {
                                callback.onError(new GoogleGamesError(-1 , "unknown"));
                            }
                        }
                    }
                });
    }

    /**
     * Without a signed-in account this only logs and the caller is not told. Otherwise
     * R2GoogleGamesLoginAct fetches the achievements intent and shows it.
     */
    public void showAchievements(Activity activity) {
        if (this.hasLoggedIn(activity)) {
            R2GoogleGamesLoginAct.launchForShowAchievements(activity);
        } else {
            GoogleGamesLogger.e("has not logged in with google games, cannot show the achievements");
        }
    }

    /**
     * Returns true once the unlock request has been issued, without waiting for the service's
     * answer. Returns false if there is no signed-in account, or if building the client or calling
     * unlock throws.
     */
    public boolean unlockAchievement(Activity activity, String achievementId) {
        if (this.hasLoggedIn(activity)) {
            try {
                AchievementsClient achievementsClient =
                        GoogleGamesUtil.buildAchievementsClient(activity);
                achievementsClient.unlock(achievementId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e("unlockAchievement occured exception : " + e);
            }
            return false;
        } else {
            GoogleGamesLogger.e("has not logged in with google games, cannot unlock the achievement");
            return false;
        }
    }

    /**
     * Works like unlockAchievement, and num goes to increment unchanged. For example, num 3 asks
     * for three more steps on that achievement.
     */
    public boolean incrementAchievement(Activity activity, String achievementId,
                                 int num) {
        if (this.hasLoggedIn(activity)) {
            try {
                AchievementsClient achievementsClient =
                        GoogleGamesUtil.buildAchievementsClient(activity);
                achievementsClient.increment(achievementId, num);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e("incrementAchievement occured exception : " + e);
            }
            return false;
        } else {
            GoogleGamesLogger.e("has not logged in with google games, cannot increment the achievements");
            return false;
        }
    }
}
