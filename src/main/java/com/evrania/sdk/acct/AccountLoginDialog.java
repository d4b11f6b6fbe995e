/*
 * Runs a login dialog that offers email and password login plus Google, Facebook, Twitter and
 * guest login, and hands a successful login to the callback given to the constructor. The
 * constructor inflates the layout, fills in the saved email and password, and wires every click
 * handler. afterShow then tries a silent token login before the form is revealed. Every successful
 * path ends in onLoginSucceeded, which may first show a guest warning, and then
 * callbackLoginSuccess logs tracking events, closes the dialog and calls onCompleted(200,
 * "success", data). Email login also stores the login token and the remembered credentials, while
 * reported errors only show a toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.sec.LocalDataProtection;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;
import com.evrania.sdk.twitter.R2Twitter;

public class AccountLoginDialog extends AcctBaseDialog implements View.OnClickListener {

    /**
     * Preference keys for the last email and the remembered password. The password is written
     * through LocalDataProtection.encrypt_base64 and read back through decrypt_base64, so both
     * sides must use that pair.
     */
    private static final String SAVE_ACCOUNT_KEY = "r2accountloggedemail";
    private static final String SAVE_PASS_KEY = "r2accountloggedpassword";

    private LinearLayout loginRootLayout;

    /**
     * The layout id is looked up by resource name at runtime through ResourceIdUtil, as every view
     * id in this class is.
     */
    private int loginRootLayoutId;

    private EditText emailEt;
    private EditText passEt;
    private ImageView rememberCbIv;
    private TextView rememberTv;
    private TextView mFindPwdTv;
    private RelativeLayout mRememberPwdLayout;
    private RelativeLayout regRelativeLayout;

    private LinearLayout mNormalLoginLlayout;
    private Button loginBtn;
    private Button googleLoginBtn;
    private ImageView facebookLoginBtn;
    private ImageView twitterLoginBtn;
    private ImageView guestLoginBtn;

    /**
     * This layout and the m-prefixed buttons belong to the layout shown when the Twitter API is in
     * use. Their clicks go to the same handlers as the icon buttons of the normal layout.
     */
    private RelativeLayout mTwitterLoginRelayout;
    private Button mGoogleLogin;
    private Button mFacebookLogin;
    private Button mGuestLogin;

    /**
     * Set in login() and read again when the asynchronous request succeeds, so the values saved
     * are the ones captured at the last login() call.
     */
    private volatile String loginEmail;
    private volatile String loginPass;

    /**
     * The caller's callback, called only on success; it may be null, which callbackLoginSuccess
     * checks.
     */
    private R2APICallback<ResponseLoginData> callback;
    /**
     * Tracks the remember-password image. After an email login succeeds, it decides whether the
     * password is stored or overwritten with an empty string.
     */
    private volatile boolean isCbChecked = false;
    /**
     * Keeps the last successful login so that callbackLoginSuccess can run later from the guest
     * warning's confirm button, and so logEvents can read it.
     */
    private volatile ResponseLoginData currentLoginData;

    public AccountLoginDialog(Activity activity,
                              R2APICallback<ResponseLoginData> callback) {
        super(activity);
        this.callback = callback;
        // Views are built in the constructor, so they exist before the dialog is opened.
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        loginRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_login_view");
        // Inflated with attachToRoot false and then added to the base class's rootRelativeLayout
        // explicitly.
        loginRootLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(loginRootLayoutId,
                rootRelativeLayout, false);
        rootRelativeLayout.addView(loginRootLayout);

        emailEt = (EditText) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_member_login_email_et"));
        // An empty string when nothing is saved, so the field starts blank on first use.
        String acctName = getLastLoggedAccount();
        emailEt.setText(acctName);

        passEt = (EditText) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_member_login_pass_et"));
        String lastLoggedPassword = getLastLoggedPassword();
        passEt.setText(lastLoggedPassword);

        loginBtn = (Button) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_member_login_bt"));
        loginBtn.setClickable(true);
        loginBtn.setOnClickListener(this);
        loginBtn.setEnabled(true);

        rememberCbIv = (ImageView) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_remember_pwd_cb_iv"));
        rememberCbIv.setOnClickListener(this);
        // Reset here, then set from whether a saved password exists. A non-empty remembered
        // password means the box was checked at the last email login.
        isCbChecked = false;

        rememberTv = (TextView) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_remember_pwd_tv"));
        rememberTv.setOnClickListener(this);
        mRememberPwdLayout = (RelativeLayout) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_remember_pwd_c"));

        mFindPwdTv = (TextView) findViewById(ResourceIdUtil.getId(mContext,
                "rt_find_pwd"));
        mFindPwdTv.setOnClickListener(this);
        // For isGZNPGame the find-password link replaces the remember-password row; otherwise the
        // row is shown and the link hidden.
        if (MetadataHelper.isGZNPGame(mContext)) {
            mFindPwdTv.setVisibility(View.VISIBLE);
            mRememberPwdLayout.setVisibility(View.GONE);
        } else {
            mFindPwdTv.setVisibility(View.GONE);
            mRememberPwdLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(lastLoggedPassword)) {
            rememberCbIv
                    .setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
            isCbChecked = false;
        } else {
            rememberCbIv
                    .setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
            isCbChecked = true;
        }

        mTwitterLoginRelayout = (RelativeLayout) findViewById(ResourceIdUtil.getId(mContext,
                "twitter_login_relayout"));
        mNormalLoginLlayout = (LinearLayout) findViewById(ResourceIdUtil.getId(mContext,
                "normal_login_llayout"));
        // 判断是否采用推特账号登录
        if (R2Twitter.getInstance().isR2TwitterApiUsed()) {
            // Only the Twitter layout shows when the Twitter API is used; otherwise both keep the
            // visibility set in the layout resource.
            mNormalLoginLlayout.setVisibility(View.GONE);
            mTwitterLoginRelayout.setVisibility(View.VISIBLE);
        }

        regRelativeLayout = (RelativeLayout) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_member_reg_c"));
        regRelativeLayout.setOnClickListener(this);

        // Google, Facebook and guest each have one button per layout, and both are bound so
        // onClick handles either layout.
        googleLoginBtn = (Button) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_google_login_method_btn"));
        googleLoginBtn.setOnClickListener(this);
        mGoogleLogin = (Button) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_google_login_btn"));
        mGoogleLogin.setOnClickListener(this);

        facebookLoginBtn = (ImageView) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_facebook_login_method_btn"));
        facebookLoginBtn.setOnClickListener(this);
        mFacebookLogin = (Button) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_facebook_login_btn"));
        mFacebookLogin.setOnClickListener(this);

        twitterLoginBtn = (ImageView) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_twitter_login_method_btn"));
        twitterLoginBtn.setOnClickListener(this);

        guestLoginBtn = (ImageView) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_guest_login_method_btn"));
        guestLoginBtn.setOnClickListener(this);
        mGuestLogin = (Button) findViewById(ResourceIdUtil.getId(mContext,
                "rt_account_guest_login_btn"));
        mGuestLogin.setOnClickListener(this);

        showCloseIcon();
        // The dialog stays hidden until checkToken decides whether a token login is attempted.
        hideParentRootView(true);
    }

    @Override
    public void afterShow() {
        super.afterShow();
        // The token check runs only after the dialog has been shown, so its hidden or visible
        // state is set by that check.
        checkToken();
    }

    private void checkToken() {
        // With a stored token, login runs silently and the form is revealed only on cancel or
        // error. A working token therefore skips the form entirely, and without a token the form
        // is shown at once.
        if (R2SDKAPI.getInstance().isTokenExists(mContext)) {
            R2SDKAPI.getInstance().loginWithToken(mActivity, new R2Callback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData loginData) {
                    onLoginSucceeded(loginData);
                }

                @Override
                public void onCancel() {
                    hideParentRootView(false);
                    onLoginCancelled();
                }

                @Override
                public void onError(R2Error error) {
                    hideParentRootView(false);
                    onLoginFailed(error.getCode(), error.getDesc());
                }
            });
        } else {
            hideParentRootView(false);
        }
    }

    @Override
    public void onClick(View v) {
        // When DeviceUtil.canDoing returns false, the click is dropped before any dispatch.
        if (!DeviceUtil.canDoing()) {
            return;
        }
        // Dispatch is by view identity. The checkbox image and its label both toggle the same
        // flag.
        if (v == rememberCbIv || v == rememberTv) {
            onRememberCbIvClicked();
        } else if (v == loginBtn) {
            login();
        } else if (v == regRelativeLayout) {
            reg();
        } else if (v == googleLoginBtn || v == mGoogleLogin) {
            loginWithGoogle();
        } else if (v == facebookLoginBtn || v == mFacebookLogin) {
            loginWithFacebook();
        } else if (v == twitterLoginBtn) {
            loginWithTwitter();
        } else if (v == guestLoginBtn || v == mGuestLogin) {
            loginWithGuest();
        }
    }

    private void login() {
        // Reset first so that a null Editable yields an empty string instead of a value from an
        // earlier attempt.
        loginEmail = "";
        loginPass = "";

        if (emailEt.getText() != null) {
            loginEmail = clearInputString(emailEt.getText().toString());
        }
        if (passEt.getText() != null) {
            loginPass = clearInputString(passEt.getText().toString());
        }

        // checking() shows its own toast on failure; no progress dialog appears and no request is
        // sent.
        if (!checking()) {
            return;
        }

        showLoadingProgressDialog();

        // The result arrives on accountLoginCallback, which dismisses the progress dialog in each
        // branch.
        R2Login login = new R2Login(mContext, accountLoginCallback);
        login.initR2AccountLoginData(loginEmail, loginPass);
        login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mContext));
        login.executeAsync();
    }

    private String getLastLoggedAccount() {
        String lastLoggedAccount = "";
        String savedEmail = SharedPreferenceUtil.getString(mContext, SAVE_ACCOUNT_KEY);
        if (!TextUtils.isEmpty(savedEmail)) {
            lastLoggedAccount = savedEmail;
        }
        return lastLoggedAccount;
    }

    private String getLastLoggedPassword() {
        String lastLoggedPassword = "";
        String savedPassword = new LocalDataProtection().decrypt_base64(SharedPreferenceUtil.getString(mContext, SAVE_PASS_KEY));
        // Only a non-empty decrypted value fills the password field; otherwise it stays empty.
        if (!TextUtils.isEmpty(savedPassword)) {
            lastLoggedPassword = savedPassword;
        }
        return lastLoggedPassword;
    }

    private void onAccountLoggedInSucceeded(ResponseLoginData loginData) {
        R2Logger.i("onAccountLoggedInSucceeded called ...");
        // Login info and token are saved before the credentials and before onLoginSucceeded closes
        // the dialog and notifies the caller.
        LoginInfoUpdateUtil.update(mContext, loginData);
        R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, loginData.getToken());
        // 缓存登录帐号
        SharedPreferenceUtil.putString(mContext, SAVE_ACCOUNT_KEY, loginEmail);
        // 保存密码
        if (isCbChecked) {
            // When unchecked, any earlier saved password is overwritten with an empty string.
            SharedPreferenceUtil.putString(mContext, SAVE_PASS_KEY, new LocalDataProtection().encrypt_base64(loginPass));
        } else {
            SharedPreferenceUtil.putString(mContext, SAVE_PASS_KEY, "");
        }
        onLoginSucceeded(loginData);
    }

    private boolean checking() {
        // The checks run in a fixed order and stop at the first failure with a single toast: empty
        // email, email format, empty password, password format.
        if (TextUtils.isEmpty(loginEmail)) {
            showToastMsg(getStringByName("rt_account_email_empty_error"));
            return false;
        }

        if (!RegexUtil.validEmail(loginEmail)) {
            showToastMsg(getStringByName("rt_account_email_format_error"));
            return false;
        }

        if (TextUtils.isEmpty(loginPass)) {
            showToastMsg(getStringByName("rt_account_password_empty_error"));
            return false;
        }

        if (!RegexUtil.validPassword(loginPass)) {
            showToastMsg(getStringByName("rt_account_password_format_error"));
            return false;
        }
        return true;
    }

    private String clearInputString(String input) {
        String inputString = "";
        if (!TextUtils.isEmpty(input)) {
            inputString = input.trim().replaceAll(" ", "");
        }
        return inputString;
    }

    private void reg() {
        // This dialog stays hidden while registration is open. regCallback either completes the
        // login or shows this dialog again.
        hideParentRootView(true);
        new AccountRegDialog(mActivity, regCallback).open();
    }

    private R2APICallback<ResponseLoginData> regCallback = new R2APICallback<ResponseLoginData>() {
        @Override
        public void onCompleted(int statusCode, String message, ResponseLoginData arg) {
            // Only status 200 with non-null data counts as success; any other result brings this
            // dialog back.
            if (statusCode == 200 && arg != null) {
                onLoginSucceeded(arg);
            } else {
                hideParentRootView(false);
            }
        }
    };

    /**
     * Provider logins share loginCallback. Unlike email login, they show no progress dialog here
     * and save no credentials.
     */
    private void loginWithGoogle() {
        R2Logger.i("loginWithGoogle() called");
        R2SDKAPI.getInstance().loginWithGoogleAccountUid(mActivity, loginCallback);
    }

    private void loginWithFacebook() {
        R2Logger.i("loginWithFacebook() called");
        R2SDKAPI.getInstance().loginWithFacebookUid(mActivity, loginCallback);
    }

    private void loginWithTwitter() {
        R2SDKAPI.getInstance().loginWithTwitterAccountUid(mActivity, loginCallback);
    }

    private void loginWithGuest() {
        R2Logger.i("loginWithGuest() called");
        R2SDKAPI.getInstance().loginWithGuest(mActivity, loginCallback);
    }

    private void onRememberCbIvClicked() {
        // Changes both the image and the flag, but the choice takes effect only at the next
        // successful email login.
        if (isCbChecked) {
            rememberCbIv
                    .setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
            isCbChecked = false;
        } else {
            rememberCbIv
                    .setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
            isCbChecked = true;
        }
    }

    private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>() {
        @Override
        public void onSuccess(ResponseLoginData loginData) {
            onLoginSucceeded(loginData);
        }

        @Override
        public void onCancel() {
            onLoginCancelled();
        }

        @Override
        public void onError(R2Error error) {
            onLoginFailed(error.getCode(), error.getDesc());
        }
    };

    /**
     * Each branch first dismisses the progress dialog. Cancel does nothing more, and an error that
     * arrives as null only dismisses.
     */
    private R2Callback<ResponseLoginData> accountLoginCallback = new R2Callback<ResponseLoginData>() {
        @Override
        public void onSuccess(ResponseLoginData loginData) {
            cancelLoadingProgressDialog();
            onAccountLoggedInSucceeded(loginData);
        }

        @Override
        public void onCancel() {
            cancelLoadingProgressDialog();
        }

        @Override
        public void onError(R2Error error) {
            cancelLoadingProgressDialog();
            if (error != null) {
                onLoginFailed(error.getCode(), error.getDesc());
            }
        }
    };

    private void onLoginSucceeded(ResponseLoginData loginData) {
        // Stored before any dialog so the deferred guest confirmation can still reach the data.
        currentLoginData = loginData;
        hideParentRootView(true);
        // A pure guest account must confirm a warning before the caller is notified. The cancel
        // button is configured with false, so only confirm leads on to callbackLoginSuccess.
        if (loginData.isPureGuestAccount()) {
            AcctAlertDialog dialog = new AcctAlertDialog(mActivity);
            dialog.setAlertMsg(getStringByName("rt_account_login_guest_warning"));
            dialog.configureCancelBtn(false, null);
            dialog.configureConfirmBtn(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackLoginSuccess();
                }
            });
            dialog.open();
        } else {
            callbackLoginSuccess();
        }
    }

    private void callbackLoginSuccess() {
        logEvents();
        // The dialog is closed before the caller's callback runs. The user-terms flag is saved on
        // the first successful login if it is not already set.
        cancel();
        if (!SharedPreferenceUtil.alreadReadingUserTerms(mContext)) {
            SharedPreferenceUtil.saveReadingUserTermsFlag(mContext);
        }
        if (callback != null && currentLoginData != null) {
            callback.onCompleted(200, "success", currentLoginData);
        }
    }

    private void onLoginFailed(String code, String errorMsg) {
        // Shows the code and message in a toast and leaves the dialog open for another try.
        showToastMsg(code, errorMsg);
    }

    private void onLoginCancelled() {

    }

    private void logEvents() {
        try {
            String methodTag = "member";
            // The tag comes from the first matching binding in the order member, google, facebook,
            // google_games, twitter, and guest otherwise. For example, an account bound to both
            // Google and Facebook reports "google".
            if (currentLoginData.isBoundToMemberAccount()) {
                methodTag = "member";
            } else if (currentLoginData.isBoundToGoogleAccount()) {
                methodTag = "google";
            } else if (currentLoginData.isBoundToFbAccount()) {
                methodTag = "facebook";
            } else if (currentLoginData.isBoundToGoogleGamesAccount()) {
                methodTag = "google_games";
            } else if (currentLoginData.isBoundToTwitterAccount()) {
                methodTag = "twitter";
            } else {
                methodTag = "guest";
            }
            // New users get a register event with the same tag, sent before the login event.
            if (currentLoginData.isNewUser()) {
                TrackEvent regEvent = new TrackEvent();
                regEvent.setParam("reg_type", methodTag);
                R2TrackApi.getInstance().trackRegister(getContext(), regEvent);
            }
            TrackEvent loginEvent = new TrackEvent();
            loginEvent.setParam("login_type", methodTag);
            R2TrackApi.getInstance().trackLogin(getContext(), loginEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
