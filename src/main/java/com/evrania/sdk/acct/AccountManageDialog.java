/*
 * Shows the signed-in account in a dialog and lets the user bind it to a member account, unbind a
 * Facebook, Google or Twitter login, or log out. initCurrentView reloads CurrentAccountInfo into
 * r2uid, account_type and accountInfo, rebuilds the layout, and picks the icon, labels and visible
 * buttons from the account type. refreshDialogUI reruns it after bind and unbind outcomes. Clicks
 * open child dialogs, calling hideParentRootView(true) before each one opens and
 * hideParentRootView(false) when it reports back. Unbinding goes through R2SDKAPI with
 * unbindCallback, which writes accountInfo back to SharedPreferences on every outcome, and the
 * host callback receives OP_CANCELLED on close or back and OP_LOG_OUT on logout.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.twitter.R2Twitter;

public class AccountManageDialog extends AcctBaseDialog implements View.OnClickListener {

	private RelativeLayout manageRootLayout;
	private int manageRootLayoutId;
	private ImageView accountIv;
	private TextView loggedTv;
	private TextView nicknameTv;
	private TextView uidTv;
	private Button topBtn;
	private Button middleBtn;
	private Button bottomBtn;
	/**
	 * Scratch holder for each view id lookup in initCurrentView; it carries no meaning between
	 * calls.
	 */
	private int tempId;
	/**
	 * These three fields are refilled from stored data by initAccountInfo on every
	 * initCurrentView; accountInfo is also edited in place before being saved back.
	 */
	private volatile String r2uid;
	private volatile String account_type;
	private volatile CurrentAccountInfo accountInfo;
	private AcctCallback callback;

	/**
	 * 初始化当前Dialog所使用到的帐号数据
	 */
	private void initAccountInfo() {
		// Must run before any view setup, since initViewBasedOnAccountType and the click handlers
		// all read these three fields.
		accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
		r2uid = accountInfo.getR2Uid();
		account_type = accountInfo.getType();
	}

	/**
	 * 绑定官网帐号的Api回掉类
	 */
	private AcctCallback bindMemberForUnbindCallback = new AcctCallback() {

		// Used for the upgrade choice in the unbind warning. On RESPONSE_OK, msg becomes the
		// member account uid and the third-party unbind runs next, so the save in unbindCallback
		// also persists the new member uid. Any other code only restores this dialog.
		@Override
		public void onCompleted(int requestCode, String msg) {
			hideParentRootView(false);
			if (requestCode == AcctConstants.RESPONSE_OK) {
				// 绑定成功，那么把第三方帐号从官网帐号里面Unbind掉
				R2Logger.e("upgrade successfully, email = " + msg);
				// Held in memory only here; it reaches SharedPreferences when unbindCallback or
				// handleUnbindTpAccountSuccess saves accountInfo.
				accountInfo.setMemberAccountUid(msg);
				unbindTpAccount();
			}
		}
	};

	/**
	 * 绑定官网帐号的Api回掉类
	 */
	private AcctCallback bindMemberCallback = new AcctCallback() {

		// Plain bind from the top button: on RESPONSE_OK the dialog reloads from stored account
		// data, and nothing is written to accountInfo here.
		@Override
		public void onCompleted(int requestCode, String msg) {
			hideParentRootView(false);
			if (requestCode == AcctConstants.RESPONSE_OK) {
				handleBindAccountSuccess();
			}
		}
	};

	/**
	 * Receives the result of unbindThirdPartyUid; every branch closes the loading dialog that
	 * unbindTpAccount opened.
	 */
	private R2Callback<ResponseUnbindThirdPartyUidData> unbindCallback = new R2Callback<ResponseUnbindThirdPartyUidData>() {

		@Override
		public void onSuccess(ResponseUnbindThirdPartyUidData data) {
			cancelLoadingProgressDialog();
			handleUnbindTpAccountSuccess(data);
		}

		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();
			// 虽然UnbindTp没有成功， 但是还有其他的帐号的数据更新，所以需要保存到SharedPreference里面
			CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
			refreshDialogUI();
		}

		@Override
		public void onError(R2Error error) {
			cancelLoadingProgressDialog();
			// After the error toast, handling continues exactly as in onCancel.
			showToastMsg(error.getCode(), error.getDesc());

			// 虽然UnbindTp没有成功， 但是还有其他的帐号的数据更新，所以需要保存到SharedPreference里面
			CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
			refreshDialogUI();
		}
	};

	/**
	 * initCurrentView uses mContext and rootRelativeLayout inherited from AcctBaseDialog, so the
	 * super constructor must run first.
	 */
	public AccountManageDialog(Activity activity, AcctCallback callback) {
		super(activity);
		this.callback = callback;
		initCurrentView();
	}

	/**
	 * 重新刷新Dialog界面的UI
	 */
	public void refreshDialogUI() {
		initCurrentView();
	}

	/**
	 * 对当前的Dialog所含的所有View组件进行初始化
	 */
	@Override
	public void initCurrentView() {
		initAccountInfo();
		// Clears the previous layout so a refresh replaces the views instead of adding a second
		// copy.
		rootRelativeLayout.removeAllViews();
		manageRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_manage_view");
		manageRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(manageRootLayoutId,
				rootRelativeLayout, false);
		rootRelativeLayout.addView(manageRootLayout);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_acct_icon_iv");
		accountIv = (ImageView) manageRootLayout.findViewById(tempId);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_logged_tv");
		loggedTv = (TextView) manageRootLayout.findViewById(tempId);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_nickname_tv");
		nicknameTv = (TextView) manageRootLayout.findViewById(tempId);
		// Hidden by default. It is shown again only by the member branch, or by a third-party
		// branch that finds a stored nickname.
		nicknameTv.setVisibility(View.GONE);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_uid_tv");
		uidTv = (TextView) manageRootLayout.findViewById(tempId);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_top_bt");
		topBtn = (Button) manageRootLayout.findViewById(tempId);
		topBtn.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_middle_bt");
		middleBtn = (Button) manageRootLayout.findViewById(tempId);
		middleBtn.setOnClickListener(this);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_bottom_bt");
		bottomBtn = (Button) manageRootLayout.findViewById(tempId);
		bottomBtn.setOnClickListener(this);
		initViewBasedOnAccountType();
	}

	/**
	 * 根据帐号的类型(Member, Facebook, Twitter, Google, Guest)，来重新显示View中的各个组件
	 */
	private void initViewBasedOnAccountType() {
		R2Logger.e("initView account_type = " + account_type);
		R2Logger.e("initView accountInfo = " +accountInfo.toString());
		// label is reused: first as the nickname prefix, then for the UID line, then for the
		// middle button text.
		String label = getStringByName("rt_account_manage_nickname_txt");
		if (AcctConstants.ACCOUNT_TYPE_MEMBER.equalsIgnoreCase(account_type)) {
			// 说明是光通行证帐号
			int iconResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_member_circle_icon");
			accountIv.setImageResource(iconResId);
			String temp = getStringByName("rt_account_manage_logged_member");
			loggedTv.setText(temp);
			nicknameTv.setVisibility(View.VISIBLE);
			nicknameTv.setText(label + ":" + accountInfo.getMemberAccountUid());
		} else if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			// 说明是facebook帐号
			int iconResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_facebook_circle_icon");
			accountIv.setImageResource(iconResId);
			String temp = getStringByName("rt_account_manage_logged_facebook");
			loggedTv.setText(temp);
			String facebook_uid = accountInfo.getFbUid();
			// The nickname comes from a locally stored uid-to-name mapping; if it is empty, the
			// nickname row stays hidden.
			String nickname = SharedPreferenceUtil.getFacebookIdNameMapping(mContext, facebook_uid);
			if (!TextUtils.isEmpty(nickname)) {
				nicknameTv.setVisibility(View.VISIBLE);
				nicknameTv.setText(label + ":" + nickname);
			}
		} else if (AcctConstants.ACCOUNT_TYPE_TWITTER.equalsIgnoreCase(account_type)) {
			// 说明是twitter帐号
			int iconResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_twitter_circle_icon");
			accountIv.setImageResource(iconResId);
			String temp = getStringByName("rt_account_manage_logged_twitter");
			loggedTv.setText(temp);
			String twitter_uid = accountInfo.getTwitterUid();
			String nickname = SharedPreferenceUtil.getTwitterAccountIdNameMapping(mContext, twitter_uid);
			if (!TextUtils.isEmpty(nickname)) {
				nicknameTv.setVisibility(View.VISIBLE);
				nicknameTv.setText(label + ":" + nickname);
			}
		} else if (AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			// 说明是google帐号
			int iconResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_google_circle_icon");
			accountIv.setImageResource(iconResId);
			String temp = getStringByName("rt_account_manage_logged_google");
			loggedTv.setText(temp);
			String google_uid = accountInfo.getGoogleAccountUid();
			String nickname = SharedPreferenceUtil.getGoogleAccountIdNameMapping(mContext, google_uid);
			if (!TextUtils.isEmpty(nickname)) {
				nicknameTv.setVisibility(View.VISIBLE);
				nicknameTv.setText(label + ":" + nickname);
			}
		} else {
			// 说明当前是guest帐号登录
			int iconResId = ResourceIdUtil.getDrawableId(mContext, "rt_acct_guest_circle_icon");
			accountIv.setImageResource(iconResId);
			String temp = getStringByName("rt_account_manage_logged_guest");
			loggedTv.setText(temp);
			nicknameTv.setVisibility(View.GONE);
		}
		// For example, r2uid 12345 gives "UID:12345"; a null r2uid would print "UID:null".
		label = "UID:" + r2uid;
		uidTv.setText(label);

		// Member accounts hide the top and middle buttons. Guest accounts, or any non-member
		// account when isVisibleGame is false, keep the middle button, labelled unbind for
		// Facebook, Google or Twitter and bind otherwise. In any other case, such as a Facebook
		// login in a listed game, the middle button is hidden. The top button's visibility is not
		// changed here for non-member types.
		if (AcctConstants.ACCOUNT_TYPE_MEMBER.equalsIgnoreCase(account_type)) {
			// member用户不需要再绑定Member，所以top和middle按钮需要消失
			topBtn.setVisibility(View.GONE);
			middleBtn.setVisibility(View.GONE);
		} else if (AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type) || !isVisibleGame()) {

			if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type) || 
					AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type) || AcctConstants.ACCOUNT_TYPE_TWITTER.equalsIgnoreCase(account_type)) {
				label = getStringByName("rt_acct_manage_unbind_account");
				middleBtn.setText(label);
			} else {
				label = getStringByName("rt_acct_manage_bind_account");
				middleBtn.setText(label);
			}
		} else {
			middleBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True when the game id from app metadata equals one of five listed values; the metadata is
	 * read again for each comparison.
	 */
	private boolean isVisibleGame() {
		return "503".equals(MetadataHelper.getGameId(mContext)) || "1003".equals(MetadataHelper.getGameId(mContext))
				|| "10006".equals(MetadataHelper.getGameId(mContext)) || "10012".equals(MetadataHelper.getGameId(mContext)) 
				|| "499".equals(MetadataHelper.getGameId(mContext));
	}

	@Override
	protected void onCloseClicked() {
		// The host hears OP_CANCELLED only after the base close handling has run.
		super.onCloseClicked();
		if (null != callback) {
			callback.onCompleted(AcctConstants.OP_CANCELLED, "cancelled");
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the base back handling, then the same close path, so the host is notified just as
		// with the close icon.
		super.onBackPressed();
		onCloseClicked();
	}

	/**
	 * 注销当前的帐号，退回到登录界面
	 */
	private void logoutCurrentAccount() {
		// Signs out of the SDK and each of the three providers, closes this dialog with cancel(),
		// then reports OP_LOG_OUT to the host.
		R2SDKAPI.getInstance().logout(mActivity);
		R2FacebookApi.logout();
		R2GoogleGamesApi.logoutGoogleAccount(mActivity);
		R2Twitter.getInstance().logout();
		cancel();
		if (null != callback) {
			callback.onCompleted(AcctConstants.OP_LOG_OUT, "logout");
		}
	}
	

	/**
	 * 退出当前Guest帐号前首先需要弹出的对话框提示下，询问用户确定要退出吗？
	 */
	private void showLogoutGuestAccountWarningDialog() {
		// Cancel restores this dialog; confirm runs logoutCurrentAccount, which closes it and
		// notifies the host.
		AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
		String alertMsg = getStringByName("rt_acct_manage_logout_guest_warning");
		alertDialog.setAlertMsg(alertMsg);
		alertDialog.configureCancelBtn(true, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideParentRootView(false);
			}
		});
		alertDialog.configureConfirmBtn(true, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				logoutCurrentAccount();
			}
		});
		hideParentRootView(true);
		alertDialog.open();
	}

	/**
	 * 弹出一个警告对话框，提示是否unbind该第三方帐号
	 */
	private void showUnbindTpAccountWarningDialog() {
		// Offers two paths. Confirm unbinds directly. The cancel-side button, relabelled as
		// upgrade, opens member binding first, and this dialog stays hidden until
		// bindMemberForUnbindCallback restores it. Dismissing the alert restores this dialog.
		AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
		alertDialog.showCloseIcon();
		alertDialog.setDialogCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				hideParentRootView(false);
			}
		});
		String alertMsg = getStringByName("rt_account_manage_unbind_account_warning");
		alertDialog.setAlertMsg(alertMsg);
		String btnText = getStringByName("rt_account_manage_unbind_confirm");
		alertDialog.setConfirmBtnText(btnText);
		alertDialog.configureConfirmBtn(true, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideParentRootView(false);
				unbindTpAccount();
			}
		});
		btnText = getStringByName("rt_account_manage_unbind_upgrade");
		alertDialog.setCancelBtnText(btnText);
		alertDialog.configureCancelBtn(true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindMemberAccountForUnbind();
			}
		});
		hideParentRootView(true);
		alertDialog.open();
	}

	/**
	 * 调用API，unbind当前的帐号中的第三方帐号
	 */
	private void unbindTpAccount() {
		// Only Facebook, Google or Twitter send a request; any other type does nothing, opening no
		// loading dialog and never triggering unbindCallback.
		if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			showLoadingProgressDialog();
			R2SDKAPI.getInstance().unbindThirdPartyUid(mContext, r2uid, AcctConstants.ACCOUNT_TYPE_FACEBOOK, unbindCallback);
		} else if (AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			showLoadingProgressDialog();
			R2SDKAPI.getInstance().unbindThirdPartyUid(mContext, r2uid, AcctConstants.ACCOUNT_TYPE_GOOGLE, unbindCallback);
		} else if (AcctConstants.ACCOUNT_TYPE_TWITTER.equalsIgnoreCase(account_type)) {
			showLoadingProgressDialog();
			R2SDKAPI.getInstance().unbindThirdPartyUid(mContext, r2uid, AcctConstants.ACCOUNT_TYPE_TWITTER, unbindCallback);
		}
	}

	/**
	 * 处理unbind第三方帐号成功之后的回调接口， 如果是facebook帐号，则要进行facebook帐号的logout退出，
	 * 如果是google或twitter帐号也需要退出对应的帐号
	 */
	private void handleUnbindTpAccountSuccess(ResponseUnbindThirdPartyUidData data) {
		R2Logger.e("AcctManageDialog.handleUnbindTpAccountSuccess called ...");
		// Clears only the uid of the provider that was unbound, saves, then rebuilds the views
		// from the saved data.
		if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type)) {
			R2SDKAPI.getInstance().logoutFacebookAccount();
			accountInfo.setFbUid("");
		} else if (AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)) {
			R2SDKAPI.getInstance().logoutGoogleAccount(mActivity);
			accountInfo.setGoogleAccountUid("");
		} else if (AcctConstants.ACCOUNT_TYPE_TWITTER.equalsIgnoreCase(account_type)) {
			R2SDKAPI.getInstance().logoutTwitterAccount();
			accountInfo.setTwitterUid("");
		}
		CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
		refreshDialogUI();
	}

	/**
	 * 如果用户确认unbind的时候选择想要先绑定到一个Member帐号上面,那么就要显示绑定Member帐号的对话框
	 */
	private void bindMemberAccountForUnbind() {
		// On success, bindMemberForUnbindCallback continues into unbindTpAccount, so the member
		// binding always completes before the unbind request is sent.
		AccountBindMemberDialog bindDialog = new AccountBindMemberDialog(mActivity, bindMemberForUnbindCallback);
		hideParentRootView(true);
		bindDialog.open();
	}

	@Override
	public void onClick(View v) {
		// Returns without any effect when DeviceUtil.canDoing() is false.
		if (!DeviceUtil.canDoing()) {
			return;
		}
		if (v == topBtn) {
			// 显示绑定官网帐号的界面
			AccountBindMemberDialog bindDialog = new AccountBindMemberDialog(mActivity, bindMemberCallback);
			hideParentRootView(true);
			bindDialog.open();
		} else if (v == middleBtn) {
			// Third-party types get the unbind warning and guests get the bind dialog; the middle
			// button does nothing for any other type.
			if (AcctConstants.ACCOUNT_TYPE_FACEBOOK.equalsIgnoreCase(account_type) || AcctConstants.ACCOUNT_TYPE_GOOGLE.equalsIgnoreCase(account_type)
					|| AcctConstants.ACCOUNT_TYPE_TWITTER.equalsIgnoreCase(account_type)) {
				// 说明这个帐号是第三方登录的，要显示unbind第三方帐号的警告对话框
				showUnbindTpAccountWarningDialog();
			} else if (AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
				// Guest帐号的话，就要显示绑定帐号的对话框
				AccountBindDialog bindDialog = new AccountBindDialog(mActivity, new AcctCallback() {

					@Override
					public void onCompleted(int requestCode, String msg) {
						// Same handling as bindMemberCallback, but for the guest bind dialog.
						hideParentRootView(false);
						if (requestCode == AcctConstants.RESPONSE_OK) {
							R2Logger.i("--- binding is successfull ---");
							handleBindAccountSuccess();
						}
					}
				});
				hideParentRootView(true);
				bindDialog.open();
			}
		} else if (v == bottomBtn) {
			// 退出当前登录帐号
			if (AcctConstants.ACCOUNT_TYPE_GUEST.equalsIgnoreCase(account_type)) {
				// Guest的退出需要比较特例，需要首先提示用户确定信息后才可以退出
				showLogoutGuestAccountWarningDialog();
			} else {
				// Non-guest accounts log out with no confirmation step.
				logoutCurrentAccount();
			}
		}
	}

	/**
	 * Only reloads and redraws; the dialog then shows whatever CurrentAccountInfo has stored.
	 */
	private void handleBindAccountSuccess() {
		refreshDialogUI();
	}
}
