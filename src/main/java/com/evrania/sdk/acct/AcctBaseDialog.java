/*
 * Provides the full-screen frame that the account dialogs share. The constructor loads a base
 * layout with a parent container, a close-icon area and an inner root container, and subclasses
 * then add their own views to rootRelativeLayout from initCurrentView. It also holds helpers for
 * subclasses: showing or hiding the close icon, opening only while the activity is alive, toasting
 * messages with a mapping for two error codes, sizing the window in dp and keeping one loading
 * view at a time. Dismiss and cancel swallow exceptions, so calling them on a dialog whose window
 * is already gone does not throw.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class AcctBaseDialog extends BaseDialog {

    public Activity mActivity = null;
    public Context mContext = null;
    public RelativeLayout rootRelativeLayout = null;
    public RelativeLayout closeRelativeLayout = null;
    private RelativeLayout rootParentRelativeLayout = null;

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCloseClicked();
        }
    };

    private R2LoadingView loadingDialogView = null;

    public AcctBaseDialog(Activity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mActivity = context;
        // Resource lookups and toasts below all go through this base context rather than the
        // activity itself.
        mContext = mActivity.getBaseContext();
        // Back-key and outside-touch cancelling are both off, so the dialog closes only through
        // code, such as the close icon or a subclass button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView runs inside this constructor, before any subclass constructor body. Subclasses
        // can therefore rely on rootRelativeLayout being set when they call initCurrentView.
        initView();
    }

    public abstract void initCurrentView();

    public void initView() {
        int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_base_dialog");
        this.setContentView(layoutId);

        int tempId = ResourceIdUtil.getId(mContext, "rt_acct_root_container_parent");
        rootParentRelativeLayout = (RelativeLayout) findViewById(tempId);
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_close_icon_container");
        closeRelativeLayout = (RelativeLayout) findViewById(tempId);
        closeRelativeLayout.setOnClickListener(closeListener);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_root_container");
        rootRelativeLayout = (RelativeLayout) findViewById(tempId);
    }

    public void hideParentRootView(boolean hideFlag) {
        if (hideFlag) {
            // INVISIBLE keeps the container's space in the layout, unlike the GONE used for the
            // close icon.
            rootParentRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            rootParentRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideCloseIcon() {
        // Turning off clickability along with hiding keeps the close listener from firing while
        // the icon is gone.
        closeRelativeLayout.setClickable(false);
        closeRelativeLayout.setVisibility(View.GONE);
    }

    public void showCloseIcon() {
        closeRelativeLayout.setClickable(true);
        closeRelativeLayout.setVisibility(View.VISIBLE);
    }

    protected void onCloseClicked() {
        R2Logger.i("AcctBaseDialog.onCloseClicked ...");
        this.cancel();
    }

    public void open() {
        if (null != mActivity && !mActivity.isFinishing()) {
            show();
        }
        // afterShow runs whether or not show was reached, so an override must not assume the
        // window is visible.
        afterShow();
    }

    protected void afterShow() {
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showToastMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastMsg(final String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(errorCode)) {
            showToastMsg(errorMsg);
            return;
        }

        // Codes 301 and 303 are replaced by localized messages. For any other code, errorMsg is
        // shown as given. If the string resource is missing, getStringByName returns an empty
        // string, and the one-argument overload then shows nothing.
        if ("301".equalsIgnoreCase(errorCode)) {
            showToastMsg(getStringByName("rt_account_email_format_error"));
        } else if ("303".equalsIgnoreCase(errorCode)) {
            showToastMsg(getStringByName("rt_account_password_format_error"));
        } else {
            showToastMsg(errorMsg);
        }
    }

    public String getStringByName(String name) {
        int tempId = ResourceIdUtil.getStringId(mContext, name);
        String text = "";
        // Only a positive id is looked up. Otherwise the empty string is returned, which
        // showToastMsg treats as nothing to show.
        if (tempId > 0) {
            text = mContext.getString(tempId);
        }
        return text;
    }

    public void setDialogSize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width and height are given in dp and converted to pixels. This replaces the MATCH_PARENT
        // size that BaseDialog set.
        lp.width = DimensionUtil.dip2px(mContext, width);
        lp.height = DimensionUtil.dip2px(mContext, height);
        getWindow().setAttributes(lp);
    }

    public void showLoadingProgressDialog() {
        try {
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }
            // Only one loading view is kept. A visible one is cancelled before the new one is
            // created, while a hidden one is simply replaced.
            if (null != loadingDialogView && loadingDialogView.isShowing()) {
                loadingDialogView.cancel();
                loadingDialogView = null;
            }
            loadingDialogView = new R2LoadingView(mActivity);
            loadingDialogView.setCancelable(false);
            loadingDialogView.setCanceledOnTouchOutside(false);
            loadingDialogView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelLoadingProgressDialog() {
        try {
            if (null != loadingDialogView && loadingDialogView.isShowing()) {
                loadingDialogView.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is cleared even when cancel threw, so the next showLoadingProgressDialog
        // always creates a fresh loading view.
        loadingDialogView = null;
    }

}
