/*
 * Shows the user terms page, whose URL comes from a string resource, in a full-screen web view
 * with an agree button. The constructor builds the layout and installs a cancel listener. open()
 * shows the dialog and then starts the page load, with a spinning image standing in for the page
 * until progress reaches 100. Pressing agree cancels the dialog, and that cancel reports
 * RESPONSE_OK with "success" to the callback. An empty URL does the same, so both closing paths
 * here end in the same result.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctUserTermsDialog extends BaseDialog implements View.OnClickListener {

    public Activity mActivity = null;
    public Context mContext = null;
    private AcctCallback callback;
    private int mLayoutId = 0;
    private int tempId;
    private TextView titleTv;
    private ImageView progressImgView;
    private Button agreeBtn;

    private DialogInterface.OnCancelListener cancelListener;
    private WebView webview;

    public AcctUserTermsDialog(Activity context, AcctCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // The listener is created before initView, so it already exists when initView registers it
        // at the end.
        cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                R2Logger.e("----- AcctUserTermsDialog is cancelled -----");
                if (AcctUserTermsDialog.this.callback != null) {
                    AcctUserTermsDialog.this.callback.onCompleted(
                            AcctConstants.RESPONSE_OK, "success");
                }

            }
        };

        mActivity = context;
        mContext = mActivity.getBaseContext();
        this.callback = callback;

        // With back and outside-touch cancelling turned off, the dialog cancels itself only
        // through the agree button or an empty URL.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void initView() {
        mLayoutId = ResourceIdUtil.getLayoutId(mContext,
                "rt_acct_user_terms_view");
        this.setContentView(mLayoutId);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_title_tv");
        titleTv = (TextView) findViewById(tempId);
        tempId = ResourceIdUtil.getId(mContext,
                "rt_acct_user_terms_progress_iv");
        progressImgView = (ImageView) findViewById(tempId);
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_wv");
        webview = (WebView) findViewById(tempId);
        webview.setHorizontalScrollBarEnabled(false); // 水平不显示
        webview.setVerticalScrollBarEnabled(true); // 垂直显示

        // 支持JavaScript
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each open fetch the page again rather than reuse a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link followed in the page loads in this same web view instead of leaving
                // the dialog.
                view.loadUrl(url);
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 counts as loaded: the spinner stops and is removed, and the page
                // and agree button appear. Earlier progress values change nothing here.
                if (progress == 100) {
                    progressImgView.clearAnimation();
                    progressImgView.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    // agreeBtn is assigned later in initView. This callback only runs once a load
                    // starts from open(), and by then the button is set.
                    agreeBtn.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, progress);
            }
        });

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_user_terms_agree_bt");
        agreeBtn = (Button) findViewById(tempId);
        agreeBtn.setOnClickListener(this);
        this.setOnCancelListener(cancelListener);
    }

    private void loadUrl() {
        String url = getUserTermsUrl();
        if (!TextUtils.isEmpty(url)) {
            webview.setVisibility(View.GONE);
            // The agree button is shown before the page finishes, so the user can accept while the
            // spinner is still running.
            agreeBtn.setVisibility(View.VISIBLE);
            progressImgView.setVisibility(View.VISIBLE);
            progressImgView.startAnimation(getRotateAnimation());
            webview.loadUrl(url);
        } else {
            // An empty URL cancels at once, and through cancelListener this still reports
            // RESPONSE_OK to the callback.
            this.cancel();
        }
    }

    private RotateAnimation anim = null;

    private RotateAnimation getRotateAnimation() {
        // One animation is built lazily and reused across loads. It makes a full turn around the
        // view's centre every 1500 ms at constant speed and repeats until clearAnimation stops it.
        if (anim == null) {
            anim = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setStartOffset(-1);
            anim.setRepeatMode(Animation.RESTART);
            anim.setRepeatCount(Animation.INFINITE);
        }
        return anim;
    }

    public void open() {
        if (null != mActivity && !mActivity.isFinishing()) {
            show();
        }
        // loadUrl runs even when the activity is finishing and show was skipped.
        loadUrl();
    }

    @Override
    public void onClick(View v) {
        this.cancel();
    }

    public String getUserTermsUrl() {
        String url = mContext.getString(ResourceIdUtil.getStringId(
                mContext, "rt_acct_user_terms_url"));
        R2Logger.i("user_terms_url => " + url);
        return url;
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
