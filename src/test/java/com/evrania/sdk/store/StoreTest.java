/*
 * Tests that R2StoreApi hands every lifecycle, login, pay, logout and exit call to the store
 * module class named in a game's assets/r2sdkstoreconfig.json, and that rateAppInGooglePlay
 * launches one review flow over the current activity. GameStore appends one line per call to a
 * static list, and the test checks that list after callEach has run its fixed sequence of calls.
 * gameContext builds a zip that holds only that config file and wraps the test app so that its
 * assets come from the zip. The R2StoreApi singleton is cleared first, so no instance left by an
 * earlier test affects the run.
 */
package com.evrania.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.google.android.play.core.review.ReviewManager;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StoreTest extends SdkTestBase {

    /** The store module a game hands in, named in its assets/r2sdkstoreconfig.json: records each call. */
    public static class GameStore implements StoreApiInterface {
        /**
         * Shared by every GameStore instance and kept across tests, so the test clears it before
         * it records anything.
         */
        static final List<String> calls = new ArrayList<>();
        private final String name;

        public GameStore(Context context, JSONObject config) {
            // Taken from the config JSON; with "name":"mystore" each recorded entry starts with
            // "mystore ".
            name = config.optString("name");
        }

        public void init(Application application, JSONObject deliveryData) {
            // Records deliveryData's "k", so the expected "mystore init v" shows that the JSON
            // callEach passes reaches init.
            calls.add(name + " init " + deliveryData.optString("k"));
        }

        public void onResume(Activity activity) {
            calls.add(name + " onResume");
        }

        public void onPause(Activity activity) {
            calls.add(name + " onPause");
        }

        public void login(Activity activity, JSONObject deliveryData, R2Callback<ResponseLoginData> loginCallback) {
            calls.add(name + " login");
        }

        public void pay(Activity activity, PayReqEntity payReqEntity, R2Callback<PayRespEntity> payCallback) {
            // Recording the product id shows that the PayReqEntity reaches the module; callEach
            // passes "gems_100".
            calls.add(name + " pay " + payReqEntity.getProductId());
        }

        public void exit(Activity activity, JSONObject deliveryData, R2Callback<String> exitCallback) {
            calls.add(name + " exit");
        }

        public void logout(Activity activity, JSONObject deliveryData, R2Callback<String> exitCallback) {
            calls.add(name + " logout");
        }

        public boolean isAvailable(Context context) {
            // Reports itself available for any context.
            return true;
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Records the request code; callEach passes 7, so the expected entry is "mystore
            // onActivityResult 7".
            calls.add(name + " onActivityResult " + requestCode);
        }
    }

    /** The game's screen and application, whose assets hold the given store config. */
    private static class GameScreen extends Activity {
        /**
         * Attaching the zip-backed context makes this screen's asset lookups go through
         * gameContext's AssetManager.
         */
        GameScreen(Context base) {
            attachBaseContext(base);
        }
    }

    private static class GameApp extends Application {
        GameApp(Context base) {
            attachBaseContext(base);
        }
    }

    /**
     * Writes the config as the assets/r2sdkstoreconfig.json entry of a temporary zip, then loads
     * that zip into a fresh AssetManager.
     */
    private Context gameContext(String storeConfig) throws Exception {
        File apk = File.createTempFile("game-assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/r2sdkstoreconfig.json"));
            zip.write(storeConfig.getBytes(StandardCharsets.UTF_8));
        }
        // The AssetManager constructor and addAssetPath are not public SDK API, so reflection
        // reaches them.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden; every other call goes to the test app.
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /**
     * The order of these calls is the order of the expected list in the forwarding test. The
     * callbacks are null because GameStore ignores them.
     */
    private static void callEach(R2StoreApi store, Application application, Activity screen) throws Exception {
        store.init(application, new JSONObject().put("k", "v"));
        store.onResume(screen);
        store.login(screen, new JSONObject(), null);
        store.pay(screen, new PayReqEntity("gems_100", "r2-uid", "role-7", "s1", "g-1", ""), null);
        store.onPause(screen);
        store.onActivityResult(screen, 7, Activity.RESULT_OK, null);
        store.logout(screen, new JSONObject(), null);
        store.exit(screen, new JSONObject(), null);
    }

    @Test
    public void r2StoreApiForwardsEachCallToTheStoreModuleTheGameNames() throws Exception {
        // Resets the singleton so the first getInstance in this test builds a new one.
        clearStatic(R2StoreApi.class, "instance");
        GameStore.calls.clear();
        // the shipped app names no store module: every call does nothing
        callEach(R2StoreApi.getInstance(), app, activity);
        // The empty list shows that calls with no module configured are dropped without reaching
        // GameStore and without throwing.
        assertTrue(GameStore.calls.isEmpty());

        // api_class names the nested GameStore by its binary name, with '$'; "name" supplies the
        // "mystore" prefix.
        Context game = gameContext("{\"api_class\":\"store.StoreTest$GameStore\",\"name\":\"mystore\"}");
        callEach(R2StoreApi.getInstance(), new GameApp(game), new GameScreen(game));
        // Eight calls give eight entries in callEach's order, each prefixed by the configured
        // name.
        assertEquals(Arrays.asList("mystore init v", "mystore onResume", "mystore login", "mystore pay gems_100",
                "mystore onPause", "mystore onActivityResult 7", "mystore logout", "mystore exit"), GameStore.calls);
    }

    @Test
    public void rateAppInGooglePlayLaunchesTheReviewFlowOverTheGame() {
        // The launched-flow list is static and may already hold flows from earlier tests, so its
        // size beforehand becomes the index of the new flow.
        int launched = ReviewManager.getLaunchedFlows().size();
        R2SDK.rateAppInGooglePlay(activity);
        idle();
        List<String> flows = ReviewManager.getLaunchedFlows();
        assertEquals(launched + 1, flows.size());
        // The new flow records the class name of the activity it was launched over, here the test
        // activity.
        assertEquals(activity.getClass().getName(), flows.get(launched));
    }
}
