/*
 * Shows a dialog where a signed-in user binds an email and password member account to their
 * current r2 uid. The bind button stays disabled until the terms checkbox image is toggled on, and
 * tapping the terms text opens the terms dialog. bind() cleans the typed input, validates it,
 * checks for an r2 uid and then runs R2AccountBind asynchronously with bindCallback. On success
 * the email is stored as the member uid, saved, the dialog closes and the caller gets RESPONSE_OK
 * with the email; errors only show a toast. Closing or going back reports RESPONSE_CANCEL.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.R2AccountBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

/**
 * 会员账户绑定
 *
 */
public class AccountBindMemberDialog extends AcctBaseDialog implements
        View.OnClickListener {

    private EditText emailEt;
    private EditText passEt;

    private Button bindBtn;

    /**
     * Both are rewritten on every bind() call; onBindSucceeded reads bindEmail when the async
     * result arrives.
     */
    private volatile String bindEmail;
    private volatile String bindPass;

    private volatile CurrentAccountInfo accountInfo;

    private AcctCallback callback;

    private ImageView termsCbIv; //用户协议同意 单选框

    private TextView termsTv; // 用户协议条款，显示协议详细内容。

    private LinearLayout bindLinearLayout;

    /**
     * Tracks the checkbox image and the bind button's enabled state together; only onCbIvClicked
     * flips it.
     */
    private volatile boolean isCbChecked = false;

    private R2Callback<ResponseBindR2AccountData> bindCallback = new R2Callback<ResponseBindR2AccountData>() {

        @Override
        public void onSuccess(ResponseBindR2AccountData data) {
            cancelLoadingProgressDialog();
            onBindSucceeded();
        }

        @Override
        public void onCancel() {
            // A cancelled request only hides the progress dialog: no toast, no caller callback,
            // and the dialog stays open.
            cancelLoadingProgressDialog();
        }

        @Override
        public void onError(R2Error error) {
            cancelLoadingProgressDialog();
            // If error is null, the progress dialog closes with no message shown.
            if (error != null) {
                onBindFailed(error.getCode(), error.getDesc());
            }
        }
    };


    /**
     * <p/>
     * <p>会员账号绑定</p>
     *
     * @param activity 当前activity
     * @param callback 事件回调
     */
    public AccountBindMemberDialog(Activity activity, AcctCallback callback) {
        super(activity);
        this.callback = callback;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_bind_member_view");

        bindLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                layoutId, rootRelativeLayout, false);

        // The findViewById lookups below go through the dialog, so they depend on this layout
        // being added first.
        rootRelativeLayout.addView(bindLinearLayout);

        emailEt = (EditText) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_bind_email_et"));
        passEt = (EditText) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_bind_pwd_et"));

        bindBtn = (Button) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_bind_bt"));
        bindBtn.setOnClickListener(this);

        // The button starts disabled, so nothing can be bound until the user accepts the terms.
        enableBindBtn(false);

        termsCbIv = (ImageView) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_bind_terms_cb_iv"));
        termsCbIv.setOnClickListener(this);
        isCbChecked = false;

        termsTv = (TextView) findViewById(ResourceIdUtil.getId(mContext, "rt_account_member_bind_terms_tv"));
        termsTv.setOnClickListener(this);
    }

    /**
     * Sets enabled and clickable together so the button's look and its click handling stay in
     * step.
     */
    private void enableBindBtn(boolean isEnable) {
        bindBtn.setEnabled(isEnable);
        bindBtn.setClickable(isEnable);
    }

    @Override
    public void onClick(View v) {// called when view clicked
        if (!DeviceUtil.canDoing())
            return;

        if (v == termsCbIv) {
            onCbIvClicked();
        } else if (v == termsTv) {
            // 点击用户体验条款
            new AcctUserTermsDialog(mActivity, new AcctCallback() {
                @Override
                public void onCompleted(int resultCode, String resultMsg) {
                }
            }).open();
        } else if (v == bindBtn) {
            bind();
        }

    }

    /**
     * <p>点击绑定后，先验证邮箱地址和密码是否合法</p>
     * <p>
     * 然后验证通过后，提交服务器验证
     */
    private void bind() {
        // Both start as empty strings, so a null Editable leaves an empty value that checking()
        // rejects.
        bindEmail = "";
        bindPass = "";

        if (emailEt.getText() != null) {
            bindEmail = clearInputString(emailEt.getText().toString());
        }

        if (passEt.getText() != null) {
            bindPass = clearInputString(passEt.getText().toString());
        }

        // checking() stops at the first failure and shows one toast; for example an empty email
        // reports only the empty-email error, even if the password is also empty.
        if (!checking()) {
            return;
        }

        accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
        String r2Uid = accountInfo.getR2Uid();
        if (TextUtils.isEmpty(r2Uid)) {
            //此时用户未登录，已经没有r2uid, 或者r2uid已经过期
            onBindFailed(String.valueOf(-500), "r2uid is null");
            return;
        }

        showLoadingProgressDialog();
        // The result arrives later in bindCallback. onBindSucceeded uses bindEmail as it stands
        // then, which is the value from the latest bind() call.
        new R2AccountBind(mContext, r2Uid, bindEmail, bindPass, bindCallback).executeAsync();

    }

    /**
     * 验证用户输入是否合法
     *
     * @return
     */
    private boolean checking() {

            /*验证邮件地址*/
        if (TextUtils.isEmpty(bindEmail)) {
            showToastMsg(getStringByName("rt_account_email_empty_error"));
            return false;
        }

        if (!RegexUtil.validEmail(bindEmail)) {
            showToastMsg(getStringByName("rt_account_email_format_error"));
            return false;
        }

            /*验证密码*/
        if (TextUtils.isEmpty(bindPass)) {
            showToastMsg(getStringByName("rt_account_password_empty_error"));
            return false;
        }

        if (!RegexUtil.validPassword(bindPass)) {
            showToastMsg(getStringByName("rt_account_password_format_error"));
            return false;
        }

        return true;
    }

    private String clearInputString(String inputStr) {
        String result = "";
        if (!TextUtils.isEmpty(inputStr)) {
            result = inputStr.trim();
            result = result.replaceAll(" ", "");
        }
        return result;
    }

    /**
     * Each tap flips the checkbox image, isCbChecked and the bind button together.
     */
    private void onCbIvClicked() {
        if (isCbChecked) {
            termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(
                    mContext, "r2_login_unchecked"));
            isCbChecked = false;
            enableBindBtn(false);
        } else {
            termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(
                    mContext, "r2_login_checked"));

            isCbChecked = true;
            enableBindBtn(true);
        }
    }

    @Override
    protected void onCloseClicked() {
        R2Logger.i("AccountBindMemberDialog.onCloseClicked ...");
        super.onCloseClicked();

        // Closing always tells the caller the bind was cancelled, after the base close handling.
        if (callback != null) {
            callback.onCompleted(AcctConstants.RESPONSE_CANCEL, "cancelled");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back goes through onCloseClicked so that back and the close button both report
        // cancellation.
        onCloseClicked();
    }

    private void onBindSucceeded() {

        // accountInfo was loaded in bind() before the request; the cleaned email becomes the
        // member uid and is then saved.
        accountInfo.setMemberAccountUid(bindEmail);

        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);

        cancel();

        if (callback != null) {
            callback.onCompleted(AcctConstants.RESPONSE_OK, bindEmail);
        }
    }

    private void onBindFailed(String errorCode, String errorDesc) {
        showToastMsg(errorCode, errorDesc);
    }
}
