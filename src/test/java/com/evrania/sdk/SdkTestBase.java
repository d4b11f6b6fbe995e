package com.evrania.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.beldevia.mystcard.MainActivity;
import com.beldevia.mystcard.R;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.stub.server.SdkServerStub;

import net.garrimex.stub.GarriMexServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** The view of a dialog found by its resource name, as the SDK finds it. */
    protected View view(Dialog dialog, String idName) {
        return dialog.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /** Taps a view a user can see and reach (the SDK's click guard, DeviceUtil.canDoing, reset), then idles. */
    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.isShown() && view.isEnabled());
        try {
            java.lang.reflect.Field ts = DeviceUtil.class.getDeclaredField("ts");
            ts.setAccessible(true);
            ts.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
