/*
 * Runs a third-party account bind or login switch: a subclass's execute() gets the third-party uid
 * and type and hands them to useThirdPartyUid, which binds them to the stored r2 uid when a bind
 * callback was given, or else switches login. A switch first queries the ids relationship and logs
 * in only when an r2 uid comes back. If the query fails with code "306" and enableCreateNewAccount
 * is set, a confirm dialog is shown, and confirming runs the same login. The ids reach the
 * dialog's handler through currentThirdPartyUid and currentThirdPartyType. Results go out through
 * quitOnBindCompleted or quitOnSwitchCompleted: 200 on success, -600 on cancel, or a parsed error
 * code.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.R2IdsRelationshipQuery;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.widget.LoginChoiceDialog;

/***
 * Account switch processor
 * 
 *
 */
public abstract class R2BindOrSwitchHelper {
	protected Activity mAct;
	/**
	 * Read only when the relationship query fails; when true and the code is "306", the user is
	 * offered a new account instead of getting the error.
	 */
	public volatile Boolean enableCreateNewAccount = false;
	/**
	 * Which of the two callbacks is non-null decides whether useThirdPartyUid binds or switches;
	 * bind wins when both are set.
	 */
	protected R2APICallback<ResponseBindThirdPartyUidData> mBindCallback = null;
	protected R2APICallback<ResponseLoginData> mSwitchCallback = null;
	/**
	 * The account the third-party uid is bound to; it stays null when the constructor gets null.
	 */
	private String mR2Uid = null;
	/**
	 * Written by tryToCreateTheNewAccount and read later by the dialog's confirm handler, which
	 * runs after the query callback has returned.
	 */
	private volatile String currentThirdPartyUid;
	private volatile String currentThirdPartyType;
	/**
	 * Held so that either dialog handler can cancel it and clear it; each showAccountSwitchDialog
	 * call replaces it.
	 */
	private LoginChoiceDialog loginChoiceDialog;
	
	/**
	 * Default constructor
	 * @param act current activity context
	 * @param r2Uid this is the temp anonymous account r2 uid,it can be empty if you just want to do switch login
	 * @param bindCallback callback for the bind
	 * @param switchCallback callback for the login switch
	 */
	public R2BindOrSwitchHelper(Activity act,String r2Uid,R2APICallback<ResponseBindThirdPartyUidData> bindCallback,R2APICallback<ResponseLoginData> switchCallback){
		// A null argument leaves its field at the default null, so a helper built without a bind
		// callback takes the switch path.
		this.mAct = act;
		if(r2Uid != null){
			this.mR2Uid = r2Uid;
		}
		if(bindCallback != null){
			this.mBindCallback = bindCallback;
		}
		if(switchCallback != null){
			this.mSwitchCallback = switchCallback;
		}
	}
	
	/**
	 * get third party data and begin execute the process 
	 * 
	 */
	public abstract void execute();
	
	/**
	 * logout the third party user
	 */
	public abstract void logoutThirdParty();

