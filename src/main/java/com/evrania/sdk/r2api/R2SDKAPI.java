/*
 * Gives a game one shared entry point to the SDK's account, login, binding, payment, sharing,
 * tracking and support features, mostly by handing each call to a request object, a helper or a
 * platform wrapper. Setup runs in two stages: initApp with the Application stores the static
 * application context and starts language, tracking, network ping, activation, billing and
 * Facebook setup, then initSdk with an Activity registers the wrapped listener, starts GarriMex
 * and fetches the event products. Several paths read that stored context, among them getString,
 * getViewId, the in-game password login and the sync ID query, so initApp must come first.
 * Third-party login, bind and switch calls are routed by string type codes.
 */
package com.evrania.sdk.r2api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.evrania.sdk.R2GameAccountLogin;
import com.evrania.sdk.R2GameRoleListRequest;
import com.evrania.sdk.R2IdsRelationshipQuery;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2LoginWithFacebookId;
import com.evrania.sdk.R2LoginWithGoogleAccountId;
import com.evrania.sdk.R2LoginWithGoogleGamesId;
import com.evrania.sdk.R2LoginWithGuest;
import com.evrania.sdk.R2LoginWithOnlyToken;
import com.evrania.sdk.R2PermissionRequestActivity;
import com.evrania.sdk.R2ThirdPartyUidUnbind;
import com.evrania.sdk.R2WebLogin;
import com.evrania.sdk.RTApiRequest;
import com.evrania.sdk.acct.AccountLoginDialog;
import com.evrania.sdk.acct.AccountManageDialog;
import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.acct.AcctUserTermsDialog;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2SDKListener;
import com.evrania.sdk.common.utils.AppUtil;
import com.evrania.sdk.common.utils.CommonUtil;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.KeystoreUtil;
import com.evrania.sdk.common.utils.MultiLanguageUtils;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.R2GameRoleInfo;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.entity.RNCPRequestData;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseRoleListData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.iab.IabResubmitOrderHelper;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.utils.AdvertisingIdClient;
import com.evrania.sdk.invite.InviteApi;
import com.evrania.sdk.line.R2Line;
import com.evrania.sdk.network.ping.PingNetHelper;
import com.evrania.sdk.plugin.garrimex.R2GarriMexApi;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.ad.R2AdImageDialog;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.helper.FacebookBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleAccountBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindAndSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.R2BindOrSwitchHelper;
import com.evrania.sdk.tpp.TppApi;
import com.evrania.sdk.tpp.molpay.R2WebActivity;
import com.evrania.sdk.track.TrackEvent;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;
import com.evrania.sdk.track.thinkingdata.TDCpTracker;
import com.evrania.sdk.track.thinkingdata.TDTracker;
import com.evrania.sdk.twitter.R2Twitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * R2SDK的各项服务的集合类。每个对外开放的底层服务都可以从这里发起。
 */
public class R2SDKAPI {
    
    /**
     * Activity passed to initSdk and returned by getGameActivity; null until initSdk runs. The
     * login dialogs use the separate gameAct field instead.
     */
    public Activity mActivity;
    
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that reads a
     * non-null value also sees the finished constructor's work.
     */
    private static volatile R2SDKAPI instance = null;
    /**
     * Static application context set by initApp and read by later calls; it stays null until
     * initApp runs, in which case getApplication logs and returns null and getString returns an
     * empty string.
     */
    private static Application mAppContext;
    /**
     * Activity from the latest loginWithUI or launchLoginUI call, also read when the terms dialog
     * completes and the login dialog is opened.
     */
    private Activity gameAct;
    /**
     * Callback from the latest loginWithUI or launchLoginUI call; kept as a field so the
     * terms-dialog completion can hand it to the login dialog.
     */
    private R2APICallback<ResponseLoginData> loginCallback;
    /**
     * False by default; changed only through setDebugMode.
     */
    private boolean isDebugMode;
    /**
     * Holds the R2SDKListenerWrapper built in initSdk, not the caller's listener itself; null
     * before initSdk.
     */
    private R2SDKListener sdkListener;
    /**
     * Role recorded by the last successful gameRoleAccountLogin, replaced on each success; null
     * before the first one.
     */
    private R2GameRoleInfo roleInfo = null;
    /**
     * Most recent account management dialog; each launchAccountManagementUI call replaces it.
     */
    private AccountManageDialog acctManageDialog;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private R2SDKAPI() {
       R2Logger.i("R2SDKAPI instance created");
    }
    
    /**
     * The outer null check skips locking once the instance exists; the inner check, made while
     * holding the class lock, stops two threads that both passed the outer check from each
     * building an instance.
     */
    public static R2SDKAPI getInstance() {
        if(instance == null) {
            synchronized (R2SDKAPI.class) {
                if(instance == null) {
                    instance = new R2SDKAPI();
                }
            }
        }
        return instance;
    }

    /**
     * 初期化。
     * @param context context
     */
    public void initApp(Application context) {
        // Forwards to the two-argument form with an empty language argument.
        initApp(context, "");
    }

    public void initApp(Application context, String language) {
        // Stored first because the keystore, activation, billing and Facebook steps below read
        // mAppContext rather than the parameter.
        mAppContext = context;
        MultiLanguageUtils.initLanguage(context, language);
        CommonUtil.registerActivityLifecycleCallbacks(context);
        // The advertising ID is fetched on a background thread, so this returns before the value
        // is saved and getGpAdId may not reflect it yet.
        initGpAdId(context);
        // Key hashes are computed, then the SHA1 print is saved to preferences so getSHA1Print can
        // read it without going to the keystore again.
        KeystoreUtil.getKeyHashes(mAppContext);
        SharedPreferenceUtil.saveSHA1Print(context, KeystoreUtil.getSHA1Print(mAppContext));
        TDTracker.getInstance().initThinkingDataSDK(context);
        PingNetHelper.getInstance().startPingNet(context);
        // Passes the activation report to DeviceActivationHelper with the application context.
        DeviceActivationHelper.getInstance().sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
        //初始化谷歌内支付的相关配置
        R2GoogleIabApi.init(mAppContext);
        R2FacebookApi.doFbInit(mAppContext);
        // Init tracking is sent after the other setup steps have been started.
        R2SdkTrackApi.getInstance().trackSdkInit(context);
        
    }

    /**
     * 初期化
     */
    public void initSdk(Activity context, R2SDKListener sdkListener) {
        // Stores the activity for getGameActivity; the caller's listener is then wrapped in
        // R2SDKListenerWrapper before being registered, so getSdkListener returns the wrapper.
        mActivity = context;
        //注册SDK接口回调监听
        setSdkListener(new R2SDKListenerWrapper(sdkListener));

        // The two values come from string resources through getString, which yields an empty
        // string if initApp has not yet stored the application context.
        R2GarriMexApi.getInstance().iniSdk(mAppContext, getString("r2aihelp_domain"), getString("r2aihelp_app_id"));
        // The event product request is asynchronous and initSdk does not wait for it; only a
        // successful result changes stored state.
        getEventProduct(context.getApplicationContext(), new R2Callback<ResponseBaseData>() {
            @Override
            public void onSuccess(ResponseBaseData result) {
                // A null result or null data is only logged and leaves the saved event product
                // untouched.
                if(result != null && result.getData() != null){
                    R2Logger.i("getEventProduct result:" + result.getData().toString());
                    // Stores the data's toString form, so readers get a string rather than the
                    // original object.
                    SharedPreferenceUtil.saveEventProduct(context.getApplicationContext(), result.getData().toString());
                }else {
                    R2Logger.e("getEventProduct result is null");
                }

            }

            @Override
            public void onCancel() {
                // Cancel and error only log; initSdk has no way to report them to its caller.
                R2Logger.e("getEventProduct onCancel ");
            }

            @Override
            public void onError(R2Error e) {
                R2Logger.e("getEventProduct onError " + e.toString());
            }
        });
        // The notification permission request is the last step of initSdk, after the listener and
        // GarriMex are set up.
        DeviceUtil.requestNotificationsPermission(context);
    }

