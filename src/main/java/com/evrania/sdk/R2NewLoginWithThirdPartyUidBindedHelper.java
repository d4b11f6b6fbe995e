/*
 * Runs a two-stage login: a subclass performs the third-party sign-in in doThirdPartyLogin and
 * reports back through onThirdPartyLoginFinished. That method then logs in to the SDK server with
 * the returned uid, or with the stored login token if the uid is empty. doLogin must run on a
 * thread with a Looper, because every result callback is posted through the Handler it builds
 * there. The request runs in an R2SdkAsyncTask, and handleResponse picks one of quitOnSuccess,
 * quitOnError or quitOnCancel to report to loginCallback. The isCancelled flag, set when the
 * loading dialog is cancelled, stops every later step.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class R2NewLoginWithThirdPartyUidBindedHelper {

	/**
	 * Set true by the dialog's cancel listener; each login step and each quit method checks it
	 * first and returns, so nothing more is reported after a cancel.
	 */
	private volatile boolean isCancelled = false;
	/**
	 * Decides whether a dialog cancel reports loginCallback.onCancel; it is cleared before this
	 * code itself cancels the dialog, so only a user cancel becomes a cancel result.
	 */
	private volatile boolean cancelledWithQuit = true;

	private R2LoadingView dialog = null;
	private volatile boolean isProgressDialogUsed = true;

	private String mThirdType = "";

	public Activity mainActivity = null;
	private Handler handler = null;
	public volatile String requestThirdPartyUidType = "";
	public R2Callback<ResponseLoginData> loginCallback = null;
	public volatile R2Error r2Error = null;
	private volatile R2Login r2Login = null;
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
	private volatile ResponseLoginData responseLoginData = null;

	public R2NewLoginWithThirdPartyUidBindedHelper(Activity mainActivity,
			String requestThirdPartyUidType,
			R2Callback<ResponseLoginData> loginCallback) {
		this.mainActivity = mainActivity;
		this.requestThirdPartyUidType = requestThirdPartyUidType;
		this.loginCallback = loginCallback;
		// Created once and reused; each failure overwrites its code and text before onError is
		// posted.
		r2Error = new R2Error();
	}

	/**
	 * 是否使用进度条（默认：使用）
	 * 
	 * @param isProgressDialogUsed
	 */
	public void setProgressDialogUsed(boolean isProgressDialogUsed) {
		this.isProgressDialogUsed = isProgressDialogUsed;
	}

	/**
	 * 展示系统默认进度条
	 */
	private void showSystemDefaultProgressDialog() {
		if (mainActivity == null) {
			return;
		}

		// 仅当Activity没有finish，且我们希望使用的时候才弹dialog
		if (mainActivity.isFinishing() || !isProgressDialogUsed) {
			return;
		}

		if (dialog != null) {
			// Clearing the flag first keeps the old dialog's cancel from posting onCancel to the
			// caller.
			cancelledWithQuit = false;
			dialog.cancel();
			dialog = null;
		}
		dialog = new R2LoadingView(mainActivity);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelled = true;
				R2Logger.e("progressDialog is cancelled,now isCancelled = true");
				// 仅当希望关闭Dialog时自动结束流程的时候才处理结果
				if (cancelledWithQuit) {
					// Posting to the handler built in doLogin delivers the callback on that
					// thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							loginCallback.onCancel();
						}
					});
				}
			}
		});
		// Starts the new dialog in an uncancelled state that a user cancel will report.
		isCancelled = false;
		cancelledWithQuit = true;
		dialog.show();
	}

	/**
	 * 关闭系统默认进度条
	 */
	private void cancelSystemDefaultProgressDialog() {
		if (!isProgressDialogUsed) {
			return;
		}

		try {
			if (dialog != null) {
				// Cancelling runs the OnCancelListener; the quit runnables clear cancelledWithQuit
				// before this, so it does not also report onCancel.
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新登录流程
	 */
	public void doLogin() {
		R2Logger.i("R2NewLoginWithThirdPartyUidBindedHelper - doLogin() is called in the thread = "
				+ Thread.currentThread().getId());
		if (mainActivity != null && loginCallback != null) {
			// 获取当前线程的handler，该类只能在ui线程（主线程）中创建
			try {
				R2Logger.i("R2NewLoginWithThirdPartyUidBindedHelper - Handler is created in the thread = "
						+ Thread.currentThread().getId());
				// Looper.myLooper() is null on a thread without a Looper; the Handler constructor
				// then throws, which leaves handler null and ends the flow below.
				handler = new Handler(Looper.myLooper());
			} catch (Exception e) {
				e.printStackTrace();
				handler = null;
			}

			if (handler == null) {
				R2Logger.e("hanlder must be created in the ui(main) thread");
				return;
			}

			doThirdPartyLogin();
		}
	}

	/**
	 * Subclasses run the third-party sign-in here; the server login only starts when
	 * onThirdPartyLoginFinished is called afterwards.
	 */
	public abstract void doThirdPartyLogin();

	/**
	 * 第三方登录的步骤结束后的处理
	 * 
	 * @param thirdPartyUid
	 *            第三方登录后的结果uid串（如果第三方登录失败，返回""字符串）
	 * @param type
	 */
	public void onThirdPartyLoginFinished(String thirdPartyUid, String type) {
		// 展示
		showSystemDefaultProgressDialog();
		// Kept for the failure tracking call in quitOnError.
		mThirdType = type;
		if (TextUtils.isEmpty(thirdPartyUid)) {
			// 如果thirdPartyUid为空，说明第三方登录失败，或者有问题，那么只能通过token来进行自动登录
			doTokenLogin();
		} else {
			// 如果thirdPartyUid不为空，说明第三方登录成功，或者没有问题，那么就执行三方登录
			doThirdPartyUidLogin(thirdPartyUid);
		}
	}

	/**
	 * token
	 */
	private void doTokenLogin() {
		if (isCancelled) {
			return;
		}
		R2Logger.i("doTokenLogin() is called");
		// Built fresh on each call and kept in a field that the background task reads when it
		// runs.
		r2Login = new R2Login(mainActivity.getApplicationContext(), null);
		r2Login.initTokenLoginData(
				R2LoginTokenUtil.getLoginToken(mainActivity
						.getApplicationContext()), "", "");
		r2Login.setRequestUrl(this.getNewLoginRequestURL());

		doRequest();
	}

	/**
	 * 第三方登录
	 * 
	 * @param thirdPartyUid
	 */
	private void doThirdPartyUidLogin(String thirdPartyUid) {
		if (isCancelled) {
			return;
		}
		R2Logger.i("doThirdPartyUidLogin() is called");
		r2Login = new R2Login(mainActivity.getApplicationContext(), null);
		r2Login.initThirdPartyUidLoginData(thirdPartyUid,
				requestThirdPartyUidType);
		r2Login.setRequestUrl(this.getNewLoginRequestURL());
		doRequest();
	}

	private String getNewLoginRequestURL() {
		return R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
	}

	/**
	 * 请求
	 */
	private void doRequest() {
		// Any task from an earlier call is cancelled and dropped before a new one starts.
		if (loginWithR2SdkAsyncTask != null) {
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}

		if (isCancelled) {
			return;
		}

		loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {

			@Override
			public Activity getOwnerActivity() {
				return mainActivity;
			}

			@Override
			protected ResponseLoginData doInBackground() {
				// Reads the shared r2Login field when it runs, so it uses the login data set last.
				if (r2Login != null) {
					return r2Login.executeSync();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ResponseLoginData result) {
				handleResponse(result);
			}

			@Override
			protected void onCancelled() {
			}
		};
		loginWithR2SdkAsyncTask.execute();
	}

	/**
	 * 登录返回结果处理
	 */
	private void handleResponse(ResponseLoginData data) {
		if (isCancelled) {
			return;
		}

		// Stored in a field because the posted success runnable reads it later.
		responseLoginData = data;

		// A null result counts as a network failure and gets the local code -404.
		if (responseLoginData == null) {
			R2Logger.e("Login Failed [network problems]");
			r2Error.setCode("-404");
			r2Error.setDesc("network problems");
			quitOnError();
			return;
		}

		String code = responseLoginData.getCode();
		String msg = responseLoginData.getMsg();
		// Null code or message become empty strings, so a missing code counts as a failure below
		// and the error text is never null.
		if (code == null) {
			code = "";
		}
		if (msg == null) {
			msg = "";
		}
		// Code "0" means success: the login info and new token are saved, then success is
		// reported; if saving throws, the flow reports a cancel, not an error.
		if ("0".equals(code)) {
			try {
				LoginInfoUpdateUtil.update(
						mainActivity.getApplicationContext(),
						responseLoginData);
				R2LoginTokenUtil.saveOrUpdateLoginToken(
						mainActivity.getApplicationContext(),
						responseLoginData.getToken());
				quitOnSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				quitOnCancel();
			}
		} else {
			r2Error.setCode(code);
			r2Error.setDesc(msg);
			quitOnError();
		}
	}

	/**
	 * 退出
	 */
	private void quitOnSuccess() {
		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Cleared before closing the dialog so its cancel listener does not also fire
				// onCancel.
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onSuccess(responseLoginData);
			}
		});
	}

	/**
	 * 退出
	 */
	private void quitOnError() {
		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				cancelledWithQuit = false;

				// Tracks the failure with the error text and the third-party type given to
				// onThirdPartyLoginFinished.
				R2SdkTrackApi.getInstance().trackLoginFail(
						mainActivity.getApplicationContext(),
						r2Error.getDesc(), mThirdType);

				cancelSystemDefaultProgressDialog();
				loginCallback.onError(r2Error);
			}
		});
	}

	/**
	 * 退出
	 */
	private void quitOnCancel() {
		if (isCancelled) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				cancelledWithQuit = false;
				cancelSystemDefaultProgressDialog();
				loginCallback.onCancel();
			}
		});
	}
}