	public  void bindThirdPartyUid(String thirdPartyUid, String thirdPartyType) {
		R2Logger.i("bindThirdPartyUid() called in the thread = "+Thread.currentThread().getId());
        // The request runs asynchronously, and every outcome goes only to the bind callback;
        // errors and cancels log out of the third party before reporting.
        new R2ThirdPartyUidBind(mAct.getApplicationContext(), this.mR2Uid, thirdPartyUid,
        		thirdPartyType, new R2Callback<ResponseBindThirdPartyUidData>() {

                    @Override
                    public void onSuccess(ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {
                    	quitOnBindCompleted(200, "success", responseBindThirdPartyUidData);
                    }

                    @Override
                    public void onError(R2Error error) {
                    	logoutThirdParty();
                    	quitOnBindCompleted(parseErrorCode(error), error.getDesc(), null);
                    }

                    @Override
                    public void onCancel() {
                    	logoutThirdParty();
                    	quitOnBindCompleted(-600, "operation cancel", null);
                    }
                }).executeAsync();
    }

	public void switchWithThirdPartyUid(final String thirdPartyUid, final String thirdPartyType){
		R2Logger.i("switchWithThirdPartyUid() called in the thread = "+Thread.currentThread().getId());
		// A successful query alone does not finish the switch; a login with the same ids must
		// follow before 200 is reported.
		new R2IdsRelationshipQuery(mAct.getApplicationContext(), thirdPartyUid, thirdPartyType, new
                R2Callback<ResponseQueryIdsRelationshipData>() {
                    @Override
                    public void onSuccess(ResponseQueryIdsRelationshipData data) {
                        if (data != null && !TextUtils.isEmpty(data.getR2Uid())) {
                        	loginWithThirdPartyUid(thirdPartyUid, thirdPartyType, new R2Callback<ResponseLoginData>() {
								
								@Override
								public void onSuccess(ResponseLoginData data) {
									R2Logger.i("r2 uid = "+data.getR2Uid());
									R2Logger.i("fb uid = "+data.getFBUid());
									R2Logger.i("gp uid = "+data.getGPUid());
									R2Logger.i("twitter uid = "+data.getTwitterUid());
									R2Logger.i("bound r2 account = "+data.getBoundR2Account());
									R2Logger.i("r2 username = "+data.getR2UserName());
									R2Logger.i("r2 email account = "+data.getR2EmailAccount());
									R2Logger.i("Login Successfully,get the valid token and save or update it now");
									// The token and login info are stored before the switch
									// callback fires, so they are already updated when the caller
									// gets 200.
									R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAct.getApplicationContext(), data.getToken());
									LoginInfoUpdateUtil.update(mAct.getApplicationContext(), data);
                                   quitOnSwitchCompleted(200, "success", data);
									
								}
								
								@Override
								public void onCancel() {
									logoutThirdParty();
                                    quitOnSwitchCompleted(-600, "operation cancel", null);
									
								}
								
								@Override
								public void onError(R2Error error) {
									logoutThirdParty();
                                    quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
									
								}
							});
                        } else {
                        	// The query succeeded but returned no r2 uid; this is the one failure
                        	// here reported without logging out of the third party.
                        	quitOnSwitchCompleted(-603, "unknown error", null);
                        }
                    }

                    @Override
                    public void onError(R2Error error) {
                    	// equalsIgnoreCase on the literal is false for a null code, so a codeless
                    	// error takes the plain failure branch.
                    	if(enableCreateNewAccount && "306".equalsIgnoreCase(error.getCode())){
                    		tryToCreateTheNewAccount(thirdPartyUid, thirdPartyType, error);
                    	}else{
                    		logoutThirdParty();
                    		quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                    	}
                    }

					@Override
					public void onCancel() {
						logoutThirdParty();
	                    quitOnSwitchCompleted(-600, "operation cancel", null);
						
					}
                }).executeAsync();
	}
	
	/**
	 * Type "2" shows the dialog with the fb hint string, while "3" and "8" both show the general
	 * hint. Any other type logs out and reports the original query error, e.g. type "5" with code
	 * "306" reports 306.
	 */
	private void tryToCreateTheNewAccount(String thirdPartyUid,String thirdPartyType,R2Error error){
		this.currentThirdPartyUid = thirdPartyUid;
		this.currentThirdPartyType = thirdPartyType;
		if ("2".equalsIgnoreCase(thirdPartyType)) {
			switchFacebook();
		} else if ("3".equalsIgnoreCase(thirdPartyType)) {
			switchGoogle();
		} else if ("8".equalsIgnoreCase(thirdPartyType)) {
			switchGoogle();
		} else {
			logoutThirdParty();
			quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
		}
	}

	private void switchFacebook() {
		showAccountSwitchDialog(getStringId(mAct.getBaseContext(), "r2_as_dialog_create_fb_account_hint"));
	}

	private void switchGoogle() {
		showAccountSwitchDialog(getStringId(mAct.getBaseContext(), "r2_as_dialog_create_account_hint"));
	}
	
	/**
	 * getIdentifier looks the name up among the app package's string resources and returns 0 when
	 * no such resource exists.
	 */
	private int getStringId(Context ctxt, String name) {
		return ctxt.getResources().getIdentifier(name, "string", ctxt.getPackageName());
	}
	
