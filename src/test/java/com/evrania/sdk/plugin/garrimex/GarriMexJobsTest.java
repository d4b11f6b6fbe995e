/*
 * Tests the GarriMex support plug-in as driven through R2SDK: its setup from string resources, the
 * user token fetch with retries, expiry and logout, the support page and the unread count sent to
 * the game. The token flow starts at R2SDK.updateGarriMexUserInfo, sends /api/auth/token requests
 * to GarriMexServer, stores the token in UserSession and the garrimex_sp preferences, and ends
 * with a USER_LOGIN event that the listener collects into logins. The server and the listener are
 * reset around each test, while UserSession, REQUESTS and TOKENS are statics the tests read
 * directly.
 */
package com.evrania.sdk.plugin.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.beldevia.mystcard.R;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.unity3d.player.UnityPlayer;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import net.garrimex.common.ApiUrls;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.stub.GarriMexServer;
import net.garrimex.utils.DeviceUuidFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class GarriMexJobsTest extends SdkTestBase {
    /**
     * Arguments of each USER_LOGIN event in arrival order; the first argument is the result code,
     * 1 after a stored token and -2 once retries run out.
     */
    private final List<Object[]> logins = new ArrayList<>();

    @Before
    public void listen() {
        GarriMexServer.reset();
        // unlisten removes this listener so events from later tests do not reach this instance's
        // list.
        Dispatcher.getInstance().setListener(EventType.USER_LOGIN, logins::add);
    }

    @After
    public void unlisten() {
        Dispatcher.getInstance().setListener(EventType.USER_LOGIN, null);
    }

    private static List<JSONObject> tokenRequests() {
        List<JSONObject> list = new ArrayList<>();
        // The list is copied while holding its own lock so no request is added while the stream
        // walks it.
        synchronized (GarriMexServer.REQUESTS) {
            GarriMexServer.REQUESTS.stream().filter(r -> r.path.equals("/api/auth/token")).forEach(r -> list.add(r.params));
        }
        return list;
    }

    private void login(String userId) {
        // Remembers the event count so the wait ends on the event caused by this call, not an
        // earlier one.
        int heard = logins.size();
        R2SDK.updateGarriMexUserInfo(userId, "Ann", "ann@example.com", "7", null);
        await(() -> logins.size() > heard);
    }

    @Test
    public void initSdkSetsThePlugInUpFromTheStrings() {
        assertEquals(app.getString(R.string.r2aihelp_app_id), AppConfig.appId);
        assertEquals(app.getString(R.string.r2aihelp_domain) + "/api/auth/token", ApiUrls.authTokenUrl);
    }

    @Test
    public void userInfoFetchesAndStoresATokenOnceWhileValid() {
        login("u1");
        List<JSONObject> sent = tokenRequests();
        assertEquals(1, sent.size());
        // The request carries appId, userId and a deviceKey that CipherUtil.decrypt turns back
        // into the device id and app id query string.
        assertEquals("garrimex_app", sent.get(0).optString("appId"));
        assertEquals("u1", sent.get(0).optString("userId"));
        assertEquals("deviceId=" + DeviceUuidFactory.id(app) + "&appId=garrimex_app",
                CipherUtil.decrypt(sent.get(0).optString("deviceKey").getBytes(StandardCharsets.UTF_8)));
        GarriMexServer.Token token = GarriMexServer.TOKENS.get("u1");
        assertEquals(token.value, UserSession.userToken);
        // The expiry is stored per user under a key ending in the user id.
        assertEquals(token.expiresAt, app.getSharedPreferences("garrimex_sp", Context.MODE_PRIVATE).getLong("garrimex_sp_expire_at_u1", 0));
        assertEquals(1, logins.get(0)[0]);

        // A second call for the same user while the token is valid sends no new request and still
        // fires USER_LOGIN with 1.
        login("u1");
        assertEquals(1, tokenRequests().size());
        assertEquals(token.value, UserSession.userToken);
        assertEquals(1, logins.get(1)[0]);
    }

    @Test
    public void failedFetchesAreRetriedToTheLimitThenReportMinusTwo() {
        // failNext(11) makes the next eleven fetches fail; exactly 11 requests are expected, so
        // retries stop there and report -2.
        GarriMexServer.failNext(11);
        R2SDK.updateGarriMexUserInfo("u2", "Bo", "", "", null);
        // Each round runs queued work, moves main looper time forward two seconds so delayed
        // retries come due, and sleeps briefly for background threads; 500 rounds bound the wait.
        for (int i = 0; i < 500 && logins.isEmpty(); i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(-2, logins.get(0)[0]);
        assertEquals(11, tokenRequests().size());
        assertEquals("", UserSession.userToken);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("GarriMex");
        // The failure is logged under the GarriMex tag with an UnknownError, and no logged
        // throwable text names deviceKey or serverToken.
        assertTrue(reports.stream().anyMatch(r -> r.throwable instanceof UnknownError));
        assertTrue(reports.stream().noneMatch(r -> String.valueOf(r.throwable).matches("(?s).*(deviceKey|serverToken).*")));
    }

    @Test
    public void anExpiredTokenIsFetchedAgainAtTheNextCheck() {
        // A TTL of zero makes the first token expired at once; ten looper minutes later the next
        // check must fetch a second, different token.
        GarriMexServer.setTokenTtlSeconds(0);
        login("u3");
        String first = UserSession.userToken;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        await(() -> tokenRequests().size() == 2 && !UserSession.userToken.equals(first));
        assertEquals(GarriMexServer.TOKENS.get("u3").value, UserSession.userToken);
    }

    @Test
    public void logoutCancelsTheTokenRequestAndMakesTheUserAnonymous() throws Exception {
        R2SDK.updateGarriMexUserInfo("u4", "Cy", "", "", null);
        // Waits up to 100 rounds of 20 ms for the fetch to begin, then 200 ms more, so logout
        // comes after the request has been sent.
        for (int i = 0; i < 100 && tokenRequests().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        R2SDK.logout(activity);
        // Ten rounds of three looper seconds give any retry or late answer time to arrive.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // No USER_LOGIN fires, at most one request went out, the user id falls back to the device
        // id, and no token remains in memory or preferences.
        assertTrue(logins.isEmpty());
        assertTrue(tokenRequests().size() <= 1);
        assertEquals(DeviceUuidFactory.id(app), UserSession.userId);
        assertEquals("", UserSession.userToken);
        assertEquals("", app.getSharedPreferences("garrimex_sp", Context.MODE_PRIVATE).getString("garrimex_sp_token_u4", ""));
    }

    @Test
    public void supportOpensTheFaqEntryAndTracksIt() throws Exception {
        login("u5");
        // Cleared so index 0 below is the event from this support call.
        ThinkingAnalyticsSDK.EVENTS.clear();
        R2SDK.showGarriMexSupport(activity, "menu", true, "faq7");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri page = intent.getData();
        assertEquals("faq7", page.getQueryParameter("faqId"));
        // Opening the page address shows the server answers for the logged-in user and the FAQ id.
        try (java.io.InputStream in = new URL(page.toString()).openStream()) {
            assertEquals("Support for u5, FAQ faq7", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The launch is tracked as garrimex_start with the entry, VIP flag and FAQ id passed to
        // showGarriMexSupport.
        ThinkingAnalyticsSDK.TrackedEvent event = ThinkingAnalyticsSDK.EVENTS.get(0);
        assertEquals("garrimex_start", event.eventName);
        assertEquals("menu", event.properties.getString("entry"));
        assertTrue(event.properties.getBoolean("is_vip"));
        assertEquals("faq7", event.properties.getString("entranceId"));
    }

    @Test
    public void unreadCountReachesTheGame() {
        // Three unread messages for u6 must reach UnityPlayer after login as a JSON message with
        // the count.
        GarriMexServer.UNREAD.put("u6", 3);
        UnityPlayer.messages.clear();
        login("u6");
        String expected = "{\"Msg\":\"onMessageCountArrived\",\"count\":3}";
        // Each message is a String array of target, method and payload; only the payload is
        // matched here.
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m[2].equals(expected)));
        String[] message = UnityPlayer.messages.stream().filter(m -> m[2].equals(expected)).findFirst().get();
        assertEquals("NativeMessageBehaviour", message[0]);
        assertEquals("OnMessage", message[1]);
    }
}
