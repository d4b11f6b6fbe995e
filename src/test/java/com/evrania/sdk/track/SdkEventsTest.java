/*
 * Checks the SDK's own ThinkingData events under app id "r2sdk" and their Firebase copies across
 * init, guest login, the Google Play pay funnel, logout and a failed HTTP request. Both event
 * lists are static, so startApp empties them before the base setup runs, and the start's init_sdk
 * is then recorded exactly once. td filters the ThinkingData list by app id and event name; lastTd
 * and lastFb return the newest match and fail the test when there is none, and GameAnalyticsTest
 * reuses them. Tests that need an account log in as a guest first and use the returned r2 uid.
 */
package com.evrania.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.iab.GoogleIabAct;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.network.NetworkService;
import com.android.billingclient.api.PlayStoreStandIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.ThinkingAnalyticsSDK.TrackedEvent;

/** The SDK's own events (ThinkingData project "r2sdk" of the manifest, mirrored to Firebase). */
public class SdkEventsTest extends SdkTestBase {

    @Before
    @Override
    public void startApp() throws Exception {
        // Cleared before super.startApp, so events left by earlier tests are gone while the
        // start's events remain.
        ThinkingAnalyticsSDK.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
        super.startApp();
    }

    static List<TrackedEvent> td(String appId, String name) {
        List<TrackedEvent> found = new ArrayList<>();
        // Iterates while holding the list's own lock, so no other holder of that lock can append
        // during the scan.
        synchronized (ThinkingAnalyticsSDK.EVENTS) {
            for (TrackedEvent e : ThinkingAnalyticsSDK.EVENTS) {
                if (e.appId.equals(appId) && e.eventName.equals(name)) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    static TrackedEvent lastTd(String appId, String name) {
        List<TrackedEvent> found = td(appId, name);
        assertFalse("no " + name, found.isEmpty());
        // List order is recording order, so the last match is the newest event.
        return found.get(found.size() - 1);
    }

    public static FirebaseAnalytics.LoggedEvent lastFb(String name) {
        // Keeps overwriting on each match, so the newest event with that name is the one returned.
        FirebaseAnalytics.LoggedEvent last = null;
        synchronized (FirebaseAnalytics.EVENTS) {
            for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.EVENTS) {
                if (e.name.equals(name)) {
                    last = e;
                }
            }
        }
        assertNotNull("no Firebase " + name, last);
        return last;
    }

    /**
     * Logs in through loginWithNewThirdPartyUid and waits for the answer, returning the r2 uid it
     * carries.
     */
    private String guestLogin() {
        Outcome<ResponseLoginData> login = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", login);
        return login.await().result.getR2Uid();
    }

    @Test
    public void initAppRecordsTheSdkStart() {
        TrackedEvent start = lastTd("r2sdk", "init_sdk");
        assertEquals("http://127.0.0.1:18080/td", start.serverUrl);
        // The start event carries no properties of its own.
        assertEquals(0, start.properties.length());
        assertEquals(1, td("r2sdk", "init_sdk").size());
        assertNotNull(lastFb("init_sdk").params.getString("time"));
    }

    @Test
    public void loginRecordsItsEventAndSetsTheAccount() throws Exception {
        String uid = guestLogin();
        assertEquals("guest", lastTd("r2sdk", "before_login").properties.getString("login_type"));
        assertEquals("guest", lastFb("before_login").params.getString("login_type"));
        // After login the r2sdk tracker's account is the r2 uid of the login answer.
        assertEquals(uid, ThinkingAnalyticsSDK.INSTANCES.get("r2sdk").accountId);
    }

    @Test
    public void payFunnelRecordsEachStepWithTheCurrentRole() throws Exception {
        String uid = guestLogin();
        Outcome<ResponseGameLoginData> role = new Outcome<>();
        // R2SDKAPI's order: r2Uid, roleId, roleName, level, serverId, ext
        R2SDK.gameRoleAccountLogin(activity, uid, "role7", "Hero", "12", "s3", "", true, role);
        role.await();
        PlayStoreStandIn.addProduct("gem_pack", "Gems", "60 gems", 990000, "USD");
        PlayStoreStandIn.markPaid("gem_pack");
        R2OrderInfo order = new R2OrderInfo();
        order.setProductId("gem_pack");
        order.setUserId(uid);
        order.setRoleId("role7");
        order.setServerId("s3");
        final GoogleIabResult[] paid = new GoogleIabResult[1];
        R2SDK.googlePay(activity, order, new GoogleIabCallback<GoogleIabResult>() {
            @Override public void onSuccess(GoogleIabResult result) { paid[0] = result; }
            // Any error or cancel fails the test at once instead of leaving await to time out.
            @Override public void onError(GoogleIabError error) { throw new AssertionError(error.toString()); }
            @Override public void onCancel() { throw new AssertionError("cancelled"); }
        });
        // The IAB activity's intent is read only after after_order is recorded, since the test
        // expects that activity to be started by then.
        await(() -> !td("r2sdk", "after_order").isEmpty());
        Intent iab = shadowOf(app).getNextStartedActivity();
        // Robolectric does not run started activities, so the test builds GoogleIabAct from the
        // recorded intent to finish the purchase.
        Robolectric.buildActivity(GoogleIabAct.class, iab).setup();
        await(() -> paid[0] != null && !td("r2sdk", "consume_order").isEmpty());

        String cno = lastTd("r2sdk", "after_order").properties.getString("order_id");
        // The order id of after_order is the cno handed to the IAB activity.
        assertEquals(cno, iab.getStringExtra("cno"));
        // Each funnel step carries the product together with the role and server given at
        // gameRoleAccountLogin, role7 and s3.
        for (String step : new String[]{"before_pay", "after_order", "check_product", "third_pay", "consume_order"}) {
            JSONObject p = lastTd("r2sdk", step).properties;
            assertEquals(step, "gem_pack", p.getString("product_id"));
            assertEquals(step, "role7", p.getString("role_id"));
            assertEquals(step, "s3", p.getString("server_id"));
            assertEquals(step, "s3", lastFb(step).params.getString("server_id"));
        }
        assertEquals("success", lastTd("r2sdk", "third_pay").properties.getString("reason"));
        assertEquals(cno, lastTd("r2sdk", "consume_order").properties.getString("order_id"));
    }

    @Test
    public void logoutRecordsAndClearsTheAccounts() {
        String uid = guestLogin();
        // Sets up a cp tracker with its own account, so the test can show that logout clears both
        // accounts.
        R2SDK.initCpThinkingDataSDK(app, "cp_logout", "http://127.0.0.1:18080/cp", "normal", null, null);
        R2SDK.setThinkingAnalyticsCpLogin("player9");
        R2SDK.logout(activity);
        // The logout event still carries the uid, so it is recorded before the accounts are
        // cleared.
        assertEquals(uid, lastTd("r2sdk", "logout").accountId);
        lastFb("logout");
        assertNull(ThinkingAnalyticsSDK.INSTANCES.get("r2sdk").accountId);
        assertNull(R2SDK.getTDCpTracker().accountId);
    }

    @Test
    public void failedRequestRecordsTheHttpFailure() throws Exception {
        int port;
        // Port 0 gives a free port; closing the socket leaves nothing listening there, so the POST
        // cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        NetworkService.sendPostRequest(url, "a=1");
        JSONObject fail = lastTd("r2sdk", "http_fail").properties;
        assertEquals(url, fail.getString("url"));
        // With no response the failure reports code "0", and the reason repeats that code.
        assertEquals("0", fail.getString("http_code"));
        assertEquals("responseCode:0", fail.getString("reason"));
        assertEquals(url, lastFb("http_fail").params.getString("url"));
    }
}
