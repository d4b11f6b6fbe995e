/*
 * Links a Google Games login to an existing r2 uid and, when the server refuses the bind with code
 * 1008, 1009 or 1010, offers to log in as the account tied to that Google Games user instead.
 * bindAndSwitchGoogleGames stores the caller's callback, then bindGoogleGames signs out, signs in
 * and stores the user info. executeBind then sends the bind request. A refused bind sets
 * isNewR2Uid and shows a confirm dialog. On confirm, a login request runs on a worker thread and
 * its response returns to the main thread. Each path ends in quitOnCompleted.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.widget.LoginChoiceDialog;

/**
 * 实现googlegames的绑定/切换逻辑
 *
 */
public class GoogleGamesBindAndSwitchHelper {
	private Activity mAct;
	private Context mCtx;
	private String mR2Uid;
	// 登录的googlegames中心结果
	private GoogleGamesUserInfo mGoogleGamesLoginResult;
	// googlegames的绑定回调
	private GoogleGamesCallback<GoogleGamesUserInfo> mBindCallback;
	/**
	 * Kept in a field so either dialog button can cancel it and clear the reference.
	 */
	private LoginChoiceDialog loginChoiceDialog;
	// 选择用新的r2uid登录(默认以旧的r2uid登录)
	private boolean isNewR2Uid;
	private GGBindAndSwitchCallback mBindAndSwitchCallback;

	/**
	 * The application context is used for requests and resource lookups, and the activity is used
	 * for Google Games calls and the dialog.
	 */
	public GoogleGamesBindAndSwitchHelper(Activity act, String r2Uid) {
		mAct = act;
		mCtx = act.getApplicationContext();
		mR2Uid = r2Uid;
	}

	/**
	 * Completion codes passed to the callback include 1 for bound, 2 and 3 for switched, -600 for
	 * cancel, -601 for no response and -603 for unknown errors; other codes are passed through
	 * from the server.
	 */
	public void bindAndSwitchGoogleGames(final GGBindAndSwitchCallback callback) {
		R2Logger.e("bindAndSwitchGoogleGames is called");
		mBindAndSwitchCallback = callback;
		bindGoogleGames(true, new GoogleGamesCallback<GoogleGamesUserInfo>() {

			@Override
			public void onSuccess(GoogleGamesUserInfo result) {
				quitOnCompleted(1, // 绑定成功
						"bound success", result, null);
			}

			@Override
			public void onError(GoogleGamesError error) {
				R2Logger.e("bind r2Uid and googleGames error, error = " + error);
				if (error != null) {
					// isNewR2Uid is set before the dialog so handleResponse later reports code 2
					// after a 1008 error and code 3 after a 1009 or 1010 error.
					switch (error.getCode()) {
					case 1008:
						isNewR2Uid = true;
						handle1008Error();
						break;
					case 1009:
						isNewR2Uid = false;
						handle1009Error();
						break;
					case 1010:
						isNewR2Uid = false;
						handle1010Error();
						break;
					default:
						// Other errors sign out of Google Games before the code and message are
						// passed to the caller.
						R2GoogleGamesApi.logout(mAct);
						quitOnCompleted(error.getCode(), error.getMsg(), null, null);
						break;
					}
				} else {
					R2GoogleGamesApi.logout(mAct);
					quitOnCompleted(-603, "unknown error", null, null);
				}
			}

			@Override
			public void onCancel() {
				R2Logger.e("bind googlegamesUid is cancelled");
				quitOnCompleted(-600, "operation cancel", null, null);
			}
		});
	}

