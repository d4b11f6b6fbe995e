package com.evrania.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beldevia.mystcard.MainActivity;
import com.beldevia.mystcard.R;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.google.games.R2GoogleAccountSignInAct;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.stub.server.SdkServerStub;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;

import net.garrimex.stub.GarriMexServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Starts the app from the manifest (MyApplication, then MainActivity) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSignInStandIns();
        SdkServerStub.start(R2Constants.getURL(app));
        GarriMexServer.start(app.getString(R.string.r2aihelp_domain));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Builds the next activity of the given class that the app started (skipping others), or
     * null when none was started.
     */
    protected static <A extends Activity> A started(Class<A> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName())));
        return intent == null ? null : Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity that host started for result (skipping those started without a request code), or null. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity host) {
        idle();
        ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(host).getNextStartedActivityForResult();
        } while (asked != null && asked.requestCode < 0);
        return asked;
    }

    /**
     * Opens the stand-in screen (sign-in, share...) that host started for result, and passes its
     * result back to host. False when host started none.
     */
    @SuppressWarnings("unchecked")
    protected static boolean answerScreen(Activity host) throws Exception {
        ShadowActivity.IntentForResult asked = startedForResult(host);
        if (asked == null) {
            return false;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, asked.intent).setup().get();
        shadowOf(host).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return true;
    }

    /**
     * Answers the third-party sign-in the SDK has just started ("2" Facebook, "3" Google Games, "8"
     * Google account) as the user uid (null: the user backs out): runs the SDK's sign-in activity
     * and the stand-in screen it opens, if any (a signed-in account may skip the screen).
     */
    protected static void answerSignIn(String type, String uid) throws Exception {
        if ("2".equals(type)) {
            LoginManager.nextUserId = uid;
            LoginManager.nextUserName = "name of " + uid;
        } else {
            GoogleSignIn.nextUserId = uid;
            GoogleSignIn.nextUserName = "name of " + uid;
        }
        Class<? extends Activity> cls = "2".equals(type) ? FbUtilActivity.class
                : "3".equals(type) ? R2GoogleGamesLoginAct.class : R2GoogleAccountSignInAct.class;
        Activity signIn = started(cls);
        assertNotNull("no sign-in started for type " + type, signIn);
        answerScreen(signIn);
    }

    /** Signs the sign-in stand-ins out and clears what an earlier test set on them (statics outlive a test). */
    private static void resetSignInStandIns() {
        AccessToken.setCurrentAccessToken(null);
        LoginManager.nextUserId = null;
        ShareDialog.cancelNext = false;
        GameRequestDialog.nextRecipients = null;
        GraphRequest.FRIENDS.clear();
        GraphRequest.APP_REQUESTS.clear();
        GoogleSignIn.signedInAccount = null;
        GoogleSignIn.nextUserId = null;
        GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        AchievementsClient.UNLOCKED.clear();
        AchievementsClient.STEPS.clear();
    }

    /** Runs what the main looper holds. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the callbacks arrive there). */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The view of a dialog found by its resource name, as the SDK finds it. */
    protected View view(Dialog dialog, String idName) {
        return dialog.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** Taps a view a user can see and reach (the SDK's click guard, DeviceUtil.canDoing, reset), then idles. */
    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.isShown() && view.isEnabled());
        clearStatic(DeviceUtil.class, "ts");
        view.performClick();
        idle();
    }

    /** The last shown dialog of that class that is still showing, or null. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Signs a guest in: the SDK then holds a login token that the server knows. */
    protected ResponseLoginData loginAsGuest() {
        Outcome<ResponseLoginData> login = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", login);
        return login.await().result;
    }

    /** Waits until the SDK starts an activity of this class, then creates and resumes it from that intent. */
    protected static <A extends Activity> A startedActivity(Class<A> cls) {
        Object[] found = new Object[1];
        await(() -> found[0] != null || (found[0] = started(cls)) != null);
        idle();
        return cls.cast(found[0]);
    }

    /** Clears a static field, e.g. a singleton that still holds the context of an earlier test's app. */
    protected static void clearStatic(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Records what an R2Callback received. */
    public static class Outcome<T> implements R2Callback<T> {
        public T result;
        public R2Error error;
        public boolean cancelled;

        public Outcome() {
        }

        public boolean done() {
            return result != null || error != null || cancelled;
        }

        public Outcome<T> await() {
            SdkTestBase.await(this::done);
            return this;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(R2Error error) {
            this.error = error;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    /** Records what an R2APICallback received. */
    public static class Completion<T> implements R2APICallback<T> {
        public Integer code;
        public String msg;
        public T data;

        public Completion() {
        }

        public Completion<T> await() {
            SdkTestBase.await(() -> code != null);
            return this;
        }

        @Override
        public void onCompleted(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }
}