    /**
     * Returns the initSdk activity, not the one last given to the login UI.
     */
    public Activity getGameActivity() {
        return mActivity;
    }

    //初始化谷歌广告id
    private void initGpAdId(final Application context) {
        // A plain thread is used so the ad ID lookup stays off the caller's thread; any exception
        // is printed and the previously saved ID stays as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try{
                String gpAdid = AdvertisingIdClient.getGoogleAdId(context);
                SharedPreferenceUtil.saveGoogleAdId(context, gpAdid);
                }catch (Exception e) {
                e.printStackTrace();
               }
            }
        }).start();
    }

    /**
     * Reads whatever initGpAdId last saved; before the background fetch finishes this may be empty
     * or an older value.
     */
    public String getGpAdId(Context context){
        return SharedPreferenceUtil.getGoogleAdId(context);
    }


    /**
     * Null until a gameRoleAccountLogin call succeeds.
     */
    public R2GameRoleInfo getR2GameRoleInfo(){
        return roleInfo;
    }

    /**
     * 此方法用来显示登录界面。
     * @param act Activity
     * @param  loginCallback
     */
    public void loginWithUI(Activity act, R2APICallback<ResponseLoginData> loginCallback){
        // Both fields are set before the branch so either path opens the login dialog with this
        // call's activity and callback.
        this.gameAct = act;
        this.loginCallback = loginCallback;
        // Accepted terms, checked through the activity's base context, open the login dialog at
        // once; otherwise the terms dialog opens first and the login dialog follows its
        // completion.
        if(SharedPreferenceUtil.alreadReadingUserTerms(act.getBaseContext())){
            launchLoginUI(this.gameAct, this.loginCallback);
        } else {
            launchUserTermsUI(this.gameAct, new AcctCallback() {
                @Override
                public void onCompleted(int code, String msg) {
                    // Opens login on completion whatever code and message arrive, and reads the
                    // fields at that moment, so a launchLoginUI call made while the terms dialog
                    // is open changes which activity and callback are used.
                    launchLoginUI(gameAct, R2SDKAPI.this.loginCallback);
                }
            });
        }

    }

    /**
     * 显示用户协议界面
     * @param act
     * @param callback
     */
    public void launchUserTermsUI(Activity act, AcctCallback callback){
        // Creates and opens a new terms dialog on each call; the callback is handed straight to
        // the dialog.
        new AcctUserTermsDialog(act, callback).open();
    }

    /**
     * 显示登录界面，不判读是否已经同意用户协议
     * @param act
     * @param callback
     */
    public void launchLoginUI(Activity act, R2APICallback<ResponseLoginData> callback){
        // Overwrites the shared fields as well, which also changes what a pending terms-dialog
        // completion from loginWithUI will use.
        this.gameAct = act;
        this.loginCallback = callback;
        // A new dialog is created for each call.
        new AccountLoginDialog(this.gameAct, this.loginCallback).open();
    }
    
    /**
     * 显示账号管理界面
     * @param act
     * @param callback
     */
    public void launchAccountManagementUI(Activity act, AcctCallback callback){
        // Kept in a field, replacing any earlier dialog reference.
        acctManageDialog = new AccountManageDialog(act, callback);
        acctManageDialog.open();
    }

    /**
     * 此方法用来接受用户以游客(Guest)账号登录。
     * @param act Activity
     * @param callback R2Callback<ResponseLoginData>
     */
    public void loginWithGuest(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDKAPI.loginWithGuest(...) called in the thread = " + Thread.currentThread().getId());
        // The "guest" tracking event is sent before the login request starts.
        R2SdkTrackApi.getInstance().trackBeforeThirdLogin(act, "guest");
        R2LoginWithGuest loginWithGuest = new R2LoginWithGuest(act,callback);
        loginWithGuest.doLogin();
    }
    
    /**
     * 注搬SDK可以调用的Facebook登录，Google Games登录，Line登录等。
     * @param act Activity
     */
    public void logout(Activity act){
        R2Logger.d("R2SDKAPI.logout(...) called in the thread : " + Thread.currentThread().getId());
        // A null activity is logged and the method returns before any session is touched.
        if(act == null){
            R2Logger.e("argument must not be null");
            return;
        }
        // Order: track, delete the stored login token, then end third-party sessions.
        R2SdkTrackApi.getInstance().trackLogout(act);
        // Uses the activity's base context to remove the saved token.
        R2NewLoginTokenUtil.deleteLoginToken(act.getBaseContext());
        // Facebook logout runs only when Facebook reports an active login.
        if(R2FacebookApi.isLogin()) {
            R2FacebookApi.logout();
        }
        // Both the Games session and the Google account session are ended, and only when Games
        // reports a login; otherwise the Google account session is left as is.
        if(R2GoogleGamesApi.hasLoggedIn(act)) {
            R2GoogleGamesApi.logout(act);
            R2GoogleGamesApi.logoutGoogleAccount(act);
        }
        // GarriMex reset, Line logout and Twitter logout always run, whatever the sign-in state.
        R2GarriMexApi.getInstance().resetUserInfo();
        R2Line.getInstance().logout(act);
        logoutTwitterAccount();
    }
    
    /**
     * 将R2UID和Google Games账户绑定。
     * Google Games账户仅可以绑定一次R2账户。
     * 如果该Google Games账户已经被别的R2账户绑定，将绑定失败。
     * 没有登录R2账号的情况下，此功能无效。
     * @param act Activity
     * @param r2UID r2Uid
     * @param callback R2APICallback<ResponseBindThirdPartyUidData>
     */
    public void bindGoogleGames(Activity act,
                                String  r2UID,
                                R2APICallback<ResponseBindThirdPartyUidData> callback){
        R2Logger.d("R2SDKAPI bindGoogleGames() is called in the thread : "
                + Thread.currentThread().getId());
        // An empty r2UID or a null activity or callback is only logged; the callback is never
        // called, so the caller gets no result.
        if(act == null || TextUtils.isEmpty(r2UID) || callback == null){
            R2Logger.e("arguments must not be null");
            return;
        }

        // log out first. make sure that the user has someone google account logged in.
        R2GoogleGamesApi.logout(act);
        // The constructor taking r2UID builds the bind form; switchByGoogleGames uses the form
        // without a UID.
        GoogleGamesBindOrSwitchHelper bindHelper = new GoogleGamesBindOrSwitchHelper(r2UID, act, callback);
        bindHelper.execute();
    }
    
    /**
     * 游戏开发者应提示的函数,提示用户去创建一个新帐号或切换到已存在的帐号。
     * @param act Activity
     * @param enableCreateTheNewAccount true特别指定，表明如果账号已经存在，就切换到已存在的帐号，如果账号不存在，就会自动去创建一个新账号。
     *            false如果账号不存在，将不创建新账号。
     * @param callback R2APICallback<ResponseLoginData>
     */
    public void switchByGoogleGames(Activity act,
                                    boolean enableCreateTheNewAccount,
                                    R2APICallback<ResponseLoginData> callback){
        R2Logger.d("R2SDKAPI switchByGoogleGames(enableCreateTheNewAccount) is called in the thread : "
                + Thread.currentThread().getId());
        // Switching needs no R2 UID, so only the activity and callback are checked; a failed check
        // is logged and no callback runs.
        if(act == null || callback == null){
            R2Logger.e("arguments must not be null");
            return;
        }
        
        // switch to a google games account.
        R2BindOrSwitchHelper switchHelper = new GoogleGamesBindOrSwitchHelper(act, callback);
        // The create flag is assigned on the helper before execute is called.
        switchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
        switchHelper.execute();
    }
    
    /**
     * 游戏开发者应提示用户是否绑定和切换帐号的函数,
     * 向用户提示去绑定和切换帐号。
     * 当用户许可后，R2SDK将取得Google Games账号，并以此账号与第三方账号绑定。
     * 之后，以此Google Games账号去切换已有的R2账号，如果以此账号切换不成功，也就是说该账号未与R2账号绑定，R2SDK将直接创建一个新R2账号。
     * @param act Activity
     * @param r2UID r2Uid
     * @param callback GGBindAndSwitchCallback
     */
    public void bindAndSwitchGoogleGames(Activity act,
                                         String r2UID,
                                         GGBindAndSwitchCallback callback){
        R2Logger.d("R2SDKAPI bindAndSwitchGoogleGames() is called in the thread : "
                + Thread.currentThread().getId());
        // Same check as the bind call; a failure is logged and the callback is never called.
        if(act == null || TextUtils.isEmpty(r2UID) || callback == null){
            R2Logger.e("arguments must not be null");
            return;
        }
        
        GoogleGamesBindAndSwitchHelper automatedHelper = new GoogleGamesBindAndSwitchHelper(act,
                                                                                            r2UID);
        // The combined helper takes the callback at this call rather than in its constructor.
        automatedHelper.bindAndSwitchGoogleGames(callback);
    }
    
    /**
     * 此方法用用户Google Games账号登录。
     * 当用户成功登录的情况下, 将有可能取得以下几种结果:<br/>
     * 1. Google Games账号绑定过一个R2账号，成功登录到此R2账号。<br/>
     * 2. Google Games未绑定过R2账号, 将以当前登录的Google Games账号创建一个全新的R2游客账号。<br/>
     * 3. Google Games账号登录失败，Callback的onError function将被调用。<br/>
     * 
     * NOTE：有可能在同一台设备用户曾经用过几个Google Games账号登录了R2账号。
     * 在这种情况下，以最近的Google Games账号的信息去登录 <br/>
     *
     *
     * @param act Activity
     * @param callback R2Callback<ResponseLoginData>
     */
    public void loginWithGoogleGamesUid(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDKAPI.loginWithGoogleGamesUid(...) called in the thread = " + Thread.currentThread().getId());
        // Sends the "google_games" tracking event before the login object starts.
        R2SdkTrackApi.getInstance().trackBeforeThirdLogin(act, "google_games");
        R2LoginWithGoogleGamesId loginWithGoogleGamesId = new R2LoginWithGoogleGamesId(act, callback);
        loginWithGoogleGamesId.doLogin();
    }

    /**
     * 将R2UID和Google Account账户绑定。
     * Google Account账户仅可以绑定一次R2账户。
     * 如果该Google Account账户已经被别的R2账户绑定，将绑定失败。
     * 没有登录R2账号的情况下，此功能无效。
     * @param act Activity
     * @param r2UID r2Uid
     * @param callback R2APICallback<ResponseBindThirdPartyUidData>
     */
    public void bindGoogleAccount(Activity act, String r2UID, R2APICallback<ResponseBindThirdPartyUidData> callback){
        R2Logger.d("R2SDKAPI.bindGoogleAccount() is called in the thread : " + Thread.currentThread().getId());
        // Empty r2UID or a null activity or callback is only logged, with no callback call.
        if (act == null || TextUtils.isEmpty(r2UID) || null == callback) {
            R2Logger.e("arguments must not be null");
            return;
        }
        // Bind form of the Google account helper, chosen by passing r2UID.
        R2BindOrSwitchHelper helper = new GoogleAccountBindOrSwitchHelper(r2UID, act, callback);
        helper.execute();
    }

    /**
     * 游戏开发者应提示的函数,提示用户去创建一个新帐号或切换到已存在的帐号。
     * @param act Activity
     * @param enableCreateTheNewAccount true特别指定，表明如果账号已经存在，就切换到已存在的帐号，如果账号不存在，就会自动去创建一个新账号。
     *            false和switchByGoogleAccount如果账号不存在，将不创建新账号，并告知用户账号不存在。
     * @param callback R2APICallback<ResponseLoginData>
     */
    public void switchByGoogleAccount(Activity act, boolean enableCreateTheNewAccount, R2APICallback<ResponseLoginData> callback){
        R2Logger.d("R2SDKAPI.switchByGoogleAccount(enableCreateTheNewAccount) is called in the thread : " + Thread.currentThread().getId());
        if (act == null || null == callback) {
            R2Logger.e("arguments must not be null");
            return;
        }
        R2BindOrSwitchHelper switchHelper = new GoogleAccountBindOrSwitchHelper(act, callback);
        // Create flag assigned before execute, as in the other switch calls.
        switchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
        switchHelper.execute();
    }

    public void loginWithGoogleAccountUid(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDKAPI.loginWithGoogleAccountUid(...) called in the thread = " + Thread.currentThread().getId());
        // Google account login is tracked with the tag "google_play".
        R2SdkTrackApi.getInstance().trackBeforeThirdLogin(act, "google_play");
        R2LoginWithGoogleAccountId loginWithGoogleAccountId = new R2LoginWithGoogleAccountId(act, callback);
        loginWithGoogleAccountId.doLogin();
    }

    /**
     * 此方法可以在您在游戏内中登出用户的GoogleAccount登入Session。
     * 例如, 如果玩家想使用另一个Google的Account。则您需调用此方法登出现已登入的Google Account，
     * 并要求玩家重新登入。之后该玩家关闭后并重开游戏，或是游戏内登出R2账号都不会即刻再登入之前的Google Account。
     * 如果您要登入与之前不同的Google Account，您需调用该种方法在登入新的Google Account。
     * @param act Activity
     */
    public void logoutGoogleAccount(Activity act) {
        R2Logger.d("R2SDKAPI.logoutGoogleAccount is called in the thread : " + Thread.currentThread().getId());
        // Ends only the Google account session; the Games session is not logged out here.
        R2GoogleGamesApi.logoutGoogleAccount(act);
    }

    /**
     * 此方法用于Google渠道的预注册，初始化一些参数
     * @param context context
     * @param 	sn 	sn
     * @param	appid	appid
     * @param	servicecode	serivcecode
     * @param	tinkerId	tinkerId
     * @param	patchCode	patchCode
     * */
    public void googlePreRegistrationBonus(Context context,String sn,String appid,String servicecode,String tinkerId,String patchCode){
        // Parameters are handed unchanged to the IabResubmitOrderHelper instance fetched for this
        // context.
        IabResubmitOrderHelper.getInstance(context).initData(sn, appid, servicecode, tinkerId, patchCode);
    }

    /**
     * 将R2UID和Facebook账户绑定。
     * Facebook账户仅可以绑定一次R2账户。
     * 如果该Facebook账户已经被别的R2账户绑定，将绑定失败。
     * 没有登录R2账号的情况下，此功能无效。
     * @param act Activity
     * @param r2UID r2Uid
     * @param callback R2APICallback<ResponseBindThirdPartyUidData>
     */
    public void bindFacebook(Activity act, String r2UID, R2APICallback<ResponseBindThirdPartyUidData> callback){
        R2Logger.d("R2SDKAPI bindFacebook() is called in the thread : " + Thread.currentThread().getId());
        // Empty r2UID or a null activity or callback is only logged; nothing is reported back.
        if (act == null || TextUtils.isEmpty(r2UID) || null == callback) {
            R2Logger.e("arguments must not be null");
            return;
        }
        // Bind form of the Facebook helper, chosen by passing r2UID.
        R2BindOrSwitchHelper bindOrSwitchHelper = new FacebookBindOrSwitchHelper(r2UID, act, callback);
        bindOrSwitchHelper.execute();
    }

    /**
     * 游戏开发者应提示的函数,提示用户去创建一个新帐号或切换到已存在的帐号。
     * @param act Activity
     * @param enableCreateTheNewAccount true特别指定，表明如果账号已经存在，就切换到已存在的帐号，如果账号不存在，就会自动去创建一个新账号。
     *            false和switchByFacebook如果账号不存在，将不创建新账号，并告知用户账号不存在。
     * @param callback R2APICallback<ResponseLoginData>
     */
    public void switchByFacebook(Activity act, boolean enableCreateTheNewAccount, R2APICallback<ResponseLoginData> callback){
        R2Logger.d("R2SDKAPI switchByFacebook(enableCreateTheNewAccount) is called in the thread : " + Thread.currentThread().getId());
        if (act == null || null == callback) {
            R2Logger.e("arguments must not be null");
            return;
        }
        R2BindOrSwitchHelper switchHelper = new FacebookBindOrSwitchHelper(act, callback);
        // Create flag assigned before execute.
        switchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
        switchHelper.execute();
    }
    
    public void loginWithFacebookUid(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDKAPI.loginWithFacebookUid(...) called in the thread = " + Thread.currentThread().getId());
        // Tracked with the tag "facebook" before the login starts.
        R2SdkTrackApi.getInstance().trackBeforeThirdLogin(act, "facebook");
        R2LoginWithFacebookId loginWithFacebookId = new R2LoginWithFacebookId(act, callback);
        loginWithFacebookId.doLogin();
    }

    /**
     * 此方法可以在您在游戏内中登出用户的Facebook登入Session。
     */
    public void logoutFacebookAccount() {
        R2Logger.d("R2SDKAPI.logoutFacebookAccount is called in the thread : " + Thread.currentThread().getId());
        // Ends the Facebook session without checking isLogin, unlike logout.
        R2FacebookApi.logout();
    }

    /**
     * 此方法用Line登录
     * @param act Activity
     * @param callback R2Callback<ResponseLoginData>
     */
    private void loginWithLineUid(Activity act, R2Callback<ResponseLoginData> callback) {
        // Private; reached only through loginWithNewThirdPartyUid with type "12". No login
        // tracking event is sent on this path.
        R2Logger.i("R2SDKAPI.loginWithLineUid(...) called in the thread = " + Thread.currentThread().getId());
        R2Line.getInstance().doLogin(act, callback);
    }


    /**
     * 将R2UID和Line账户绑定。
     * Line账户仅可以绑定一次R2账户。
     * 如果该Line账户已经被别的R2账户绑定，将绑定失败。
     * 没有登录R2账号的情况下，此功能无效。
     * @param act Activity
     * @param r2UID r2Uid
     * @param callback R2APICallback<ResponseBindThirdPartyUidData>
     */
    private void bindLine(Activity act, String r2UID, R2APICallback<ResponseBindThirdPartyUidData> callback){
        R2Logger.i("R2SDKAPI.bindLine(...) called in the thread = " + Thread.currentThread().getId());
        // Private and reached only through bindWithNewThirdPartyUid with type "12"; the arguments
        // go to R2Line without the null and empty checks the other bind methods make.
        R2Line.getInstance().bindLine(act, r2UID, callback);
    }

    /**
     * 游戏开发者应提示的函数,提示用户去创建一个新帐号或切换到已存在的帐号。
     * @param act Activity
     * @param enableCreateTheNewAccount true特别指定，表明如果账号已经存在，就切换到已存在的帐号，如果账号不存在，就会自动去创建一个新账号。
     *            false和switchByLine如果账号不存在，将不创建新账号，并告知用户账号不存在。
     * @param callback R2APICallback<ResponseLoginData>
     */
    private void switchByLine(Activity act, boolean enableCreateTheNewAccount, R2APICallback<ResponseLoginData> callback){
        R2Logger.i("R2SDKAPI.switchByLine(...) called in the thread = " + Thread.currentThread().getId());
        // Private and reached only through switchByNewThirdPartyUid with type "12".
        R2Line.getInstance().switchByLine(act, enableCreateTheNewAccount, callback);
    }


    public void showAdImage(Activity act, R2AdCallback callback) {
        R2Logger.d("R2SDKAPI showAdImage() is called in the thread : " + Thread.currentThread().getId());
        // A null activity or callback is logged and no dialog is shown.
        if(act == null || callback == null){
            R2Logger.e("arguments must not be null");
            return;
        }
        R2AdImageDialog.showWithCallback(act, callback);
    }

    /**
     * 此方法用来传递当前朋友邀请码信息到SDK服务端。
     * @param context Context
     * @param serverId serverId
     * @param roleId roleId
     * @param roleName roleName
     * @param icon icon
     * @param callback R2APICallback<Void>
     */
    public void share(Context context, String serverId, String roleId, String roleName, String icon, R2APICallback<Void> callback) {
        // Logs all four share values before forwarding them.
        R2Logger.d("serverid: " + serverId + ", roleid: " + roleId + ", rolename: "+roleName + ", icon: " +icon);
        InviteApi.share(context, serverId, roleId, roleName, icon, callback);
    }

    /**
     * 此方法用来传递好友邀请信息到SDK服务端。
     * @param context Context
     * @param serverId serverId
     * @param roleId roleId
     * @param roleName roleName
     */
    public void reportInvitation(Context context, String serverId, String roleId, String roleName) {
        R2Logger.d("serverid: " + serverId + ", roleid: " + roleId + ", rolename: "+roleName);
        InviteApi.reportInvitation(context, serverId, roleId, roleName);
    }
    
    /**
     * 此方法用来打开MOL支付界面。
     * 关于MOL支付界面，MOL支付服务商将在此界面与用户交互，确认用户支付意愿。
     * 如果玩家在这个界面选择了支付账户并且确认支付后，用户已经成功支付了的话一般会是onSuccess()返回。
     * 如果失败的话会是onError()。
     * 另外如果玩家中途退出了支付过程，onCancel()就会被调用。
     * NOTE： 此方法的R2Callback并不是笼统的表达错误、成功与取消，因为玩家在支付完成后会转跳到支付完成界面，
     *         onSuccess表达的是，在MOL页面里支付流程的成功。
     * @param context Context
     * @param orderNum 订单号
     * @param r2Uid R2 User ID
     * @param roleId Role ID
     * @param serverId Server ID
     * @param cpServiceCode CP提供的支付方法的服务码
     * @param callback R2Callback
     */
    public void startMolPay(Context context,
                            String orderNum,
                            String r2Uid,
                            String roleId,
                            String serverId,
                            String cpServiceCode,
                            R2Callback<String> callback){
        // Starts the payment web screen; its outcome arrives only through the callback.
        R2WebActivity.start(context, orderNum, r2Uid, roleId, serverId, cpServiceCode, callback);
    }

    public Context getApplication() {
        // Logs when initApp has not run but still returns the null context.
        if(mAppContext == null) {
            R2Logger.e("please complete sdk_plugin  initialization first");
        }
        return mAppContext;
    }
    
    public int getViewId(String viewName) {
        // Resolves the view name against the stored application context.
        return ResourceIdUtil.getId(mAppContext, viewName);
    }
    
    public String getString(String resName) {
        // Returns an empty string before initApp; afterwards the resource name is turned into an
        // ID and then into the string.
        if(mAppContext == null) {
            return "";
        }
        return mAppContext.getResources().getString(ResourceIdUtil.getStringId(mAppContext, resName));
    }

    public boolean isTokenExists(Context act) {
        R2Logger.i("R2SDKAPI.isTokenExists(...) called");
        // True only when the saved token is neither null nor empty.
        String token = R2LoginTokenUtil.getLoginToken(act);
        return !TextUtils.isEmpty(token);
    }

    public void loginWithToken(final Activity act, final R2Callback<ResponseLoginData> callback) {
        // Sends the "token" tracking event, then wraps the caller's callback so failures can clean
        // up first.
        R2Logger.e("R2SDKAPI.loginWithToken(...) called in the thread = " + Thread.currentThread().getId());
        R2SdkTrackApi.getInstance().trackBeforeThirdLogin(act, "token");
        R2LoginWithOnlyToken loginWithOnlyToken = new R2LoginWithOnlyToken(act, new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(R2Error error) {
                // A failed token login deletes the stored token before the error is forwarded, so
                // the next isTokenExists check does not see it.
                R2NewLoginTokenUtil.deleteLoginToken(act.getBaseContext());
                // The caller's callback may be null; each forwarding branch checks it.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        loginWithOnlyToken.doLogin();
    }

    public void gameRoleAccountLogin(final Context context, final String r2Uid, final String roleId,
                                     final String roleName, final String level,
                                     final String serverId, final String ext, boolean newRole,
                                     final R2Callback<ResponseGameLoginData> callback) {
        R2Logger.i("R2SDKAPI.gameRoleAccountLogin(...) called in the thread = " + Thread.currentThread().getId());
        R2GameAccountLogin gameAccountLogin = new R2GameAccountLogin(context, new R2Callback<ResponseGameLoginData>() {
            @Override
            public void onSuccess(ResponseGameLoginData result) {
                // A fresh role object is built from the call's arguments only on success, before
                // the caller's callback runs.
                roleInfo = new R2GameRoleInfo();
                roleInfo.setR2Uid(r2Uid);
                roleInfo.setRoleId(roleId);
                roleInfo.setRoleName(roleName);
                roleInfo.setLevel(level);
                roleInfo.setServerId(serverId);
                roleInfo.setExt(ext);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(R2Error error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The UID and role data are set on the request before its URL is chosen and it is sent.
        gameAccountLogin.setR2Uid(r2Uid);
        gameAccountLogin.initGameLoginData(roleId, roleName, level, serverId, ext);
        // newRole true sends the same data to the create-role URL; false sends it to the game
        // login URL.
        if (newRole) {
            R2Logger.i("the game role is just created...");
            gameAccountLogin.setRequestUrl(R2RequestURL.GAME_CREATE_ROLE.getUrl(context));
        } else {
            gameAccountLogin.setRequestUrl(R2RequestURL.GAME_LOGIN.getUrl(context));
        }
        gameAccountLogin.executeAsync();
    }

    public void getGameRoleList(Context context, String r2uid, R2Callback<ResponseRoleListData> callback) {
        R2Logger.i("R2SDKAPI.getGameRoleList(...) called...");
        R2GameRoleListRequest gameRoleListRequest = new R2GameRoleListRequest(context, callback);
        gameRoleListRequest.setR2Uid(r2uid);
        gameRoleListRequest.executeAsync();
    }

    public void consumeGiftCode(Context context, String serverId, String roleId, String giftCode,String cpDomain,
                                R2Callback<ResponseBaseData> callback) {
        R2Logger.e("R2SDKAPI.consumeGiftCode(...) called in the thread = " + Thread.currentThread().getId());
        // The gift code is posted under the key "code", with serverId and roleId beside it.
        HashMap<String,String> postData = new HashMap<>();
        postData.put("serverId",serverId);
        postData.put("roleId",roleId);
        postData.put("code",giftCode);
        RTApiRequest rtApiRequest = new RTApiRequest(context,"enplatCode", "sendPackageCode",postData);
        // An empty or null cpDomain keeps the request's default URL; otherwise a gateway host is
        // built from cpDomain and set as the URL.
        if(!TextUtils.isEmpty(cpDomain)){
            String url = "https://gateway-" + cpDomain + ".gamesdk.example/";
            rtApiRequest.setUrl(url);
        }
        rtApiRequest.executeAsyncWithCallback(callback);
    }

    public void reportPlayer(Context context, String serverId, String roleId, String roleName,
                             String type, String reportRid, String reportRoleId, String content,
                             String recordType, R2Callback<ResponseBaseData> callback){
        R2Logger.e("R2SDKAPI.reportPlayer(...) called in the thread = " + Thread.currentThread().getId());
        // Each field is added as post data under its own name, including nulls as given.
        RTApiRequest request = new RTApiRequest(context, "enplatReport", "report");
        request.addPostData("serverId", serverId);
        request.addPostData("roleId", roleId);
        request.addPostData("roleName", roleName);
        request.addPostData("type", type);
        request.addPostData("reportRid", reportRid);
        request.addPostData("reportRoleId", reportRoleId);
        request.addPostData("content", content);
        request.addPostData("recordType", recordType);
        request.executeAsyncWithCallback(callback);
    }


    public void unbindThirdPartyUid (Context act, String r2Uid, String thirdPartyType,
                                     final R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        R2Logger.i("R2SDKAPI.unbindThirdPartyUid(...) called in the thread = " + Thread.currentThread().getId());
        // A null callback or an empty UID or type is logged and no request is made; the context is
        // not checked.
        if (callback == null || TextUtils.isEmpty(r2Uid) || TextUtils.isEmpty(thirdPartyType)) {
            R2Logger.e("error: the api is called with null arguments");
            return;
        }
        R2ThirdPartyUidUnbind unbind = new R2ThirdPartyUidUnbind(act, r2Uid, thirdPartyType, callback);
        unbind.executeAsync();

    }

    /**
     * 用第三方的答案登录R2账号。
     * 如果本地存有正在使用的R2 token的情况下，此接口只能切换到同一个R2账号中。
     * 如果token与想要登入的第三方uid对应的R2账号不是同一个，则自动登入token中对应的R2账号，而不是想要登入的uid对应的R2账号。
     * 如果本地不存在token，则会登入想要登入的第三方uid对应的R2账号。
     * 如果本地不存在token，并且uid为新账号，则会自动创建一个新的R2账号
     * @param act
     * @param thirdPartyType
     * @param callback
     */
    public void loginWithNewThirdPartyUid(Activity act, String thirdPartyType, R2Callback<ResponseLoginData> callback){
        R2Logger.e("R2SDKAPI.loginWithNewThirdPartyUid() called, thread = " + Thread.currentThread().getId());
        R2Logger.e("thirdPartyType = " + thirdPartyType);
        // Type codes: "2" Facebook, "3" Google Games, "5" guest, "6" Twitter, "8" Google account,
        // "12" Line. Any other code is logged and the callback is never called; a null type makes
        // the string switch throw a NullPointerException.
        switch (thirdPartyType){
            case "2"://Facebook
                loginWithFacebookUid(act, callback);
                break;
            case "3"://Google Games
                loginWithGoogleGamesUid(act, callback);
                break;
            case "5":
                loginWithGuest(act, callback);
            break;
            case "6":
                loginWithTwitterAccountUid(act, callback);
            break;
            case "8":
                loginWithGoogleAccountUid(act, callback);
            break;
            case "12":
                loginWithLineUid(act, callback);
                break;
            default:
                R2Logger.e(" no this thirdPartyType");
                break;
        }
    }

    public void bindWithNewThirdPartyUid(Activity act, String r2Uid, String thirdPartyType, R2APICallback<ResponseBindThirdPartyUidData> callback){
        R2Logger.e("R2SDKAPI.bindWithNewThirdPartyUid() called, thread = " + Thread.currentThread().getId());
        R2Logger.e("thirdPartyType = " + thirdPartyType);
        // Same codes as login except guest "5", which has no bind; unknown codes do nothing and
        // give no callback.
        switch (thirdPartyType){
            case "2":
                bindFacebook(act, r2Uid, callback);
                break;
            case "3":
                bindGoogleGames(act, r2Uid, callback);
                break;
            case "6":
                bindTwitter(act, r2Uid, callback);
            break;
            case "8":
                bindGoogleAccount(act, r2Uid, callback);
            break;
            case "12":
                bindLine(act, r2Uid, callback);
                break;
            default:
                break;
        }
    }
    public void switchByNewThirdPartyUid(Activity act, String thirdPartyType, R2APICallback<ResponseLoginData> callback) {
        // Defaults to not creating a new account when none is linked.
        switchByNewThirdPartyUid(act, false, thirdPartyType, callback);
    }

    public void switchByNewThirdPartyUid(Activity act, boolean create, String thirdPartyType, R2APICallback<ResponseLoginData> callback){
        R2Logger.e("R2SDKAPI.switchByNewThirdPartyUid() called, thread = " + Thread.currentThread().getId());
        R2Logger.e("thirdPartyType = " + thirdPartyType);
        // Only Facebook, Google Games, Google account and Line support switching; Twitter, guest
        // and unknown codes do nothing and the callback is never called.
        switch (thirdPartyType){
            case "2":
                switchByFacebook(act, create, callback);
                break;
            case "3":
                switchByGoogleGames(act, create, callback);
                break;
            case "8":
                switchByGoogleAccount(act, create, callback);
            break;
            case "12":
                switchByLine(act, create, callback);
                break;
            default:
                break;
        }
    }

    public void getWebLoginToken(final Activity act, final String uid, final R2Callback<ResponseWebLoginData> callback){
        R2Logger.e("R2SDKAPI.getWebLoginToken() called in the thread = " + Thread.currentThread().getId());
        R2WebLogin webLogin = new R2WebLogin(act, uid, callback);
        // Result comes back through the callback.
        webLogin.executeAsync();
    }

    public ResponseWebLoginData getWebLoginTokenSync(final Activity act, final String uid){
        R2Logger.e("R2SDKAPI.getWebLoginTokenSync() called in the thread = " + Thread.currentThread().getId());
        // Passes no callback and returns executeSync's result directly instead.
        R2WebLogin webLogin = new R2WebLogin(act, uid, null);
        return webLogin.executeSync();
    }

    public void requestPermission(final Activity act, final String permissionTip, final String[] permissions, final R2APICallback<String> callback){
        R2Logger.e("requestPermission() -- permission = " + Arrays.toString(permissions) + ", called in the thread = " + Thread.currentThread().getId());
        // Permissions are requested through a dedicated activity that reports through the
        // callback.
        R2PermissionRequestActivity.launchActivity(act, permissionTip, permissions, callback);
    }

    /**
     * 用户输入r2账号以及密码------直接登入方式，用密码登录。
     * @param act
     * @param r2Account 用户输入的R2账号
     * @param r2Password 用户输入的R2密码
     * @param callback
     */
    public void loginWithAccountPassword(Activity act, String r2Account, String r2Password, R2Callback<ResponseLoginData> callback){
        R2Logger.i("loginWithAccountPassword() called in the thread = " + Thread.currentThread().getId());
        // A missing callback is logged and no request is sent.
        if (callback == null) {
            R2Logger.e("loginWithAccountPassword() called with no callback");
            return;
        }
        R2Login loginWithAccountAndPassword = new R2Login(act, callback);
        // Account data is set, then the login URL resolved from the activity, then the request
        // runs.
        loginWithAccountAndPassword.initR2AccountLoginData(r2Account, r2Password);
        loginWithAccountAndPassword.setRequestUrl(R2RequestURL.LOGIN.getUrl(act));
        loginWithAccountAndPassword.executeAsync();
    }

    /**
     * 用户输入r2账号以及密码------直接登入方式，用密码登录。其中先验证用户输入的R2账号及密码的合法性。
     * @param act
     * @param r2Account 用户输入的R2账号，必须为邮箱
     * @param r2Password 用户输入的R2密码
     * @param callback
     */
    public void loginWithAccountPasswordInGame(Activity act, String r2Account, String r2Password, final R2Callback<ResponseLoginData> callback){
        R2Logger.i("loginWithAccountPasswordInGame() called in the thread = " + Thread.currentThread().getId());
        // Checks run in order, email first and then password; a failure calls onError at once on
        // the calling thread with code 301 or 303, and no request is made.
        if (!RegexUtil.validEmail(r2Account)) {
           callback.onError(new R2Error("301", "Email address format is not correct"));
            return;
        }
        if (!RegexUtil.validPassword(r2Password)) {
            callback.onError(new R2Error("303", "Password format is not correct"));
            return;
        }
        // Wraps the plain password login so that a success also saves the returned token.
        loginWithAccountPassword(act, r2Account, r2Password, new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData result) {
                // The token is saved with the stored application context before the caller hears
                // of the success; loginWithAccountPassword on its own does not save it.
                R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAppContext, result.getToken());
                callback.onSuccess(result);
            }

            @Override
            public void onError(R2Error error) {
                callback.onError(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public ResponseLoginData loginWithAccountPasswordSync(Activity act, String r2Account, String r2Password){
        R2Logger.i("loginWithAccountPasswordSync() called in the thread = " + Thread.currentThread().getId());
        // Either value null or empty returns null without a request, so null can mean bad input as
        // well as a failed call.
        if (R2Checker.isStringNullOrEmpty(r2Account) || R2Checker.isStringNullOrEmpty(r2Password)) {
            R2Logger.i("loginWithAccountPasswordSync() called with null arguments");
            return null;
        }
        // Built with a null callback; the response is taken from executeSync.
        R2Login loginWithAccountAndPassword = new R2Login(act, null);
        loginWithAccountAndPassword.initR2AccountLoginData(r2Account, r2Password);
        loginWithAccountAndPassword.setRequestUrl(R2RequestURL.LOGIN.getUrl(act));
        return loginWithAccountAndPassword.executeSync();
    }

    public void rateAppInGooglePlay(Activity act){
        AppUtil.rateAppInGooglePlay(act);
    }

    public String getFacebookName(Context act, String uid){
        R2Logger.d("R2SDKAPI getFacebookName called, fbUid = " + uid);
        // Looks up the stored Facebook nickname for the UID.
        return NickNameUtils.getFbNickname(act, uid);
    }

    public String getGoogleGamesName(Context act, String uid){
        R2Logger.d("R2SDKAPI getGoogleGamesName called, googleGamesUid = " + uid);
        return NickNameUtils.getGoogleGamesNickname(act, uid);
    }

    public String getLineName(Context act){
        // No UID is taken; R2Line decides which name to return.
        return R2Line.getInstance().getLineName(act);
    }

    public String getTwitterName(Context act, String twitterUid){
       // Reads the Twitter name saved in preferences for this UID.
       return SharedPreferenceUtil.getTwitterAccountIdNameMapping(act, twitterUid);
    }

    //------------------- Google Games -----------------------

    /**
     * 用于登录另一个Google账户。
     * callback中：<br/>
     * life-cycle hookpoints  onSuccess 获取可用的Google Games account id
     * life-cycle hookpoints  onError   如果发生错误，SDK将调用此方法
     * @param activity the base activity
     *
     * @param callback GoogleGamesCallback
     */
    public void googlGamesServicesLogin(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        // Starts a Google Games sign-in and reports the user info through the callback.
        R2GoogleGamesApi.login(activity, callback);
    }

    /**
     * 登出Google Games
     */
    public void googlGamesServicesLogout(Activity activity) {
        R2GoogleGamesApi.logout(activity);
    }

    public boolean googlGamesServicesHasLoggedIn(Activity activity) {
        // Reports whether Google Games currently has a signed-in user.
        return R2GoogleGamesApi.hasLoggedIn(activity);
    }

    /**
     * 展示Google Games的成就列表
     * @param activity the base activity
     */
    public void showAchievements(Activity activity) {
        R2GoogleGamesApi.showAchievements(activity);
    }

    /**
     * 解锁Google Games成就。<br/>
     * 注意：如果之前未登录，该方法不做任何事。
     *
     * @param achievementId 该参数获取于{Google Play Games console}
     * @return  true 解锁已记录，否则为false
     */
    public boolean unlockAchievement(Activity activity, String achievementId) {
      // Returns the wrapper's boolean result directly.
      return R2GoogleGamesApi.unlockAchievement(activity, achievementId);
    }

    /**
     * 增加Google Games成就。<br/>
     * 注意：如果之前未登录，该方法不做任何事。
     *
     * @param achievementId 该参数获取于{Google Play Games console}
     * @return  true 解锁已记录，否则为false
     */
    public boolean incrementAchievement(Activity activity, String achievementId, int numsteps) {
        // Passes numsteps through unchanged.
        return R2GoogleGamesApi.incrementAchievement(activity, achievementId, numsteps);
    }


    /**
     * 开启Google内支付
     * @param activity the base activity
     * @param r2OrderInfo R2OrderInfo， order entity
     */
    public void googlePay(Activity activity, R2OrderInfo r2OrderInfo, GoogleIabCallback<GoogleIabResult> callback) {
        // Starts the in-app purchase for the given order.
        R2GoogleIabApi.doIabPay(activity, r2OrderInfo, callback);
    }

    public void getGoogleIabProducts(Context context, ArrayList<String> productIds, GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback){
        // Product details arrive through the callback as a map keyed by product ID.
        R2GoogleIabApi.getIabProducts(context, productIds,callback);
    }

    //------------------- Facebook -----------------------

    /**
     * Possible situations :
     *     1. share success
     *     2. canceled sharing
     *     3. handled application errors such as network,user not logged in... etc
     */
    public void shareLinkContent(Activity activity, String contentUrl, FbICallback<String> callback) {
        R2FacebookApi.shareLinkContent(activity, contentUrl, callback);
    }

    /**
     * @param callback List<FbFriendInGame>, get all friends that logged in this app
     */
    public void getAllFriendsInGame(Activity activity, FbICallback<List<FbFriendInGame>> callback) {
        R2FacebookApi.getAllFriendsInGame(callback);
    }

    /**
     * Get the current login status of Facebook
     */
    public boolean fbHasLoggedIn() {
        // Same check that logout uses before ending the Facebook session.
        return R2FacebookApi.isLogin();
    }

    /**
     *
     * @param context Context
     */
    public void doFbInit(Context context) {
        // initApp already runs this same initialization.
        R2FacebookApi.doFbInit(context);
    }

    public void doFbLogin(Context context, FbICallback<FbUserInfo> fbICallback) {
        R2FacebookApi.login(context, fbICallback);
    }

    public void fbLogout() {
        R2FacebookApi.logout();
    }
    /**
     * Possible situations :
     *     1. share success
     *     2. canceled sharing
     *     3. handled application errors such as network,user not logged in... etc
     */
    public void sharePhoto(Context context, Bitmap bitmap, FbICallback<String> fbICallback) {
        R2FacebookApi.sharePhoto(context, bitmap, fbICallback);
    }

    /**
     * Returns null when either argument is null or empty, otherwise the sync query's result, which
     * is made with the stored application context.
     */
    public ResponseQueryIdsRelationshipData queryR2UidByThirdPartyUidSync(String thirdPartyUId , String thirdParty) {
        R2Logger.i("queryR2UidByThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());
        ResponseQueryIdsRelationshipData data = null;
        if (R2Checker.isStringNullOrEmpty(thirdPartyUId) || R2Checker.isStringNullOrEmpty(thirdParty)) {
            R2Logger.e("queryR2UidByThirdPartyUidSync() called with null arguments");
        } else {
            R2IdsRelationshipQuery r2IdsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUId, thirdParty, null);
             data = r2IdsRelationshipQuery.executeSync();
        }
        return data;
    }

    //第三方支付
    public void startTppPaySA(Context context, String cpAppid, String r2Uid, String clientSn, String serviceCode,
                              String payType, String product, String amount, String notifyUrl, String reserved,
                              R2Callback<String> callback) {
        // All payment fields are forwarded unchanged.
        TppApi.paySA(context, cpAppid, r2Uid, clientSn, serviceCode, payType, product, amount, notifyUrl,
                reserved, callback);
    }

    public void initCpThinkingDataSDK(Context context, String appId, String serverUrl,
                                      String mode, List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList,
                                      JSONObject superProperties){
        // Sets up the game's own analytics instance, apart from the SDK tracker started in
        // initApp.
        TDCpTracker.getInstance().initCpThinkingDataSDK(context,appId,serverUrl,mode,autoTrackEventTypeList,superProperties);
    }

    public ThinkingAnalyticsSDK getTDCpTracker(){
        // Returns the analytics instance set up by initCpThinkingDataSDK.
        return TDCpTracker.getInstance().getTDCpTracker();
    }

    public void setThinkingAnalyticsCpLogin(String accountId){
        // Sets the account ID on the game's own analytics instance.
        TDCpTracker.getInstance().thinkingAnalyticsCpLogin(accountId);
    }

    public void trackCPEvent(Context context, String eventName,HashMap<String, Object> properties){
        // Forwards the event name and properties to the SDK tracker.
        R2SdkTrackApi.getInstance().trackCPEvent(context,eventName,properties);
    }

    public void trackCPFirstEvent(Context context, String eventName, HashMap<String, Object> properties, String firstCheckId){
        // firstCheckId is passed along with the event for the first-event check.
        R2SdkTrackApi.getInstance().trackCPFirstEvent(context,eventName,properties,firstCheckId);
    }

    //CP内部事件追踪
    public void trackFusionEvent(Context context, TrackEvent trackEvent, boolean useOtherRole){
        // useOtherRole is passed through to the tracker unchanged.
        R2SdkTrackApi.getInstance().trackFusionEvent(context,trackEvent,useOtherRole);
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public void setDebugMode(boolean isDebugMode) {
        // Only affects what isDebugMode returns.
        this.isDebugMode = isDebugMode;
    }

    public void showGarriMexSupport(Context context, String tag, boolean isVip, String faqId){
        // Only faqId reaches the support screen. tag and isVip are passed to the tracking call
        // alone.
        R2GarriMexApi.getInstance().showGarriMexSupport(faqId);
        // Tracking is sent after the support screen is requested.
        R2SdkTrackApi.getInstance().trackGarriMex(context, tag, "showGarriMexSupport", isVip, faqId);
    }

    //update GarriMex User Info
    public void updateGarriMexUserInfo(String userId, String userName, String userEmail, String userLevel, JSONObject customedData){
        // Passes all user fields and the custom data to GarriMex.
        R2GarriMexApi.getInstance().updateUserInfo(userId, userName, userEmail, userLevel, customedData);
    }

    //执行通用请求（如有特殊需求的接口）
    public void executeRequestWithCallback(Activity act, RNCPRequestData rncpRequestData,R2Callback<ResponseBaseData> callback){
        R2Logger.d("R2SDKAPI.executeRequestWithCallback(...) called rncpRequestData:" + rncpRequestData.toString());
        // The request uses the caller's own service, API name, app ID and app key.
        RTApiRequest rtApiRequest = new RTApiRequest(act.getApplicationContext(), rncpRequestData.getApiService(), rncpRequestData.getApi(),
                rncpRequestData.getAppId(), rncpRequestData.getAppKey());
        HashMap<String,String> requestData = rncpRequestData.getRequestData();
        // Each map entry becomes one post field; a null or empty map adds none.
        if (requestData!=null&&requestData.size()>0) {
            Set<Map.Entry<String,String>> requestDataEntry = requestData.entrySet();
            for(Map.Entry<String,String> entry:requestDataEntry){
                rtApiRequest.addPostData(entry.getKey(),entry.getValue());
            }
        }
        // The login token is attached only when the request's app ID equals the SDK's configured
        // app ID.
        if (R2Constants.getAppid(act.getApplicationContext()).equals(rncpRequestData.getAppId())) {
            rtApiRequest.setLoginToken();
        }
        rtApiRequest.executeAsyncWithCallback(callback);
    }

    //------------------- Twitter -----------------------
    public void loginWithTwitterAccountUid(Activity act, R2Callback<ResponseLoginData> callback){
        R2Logger.i("R2SDKAPI.loginWithTwitterAccountUid(...) called in the thread = " + Thread.currentThread().getId());
        // Twitter login is not tracked before it starts, unlike the guest, Google and Facebook
        // logins.
        R2Twitter.getInstance().doLogin(act, callback);
    }

    /**
     *  登出Twitter账号
     */
    public void logoutTwitterAccount() {
        R2Logger.d("R2SDKAPI.logoutTwitterAccount is called in the thread : " + Thread.currentThread().getId());
        // Also called by logout on every call.
        R2Twitter.getInstance().logout();
    }

    public void bindTwitter(Activity act, String r2UID, R2APICallback<ResponseBindThirdPartyUidData> callback){
        R2Logger.d("R2SDKAPI bindTwitter() is called in the thread : " + Thread.currentThread().getId());
        // Empty r2UID or a null activity or callback is only logged, with no callback call.
        if (act == null || TextUtils.isEmpty(r2UID) || null == callback) {
            R2Logger.e("arguments must not be null");
            return;
        }
        R2Twitter.getInstance().bindTwitter(act, r2UID, callback);
    }

    /**
     * 分享至Twitter。
     * @param act Activity
     * @param shareText 分享內容的text
     * @param shareImagePath 分享內容的圖片, 可為網址或本地路徑
     * @param callback R2Callback<String>
     */
    public void startTwitterShare(Activity act, String shareText, String shareImagePath, R2Callback<String> callback) {
        R2Logger.d("R2SDKAPI.startTwitterShare is called in the thread : " + Thread.currentThread().getId());
        // The image path is passed as given; the javadoc says it may be a URL or a local path.
        R2Twitter.getInstance().startTwitterShare(act, shareText, shareImagePath, callback);
    }

    /**
     * 获取限时活动包储存
     * @param context Context
     * */
    public  void getEventProduct(Context context, R2Callback<ResponseBaseData> callback){
       R2Logger.e("R2SDKAPI.getEventProduct(...) called in the thread = " + Thread.currentThread().getId());
      // No post data is added before sending.
      RTApiRequest rtApiRequest = new RTApiRequest(context, "enplatPay", "eventProduct");
      rtApiRequest.executeAsyncWithCallback(callback);
    }

    /**
     * 获取 key SHA1
     */
    public String getSHA1Print(Context context) {
        // Uses the print saved by initApp when present, otherwise computes it from the keystore;
        // the computed value is not saved here.
        String shaPrint = SharedPreferenceUtil.getSHA1Print(context);
        if (TextUtils.isEmpty(shaPrint)) {
            shaPrint = KeystoreUtil.getSHA1Print(context);
        }
        return shaPrint;
    }

    public String getR2SdkVersion(){
        // Returns the SDK version reported by DeviceUtil.
        return DeviceUtil.getSdkVersion();
    }

    /**
     * 用于接收来自R2SDK的消息。<br/>
     * <p>
     * NOTE： 记住使用{@link #setSdkListener(R2SDKListener)}先去注册该接口
     */
    private class R2SDKListenerWrapper implements R2SDKListener {
        /**
         * Caller's listener from initSdk, which every call is forwarded to.
         */
        R2SDKListener mBase;

        R2SDKListenerWrapper(R2SDKListener base) {
            mBase = base;
        }

        @Override
        public void onMessageCountArrived(int countToRead) {
            // Passes the unread count through unchanged.
            mBase.onMessageCountArrived(countToRead);
        }
    }


    /**
     * 注册SDK接口回调监听
     */
    private void setSdkListener(R2SDKListener sdkListener) {
        // Called only from initSdk, with the wrapper.
        this.sdkListener = sdkListener;
    }

    public R2SDKListener getSdkListener(){
        // Returns the wrapper, or null before initSdk.
        return this.sdkListener;
    }

    public void delAccountWithCallback(Activity act, final AcctCallback callback){
        R2Logger.e("R2SDKAPI.delAccountWithCallback(...) called in the thread = " + Thread.currentThread().getId());
        // The request carries the login token; outcomes become AcctCallback codes: 0 on success,
        // the server error code as an int on error, -1 on cancel.
        RTApiRequest request = new RTApiRequest(act, "enplatUser", "userCancel");
        request.setLoginToken();
        request.executeAsyncWithCallback(new R2Callback<ResponseBaseData>() {
            @Override
            public void onSuccess(ResponseBaseData result) {
                if (callback!=null) {
                    callback.onCompleted(0,"delAccount success");
                }
            }

            @Override
            public void onError(R2Error error) {

                if (callback!=null) {
                    // The error's string code is parsed to an int; for example code "1001" becomes
                    // 1001.
                    callback.onCompleted(Integer.parseInt(error.getCode()), error.getDesc());
                }

            }

            @Override
            public void onCancel() {

                if (callback!=null) {
                    callback.onCompleted(-1,"cancel");
                }
            }
        });
    }

    //隐藏导航栏
    public void hideNavKey(Activity act){
        // On API 28 and later the window is set to lay out into display cutouts on short edges
        // before the bars are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            act.getWindow().setAttributes(lp);
        }
        // Hides the navigation and status bars in sticky immersive mode and lays content out as if
        // they were absent; this part runs on every API level.
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * 取消账号注销
     * @param act
     * @param callback
     */
    public void cancelDelAccountWithCallback(Activity act, final AcctCallback callback){
        R2Logger.e("R2SDKAPI.cancelDelAccountWithCallback(...) called in the thread = " + Thread.currentThread().getId());
        // Same token and code mapping as delAccountWithCallback, sent to the delCancel API.
        RTApiRequest request = new RTApiRequest(act, "enplatUser", "delCancel");
        request.setLoginToken();
        request.executeAsyncWithCallback(new R2Callback<ResponseBaseData>() {
            @Override
            public void onSuccess(ResponseBaseData result) {
                if (callback!=null) {
                    callback.onCompleted(0,"cancel delAccount success");
                }
            }

            @Override
            public void onError(R2Error error) {

                if (callback!=null) {
                    // Same conversion as the delete call, turning the string error code into an
                    // int.
                    callback.onCompleted(Integer.parseInt(error.getCode()), error.getDesc());
                }

            }

            @Override
            public void onCancel() {

                if (callback!=null) {
                    callback.onCompleted(-1,"cancel");
                }
            }
        });
    }
}
