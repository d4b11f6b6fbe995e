package com.evrania.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beldevia.mystcard.MainActivity;
import com.beldevia.mystcard.R;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.stub.server.SdkServerStub;

import net.garrimex.stub.GarriMexServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the app from the manifest (MyApplication, then MainActivity) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkServerStub.start(R2Constants.getURL(app));
        GarriMexServer.start(app.getString(R.string.r2aihelp_domain));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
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

    /** Signs a guest in: the SDK then holds a login token that the server knows. */
    protected ResponseLoginData loginAsGuest() {
        Outcome<ResponseLoginData> login = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", login);
        return login.await().result;
    }

    /** Waits until the SDK starts an activity of this class, then creates and resumes it from that intent. */
    protected static <A extends Activity> A startedActivity(Class<A> cls) {
        Intent[] intent = new Intent[1];
        await(() -> {
            for (Intent next; intent[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        A started = Robolectric.buildActivity(cls, intent[0]).setup().get();
        idle();
        return started;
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
    protected static class Outcome<T> implements R2Callback<T> {
        public T result;
        public R2Error error;
        public boolean cancelled;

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
    protected static class Completion<T> implements R2APICallback<T> {
        public Integer code;
        public String msg;
        public T data;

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
