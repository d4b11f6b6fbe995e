/*
 * Tests the game's own ThinkingData project, set up by initCpThinkingDataSDK, and the events R2SDK
 * mirrors to Firebase. The cp tracker is registered under the given app id and keeps the mode, the
 * auto-track types, the account set by setThinkingAnalyticsCpLogin and the extra JSON passed at
 * init, which shows up in the tracked event's properties. trackCPEvent sends to that tracker and
 * to Firebase, where values arrive as strings and a time parameter is added. trackFusionEvent
 * sends events to Firebase, and with its third value true turns a purchase into
 * earn_virtual_currency, priced from the event products that initSdk saves. lastTd and lastFb come
 * from SdkEventsTest.
 */
package com.evrania.sdk.track;

import static com.evrania.sdk.track.SdkEventsTest.lastFb;
import static com.evrania.sdk.track.SdkEventsTest.lastTd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.stub.server.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.ThinkingAnalyticsSDK.TrackedEvent;

/** The game's own ThinkingData project and the fusion events (R2TrackApi → FirebaseTrackingApi). */
public class GameAnalyticsTest extends SdkTestBase {

    @Test
    public void gameAnalyticsGoToTheGamesOwnProject() throws Exception {
        // R2SDK calls the 3rd and 4th values configUrl and channel: they are the receiver URL and the mode
        R2SDK.initCpThinkingDataSDK(app, "cp_game", "http://127.0.0.1:18080/cp", "debug",
                Collections.singletonList(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START),
                new JSONObject().put("channel", "google"));
        // The tracker R2SDK hands out is the instance registered under "cp_game", not a copy.
        ThinkingAnalyticsSDK cp = R2SDK.getTDCpTracker();
        assertSame(ThinkingAnalyticsSDK.INSTANCES.get("cp_game"), cp);
        assertEquals(TDConfig.ModeEnum.DEBUG, cp.config.mode);
        assertTrue(cp.autoTrackEventTypes.contains(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START));
        // The account is set after init, and the next event carries it as accountId.
        R2SDK.setThinkingAnalyticsCpLogin("player9");

        HashMap<String, Object> props = new HashMap<>();
        props.put("boss", "dragon");
        props.put("damage", 120);
        R2SDK.trackCPEvent(activity, "boss_kill", props);
        TrackedEvent kill = lastTd("cp_game", "boss_kill");
        assertEquals("player9", kill.accountId);
        assertEquals("http://127.0.0.1:18080/cp", kill.serverUrl);
        assertEquals(120, kill.properties.getInt("damage"));
        // "channel" comes from the init JSON, not from props, so it is merged into every property
        // set of the event.
        assertEquals("google", kill.properties.getString("channel"));
        Bundle mirrored = lastFb("boss_kill").params;
        // The Firebase copy holds the integer as the string "120" and gains a "time" parameter.
        assertEquals("120", mirrored.getString("damage"));
        assertNotNull(mirrored.getString("time"));

        // trackCPFirstEvent's uId and userUniqId are the event name and the first-check id
        R2SDK.trackCPFirstEvent(activity, "first_pay", props, "player9");
        TrackedEvent first = lastTd("cp_game", "first_pay");
        // The fourth value becomes the first-check id on the ThinkingData event only; the Firebase
        // copy has no first_check_id.
        assertEquals("player9", first.firstCheckId);
        assertEquals("dragon", first.properties.getString("boss"));
        assertFalse(lastFb("first_pay").params.containsKey("first_check_id"));

        // a mode text that is no ThinkingData mode falls back to NORMAL
        R2SDK.initCpThinkingDataSDK(app, "cp_other", "http://127.0.0.1:18080/cp", "google", null, null);
        assertEquals(TDConfig.ModeEnum.NORMAL, R2SDK.getTDCpTracker().config.mode);
    }

    @Test
    public void customFusionEventReachesFirebase() throws Exception {
        TrackEvent event = new TrackEvent("boss", "boss_defeated");
        event.setParam("boss_id", "b7");
        // The empty "note" is put straight into the JSON; a size of 1 shows that empty values are
        // dropped from the Firebase params.
        event.paramsJsonObj.put("note", "");
        // the 3rd value, isSingleThread in R2SDK, is isPay
        R2SDK.trackFusionEvent(activity, event, false);
        Bundle params = lastFb("boss_defeated").params;
        assertEquals("b7", params.getString("boss_id"));
        assertEquals(1, params.size());
    }

    @Test
    public void verifiedPurchaseRevenueUsesTheEventProductsOfInitSdk() {
        // the start's own event-product answer comes first, so it cannot overwrite this one
        await(() -> !SharedPreferenceUtil.getEventProduct(app).isEmpty());
        // Adds gem_pack at price 2.5 USD to the event products the stub answers with.
        SdkServerStub.putEventProduct("1001", "gem_pack", "Gems", "2.5", "USD");
        R2SDK.initSdk(activity, count -> { });
        // Waits until initSdk has saved the stub's new answer, which includes gem_pack.
        await(() -> String.valueOf(SharedPreferenceUtil.getEventProduct(app)).contains("gem_pack"));

        TrackEvent pay = new TrackEvent();
        pay.setParam("product_id", "gem_pack");
        pay.setParam("order_id", "C1");
        pay.setParam("product_num", "3");
        R2SDK.trackFusionEvent(activity, pay, true);
        Bundle revenue = lastFb("earn_virtual_currency").params;
        assertEquals("gem_pack", revenue.getString("item_id"));
        assertEquals("Gems", revenue.getString("item_name"));
        // The value is the price 2.5 times product_num 3, which gives 7.5.
        assertEquals(7.5, revenue.getDouble("value"), 0);
        assertEquals("USD", revenue.getString("virtual_currency_name"));
        // A Firebase event named after the product's name, "Gems", is also logged.
        lastFb("Gems");
    }
}
