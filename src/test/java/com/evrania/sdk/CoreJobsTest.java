/*
 * Exercises the SDK's core jobs against SdkServerStub: activation on start, guest, token and
 * password login, roles, unbinding, gift codes, reports, web tokens, generic requests, account
 * deletion, invitations and several AppUtil helpers. Each test calls R2SDK or R2SDKAPI with a
 * recording callback from SdkTestBase and idles the main looper until the callback answers. It
 * then checks both the answer and the requests the server recorded, which it reads back through
 * countRequests, lastRequest and invitesTo. Tests that need an account first sign in through
 * guestLogin. Some change the package signature or the manifest server URL through Robolectric's
 * package manager shadow before calling in.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.common.utils.AppFileHelper;
import com.evrania.sdk.common.utils.AppUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoggerHelper;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2GameRoleInfo;
import com.evrania.sdk.entity.RNCPRequestData;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseRoleListData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;
import com.evrania.sdk.invite.util.InviteInfoCache;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.stub.server.SdkServerStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class CoreJobsTest extends SdkTestBase {

    /**
     * Counts every recorded request whose api parameter equals api. Tests take it before and after
     * a call, so the difference is what that call sent, whatever came earlier.
     */
    private static long countRequests(String api) {
        return SdkServerStub.getRequests().stream().filter(r -> api.equals(r.params.get("api"))).count();
    }

    /** The fields of the last request the server received for api. */
    private static Map<String, String> lastRequest(String api) {
        // Walks backwards so that the newest matching request wins. With no match it fails the
        // test with an AssertionError.
        List<SdkServerStub.Request> all = SdkServerStub.getRequests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (api.equals(all.get(i).params.get("api"))) {
                return all.get(i).params;
            }
        }
        throw new AssertionError("no " + api + " request");
    }

    /**
     * Appends System.nanoTime(), so each call gives a different value (prefix "ev" gives something
     * like "ev" followed by the digits). Gift codes, mail addresses and product ids then never
     * match ones used earlier in the same run.
     */
    private static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** Blocking SDK calls are made off the main thread, as the game must. */
    private static <T> T offMain(Supplier<T> call) throws Exception {
        // supplyAsync runs the call on the common ForkJoinPool while get() blocks the test thread.
        // A failure inside the call comes back wrapped in an ExecutionException.
        return CompletableFuture.supplyAsync(call).get();
    }

    /**
     * Creates the Outcome, lets the lambda start the SDK call with it, then idles the main looper
     * until success, error or cancel arrives. If none does, the test fails with "timed out".
     */
    private static <T> Outcome<T> call(Consumer<Outcome<T>> call) {
        Outcome<T> outcome = new Outcome<>();
        call.accept(outcome);
        return outcome.await();
    }

    /**
     * A one-element array because the lambda cannot assign a local. Integer.MIN_VALUE marks "no
     * answer yet", so a real code of that value would look like a timeout. Callers read index 0.
     */
    private static int[] acct(Consumer<AcctCallback> call) {
        int[] code = {Integer.MIN_VALUE};
        call.accept((c, msg) -> code[0] = c);
        await(() -> code[0] != Integer.MIN_VALUE);
        return code;
    }

    /**
     * Guest sign-in with third-party type "5". It is the way most tests get an account and a
     * stored login token.
     */
    private ResponseLoginData guestLogin() {
        return call((Outcome<ResponseLoginData> o) -> R2SDK.loginWithNewThirdPartyUid(activity, "5", o)).result;
    }

    /**
     * Replaces the signatures in the package info the shadow package manager hands out. Later
     * signature reads by the SDK see only this one, built from the hex bytes.
     */
    private void setSignature(String hexBytes) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(hexBytes)};
    }

    /**
     * SHA-1 of the signature's bytes, each byte written as two lowercase hex digits. This is the
     * form the tests compare with getSHA1Print.
     */
    private static String sha1Hex(String hexBytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(new Signature(hexBytes).toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void startSendsTheActivationOnceCachesTheSha1PrintAndSavesEventProducts() throws Exception {
        // App startup in SdkTestBase writes the activation flag file and the event products.
        // Waiting here makes sure that work is done before the test changes any state.
        String flagFile = R2Constants.getActivationFlagSaveName();
        await(() -> AppFileHelper.getContent(app, flagFile) != null);
        await(() -> !SharedPreferenceUtil.getEventProduct(app).isEmpty());
        String productId = unique("ev");
        // Registers a new product for this game on the server. initSdk must fetch it again into
        // shared preferences.
        SdkServerStub.putEventProduct(MetadataHelper.getGameId(app), productId, "Gems", "1.99", "USD");
        R2SDK.initSdk(activity, count -> { });
        await(() -> SharedPreferenceUtil.getEventProduct(app).contains(productId));

        // With the flag file deleted, initApp treats the app as not activated and sends exactly
        // one more activate request.
        AppFileHelper.deleteContent(app, flagFile);
        setSignature("0a0b0c");
        long before = countRequests("activate");
        R2SDK.initApp(app);
        await(() -> AppFileHelper.getContent(app, flagFile) != null);
        assertEquals(before + 1, countRequests("activate"));
        // The flag file exists again, so this initApp must send nothing. The loop idles for about
        // 300 ms so that a late request would still be counted.
        R2SDK.initApp(app);
        for (int i = 0; i < 15; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, countRequests("activate"));

        // initApp above cached the print of the first signature. Switching the signature
        // afterwards must not change what getSHA1Print returns.
        String cached = sha1Hex("0a0b0c");
        setSignature("0d0e0f");
        assertEquals(cached, R2SDK.getSHA1Print(app));
    }

    @Test
    public void guestLoginTwiceGivesTheSameAccountNoLongerNew() {
        // Both logins use type "5". The second must land on the account the first created, and
        // only the first is flagged as a new user.
        Outcome<ResponseLoginData> first = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", first);
        first.await();
        Outcome<ResponseLoginData> second = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "5", second);
        second.await();
        assertEquals(first.result.getR2Uid(), second.result.getR2Uid());
        assertTrue(first.result.isNewUser());
        assertFalse(second.result.isNewUser());
    }

    @Test
    public void tokenLoginReturnsToTheAccountAndARefusedTokenIsRemoved() {
        // No token before any login, so the later assertTrue shows that guestLogin stored one.
        assertFalse(R2SDK.isTokenExists(app));
        String uid = guestLogin().getR2Uid();
        assertTrue(R2SDK.isTokenExists(app));
        ResponseLoginData again = call((Outcome<ResponseLoginData> o) -> R2SDK.loginWithToken(activity, o)).result;
        assertEquals(uid, again.getR2Uid());
        assertFalse(again.isNewUser());

        // Overwrites the stored token with one the server refuses. The SDK must report "1003" and
        // delete that token.
        R2NewLoginTokenUtil.saveOrUpdateLoginToken(app, "t-refused");
        Outcome<ResponseLoginData> refused = call(o -> R2SDK.loginWithToken(activity, o));
        assertEquals("1003", refused.error.getCode());
        assertFalse(R2SDK.isTokenExists(app));
    }

    @Test
    public void accountAndPasswordLoginReachTheRegisteredAccount() throws Exception {
        String mail = unique("p") + "@mail.example";
        // R2Register creates the account first, so the logins below have a known r2Uid to compare
        // against.
        String uid = call((Outcome<ResponseLoginData> o) -> new R2Register(app, mail, "secret1", o).executeAsync()).result.getR2Uid();
        R2SDKAPI api = R2SDKAPI.getInstance();

        assertEquals(uid, call((Outcome<ResponseLoginData> o) -> api.loginWithAccountPassword(activity, mail, "secret1", o)).result.getR2Uid());
        // A wrong password gets server code "1005".
        assertEquals("1005", call((Outcome<ResponseLoginData> o) -> api.loginWithAccountPassword(activity, mail, "wrong12", o)).error.getCode());
        // The in-game variant must also store the token it returns as the SDK's login token.
        ResponseLoginData inGame = call((Outcome<ResponseLoginData> o) -> api.loginWithAccountPasswordInGame(activity, mail, "secret1", o)).result;
        assertEquals(uid, inGame.getR2Uid());
        assertEquals(inGame.getToken(), R2NewLoginTokenUtil.getLoginToken(app));
        // The sync variant blocks, so it runs off the main thread.
        assertEquals(uid, offMain(() -> api.loginWithAccountPasswordSync(activity, mail, "secret1")).getR2Uid());
    }

    @Test
    public void inGameLoginChecksTheEmailThenThePasswordBeforeAnyRequest() throws Exception {
        R2SDKAPI api = R2SDKAPI.getInstance();
        // Every check below must fail before anything is sent, so the count of login requests
        // stays the same.
        long before = countRequests("login");
        Outcome<ResponseLoginData> badMail = new Outcome<>();
        // badMail.error is read right after the call without awaiting, so validation has to answer
        // synchronously. A mail without "@" gives "301".
        api.loginWithAccountPasswordInGame(activity, "no-mail", "bad", badMail);
        assertEquals("301", badMail.error.getCode());
        Outcome<ResponseLoginData> badPwd = new Outcome<>();
        // The address passes but a password with spaces gets "303", which shows the mail is
        // checked before the password.
        api.loginWithAccountPasswordInGame(activity, "ok@mail.example", "a b c d", badPwd);
        assertEquals("303", badPwd.error.getCode());
        // For the sync variant an empty password returns null instead of an error.
        assertNull(offMain(() -> api.loginWithAccountPasswordSync(activity, "ok@mail.example", "")));
        assertEquals(before, countRequests("login"));
    }

    @Test
    public void logoutRemovesTheToken() {
        guestLogin();
        assertTrue(R2SDK.isTokenExists(app));
        R2SDK.logout(activity);
        assertFalse(R2SDK.isTokenExists(app));
    }

    @Test
    public void roleLoginIsKeptAndListed() throws Exception {
        String uid = guestLogin().getR2Uid();
        // values in R2SDKAPI's meaning: r2Uid, roleId, roleName, level, serverId, ext
        call((Outcome<ResponseGameLoginData> o) -> R2SDK.gameRoleAccountLogin(activity, uid, "r7", "Hero", "12", "s3", "x", true, o));
        // A successful role login leaves that role in R2SDKAPI's kept role info.
        R2GameRoleInfo role = R2SDKAPI.getInstance().getR2GameRoleInfo();
        assertEquals("r7", role.getRoleId());
        assertEquals("s3", role.getServerId());

        // The list from the server holds exactly the one role just logged in, under the keys
        // "roleid" and "rolename".
        JSONArray list = call((Outcome<ResponseRoleListData> o) -> R2SDK.getGameRoleList(activity, uid, o)).result.getData().getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("r7", list.getJSONObject(0).getString("roleid"));
        assertEquals("Hero", list.getJSONObject(0).getString("rolename"));

        // An unknown account gets "1007". The check after it shows that a failed role login keeps
        // the earlier role.
        Outcome<ResponseGameLoginData> unknown = call(o -> R2SDK.gameRoleAccountLogin(activity, "u-none", "r8", "Other", "1", "s4", "", false, o));
        assertEquals("1007", unknown.error.getCode());
        assertEquals("r7", R2SDKAPI.getInstance().getR2GameRoleInfo().getRoleId());
    }

    @Test
    public void unbindThirdPartyUidUnbindsOnceAndEmptyArgumentsSendNothing() {
        String uid = guestLogin().getR2Uid();
        long before = countRequests("unbindOpenId");
        Outcome<ResponseUnbindThirdPartyUidData> empty = new Outcome<>();
        // An empty uid and a null type are both rejected without a request and without any
        // callback.
        R2SDK.unbindThirdPartyUid(activity, "", "5", empty);
        R2SDK.unbindThirdPartyUid(activity, uid, null, empty);
        // One idle runs anything posted, so done() being false shows that no callback came at all.
        idle();
        assertFalse(empty.done());
        assertEquals(before, countRequests("unbindOpenId"));

        // The first unbind of type "5" succeeds. The second finds nothing bound and gets "1011".
        assertNotNull(call((Outcome<ResponseUnbindThirdPartyUidData> o) -> R2SDK.unbindThirdPartyUid(activity, uid, "5", o)).result);
        assertEquals("1011", call((Outcome<ResponseUnbindThirdPartyUidData> o) -> R2SDK.unbindThirdPartyUid(activity, uid, "5", o)).error.getCode());
    }

    @Test
    public void giftCodeIsConsumedOncePerRole() {
        String code = unique("G");
        // values in R2SDKAPI's meaning: serverId, roleId, giftCode, cpDomain ("" keeps the gateway)
        Outcome<ResponseBaseData> first = call(o -> R2SDK.consumeGiftCode(activity, "s1", "r1", code, "", o));
        // A successful redemption echoes the code in its data.
        assertEquals(code, first.result.getData().optString("code"));
        // The same role using the same code again gets error "2".
        assertEquals("2", call((Outcome<ResponseBaseData> o) -> R2SDK.consumeGiftCode(activity, "s1", "r1", code, "", o)).error.getCode());
    }

    @Test
    public void reportPlayerSendsTheEightFields() {
        call((Outcome<ResponseBaseData> o) -> R2SDK.reportPlayer(activity, "s1", "r1", "Me", "2", "u9", "r9", "cheating", "1", o));
        // Reads the fields of the newest "report" request. The reported player's ids, the content
        // and the record type must reach the server under these names.
        Map<String, String> sent = lastRequest("report");
        assertEquals("u9", sent.get("reportRid"));
        assertEquals("r9", sent.get("reportRoleId"));
        assertEquals("cheating", sent.get("content"));
        assertEquals("1", sent.get("recordType"));
    }

    @Test
    public void webLoginTokenForTheAccount() throws Exception {
        String uid = guestLogin().getR2Uid();
        ResponseWebLoginData async = call((Outcome<ResponseWebLoginData> o) -> R2SDK.getWebLoginToken(activity, uid, o)).result;
        // The async token comes in the data object. The server's tokens start with "w".
        assertTrue(async.getData().getString("token").startsWith("w"));
        ResponseWebLoginData sync = offMain(() -> R2SDK.getWebLoginTokenSync(activity, uid));
        // The sync call answers with a response object whose code is "0" and whose data names the
        // account as "muid".
        assertEquals("0", sync.getCode());
        assertEquals(uid, sync.getData().getString("muid"));
        // An unknown account gives a response with code "1007" rather than a thrown error or a
        // null.
        assertEquals("1007", offMain(() -> R2SDK.getWebLoginTokenSync(activity, "u-none")).getCode());
    }

    @Test
    public void genericRequestSendsTheTokenOnlyWithThisAppsId() throws Exception {
        guestLogin();
        // A request built with this app's own id and key. The server echoes the parameters it got
        // and whether a login token came with them.
        RNCPRequestData own = new RNCPRequestData();
        own.setApiService("enplatGame");
        own.setApi("notice");
        own.setAppId(R2Constants.getAppid(app));
        own.setAppKey(R2Constants.getAppKey(app));
        own.setRequestData(new HashMap<>(Map.of("page", "2")));
        JSONObject echo = call((Outcome<ResponseBaseData> o) -> R2SDK.executeRequestWithCallback(activity, own, o)).result.getData();
        // The ids match the app's, so the SDK adds the stored login token.
        assertTrue(echo.getBoolean("hasToken"));
        assertEquals("2", echo.getJSONObject("params").getString("page"));

        // Registers a second app on the server so that a request with other-app's id and key is
        // accepted.
        SdkServerStub.setAppKey("other-app", "other-key");
        RNCPRequestData other = new RNCPRequestData();
        other.setApiService("enplatGame");
        other.setApi("notice");
        other.setAppId("other-app");
        other.setAppKey("other-key");
        echo = call((Outcome<ResponseBaseData> o) -> R2SDK.executeRequestWithCallback(activity, other, o)).result.getData();
        // For another app's id the SDK leaves the login token out, but the given appId is still
        // sent.
        assertFalse(echo.getBoolean("hasToken"));
        assertEquals("other-app", echo.getJSONObject("params").getString("appId"));
    }

    @Test
    public void deleteAccountAndCancelItGiveTheServerCodes() {
        guestLogin();
        // Deletion answers 0 and cancelling it answers 0. Cancelling again, with nothing pending,
        // gives 1012.
        assertEquals(0, acct(cb -> R2SDK.delAccountWithCallback(activity, cb))[0]);
        assertEquals(0, acct(cb -> R2SDK.cancelDelAccountWithCallback(activity, cb))[0]);
        assertEquals(1012, acct(cb -> R2SDK.cancelDelAccountWithCallback(activity, cb))[0]);
        // After logout there is no token, so deletion gets 1003.
        R2SDK.logout(activity);
        assertEquals(1003, acct(cb -> R2SDK.delAccountWithCallback(activity, cb))[0]);
    }

    @Test
    public void accountByThirdPartyUid() throws Exception {
        String uid = guestLogin().getR2Uid();
        // The guest id the login stored is the third-party uid of type "5".
        String guestId = R2NewTempLoginUtil.getTempLoginId(app);
        R2SDKAPI api = R2SDKAPI.getInstance();
        assertEquals(uid, offMain(() -> api.queryR2UidByThirdPartyUidSync(guestId, "5")).getR2Uid());
        // An unknown third-party uid gives a response with code "306", while an empty one gives
        // null.
        ResponseQueryIdsRelationshipData none = offMain(() -> api.queryR2UidByThirdPartyUidSync("nobody", "5"));
        assertEquals("306", none.getCode());
        assertNull(offMain(() -> api.queryR2UidByThirdPartyUidSync("", "5")));
    }

    @Test
    public void shareAndAFailedInvitationReportIsSentWithTheNextOne() {
        Completion<Void> shared = new Completion<>();
        // values in R2SDKAPI's meaning: serverId, roleId, roleName, icon
        new R2SDK().share(activity, "s1", "r1", "Me", "icon.png", shared);
        // The share callback answers code 200.
        assertEquals(200, (int) shared.await().code);

        // Port 1 refuses the connection, so this report fails and is kept in InviteInfoCache. The
        // old URL is saved so it can be restored.
        String url = pointServerAt("http://127.0.0.1:1/");
        R2SDK.reportInvitation(activity, "s1", "r-failed", "Lost");
        await(() -> InviteInfoCache.getAllCaches(app) != null);
        pointServerAt(url);
        // With the server reachable again, the next report also sends the cached one and empties
        // the cache.
        R2SDK.reportInvitation(activity, "s1", "r-next", "Next");
        await(() -> InviteInfoCache.getAllCaches(app) == null && invitesTo("r-next") == 1);
        // The failed report reaches the server exactly once.
        assertEquals(1, invitesTo("r-failed"));
    }

    /** Sets the manifest's server URL; returns the one it replaces. */
    private String pointServerAt(String url) {
        // Writes into the metaData Bundle held by the package manager shadow. SDK code that reads
        // R2_SDK_SERVER_URL from application metadata afterwards gets url.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String old = meta.getString("R2_SDK_SERVER_URL");
        meta.putString("R2_SDK_SERVER_URL", url);
        return old;
    }

    @Test
    public void anUnreachableServerIsANetworkError() {
        guestLogin();
        pointServerAt("http://127.0.0.1:1/");
        // With the server refusing connections, the callback-style and R2Callback-style calls all
        // report the network code -404.
        assertEquals(-404, acct(cb -> R2SDK.delAccountWithCallback(activity, cb))[0]);
        assertEquals("-404", call((Outcome<ResponseLoginData> o) -> R2SDK.loginWithToken(activity, o)).error.getCode());
        assertEquals("-404", call((Outcome<ResponseLoginData> o) -> R2SDKAPI.getInstance()
                .loginWithAccountPassword(activity, "a@mail.example", "secret1", o)).error.getCode());
    }

    /**
     * Counts by request path and roleId instead of the api parameter that countRequests uses.
     */
    private static long invitesTo(String roleId) {
        return SdkServerStub.getRequests().stream()
                .filter(r -> r.path.endsWith("/invite/upload") && roleId.equals(r.params.get("roleId"))).count();
    }

    @Test
    public void versionDebugFlagSha1PrintAndHiddenNavigationKeys() throws Exception {
        assertEquals("v9.5.0", R2SDK.getR2SdkVersion());
        // Checks that debug mode can be switched on and back off.
        R2SDK.setDebugMode(true);
        assertTrue(R2SDK.isDebugMode());
        R2SDK.setDebugMode(false);
        assertFalse(R2SDK.isDebugMode());

        setSignature("010203");
        // Clearing the cached print makes getSHA1Print compute it again from the signature just
        // set.
        SharedPreferenceUtil.saveSHA1Print(app, "");
        assertEquals(sha1Hex("010203"), R2SDK.getSHA1Print(app));

        R2SDK.hideNavKey(activity);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masks with the wanted bits, so other visibility flags the activity may carry do not
        // matter.
        int wanted = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(wanted, flags & wanted);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void aLogSwitchSetBeforeTheFirstLogHolds() {
        // Drops the logger helper's singleton so that the switch is set before the first log
        // creates a new one.
        clearStatic(R2LoggerHelper.class, "instance");
        R2Logger.setEnableLog(true);
        R2Logger.i("first log");
        assertTrue(ShadowLog.getLogsForTag("r2_sdk").stream().anyMatch(log -> "first log".equals(log.msg)));
        // Turns logging off again because the switch is static and outlives the test.
        R2Logger.setEnableLog(false);
    }

    @Test
    public void daysBetweenDatesAndADateInAnotherFormGivesZero() {
        // Two yyyy-MM-dd strings three days apart give 3, the first minus the second. A string in
        // another pattern gives 0 rather than throwing.
        assertEquals(3, AppUtil.getDays("2024-03-04", "2024-03-01"));
        assertEquals(0, AppUtil.getDays("04/03/2024", "2024-03-01"));
    }

    @Test
    public void aNoticeSentWithACountOfZeroShowsOnceOnly() {
        // The same notice string twice gives true the first time and false the second, so the
        // first call must leave a record in app storage.
        assertTrue(AppUtil.showActivity(app, "5,100,0"));
        assertFalse(AppUtil.showActivity(app, "5,100,0"));
    }

    @Test
    public void theGameIsRunningWhileItsActivityIsOnTop() {
        // Puts a task whose top activity is the game's activity into the shadow ActivityManager's
        // task list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        assertTrue(AppUtil.isAppRunning(app));
    }
}
