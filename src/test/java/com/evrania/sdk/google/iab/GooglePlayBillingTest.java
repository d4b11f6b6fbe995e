/*
 * Tests the Google Play billing paths of R2SDK: buying a product, listing products, resending
 * stored pay results and pre-registration rewards. Products and owned purchases live in
 * PlayStoreStandIn, and SdkServerStub records every request the SDK sends, which requests and last
 * filter by the api parameter. A purchase runs from R2SDK.googlePay through GoogleIabAct to the
 * store, then to order and payResult requests, and ends consumed with no row left in the
 * PayResultDbHelper table. Before each test fillStore resets the store and clears both singletons
 * so no earlier state carries over.
 */
package com.evrania.sdk.google.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.stub.server.SdkServerStub;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GooglePlayBillingTest extends SdkTestBase {

    /** Records what a GoogleIabCallback received. */
    static class IabOutcome<T> implements GoogleIabCallback<T> {
        /**
         * done() is true once any of these is set; a null result passed to onSuccess does not
         * count.
         */
        T result;
        GoogleIabError error;
        boolean cancelled;

        boolean done() {
            return result != null || error != null || cancelled;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(GoogleIabError error) {
            this.error = error;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    @Before
    public void fillStore() {
        PlayStoreStandIn.reset();
        PlayStoreStandIn.addProduct("gems_100", "100 gems", "A pouch of gems", 990000, "USD");
        PlayStoreStandIn.addProduct("gems_500", "500 gems", "A chest of gems", 4990000, "USD");
        // the app of an earlier test may still be held by these singletons
        clearStatic(GoogleIabOrdersHandler.class, "instance");
        clearStatic(IabResubmitOrderHelper.class, "instance");
    }

    /**
     * Fills an order with fixed role, user and server values plus the given product and game order
     * number, then calls googlePay and waits for a callback. When opensStore is true,
     * startedActivity is called on GoogleIabAct so the store step runs; the refused-order case
     * passes false because it ends before that activity.
     */
    private IabOutcome<GoogleIabResult> pay(String productId, String gameCno, boolean opensStore) {
        R2OrderInfo order = new R2OrderInfo();
        order.setProductId(productId);
        order.setRoleId("role-7");
        order.setRoleName("Aria");
        order.setRoleLevel("12");
        order.setUserId("user-7");
        order.setExtraData("x");
        order.setServerId("s1");
        order.setGameCno(gameCno);
        IabOutcome<GoogleIabResult> outcome = new IabOutcome<>();
        R2SDK.googlePay(activity, order, outcome);
        if (opensStore) {
            startedActivity(GoogleIabAct.class);
        }
        await(outcome::done);
        return outcome;
    }

    /**
     * Keeps the recorded requests whose api param equals api, in recorded order; last takes the
     * newest and throws IndexOutOfBoundsException when none matched, since size - 1 is then -1.
     */
    private static List<SdkServerStub.Request> requests(String api) {
        return SdkServerStub.getRequests().stream().filter(r -> api.equals(r.params.get("api"))).collect(Collectors.toList());
    }

    private static SdkServerStub.Request last(String api) {
        List<SdkServerStub.Request> list = requests(api);
        return list.get(list.size() - 1);
    }

    @Test
    public void googlePayOfAPaidProductConsumesItReportsItAndReturnsThePurchase() {
        loginAsGuest();
        // markPaid makes the store report gems_100 as bought, so the flow ends in onSuccess rather
        // than onCancel.
        PlayStoreStandIn.markPaid("gems_100");
        GoogleIabResult result = pay("gems_100", "game-order-1", true).result;

        // The game order number reaches the order request, and the payResult request carries a cno
        // starting with C, the purchase JSON holding the token, and the order's user id.
        assertEquals("game-order-1", last("order").params.get("gameCno"));
        SdkServerStub.Request payResult = last("payResult");
        assertTrue(payResult.params.get("cno").startsWith("C"));
        assertEquals("gems_100", result.getSku());
        assertTrue(result.getOrderId().startsWith("GPA."));
        assertTrue(payResult.params.get("order_json").contains(result.getToken()));
        assertEquals("user-7", payResult.params.get("userid"));
        // On success the purchase is consumed and the pay result table is empty, so nothing is
        // left for a later resend.
        assertTrue(PlayStoreStandIn.getOwnedPurchases().isEmpty());
        assertTrue(new PayResultDbHelper(app).getAllPayResults().isEmpty());
    }

    @Test
    public void googlePayEndsInCancelWhenUnpaidAndInTheServerCodeWhenTheOrderIsRefused() {
        loginAsGuest();
        // The count is taken first so the cancelled purchase can be shown to send no payResult.
        int payResults = requests("payResult").size();
        assertTrue(pay("gems_100", "game-order-2", true).cancelled);
        assertEquals(payResults, requests("payResult").size());

        // With the login token deleted the order ends with error 1003 before the store opens, so
        // opensStore is false.
        R2NewLoginTokenUtil.deleteLoginToken(app);
        IabOutcome<GoogleIabResult> refused = pay("gems_100", "game-order-3", false);
        assertEquals(1003, refused.error.getCode());
    }

    @Test
    public void getGoogleIabProductsGivesTheRequestedProductsTheStoreKnows() {
        IabOutcome<HashMap<String, GoogleIabProduct>> outcome = new IabOutcome<>();
        // unknown is not in the store, so the map holds only the two known ids, keyed by product
        // id.
        R2SDK.getGoogleIabProducts(activity, new ArrayList<>(Arrays.asList("gems_100", "gems_500", "unknown")), outcome);
        await(outcome::done);
        assertEquals(2, outcome.result.size());
        assertEquals("500 gems", outcome.result.get("gems_500").getTitle());
        assertEquals("USD", outcome.result.get("gems_100").getPriceCurrencyCode());
    }

    @Test
    public void initAppResendsThePayResultsLeftInTheTable() {
        PayResultDbHelper table = new PayResultDbHelper(app);
        // The two rows differ in several fields, one of them empty in the second row; both must
        // still be resent.
        table.insertNewPayResult(new R2PayResult(app, "gems_100", "user-7", "1001", "left-1", "GPA.LEFT-1",
                "{\"orderId\":\"GPA.LEFT-1\"}", "sig", "", "n", "1"));
        table.insertNewPayResult(new R2PayResult(app, "gems_500", "user-7", "1001", "", "GPA.LEFT-2",
                "{\"orderId\":\"GPA.LEFT-2\"}", "sig", "", "y", "1"));

        // initApp starts the resend; the wait ends when the table is empty, and the sent
        // order_json values show each row reached the server.
        R2SDK.initApp(app);
        await(() -> table.getAllPayResults().isEmpty());

        List<String> sent = requests("payResult").stream().map(r -> r.params.get("order_json")).collect(Collectors.toList());
        assertTrue(sent.contains("{\"orderId\":\"GPA.LEFT-1\"}"));
        assertTrue(sent.contains("{\"orderId\":\"GPA.LEFT-2\"}"));
    }

    @Test
    public void aResendPassThatCannotOpenTheTableDoesNotBlockTheNextOne() throws Exception {
        // Any earlier database file is removed so mkdirs can put a directory in its place.
        File db = app.getDatabasePath("r2_iabs_result_db");
        db.delete();
        assertTrue(db.mkdirs()); // the table cannot be opened
        // The thread snapshot lets the loop join only new threads whose class is nested in
        // GoogleIabOrdersHandler, that is the pass this start call began.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GoogleIabOrdersHandler.start(app);
        // waits for that pass to end
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getClass().getEnclosingClass() == GoogleIabOrdersHandler.class) {
                t.join();
            }
        }
        // The directory is removed again so the next pass can create and open a real database.
        assertTrue(db.delete());

        PayResultDbHelper table = new PayResultDbHelper(app);
        table.insertNewPayResult(new R2PayResult(app, "gems_100", "user-7", "1001", "left-3", "GPA.LEFT-3",
                "{\"orderId\":\"GPA.LEFT-3\"}", "sig", "", "n", "1"));
        // This second start must still run and send the new row, so the failed pass must not leave
        // the handler unable to start another.
        GoogleIabOrdersHandler.start(app);
        await(() -> table.getAllPayResults().isEmpty());
        assertEquals("{\"orderId\":\"GPA.LEFT-3\"}", last("payResult").params.get("order_json"));
    }

    @Test
    public void googlePreRegistrationBonusReportsTheOwnedRewardAndConsumesIt() {
        // grantPurchase with empty order id and user adds an owned reward; the bonus call must
        // report it as a gameBooking request and consume it.
        Purchase reward = PlayStoreStandIn.grantPurchase("prereg_pack", "", "", "");
        // values in the meaning of R2SDKAPI.googlePreRegistrationBonus: user, role, server, product, extra data
        R2SDK.googlePreRegistrationBonus(app, "user-7", "role-7", "s1", "prereg_pack", "bonus");
        // An empty owned list is what shows the reward was consumed.
        await(() -> PlayStoreStandIn.getOwnedPurchases().isEmpty());

        SdkServerStub.Request booking = last("gameBooking");
        assertEquals(reward.getOriginalJson(), booking.params.get("orderJson"));
        assertEquals("prereg_pack", booking.params.get("productId"));
        assertEquals("user-7", booking.params.get("userId"));
        // roleId is only checked for being non-empty.
        assertFalse(booking.params.get("roleId").isEmpty());
    }

    @Test
    public void preRegistrationRewardAfterAHandledUnconsumedPurchaseIsBookedAndConsumed() {
        // An owned purchase with an order id and user but not consumed; the start-up refill must
        // report it as payResult and consume it.
        PlayStoreStandIn.grantPurchase("gems_100", "GPA.5501-OLD", "user-7", "");
        // the start-up refill runs a second after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for the payResult carrying that order id, then checks it was consumed before the
        // reward is granted.
        await(() -> requests("payResult").stream().anyMatch(r -> r.params.get("order_json").contains("GPA.5501-OLD")));
        assertTrue(PlayStoreStandIn.getOwnedPurchases().isEmpty());

        // A reward granted after that handled purchase must still be booked and consumed.
        PlayStoreStandIn.grantPurchase("prereg_pack", "", "", "");
        R2SDK.googlePreRegistrationBonus(app, "user-7", "role-7", "s1", "prereg_pack", "bonus");
        await(() -> PlayStoreStandIn.getOwnedPurchases().isEmpty());
        assertEquals("prereg_pack", last("gameBooking").params.get("productId"));
    }
}