	private void showAccountSwitchDialog(int stringid) {
		R2Logger.i("showAccountSwitchDialog called ");
		final String msg = mAct.getApplicationContext().getResources().getString(stringid);
		// The dialog gets a single message, the resolved hint text.
		loginChoiceDialog = new LoginChoiceDialog(
				mAct,
                new String[]{msg});
		loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
			@Override
			public void onConfirm() {
				// Both handlers cancel and clear the dialog before doing anything else, so a
				// handler does not act on a dialog that is already closed.
				if (loginChoiceDialog != null) {
					loginChoiceDialog.cancel();
					loginChoiceDialog = null;
				}
				R2Logger.i("showAccountSwitchDialog.onConfirm() called ");
				// This login uses the ids stored in the fields, since this handler has no direct
				// access to the query callback's parameters.
				loginWithThirdPartyUid(currentThirdPartyUid, currentThirdPartyType, new R2Callback<ResponseLoginData>() {
					
					@Override
					public void onSuccess(ResponseLoginData data) {
						R2Logger.i("r2 uid = "+data.getR2Uid());
						R2Logger.i("fb uid = "+data.getFBUid());
						R2Logger.i("gp uid = "+data.getGPUid());
						R2Logger.i("twitter uid = "+data.getTwitterUid());
						R2Logger.i("bound r2 account = "+data.getBoundR2Account());
						R2Logger.i("r2 username = "+data.getR2UserName());
						R2Logger.i("r2 email account = "+data.getR2EmailAccount());
						R2Logger.i("Login Successfully,get the valid token and save or update it now");
						R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAct.getApplicationContext(), data.getToken());
						LoginInfoUpdateUtil.update(mAct.getApplicationContext(), data);
                        quitOnSwitchCompleted(200, "success", data);
						
					}
					
					@Override
					public void onCancel() {
						logoutThirdParty();
						quitOnSwitchCompleted(-600, "operation cancel", null);
						
					}
					
					@Override
					public void onError(R2Error error) {
						logoutThirdParty();
                        quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                        
					}
				});
			}

			@Override
			public void onCancel() {
				if (loginChoiceDialog != null) {
					loginChoiceDialog.cancel();
					loginChoiceDialog = null;
				}
				R2Logger.i("showAccountSwitchDialog.onCancel() called ");
				// Declining the new account counts as a cancel: the caller gets -600 after the
				// third-party logout.
				R2Logger.e("the player refuses to create a new game account");
				logoutThirdParty();
				quitOnSwitchCompleted(-600, "operation cancel", null);
			}
		});
		loginChoiceDialog.show();
	}

	private void loginWithThirdPartyUid( final String thirdPartyUid, 
			final String thirdPartyType, 
			final R2Callback<ResponseLoginData> callback) {
		R2Logger.i("loginWithThirdPartyUid() called in the thread = "+Thread.currentThread().getId());
		// The login posts the third-party ids to the LOGIN url resolved for this context, and the
		// caller's callback receives the result asynchronously.
		R2Login login = new R2Login(mAct.getApplicationContext(), callback);
		login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
		login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAct.getApplicationContext()));
		login.executeAsync();
	}
	
	// Binds or switches with the uid the third party gave, as the constructor chose.
	protected void useThirdPartyUid(String thirdPartyUid, String thirdPartyType) {
		// With neither callback set, nothing is sent and no result is reported.
		if (mBindCallback != null) {
			bindThirdPartyUid(thirdPartyUid, thirdPartyType);
		} else if (mSwitchCallback != null) {
			switchWithThirdPartyUid(thirdPartyUid, thirdPartyType);
		}
	}

	// Ends a bind or a switch, as the constructor chose, without data.
	protected void quitOnCompleted(int code, String message) {
		// Lets subclasses end the flow early without knowing its mode; with no bind callback it
		// falls to the switch path, which reports nothing if that callback is null too.
		if (mBindCallback != null) {
			quitOnBindCompleted(code, message, null);
		} else {
			quitOnSwitchCompleted(code, message, null);
		}
	}

	protected void quitOnBindCompleted(int code,String message,ResponseBindThirdPartyUidData responseBindThirdPartyUidData){
		if(mBindCallback != null){
			mBindCallback.onCompleted(code, message, responseBindThirdPartyUidData);
		}
	}
	
	protected void quitOnSwitchCompleted(int code, String message, ResponseLoginData responseLoginData){
		if(mSwitchCallback != null){
			mSwitchCallback.onCompleted(code, message, responseLoginData);
		}
	}
	
	/**
	 * Turns the server's string code into an int: "306" gives 306, while a non-numeric or null
	 * code makes parseInt throw, so the value stays -603.
	 */
	public int parseErrorCode(R2Error error){
    	String errorCodeStr = error.getCode();
    	int errorCode = -603;
    	try{
    		errorCode = Integer.parseInt(errorCodeStr);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return errorCode;
    }
}
