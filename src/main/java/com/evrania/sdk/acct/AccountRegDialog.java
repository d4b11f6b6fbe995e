/*
 * Collects an email and password for a new member account, submits them through R2Register and
 * reports the result to the caller's R2APICallback. The register button stays disabled until the
 * terms checkbox image is toggled on. reg() strips spaces from both inputs and runs its checks in
 * order before showing a loading dialog. On success the login data and token are stored, the
 * dialog closes, and the callback receives 200 with the data; closing or pressing back reports -1
 * with null data.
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

import com.evrania.sdk.R2Register;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.widget.SeePWDEditText;

public class AccountRegDialog extends AcctBaseDialog implements View.OnClickListener {

	private EditText emailEt;
	private SeePWDEditText passEt;
	private Button regBtn;
	private LinearLayout regLinearLayout;
	private ImageView termsCbIv;
	/**
	 * Tracks the checkbox image state; initCurrentView resets it to false to match the disabled
	 * register button.
	 */
	private volatile boolean isCbChecked = false;
	private TextView termsTv;

	/**
	 * Cleaned input values captured by reg() and read by checking().
	 */
	private volatile String regEmail;
	private volatile String regPass;

	private R2APICallback<ResponseLoginData> callback;
	
	/**
	 * Every branch closes the loading dialog; an error shows a toast, while a cancel only closes
	 * the dialog.
	 */
	private R2Callback<ResponseLoginData> regCallback = new R2Callback<ResponseLoginData>() {

		@Override
		public void onSuccess(ResponseLoginData data) {
			cancelLoadingProgressDialog();
			onRegSucceeded(data);
		}

		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();
		}

		@Override
		public void onError(R2Error error) {
			cancelLoadingProgressDialog();
			// A null error only closes the loading dialog, with no message shown.
			if (error != null) {
				onRegFailed(error.getCode(), error.getDesc());
			}
		}
	};
	
	public AccountRegDialog(Activity activity, R2APICallback<ResponseLoginData> callback) {
		super(activity);
		this.callback = callback;
		initCurrentView();
	}

	/**
	 * 初始化当前注册账号界面的所有UI组件
	 */
	@Override
	public void initCurrentView() {
		int regLinearLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_reg_view");
		regLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				regLinearLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(regLinearLayout);
		
		emailEt = (EditText) findViewById(ResourceIdUtil.getId(mContext,
				"rt_account_member_reg_email_et"));
		passEt = (SeePWDEditText) findViewById(ResourceIdUtil.getId(mContext,
				"rt_account_member_reg_pwd_et"));
		
		regBtn = (Button) findViewById(ResourceIdUtil.getId(mContext,
				"rt_account_member_reg_bt"));
		regBtn.setOnClickListener(this);
		// Starts disabled because the terms checkbox starts unchecked.
		enableRegBtn(false);
		
		termsCbIv = (ImageView) findViewById(ResourceIdUtil.getId(mContext,
				"rt_account_member_reg_terms_cb_iv"));
		termsCbIv.setOnClickListener(this);
		isCbChecked = false;

		termsTv = (TextView) findViewById(ResourceIdUtil.getId(mContext,
				"rt_account_member_reg_terms_tv"));
		termsTv.setOnClickListener(this);
		
	}
	
	/**
	 * 根据选择条款与否，设置注册按钮的可操作性
	 */
	private void enableRegBtn(boolean isEnabled) {
		// Sets both enabled and clickable so the button ignores taps while the terms are
		// unchecked.
		regBtn.setEnabled(isEnabled);
		regBtn.setClickable(isEnabled);
	}

	@Override
	public void onClick(View v) {
		if (!DeviceUtil.canDoing()) {
			return;
		}

		if (v == termsCbIv) {
			onCbIvClicked();
		} else if (v == termsTv) {
			R2Logger.i("---- show user terms ---");
			AcctUserTermsDialog termsDialog = new AcctUserTermsDialog(mActivity, new AcctCallback() {
				
				@Override
				public void onCompleted(int requestCode, String msg) {
					
				}
			});
			termsDialog.open();
		} else if (v == regBtn) {
			// 调用官网注册的API帐号信息
			reg();
		}
	}

	/**
	 * 注册当前帐号
	 */
	private void reg() {
		// Reset first so that a null field yields an empty string rather than the previous
		// attempt's value.
		regEmail = "";
		regPass = "";
		if (emailEt.getText() != null) {
			regEmail = clearInputString(emailEt.getText().toString());
		}
		if (passEt.getText() != null) {
			regPass = clearInputString(passEt.getText().toString());
		}
		// Stops at the first failed check, which has already shown its toast.
		if (!checking()) {
			return;
		}
		
		showLoadingProgressDialog();
		new R2Register(mContext, regEmail, regPass, regCallback).executeAsync();
	}
	
	/**
	 * Checks run in order: empty email, email format, empty password, password format. The first
	 * failure shows its message and returns false.
	 */
	private boolean checking() {
		if (TextUtils.isEmpty(regEmail)) {
			showToastMsg(getStringByName("rt_account_email_empty_error"));
			return false;
		}
		
		if (!RegexUtil.validEmail(regEmail)) {
			showToastMsg(getStringByName("rt_account_email_format_error"));
			return false;
		}
		
		if (TextUtils.isEmpty(regPass)) {
			showToastMsg(getStringByName("rt_account_password_empty_error"));
			return false;
		}
		
		if (!RegexUtil.validPassword(regPass)) {
			showToastMsg(getStringByName("rt_account_password_format_error"));
			return false;
		}
		
		return true;
	}

	/**
	 * Toggles the image, the flag and the register button together so they stay in step.
	 */
	private void onCbIvClicked() {
		if (isCbChecked) {
			termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
			isCbChecked = false;
			enableRegBtn(false);
		} else {
			termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
			isCbChecked = true;
			enableRegBtn(true);
		}
	}

	/**
	 * 当点击Back键时候，也是直接退出dialog
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onCloseClicked();
	}

	@Override
	protected void onCloseClicked() {
		R2Logger.i("AccountRegDialog.onCloseClicked ...");
		super.onCloseClicked();
		if (callback != null) {
			// -1 with null data marks a close without registration.
			callback.onCompleted(-1, "cancelled", null);
		}
	}
	
	/**
	 * 注册成功之后的回调接口，首先需要把帐号信息保存在SharedPreference中
	 */
	private void onRegSucceeded(ResponseLoginData data) {
		R2Logger.i("onRegSucceeded called ...");
		// Login info and token are both written before cancel() and before the caller's callback
		// runs.
		LoginInfoUpdateUtil.update(mContext, data);
		R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, data.getToken());
		cancel();
		
		// The caller receives 200 and the data only when both the callback and the data are
		// non-null.
		if (null != callback && null != data) {
			callback.onCompleted(200, "success",
					data);
		}
	}
	
	/**
	 * 当注册失败的时候，要显示一个Toast提示具体的错误原因
	 */
	private void onRegFailed(String code, String desc) {
		showToastMsg(code, desc);
	}
	
	/**
	 * 去掉输入字符串中的空格，空字符串转化成""
	 */
	private String clearInputString(final String oldStr) {
		final String NULL_STR = "";
		if (!TextUtils.isEmpty(oldStr)) {
			String newStr = oldStr.trim().replaceAll(" ", "");
			return newStr;
		}

		return NULL_STR;
	}
}
