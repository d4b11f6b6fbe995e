package com.evrania.sdk.tpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.tpp.molpay.R2WebActivity;
import com.evrania.stub.server.SdkServerStub;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TppPayTest extends SdkTestBase {
    /**
     * Set by open; answer and the assertions act on the page opened most recently.
     */
    private TppAct page;
    private WebView web;

    /** Starts a pay page, waits until it loads the page of the order the server placed. */
    private Outcome<String> open(Class<? extends TppAct> cls, java.util.function.Consumer<Outcome<String>> start) {
        Outcome<String> outcome = new Outcome<String>() { };
        start.accept(outcome);
        page = startedActivity(cls);
        // The WebView is expected to be the first child of the container view.
        web = (WebView) ((ViewGroup) page.findViewById(ResourceIdUtil.getId(page, "rt_tpp_wv_container"))).getChildAt(0);
        // Waits until a URL has been loaded, which in these tests is the page of the order the
        // server placed.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return outcome;
    }

    /** The player follows the loaded page's link that answers the SDK with this code. */
    private void answer(int code) throws Exception {
        // Robolectric's WebView does not fetch pages, so the test reads the page's HTML from the
        // stub itself.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"(rtandroidsdk://jstosdk/\\?code=" + code + "[^\"]*)\"").matcher(html);
        // Passing the HTML as the message shows the page when no matching link is found.
        assertTrue(html, link.find());
        // Calls the WebViewClient as a tapped link would reach it, so the activity handles the SDK
        // link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        idle();
    }

    private Outcome<String> openTpp() {
        // values in the meaning of R2SDKAPI.startTppPaySA: cp app id, r2 uid, client serial number, service code,
        // pay type, product, amount, notify url, reserved
        return open(TppAct.class, outcome -> R2SDK.startTppPaySA(activity, "cp-1", "r2-uid", "client-sn-1", "mycard",
                "card", "gems_100", "9.99", "http://notify", "reserved-1", outcome));
    }

    /**
     * Scans from the newest request, so it returns the latest sdkStoreOrder call made to the stub.
     */
    private static SdkServerStub.Request lastOrder() {
        List<SdkServerStub.Request> requests = SdkServerStub.getRequests();
        for (int i = requests.size() - 1; ; i--) {
            if ("sdkStoreOrder".equals(requests.get(i).params.get("api"))) {
                return requests.get(i);
            }
        }
    }

    @Test
    public void startTppPaySAPlacesTheOrderLoadsItsPageAndReportsThePaidAnswer() throws Exception {
        loginAsGuest();
        Outcome<String> outcome = openTpp();

        SdkServerStub.Request order = lastOrder();
        assertEquals("gems_100", order.params.get("productId"));
        assertEquals("client-sn-1", order.params.get("gameCno"));
        assertEquals("mycard", order.params.get("payChannel"));
        assertEquals("card", order.params.get("payType"));
        assertEquals("reserved-1", order.params.get("extraData"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The stub serves each order page at /shop/ followed by "C" and digits.
        assertTrue(url.matches("http://127\\.0\\.0\\.1:18080/shop/C\\d+"));

        answer(0);
        // On code 0 the result is the last path segment; for example …/shop/C123 gives "C123".
        assertEquals(url.substring(url.lastIndexOf('/') + 1), outcome.result);
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageAnswersCancelOrErrorAndCloseCancels() throws Exception {
        loginAsGuest();
        Outcome<String> cancelled = openTpp();
        answer(1);
        assertTrue(cancelled.cancelled);

        Outcome<String> failed = openTpp();
        answer(2);
        assertEquals("2", failed.error.getCode());
        assertEquals("declined", failed.error.getDesc());

        Outcome<String> closed = openTpp();
        clearStatic(DeviceUtil.class, "ts");
        // The close button cancels without any link from the page.
        page.findViewById(ResourceIdUtil.getId(page, "iv_close")).performClick();
        idle();
        assertTrue(closed.cancelled);
        assertTrue(page.isFinishing());
    }

    @Test
    public void startMolPayReportsSuccessErrorAndCancelOfItsPage() throws Exception {
        loginAsGuest();
        java.util.function.Consumer<Outcome<String>> mol = outcome ->
                // values in the meaning of R2SDKAPI.startMolPay: order number, r2 uid, role, server, cp service code
                R2SDK.startMolPay(activity, "mol-order-1", "r2-uid", "role-7", "s1", "mol_gems", outcome);
        Outcome<String> paid = open(R2WebActivity.class, mol);
        // MolPay orders reach the server with payChannel "mol" and the cp service code as
        // productId.
        assertEquals("mol", lastOrder().params.get("payChannel"));
        assertEquals("mol_gems", lastOrder().params.get("productId"));
        answer(0);
        // A paid MolPay page reports an order number starting with "C", like the stub's shop URLs.
        assertTrue(paid.result.startsWith("C"));

        Outcome<String> failed = open(R2WebActivity.class, mol);
        answer(2);
        assertEquals("declined", failed.error.getDesc());

        Outcome<String> cancelled = open(R2WebActivity.class, mol);
        // A back key press with a null event is enough to cancel the MolPay page.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        idle();
        assertTrue(cancelled.cancelled);
    }
}