	private void bindGoogleGames(boolean isUsedForSwitch, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
		R2Logger.e("bindGoogleGames is called, is UsedForSwitch : " + isUsedForSwitch);
		mBindCallback = callback;
		R2GoogleGamesApi.logout(mAct);
		R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {
			
			@Override
			public void onSuccess(GoogleGamesUserInfo result) {
				R2Logger.e("obtain the google uid success");
				// Must be set before executeBind runs, because the bind request, the dialog's
				// login request and the success result all read it.
				mGoogleGamesLoginResult = result;
				executeBind();
			}
			
			@Override
			public void onError(GoogleGamesError error) {
				R2Logger.e("obtain the google uid failure");
				// Routes login failures to the same callback as bind failures, so they reach the
				// error-code switch in bindAndSwitchGoogleGames.
				mBindCallback.onError(error);
			}
			
			@Override
			public void onCancel() {
				mBindCallback.onCancel();
			}
		});
	}

	// 在googlegames登录成功后 执行绑定逻辑
	private void executeBind() {
		// Binds mGoogleGamesLoginResult's user id to mR2Uid with type string "3" as given;
		// executeAsync delivers the result to the callback below.
		R2ThirdPartyUidBind bindReq = new R2ThirdPartyUidBind(mCtx,
				mR2Uid, mGoogleGamesLoginResult.getUserId(),
				"3", new R2Callback<ResponseBindThirdPartyUidData>() {

					@Override
					public void onSuccess(ResponseBindThirdPartyUidData result) {
						R2Logger.e("bind googlegames uid : " + result.getInputTPUid() + ", success");
						mBindCallback.onSuccess(mGoogleGamesLoginResult);
					}

					@Override
					public void onError(R2Error error) {
						// The server code is a string; if it is not numeric the code stays -1,
						// which falls to the default branch of the error switch.
						int code = -1;
						try {
							code = Integer.parseInt(error.getCode());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						String msg = error.getDesc();
						mBindCallback.onError(new GoogleGamesError(code, msg));
					}

					@Override
					public void onCancel() {
						R2GoogleGamesApi.logout(mAct);
						mBindCallback.onCancel();
					}
				});
		bindReq.executeAsync();
	}

	private void showAccountSwitchDialog(int tipsId) {
		String tips = mAct.getApplicationContext().getResources().getString(tipsId);
		loginChoiceDialog = new LoginChoiceDialog(mAct, new String[] { tips });
		loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {

			@Override
			public void onConfirm() {
				if (loginChoiceDialog != null) {
					loginChoiceDialog.cancel();
					loginChoiceDialog = null;
				}
				R2Logger.e("user switches or creates the another r2Uid");

				// post一个登录请求
				R2Login loginReq = new R2Login(mCtx, null);
				loginReq.initThirdPartyUidLoginData(mGoogleGamesLoginResult.getUserId(),
						"3");
				loginReq.setRequestUrl(R2RequestURL.LOGIN.getUrl(mCtx));
				doRequest(loginReq);
			}

			@Override
			public void onCancel() {
				if (loginChoiceDialog != null) {
					loginChoiceDialog.cancel();
					loginChoiceDialog = null;
				}
				R2Logger.e("user cancels to switch or create the another r2Uid");
				R2GoogleGamesApi.logout(mAct);
				quitOnCompleted(-600, "operation cancel", null, null);
			}
		});
		loginChoiceDialog.show();
	}

	/**
	 * executeSync blocks, so it runs on a new thread, and the result is posted to the main looper
	 * so that handleResponse and the caller's callback run on the main thread. A null request
	 * yields a null response, which is reported as -601.
	 */
	private void doRequest(final R2Login r2Login) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ResponseLoginData response = null;
				if (r2Login != null) {
					response = r2Login.executeSync();
				}
				final ResponseLoginData responseData = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						handleResponse(responseData);
					}
				});
			}
		}).start();
	}

	private void handleResponse(ResponseLoginData responseData) {
		if (responseData == null) {
			R2Logger.e("Login Failed [network problems]");
			R2GoogleGamesApi.logout(mAct);
			GoogleGamesBindAndSwitchHelper.this.quitOnCompleted(-601, "network proplem", null, null);
			return;
		}

		R2Logger.d("switch Succeeded - " + responseData.toString());

		String code = responseData.getCode();
		String errMsg = responseData.getMsg();
		// Null code and message become "" so the "0" comparison is null-free; an empty code then
		// fails parseInt and is reported as -1.
		if (code == null) {
			code = "";
		}
		if (errMsg == null) {
			errMsg = "";
		}

		if ("0".equals(code)) {
			try {
				R2Logger.i("r2 uid = " + responseData.getR2Uid());
				R2Logger.i("login token = " + (responseData.getToken() != null ? "***" : null));
				R2Logger.i("fb uid = " + responseData.getFBUid());
				R2Logger.i("gp uid = " + responseData.getGPUid());
				R2Logger.i("r2 username = " + responseData.getR2UserName());
				R2Logger.i("r2 email account = " + responseData.getR2EmailAccount());

				// The token and login info are stored only when the token is non-empty, yet a "0"
				// code is reported as a switch success either way.
				if (R2Checker.isStringNotNullAndEmpty(responseData.getToken())) {
					R2Logger.i("Login Successfully, get the valid token and save or update it now");

					LoginInfoUpdateUtil.update(mCtx, responseData);
					R2NewLoginTokenUtil.saveOrUpdateLoginToken(mCtx, responseData.getToken());
				}

				if (isNewR2Uid) {
					GoogleGamesBindAndSwitchHelper.this.quitOnCompleted(2, "switch_to_new_account",
							mGoogleGamesLoginResult, responseData);
				} else {
					GoogleGamesBindAndSwitchHelper.this.quitOnCompleted(3, "switch_to_old_account",
							mGoogleGamesLoginResult, responseData);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				R2GoogleGamesApi.logout(mAct);
				GoogleGamesBindAndSwitchHelper.this.quitOnCompleted(-603, "unknown error", null, null);
			}
		} else {
			int errCode = -1;
			try {
				errCode = Integer.parseInt(code);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			R2GoogleGamesApi.logout(mAct);
			GoogleGamesBindAndSwitchHelper.this.quitOnCompleted(errCode, errMsg, null, null);
		}
	}

	// 账号未注册(创建新的r2Uid)
	private void handle1008Error() {
		R2Logger.e("handle1008Error called");
		showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_account_hint"));
	}

	// 账号已注册(切换到已有的r2uid)
	private void handle1009Error() {
		R2Logger.e("handle1009Error called");
		showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
	}

	// 提示切换到已有的r2uid
	private void handle1010Error() {
		R2Logger.e("handle1010Error called");
		showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
	}

	/**
	 * Returns 0 when the string name is not in the app's package.
	 */
	private int getStringId(Context ctx, String strName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(strName, "string", ctx.getPackageName());
	}

	/**
	 * The Google Games user info is passed only on success codes 1, 2 and 3, and the login
	 * response only on codes 2 and 3; a null outer callback drops the result.
	 */
	private void quitOnCompleted(int code, String msg, GoogleGamesUserInfo googleGamesLoginResult, final ResponseLoginData switchResult) {
		if (mBindAndSwitchCallback != null) {
			mBindAndSwitchCallback.onCompleted(code, msg, googleGamesLoginResult, switchResult);
		}
	}
}
