/*
 * Exercises R2AF, R2AJ and R2Firebase by reading back the static fields and event lists of the
 * AppsFlyerLib, Adjust, FirebaseMessaging and FirebaseAnalytics classes they call. The first test
 * checks initialisation and how purchases map onto each library's event. The second checks that
 * the AppsFlyer uid and Adjust id reach the SDK's login request. last() reads the newest entry of
 * an event list while holding that list's lock.
 */
package com.evrania.sdk.aj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.stub.server.SdkServerStub;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** AppsFlyer and Adjust through R2AF and R2AJ, Firebase through R2Firebase. */
public class AttributionTest extends SdkTestBase {

    @Test
    public void appsFlyerAndAdjustStartAndTrackPurchases() {
        // Init is expected to store the dev key, register a conversion listener and start the
        // library.
        R2AF.getInstance().init(app, "af-dev-key");
        assertEquals("af-dev-key", AppsFlyerLib.devKey);
        assertNotNull(AppsFlyerLib.conversionListener);
        assertTrue(AppsFlyerLib.started);
        R2AF.getInstance().logEvent(app, "tutorial_done", Collections.<String, Object>singletonMap("step", 3));
        assertEquals(3, last(AppsFlyerLib.EVENTS).values.get("step"));
        // A purchase with a null currency must be logged as af_purchase in USD, with the product
        // id and revenue under the af_ keys.
        R2AF.getInstance().trackInAppPurchase(app, "gem_pack", 0.99, null, null);
        AppsFlyerLib.LoggedEvent purchase = last(AppsFlyerLib.EVENTS);
        assertEquals("af_purchase", purchase.name);
        assertEquals("gem_pack", purchase.values.get("af_content_id"));
        assertEquals(0.99, purchase.values.get("af_revenue"));
        assertEquals("USD", purchase.values.get("af_currency"));

        // The environment is passed in upper case but expected in lower case, and init must also
        // set verbose logging.
        R2AJ.getInstance().init(app, "aj-app-token", "SANDBOX");
        assertEquals("aj-app-token", Adjust.config.appToken);
        assertEquals("sandbox", Adjust.config.environment);
        assertEquals(LogLevel.VERBOSE, Adjust.config.logLevel);
        HashMap<String, String> callbackParams = new HashMap<>();
        callbackParams.put("cno", "C9");
        // The order id and callback parameters must be carried onto the Adjust event.
        R2AJ.getInstance().trackInAppPurchase("evt_pay", 1.99, "EUR", "C9", callbackParams);
        AdjustEvent event = last(Adjust.EVENTS);
        assertEquals("evt_pay", event.eventToken);
        assertEquals(1.99, event.revenue, 0);
        assertEquals("EUR", event.currency);
        assertEquals("C9", event.orderId);
        assertEquals("C9", event.callbackParameters.get("cno"));
    }

    @Test
    public void attributionIdsTravelInTheSdksRequests() {
        R2AJ.getInstance().init(app, "aj-app-token", "production");
        // Two calls must give the same non-empty AppsFlyer uid, so the id stays stable between
        // reads.
        String afUid = R2AF.getInstance().getAppsFlyerUID(app);
        String adid = R2AJ.getInstance().getAdid();
        assertFalse(afUid.isEmpty());
        assertEquals(afUid, R2AF.getInstance().getAppsFlyerUID(app));
        assertNotNull(adid);

        Outcome<ResponseLoginData> login = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", login);
        login.await();
        List<SdkServerStub.Request> requests = SdkServerStub.getRequests();
        SdkServerStub.Request request = null;
        // Keeps the last login request, which is the guest login just made; if no login was
        // recorded, request stays null and the checks below throw.
        for (SdkServerStub.Request r : requests) {
            if ("login".equals(r.params.get("api"))) {
                request = r;
            }
        }
        assertEquals(afUid, request.params.get("af_uid"));
        assertEquals(adid, request.params.get("aj_uid"));
    }

    @Test
    public void firebaseTokenAndEvents() {
        Outcome<String> token = new Outcome<>();
        R2Firebase.getInstance().getToken(token);
        assertEquals(FirebaseMessaging.token, token.await().result);

        // Makes the next token request fail. The finally block clears the failure so that later
        // tests get a token again.
        FirebaseMessaging.tokenFailure = new IOException("SERVICE_NOT_AVAILABLE");
        try {
            Outcome<String> failed = new Outcome<>();
            R2Firebase.getInstance().getToken(failed);
            // The failure must arrive as code -4000, with the exception message inside its
            // description.
            assertEquals("-4000", failed.await().error.getCode());
            assertTrue(failed.error.getDesc().contains("SERVICE_NOT_AVAILABLE"));
        } finally {
            FirebaseMessaging.tokenFailure = null;
        }

        Bundle params = new Bundle();
        params.putString("level", "5");
        R2Firebase.getInstance().logEvent(app, "level_done", params);
        FirebaseAnalytics.LoggedEvent logged = last(FirebaseAnalytics.EVENTS);
        assertEquals("level_done", logged.name);
        assertEquals("5", logged.params.getString("level"));
    }

    private static <T> T last(List<T> list) {
        // Locks the list itself so the read does not race with appends made under the same lock.
        // An empty list throws IndexOutOfBoundsException.
        synchronized (list) {
            return list.get(list.size() - 1);
        }
    }
}
