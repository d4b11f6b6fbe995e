/*
 * Places a payment order on the SDK server, loads the payment page the server returns into a
 * WebView, and reports the outcome once through a static R2Callback. start() stores the callback
 * and passes the order fields as intent extras. onCreate reads the extras and builds the header
 * and WebView. The first onResume sends the order, and placeOrderCallback loads the returned URL.
 * The page reports its result by navigating to a custom-scheme URL, which is parsed into a result
 * code and delivered by callback(). A cancelled loading dialog sets a shared flag that silences
 * every later result.
 */
package com.evrania.sdk.tpp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.evrania.sdk.RTApiRequest;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;
import com.evrania.sdk.widget.R2LoadingView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class TppAct extends Activity implements View.OnClickListener {
    /**
     * Result codes read by callback(): 0 goes to payCallback.onSuccess, 1 to onCancel, and any
     * other value to onError with the number as its string code.
     */
    private static final int RST_CODE_SUCCESS = 0;
    private static final int RST_CODE_CANCELLED = 1;
    private static final int RST_CODE_FAILED = 2;
    /**
     * 404 is used when the server rejects the order. 505 is used when the server reply has no url
     * or the page's result data cannot be read.
     */
    private static final int RST_CODE_FAILED_TO_PLACE_ORDER = 404;
    private static final int RST_CODE_EXCEPTION_CODE = 505;
    private static final String JS_CALLBACK_URL_PATTERN = "rtandroidsdk://jstosdk/?";
    /**
     * Static, so start() can set it before the activity exists; each later start() replaces it for
     * all instances.
     */
    public static R2Callback<String> payCallback;
    /**
     * Intent extra keys; start() writes them and onCreate reads them back.
     */
    private static final String USER_ID = "user_id";
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_NAME = "productName";
    private static final String ROLE_ID = "roleId";
    private static final String SERVER_ID = "serverId";
    private static final String EXTRA_DATA = "extraData";
    private static final String GAME_CNO = "gameCno";
    private static final String PAY_REGION = "payRegion";
    private static final String PAY_CHANNEL = "payChannel";
    private static final String PAY_TYPE = "payType";
    //账号ID
    private volatile String userId;
    //商品ID
    private volatile String productId;
    //商品名称，用于展示
    private volatile String productDisplayName;
    //角色ID
    private volatile String roleId;
    //区服ID
    private volatile String serverId;
    //扩展数据
    private volatile String extraData;
    //游戏订单ID
    private volatile String gameCno;
    //支付通道ID
    private volatile String payChannel;
    //支付通道Type
    private volatile String payType;
    //将会生成的订单cno
    private volatile String cno;
    //支付区域
    private volatile String payRegion;
    //需要客户端加载的URL
    private volatile String PAY_URL;
    /**
     * Created in onCreate. Set to null after destroy by quitNow or onDestroy, so later code must
     * check for null.
     */
    private WebView payWebView;
    /**
     * Each branch dismisses the loading dialog first. It then stops silently if the user already
     * cancelled that dialog, because the cancel listener has already sent onCancel and closed the
     * activity.
     */
    private R2Callback<ResponseBaseData> placeOrderCallback = new R2Callback<ResponseBaseData>() {
        @Override
        public void onSuccess(ResponseBaseData data) {
            dismissLoadingView();
            if (isPlaceOrderProcessCancelled) {
                R2Logger.e("--- already cancelled ---");
                return;
            }
            // Only a non-empty url counts as success; cno is passed on as received, even when
            // empty.
            String url = data.getRespValueByKey("url");
            String orderCno = data.getRespValueByKey("cno");
            if (!TextUtils.isEmpty(url)) {
                onPlaceOrderSucceeded(orderCno, url);
                R2SdkTrackApi.getInstance().trackAfterOrder(getApplicationContext(), productId, orderCno, "success");
            } else {
                //invalid data from the sdk server
                callback(RST_CODE_EXCEPTION_CODE, "invalid data from the sdk server", "");
                R2SdkTrackApi.getInstance().trackAfterOrder(getApplicationContext(), productId, "", "invalid data from the sdk server");
            }
        }

        @Override
        public void onError(R2Error error) {
            dismissLoadingView();
            if (isPlaceOrderProcessCancelled) {
                R2Logger.e("--- already cancelled ---");
                return;
            }
            // Error code "-404" is compared as a string and reported as a cancel (code 1), not as
            // failure 404.
            if ("-404".equalsIgnoreCase(error.getCode())) {
                //cancelled
                callback(RST_CODE_CANCELLED, "cancelled", "");
            } else {
                //failed to place order
                callback(RST_CODE_FAILED_TO_PLACE_ORDER, error.getDesc(), "");
            }
            // Both error branches are tracked, with the error's toString as the reason.
            R2SdkTrackApi.getInstance().trackAfterOrder(getApplicationContext(), productId, "", error.toString());
        }

        @Override
        public void onCancel() {
            dismissLoadingView();
            if (isPlaceOrderProcessCancelled) {
                R2Logger.e("--- already cancelled ---");
                return;
            }
            callback(RST_CODE_CANCELLED, "cancelled", "");
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            R2Logger.d("try to load => " + url);
            //如果是自定义协议
            if (url.startsWith(JS_CALLBACK_URL_PATTERN)) {
                handleJsDataUrl(url);
                return true;
            }
            if (url.startsWith("intent://")) {
                try {
                    if (url.startsWith("intent://")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                R2Logger.e("ignore url starting with intent...");
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            R2Logger.d("onPageStarted => " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            R2Logger.d("onPageFinished => " + url);
            super.onPageFinished(view, url);
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        // The bar hides at 100 and shows again when a later navigation reports less than 100, for
        // example 30 after a redirect.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            R2Logger.d("当前加载进度:" + newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            R2Logger.d("onConsoleMessage = " + consoleMessage.message());
            return true;
        }

    };
    /**
     * showLoadingView creates a new dialog each time; dismissLoadingView clears this field.
     */
    private R2LoadingView loadingDialogView = null;
    /**
     * Set to true only by the loading dialog's cancel listener. After that, callback() and
     * placeOrderCallback do nothing, so payCallback gets exactly the one onCancel that the
     * listener sends. Because the field is volatile, a write on one thread is seen by reads on any
     * other.
     */
    private volatile boolean isPlaceOrderProcessCancelled = false;

    /**
     * start sdk payment activity
     *
     * @param context
     * @param userId
     * @param productId
     * @param productName
     * @param roleId
     * @param serverId
     * @param extraData
     * @param gameCno
     * @param payRegion
     * @param payChannel
     * @param payType
     * @param payCallback
     */
    public static void start(Context context, String userId, String productId, String productName, String roleId, String serverId, String extraData, String gameCno, String payRegion, String payChannel, String payType, R2Callback<String> payCallback) {
        // The callback is stored before the intent is sent because an R2Callback cannot travel
        // inside intent extras.
        TppAct.payCallback = payCallback;
        Intent intent = new Intent(context, TppAct.class);
        // Only non-empty values become extras, so an empty argument arrives in onCreate as null.
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra(USER_ID, userId);
        }
        if (!TextUtils.isEmpty(productId)) {
            intent.putExtra(PRODUCT_ID, productId);
        }
        if (!TextUtils.isEmpty(productName)) {
            intent.putExtra(PRODUCT_NAME, productName);
        }
        if (!TextUtils.isEmpty(roleId)) {
            intent.putExtra(ROLE_ID, roleId);
        }
        if (!TextUtils.isEmpty(serverId)) {
            intent.putExtra(SERVER_ID, serverId);
        }
        if (!TextUtils.isEmpty(extraData)) {
            intent.putExtra(EXTRA_DATA, extraData);
        }
        if (!TextUtils.isEmpty(gameCno)) {
            intent.putExtra(GAME_CNO, gameCno);
        }
        if (!TextUtils.isEmpty(payRegion)) {
            intent.putExtra(PAY_REGION, payRegion);
        }
        if (!TextUtils.isEmpty(payChannel)) {
            intent.putExtra(PAY_CHANNEL, payChannel);
        }
        if (!TextUtils.isEmpty(payType)) {
            intent.putExtra(PAY_TYPE, payType);
        }
        // NEW_TASK lets start() be called with a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    ImageView backView, cancleView;
    LinearLayout contentRootLayout;

    TextView titleTv;

    private LinearLayout titleView;
    ProgressBar progressBar;
    LinearLayout webViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        R2SDKAPI.getInstance().hideNavKey(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        productId = intent.getStringExtra(PRODUCT_ID);
        productDisplayName = intent.getStringExtra(PRODUCT_NAME);
        roleId = intent.getStringExtra(ROLE_ID);
        serverId = intent.getStringExtra(SERVER_ID);
        extraData = intent.getStringExtra(EXTRA_DATA);
        gameCno = intent.getStringExtra(GAME_CNO);
        payRegion = intent.getStringExtra(PAY_REGION);
        payChannel = intent.getStringExtra(PAY_CHANNEL);
        payType = intent.getStringExtra(PAY_TYPE);
        userId = intent.getStringExtra(USER_ID);
        // productId is the only required input. Without it the activity closes before any UI is
        // built, and no callback fires.
        if (TextUtils.isEmpty(productId)) {
            finish();
            return;
        }
        setContentView(ResourceIdUtil.getLayoutId(getBaseContext(), "rt_tpp_act"));
        contentRootLayout = findViewById(ResourceIdUtil.getId(getBaseContext(), "rt_tpp_content_root_container"));
        backView = findViewById(ResourceIdUtil.getId(getBaseContext(), "iv_back"));
        backView.setOnClickListener(this);
        cancleView = findViewById(ResourceIdUtil.getId(getBaseContext(), "iv_close"));
        cancleView.setOnClickListener(this);
        titleTv = findViewById(ResourceIdUtil.getId(getBaseContext(), "r2game_title_tv"));

        if (!TextUtils.isEmpty(productDisplayName)) {
            titleTv.setText(productDisplayName);
        }

        progressBar = findViewById(ResourceIdUtil.getId(getBaseContext(), "rt_tpp_progress_bar"));
        titleView = findViewById(ResourceIdUtil.getId(getBaseContext(), "rt_tpp_header_container"));
        webViewContainer = findViewById(ResourceIdUtil.getId(getBaseContext(), "rt_tpp_wv_container"));

        // On API 30 and above, the header's top padding is the status bar height plus the top
        // cutout; for example, 63 px and 0 px give 63 px of padding.
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompat.setOnApplyWindowInsetsListener(titleView, (view, windowInsetsCompat) -> {
                final Insets statusBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
                final Insets displayCutout = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.displayCutout());
                view.setPadding(0, statusBars.top + displayCutout.top, 0, 0);

                return windowInsetsCompat;
            });
        }
        // -1 is MATCH_PARENT for both width and height, so the WebView fills its container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        payWebView = new WebView(this);
        payWebView.setLayoutParams(layoutParams);
        payWebView.setBackgroundResource(ResourceIdUtil.getDrawableId(this, "r2_default_bg"));
        webViewContainer.addView(payWebView);
        WebSettings payWebSettings = payWebView.getSettings();
        payWebSettings.setUseWideViewPort(true);
        payWebSettings.setAllowFileAccess(true);
        payWebSettings.setSupportZoom(true);
        payWebSettings.setLoadWithOverviewMode(true);
        payWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        payWebSettings.setLoadsImagesAutomatically(true);
        payWebSettings.setDomStorageEnabled(true);
        payWebSettings.setDatabaseEnabled(true);
        payWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        payWebSettings.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // rtsdkobj.
        payWebView.addJavascriptInterface(this, "rtsdkobj");
        payWebView.setWebViewClient(webViewClient);
        payWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * onResume runs again after the user returns from another screen. This flag limits order
     * placement to once per activity instance.
     */
    private volatile boolean isLoadingCalled = false;

    @Override
    protected void onResume() {
        super.onResume();
        //avoid repeating placing tpp order with the same data
        if (!isLoadingCalled) {
            isLoadingCalled = true;
            placeOrder();
        }
    }

    /**
     * payType is the only field skipped when empty; the other fields are passed as read from the
     * extras, even when null.
     */
    private void placeOrder() {
        showLoadingView();
        RTApiRequest request = new RTApiRequest(getBaseContext(), "enplatPay", "sdkStoreOrder");
        request.setLoginToken();
        request.addPostData("productId", productId);
        request.addPostData("roleId", roleId);
        request.addPostData("serverId", serverId);
        request.addPostData("extraData", extraData);
        request.addPostData("gameCno", gameCno);
        // payRegion is sent under the server field name areaCode.
        request.addPostData("areaCode", payRegion);
        request.addPostData("payChannel", payChannel);
        //payType为可选参数，出现就往后传，否则不管
        if (!TextUtils.isEmpty(payType)) {
            request.addPostData("payType", payType);
        }
        // The result arrives in placeOrderCallback, which either loads the page or reports a
        // failure and closes the activity.
        request.executeAsyncWithCallback(placeOrderCallback);
    }

    /**
     * Keeps cno so the tracking calls in handleJsDataMap can name the order, then starts loading
     * the payment page.
     */
    private void onPlaceOrderSucceeded(String orderCno, String url) {
        this.cno = orderCno;
        this.PAY_URL = url;
        loading();
    }

    private void loading() {
        // PAY_URL was set just before, by onPlaceOrderSucceeded, from a non-empty server url.
        payWebView.loadUrl("" + PAY_URL);
    }

    /**
     * key=Encode(value)
     *
     * @param key
     * @param value
     * @return
     */
    private String buildParam(String key, String value) {
        // Returns "&key=encodedValue", or "" if either part is empty or encoding throws; for
        // example, ("a", "x y") gives "&a=x+y".
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                return "&" + key + "=" + URLEncoder.encode(value, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 处理JS传递过来的数据
     *
     * @param js data url
     */
    private void handleJsDataUrl(String js) {
        // Each &-separated piece must split on '=' into exactly two non-empty parts. "data=a=b"
        // gives three parts and "msg=" gives one (split drops trailing empty strings), so both are
        // dropped. Values are URL-decoded; keys are not.
        HashMap<String, String> dataMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(js)) {
            // replace removes every occurrence of the prefix, not only the leading one.
            js = js.replace(JS_CALLBACK_URL_PATTERN, "");
            R2Logger.e("parsing js callback data => " + js);
            String[] params = js.split("&");
            if (params.length > 0) {
                for (String temp : params) {
                    if (temp == null) {
                        continue;
                    }
                    if (!temp.contains("=")) {
                        continue;
                    }
                    String[] splitTemp = temp.split("=");
                    if (splitTemp.length == 2) {
                        try {
                            if (!TextUtils.isEmpty(splitTemp[0]) && !TextUtils.isEmpty(splitTemp[1])) {
                                dataMap.put(splitTemp[0], URLDecoder.decode(splitTemp[1], "utf-8"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // An empty map is still handed on; handleJsDataMap then falls back to its defaults and
        // reports 505 with msg "unknown".
        handleJsDataMap(dataMap);
    }

    /**
     * 处理JS传递过来的数据
     *
     * @param map
     */
    private void handleJsDataMap(HashMap<String, String> map) {
        try {
            // A missing code becomes 505. A non-numeric code makes parseInt throw, and the catch
            // below reports 505 "invalid callback data from js".
            String codeStr = map.get("code");
            if (TextUtils.isEmpty(codeStr)) {
                codeStr = "505";
            }
            String msg = map.get("msg");
            if (TextUtils.isEmpty(msg)) {
                msg = "unknown";
            }
            // data is forwarded only on success; every other code sends an empty string.
            String data = map.get("data");
            if (TextUtils.isEmpty(data)) {
                data = "";
            }
            int code = Integer.parseInt(codeStr);
            if (code == RST_CODE_SUCCESS) {
                R2Logger.d("TppAct => Pay Successfully");
                callback(RST_CODE_SUCCESS, "success", data);
                // Success and failure are tracked with the cno kept from the order, but a cancel
                // (code 1) is not tracked.
                R2SdkTrackApi.getInstance().trackThirdPayFinish(getApplicationContext(), "TppPay",cno,"TppPaySuccess","success");
                return;
            }
            if (code == RST_CODE_CANCELLED) {
                callback(RST_CODE_CANCELLED, msg, "");
                return;
            }
            if (code == RST_CODE_FAILED) {
                callback(RST_CODE_FAILED, msg, "");
                R2SdkTrackApi.getInstance().trackThirdPayFinish(getApplicationContext(), "TppPay",cno,"TppPayFail",msg);
                return;
            }
            // Any other code passes straight through; for example, code=7&msg=busy reaches
            // payCallback.onError as R2Error("7", "busy").
            callback(code, msg, "");
        } catch (Exception e) {
            e.printStackTrace();
            callback(505, "invalid callback data from js", "");
            R2SdkTrackApi.getInstance().trackThirdPayFinish(getApplicationContext(), "TppPay",cno,"TppPayFail","invalid callback data from js");
        }
    }

    /**
     * Steps back through the page history while there is one. On the first page it counts as a
     * user cancel and closes the activity.
     */
    private void goBack() {
        R2Logger.e("try to go back...");
        if (payWebView == null) {
            return;
        }
        if (payWebView.canGoBack()) {
            payWebView.goBack();
        } else {
            callback(RST_CODE_CANCELLED, "cancelled", "");
        }
    }

    //按键事件，拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled here and sends it through goBack.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (!DeviceUtil.canDoing()) {
            return;
        }
        if (v == backView) {
            goBack();
        } else if (v == cancleView) {
            // The close icon cancels at once, whatever the page history holds.
            callback(RST_CODE_CANCELLED, "cancelled", "");
        }
    }

    /**
     * Runs on the UI thread and notifies payCallback if one is set, then closes the activity
     * through quitNow. For example, callback(404, "no stock", "") leads to onError(R2Error("404",
     * "no stock")).
     */
    private void callback(final int code, final String msg, final String data) {
        if (isPlaceOrderProcessCancelled) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (payCallback != null) {
                        if (code == 0) {
                            payCallback.onSuccess(data);
                        } else if (code == 1) {
                            payCallback.onCancel();
                        } else {
                            payCallback.onError(new R2Error(code + "", msg));
                        }
                    }
                    quitNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps the page history back once, then still lets the default handling finish the
        // activity.
        if (payWebView.getVisibility() == View.VISIBLE && payWebView.canGoBack()) {
            payWebView.goBack();
        }
        super.onBackPressed();
    }

    /**
     * Hides the content first, then detaches and destroys the WebView. It sets the field to null
     * so onDestroy skips a second teardown, then finishes.
     */
    private void quitNow() {
        if (payWebView != null) {
            if (contentRootLayout != null) {
                contentRootLayout.setVisibility(View.INVISIBLE);
            }
            try {
                payWebView.clearHistory();
                ((ViewGroup) payWebView.getParent()).removeView(payWebView);
                payWebView.destroy();
                payWebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        TppAct.this.finish();
    }

    /**
     * Page scripts call this as rtsdkobj.jsdatatosdk(data). WebView runs such calls on its own
     * thread, not the UI thread.
     */
    @JavascriptInterface
    public void jsdatatosdk(String data) {
        R2Logger.e("Js Passed Data => " + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void showLoadingView() {
        try {
            loadingDialogView = new R2LoadingView(TppAct.this);
            // The back button can cancel the dialog, but a touch outside it cannot.
            loadingDialogView.setCancelable(true);
            loadingDialogView.setCanceledOnTouchOutside(false);
            loadingDialogView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    R2Logger.e("===== the place order process is cancelled by the user =====");
                    // The flag is set before onCancel is sent, so any server reply that arrives
                    // later is dropped. onCancel is called directly because callback() would now
                    // return early.
                    isPlaceOrderProcessCancelled = true;
                    if (payCallback != null) {
                        payCallback.onCancel();
                    }
                    quitNow();
                }
            });
            loadingDialogView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingView() {
        try {
            if (loadingDialogView != null && loadingDialogView.isShowing()) {
                // dismiss is not a cancel, so the cancel listener above does not fire here.
                loadingDialogView.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialogView = null;
    }

    @Override
    protected void onDestroy() {
        //释放WEBVIEW资源
        if (payWebView != null) {
            try {
                payWebView.clearHistory();
                ((ViewGroup) payWebView.getParent()).removeView(payWebView);
                payWebView.destroy();
                payWebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
