/*
 * Shows a dialog where a signed-in user links a Facebook, Google or Twitter account to their
 * current r2 uid. A click on one of the three provider containers does four things in order: it
 * reloads the saved account info, records which provider was chosen, logs out of that provider and
 * starts the bind with the shared bindCallback. That callback hides the progress dialog. If the
 * bind succeeds, the returned third-party uid is written into the matching account field, saved,
 * the dialog closes and the caller gets RESPONSE_OK. Any other result only shows a toast, and
 * closing or going back reports RESPONSE_CANCEL.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.twitter.R2Twitter;

/**
 * 第三方账户绑定。如facebook./twitter...
 */
public class AccountBindDialog extends AcctBaseDialog implements
        View.OnClickListener {

    /**
     * Reloaded on every click and later updated and saved in onBindSucceeded, so a success result
     * relies on a click having set it first.
     */
    private volatile CurrentAccountInfo accountInfo;
    private RelativeLayout bindRootLayout;
    private RelativeLayout bindGoogleLayout;
    private RelativeLayout bindFacebookLayout;
    private RelativeLayout bindTwitterLayout;
    /**
     * Set just before each bind request; onBindSucceeded compares it to pick which uid field to
     * fill and also hands it to the caller as the result message.
     */
    private volatile String currentBindType;

    private int bindRootLayoutId;

    private int tempId;

    private AcctCallback callback;

    /**
     * All three providers share this callback. Only code 200 with non-null data counts as success;
     * for example 200 with null data, or 404, goes to onBindFailed and the dialog stays open.
     */
    private R2APICallback<ResponseBindThirdPartyUidData> bindCallback = new R2APICallback<ResponseBindThirdPartyUidData>() {
        @Override
        public void onCompleted(int responseCode, String responseDesc, ResponseBindThirdPartyUidData data) {
            cancelLoadingProgressDialog();
            if (responseCode == 200 && data != null) {
                onBindSucceeded(data);
            } else {
                onBindFailed(responseCode,responseDesc);
            }
        }
    };

    public AccountBindDialog(Activity activity, AcctCallback callback) {
        super(activity);
        this.callback = callback;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        // 初始化绑定界面
        bindRootLayoutId = ResourceIdUtil.getLayoutId(mContext,
                "rt_account_bind_view");
        // Layout and view ids are looked up by resource name at runtime, so renaming a resource
        // breaks these lookups.
        bindRootLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(bindRootLayoutId, rootRelativeLayout, false);

        // Inflated with attachToRoot false and then added here, so the layout gets the root's
        // layout params without being added twice.
        rootRelativeLayout.addView(bindRootLayout);

        tempId = ResourceIdUtil.getId(mContext,
                "rt_account_bind_google_bt_container");
        bindGoogleLayout = (RelativeLayout) bindRootLayout
                .findViewById(tempId);
        bindGoogleLayout.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext,
                "rt_account_bind_facebook_bt_container");
        bindFacebookLayout = (RelativeLayout) bindRootLayout
                .findViewById(tempId);
        bindFacebookLayout.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext,
                "rt_account_bind_twitter_bt_container");
        bindTwitterLayout = (RelativeLayout) bindRootLayout
                .findViewById(tempId);
        bindTwitterLayout.setOnClickListener(this);
        // The Twitter option is only made visible when the Twitter API is in use; otherwise its
        // visibility stays as inflated.
        if(R2Twitter.getInstance().isR2TwitterApiUsed()){
            bindTwitterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();

        // After the base close handling, the caller is told the bind was cancelled.
        onBindCancelled();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back goes through onCloseClicked so that back and the close button both report
        // cancellation.
        onCloseClicked();
    }

    @Override
    public void onClick(View v) {
        // The click is ignored whenever DeviceUtil.canDoing() returns false.
        if (!DeviceUtil.canDoing())
            return;
        accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);

        String r2Uid = accountInfo.getR2Uid();

        // Without an r2 uid no request is sent; the user only sees a toast with code -500.
        if (TextUtils.isEmpty(r2Uid)) {
            // 此时用户未登录，已经没有r2uid, 或者r2uid已经过期
            onBindFailed(-500, "r2uid is null");
            return;
        }

        /**
         * Log out of the previous third-party account before each bind.
         */
        if (v == bindFacebookLayout) {
            //绑定FB
            currentBindType = AcctConstants.ACCOUNT_TYPE_FACEBOOK;
            // The provider's previous session is logged out before binding, and the progress
            // dialog appears before the request; bindCallback hides it.
            R2SDKAPI.getInstance().logoutFacebookAccount();
            showLoadingProgressDialog();
            R2SDKAPI.getInstance().bindFacebook(mActivity, r2Uid, bindCallback);
        } else if (v == bindGoogleLayout) {
            //绑定google
            currentBindType = AcctConstants.ACCOUNT_TYPE_GOOGLE;
            R2SDKAPI.getInstance().logoutGoogleAccount(mActivity);
            showLoadingProgressDialog();
            R2SDKAPI.getInstance().bindGoogleAccount(mActivity, r2Uid, bindCallback);
        } else if (v == bindTwitterLayout) {
            //绑定twitter
            currentBindType = AcctConstants.ACCOUNT_TYPE_TWITTER;
            R2SDKAPI.getInstance().logoutTwitterAccount();
            showLoadingProgressDialog();
            R2SDKAPI.getInstance().bindTwitter(mActivity, r2Uid, bindCallback);
        }
    }


    /**
     * <p>第三方账号绑定成功</p>
     * @param bindThirdPartyUidData
     */
    private void onBindSucceeded(ResponseBindThirdPartyUidData bindThirdPartyUidData) {

        R2Logger.i("AcctBindDialog.onBindSucceeded called..");

        String inputTPUid = bindThirdPartyUidData.getInputTPUid();

        // The match ignores case. If currentBindType matches none of the three types, no field
        // changes but the info is still saved and OK is reported.
        if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(currentBindType)) {
            accountInfo.setFbUid(inputTPUid);
        } else if (AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(currentBindType)) {
            accountInfo.setGoogleAccountUid(inputTPUid);
        }else if (AcctConstants.ACCOUNT_TYPE_TWITTER.equalsIgnoreCase(currentBindType)) {
            accountInfo.setTwitterUid(inputTPUid);
        }

        //把新的account information存储到本地
        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
        //同时取消并关闭当前的绑定对话框
        cancel();

        if (callback != null) {
            //返回成功的绑定结果给调用处。
            callback.onCompleted(AcctConstants.RESPONSE_OK, currentBindType);
        }
    }



    private void onBindFailed(int errorCode, String errorDesc) {
        // The code becomes a string through concatenation, so -500 is shown as "-500".
        showToastMsg("" + errorCode, errorDesc);
    }

    /**
     * 账户绑定被取消
     */
    private void onBindCancelled() {
        if (callback != null) {
            callback.onCompleted(AcctConstants.RESPONSE_CANCEL, "cancelled");
        }
    }

}
