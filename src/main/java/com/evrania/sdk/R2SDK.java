/*
 * Exposes the SDK's features to the game as entry points, all static except share: app and SDK
 * start-up, account login and binding, Google Games and billing, Facebook and Twitter sharing,
 * analytics tracking and account utilities. Each method passes its arguments unchanged to the
 * singleton from R2SDKAPI.getInstance(). Where a method has a return type, it returns that
 * object's result directly. The class keeps no state and adds no null or range checks, so all
 * behaviour, threading and error handling live in R2SDKAPI. Results reach the caller either as
 * return values or through the callback object passed in, and the callback type differs per
 * feature.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2SDKListener;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.entity.RNCPRequestData;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseRoleListData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.track.TrackEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * No fields or constructor are declared, so Java supplies a public no-argument constructor;
 * creating an object with it is the only way to call the instance method share.
 */
public class R2SDK {

    /**
     * 初始化APP
     *
     * @param application
     */
    public static void initApp(Application application) {
        // This form takes only the Application; the overload below also takes a package name, and
        // each form calls the matching R2SDKAPI overload.
        R2SDKAPI.getInstance().initApp(application);
    }

    /**
     * 初始化APP
     *
     * @param application
     * @param packageName
     */
    public static void initApp(Application application, String packageName) {
        // Passes packageName through exactly as given, with no default or check applied here.
        R2SDKAPI.getInstance().initApp(application, packageName);
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param listener
     */
    public static void initSdk(Activity activity, R2SDKListener listener) {
        // Needs an Activity rather than an Application; the listener is handed over as is, and no
        // null check happens in this wrapper.
        R2SDKAPI.getInstance().initSdk(activity, listener);
    }

    /**
     * 通过Token登录
     *
     * @param activity
     * @param callback
     */
    public static void loginWithToken(Activity activity, R2Callback<ResponseLoginData> callback) {
        // Returns nothing, so the ResponseLoginData result reaches the game only through the
        // R2Callback.
        R2SDKAPI.getInstance().loginWithToken(activity, callback);
    }

    /**
     * 返回是否有token
     *
     * @param context
     * @return
     */
    public static boolean isTokenExists(Context context) {
        // Nothing is cached here, so every call asks R2SDKAPI again and returns its boolean
        // unchanged.
        return R2SDKAPI.getInstance().isTokenExists(context);
    }

    /**
     * 注销用户
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        // Takes no callback, so this method gives the caller no completion signal.
        R2SDKAPI.getInstance().logout(activity);
    }

    /**
     * 游戏服务端登录
     *
     * @param context
     * @param gameId
     * @param channel
     * @param device
     * @param roleId
     * @param roleName
     * @param account
     * @param isCreate
     * @param callback
     */
    public static void gameRoleAccountLogin(Context context, String gameId, String channel, String device, String roleId, String roleName, String account, boolean isCreate, R2Callback<ResponseGameLoginData> callback) {
        // The values after context are forwarded by position, and most are Strings. Swapping two
        // of them still compiles but sends the wrong field, so keep the order gameId, channel,
        // device, roleId, roleName, account, isCreate.
        R2SDKAPI.getInstance().gameRoleAccountLogin(context, gameId, channel, device, roleId, roleName, account, isCreate, callback);
    }

    /**
     * 获取游戏角色的列表
     *
     * @param context
     * @param gameId
     * @param callback
     */
    public static void getGameRoleList(Context context, String gameId, R2Callback<ResponseRoleListData> callback) {
        // The role list arrives only through the callback, typed as ResponseRoleListData.
        R2SDKAPI.getInstance().getGameRoleList(context, gameId, callback);
    }

    /**
     * 解绑第三方帐号
     *
     * @param context
     * @param accountId
     * @param thirdPartyType
     * @param callback
     */
    public static void unbindThirdPartyUid(Context context, String accountId, String thirdPartyType, R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        // accountId and thirdPartyType are plain Strings passed through unchecked; the outcome
        // arrives as ResponseUnbindThirdPartyUidData.
        R2SDKAPI.getInstance().unbindThirdPartyUid(context, accountId, thirdPartyType, callback);
    }

    /**
     * 绑定谷歌游戏并切换帐号
     *
     * @param activity
     * @param accountId
     * @param callback
     */
    public static void bindAndSwitchGoogleGames(Activity activity, String accountId, GGBindAndSwitchCallback callback) {
        // Reports through its own GGBindAndSwitchCallback type rather than R2Callback, so the
        // caller must implement that interface.
        R2SDKAPI.getInstance().bindAndSwitchGoogleGames(activity, accountId, callback);
    }

    /**
     * 显示广告
     */
    public static void showAdImage(Activity activity, R2AdCallback r2AdCallback) {
        // The Activity and R2AdCallback are forwarded as given; no value comes back from this
        // method.
        R2SDKAPI.getInstance().showAdImage(activity, r2AdCallback);
    }

    /**
     * 登陆界面登陆
     */
    public static void loginWithUI(Activity activity, R2APICallback<ResponseLoginData> callback) {
        // Both this method and loginWithToken yield ResponseLoginData, but this one reports
        // through R2APICallback instead of R2Callback.
        R2SDKAPI.getInstance().loginWithUI(activity, callback);
    }

    /**
     * 账号管理界面
     */
    public static void launchAccountManagementUI(Activity activity, AcctCallback callback) {
        // Uses the same AcctCallback type as delAccountWithCallback and
        // cancelDelAccountWithCallback.
        R2SDKAPI.getInstance().launchAccountManagementUI(activity, callback);
    }

    /**
     * 兑换礼品码
     *
     * @param context
     * @param gameId
     * @param channel
     * @param roleId
     * @param code
     * @param callback
     */
    public static void consumeGiftCode(Context context, String gameId, String channel, String roleId, String code, R2Callback<ResponseBaseData> callback) {
        // Same positional caution for the String arguments: gameId, channel, roleId, code, in that
        // order.
        R2SDKAPI.getInstance().consumeGiftCode(context, gameId, channel, roleId, code, callback);
    }

    /**
     * Google Games Services 登录
     */
    public static void googlGamesServicesLogin(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        // Calls the R2SDKAPI method of the identical name, so renaming either side breaks this
        // call.
        R2SDKAPI.getInstance().googlGamesServicesLogin(activity, callback);
    }

    /**
     * Google Games Services 登出
     */
    public static void googlGamesServicesLogout(Activity activity) {
        // No callback is taken, so the caller is not told when logout finishes.
        R2SDKAPI.getInstance().googlGamesServicesLogout(activity);
    }

    /**
     * 是否已登录Google Games Services
     */
    public static boolean googlGamesServicesHasLoggedIn(Activity activity) {
        // Returns R2SDKAPI's boolean as is.
        return R2SDKAPI.getInstance().googlGamesServicesHasLoggedIn(activity);
    }

    /**
     * 展示成就UI界面
     */
    public static void showAchievements(Activity activity) {
        R2SDKAPI.getInstance().showAchievements(activity);
    }

    /**
     * 完成成就
     */
    public static boolean unlockAchievement(Activity activity, String achievementId) {
        // The boolean from R2SDKAPI is returned unchanged; this wrapper gives false no meaning of
        // its own.
        return R2SDKAPI.getInstance().unlockAchievement(activity, achievementId);
    }

    /**
     * 增加成就值
     */
    public static boolean incrementAchievement(Activity activity, String achievementId, int stepsValue) {
        // stepsValue is not range-checked here, so zero or negative values reach R2SDKAPI as
        // given.
        return R2SDKAPI.getInstance().incrementAchievement(activity, achievementId, stepsValue);
    }

    /**
     * Google支付
     */
    public static void googlePay(Activity activity, R2OrderInfo r2OrderInfo, GoogleIabCallback<GoogleIabResult> callback) {
        // The order details travel inside the R2OrderInfo object; the purchase outcome comes back
        // through the callback as GoogleIabResult.
        R2SDKAPI.getInstance().googlePay(activity, r2OrderInfo, callback);
    }

    /**
     * 获取Google商品详情
     */
    public static void getGoogleIabProducts(Context context, ArrayList<String> googleProductIds, GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
        // The id list is handed over as the same object, not copied here. Results arrive as a
        // HashMap of GoogleIabProduct keyed by String.
        R2SDKAPI.getInstance().getGoogleIabProducts(context, googleProductIds, callback);
    }

    /**
     * 预注册奖励
     */
    public static void googlePreRegistrationBonus(Context context, String gameId, String accountId, String role, String deviceId, String channel) {
        // Has no callback and no return value, so the caller cannot learn the outcome from this
        // call.
        R2SDKAPI.getInstance().googlePreRegistrationBonus(context, gameId, accountId, role, deviceId, channel);
    }

    /**
     * 初始化Facebook SDK
     */
    public static void doFbInit(Context context) {
        R2SDKAPI.getInstance().doFbInit(context);
    }

    /**
     * facebook登录
     */
    public static void doFbLogin(Context context, FbICallback<FbUserInfo> callback) {
        // The logged-in user comes back through the callback as FbUserInfo.
        R2SDKAPI.getInstance().doFbLogin(context, callback);
    }

    /**
     * 分享图片
     */
    public static void sharePhoto(Context context, Bitmap bitmap, FbICallback<String> callback) {
        // The Bitmap reference is passed as is; the outcome is reported as a String through the
        // callback.
        R2SDKAPI.getInstance().sharePhoto(context, bitmap, callback);
    }

    /**
     * 分享链接
     *
     * @param activity 分享页面的activity
     * @param link     分享的链接
     * @param callback
     */
    public static void shareLinkContent(Activity activity, String link, FbICallback<String> callback) {
        // The link is forwarded exactly as given, without any check on its format here.
        R2SDKAPI.getInstance().shareLinkContent(activity, link, callback);
    }

    /**
     * 获取所有Facebook玩该游戏的好友
     */
    public static void getAllFriendsInGame(Activity activity, FbICallback<List<FbFriendInGame>> callback) {
        // Friends are delivered as a List of FbFriendInGame through the callback.
        R2SDKAPI.getInstance().getAllFriendsInGame(activity, callback);
    }

    /**
     * 判断Facebook帐号是否已经登录
     */
    public static boolean fbHasLoggedIn() {
        // Takes no Context or Activity, like fbLogout, and returns R2SDKAPI's boolean unchanged.
        return R2SDKAPI.getInstance().fbHasLoggedIn();
    }

    /**
     * 登出Facebook
     */
    public static void fbLogout() {
        R2SDKAPI.getInstance().fbLogout();
    }

    /**
     * 通过第三方UID登录
     *
     * @param activity
     * @param thirdPartyUid
     * @param callback
     */
    public static void loginWithNewThirdPartyUid(Activity activity, String thirdPartyUid, R2Callback<ResponseLoginData> callback) {
        // The new login is reported as ResponseLoginData through R2Callback.
        R2SDKAPI.getInstance().loginWithNewThirdPartyUid(activity, thirdPartyUid, callback);
    }

    /**
     * 绑定第三方登录帐号
     *
     * @param activity
     * @param uid
     * @param uid_type
     * @param r2APICallback
     */
    public static void bindWithNewThirdPartyUid(Activity activity, String uid, String uid_type, R2APICallback<ResponseBindThirdPartyUidData> r2APICallback) {
        // The result comes through R2APICallback as ResponseBindThirdPartyUidData; uid and
        // uid_type are passed in that order.
        R2SDKAPI.getInstance().bindWithNewThirdPartyUid(activity, uid, uid_type, r2APICallback);
    }

    /**
     * 指定uid类型，切换第三方登录类型帐号
     *
     * @param activity
     * @param isNewAccountWebRegistPriority
     * @param uid
     * @param r2APICallback
     */
    public static void switchByNewThirdPartyUid(Activity activity, boolean isNewAccountWebRegistPriority, String uid, R2APICallback<ResponseLoginData> r2APICallback) {
        // This overload carries the isNewAccountWebRegistPriority flag. The two-argument form
        // below calls a separate R2SDKAPI overload rather than supplying a default value from
        // here.
        R2SDKAPI.getInstance().switchByNewThirdPartyUid(activity, isNewAccountWebRegistPriority, uid, r2APICallback);
    }

    /**
     * 传入uid，切换第三方登录类型帐号
     *
     * @param activity
     * @param uid
     * @param r2APICallback
     */
    public static void switchByNewThirdPartyUid(Activity activity, String uid, R2APICallback<ResponseLoginData> r2APICallback) {
        // Has no flag argument; whatever default applies is decided inside R2SDKAPI, not in this
        // class.
        R2SDKAPI.getInstance().switchByNewThirdPartyUid(activity, uid, r2APICallback);
    }

    /**
     * 举报玩家
     *
     * @param context
     * @param gameId
     * @param accountId
     * @param roleId
     * @param destAccountId
     * @param reason
     * @param content
     * @param destRoleName
     * @param destServerId
     * @param callback
     */
    public static void reportPlayer(Context context, String gameId, String accountId, String roleId, String destAccountId, String reason, String content, String destRoleName, String destServerId, R2Callback<ResponseBaseData> callback) {
        // Eight Strings come in a row. The order gameId, accountId, roleId, destAccountId, reason,
        // content, destRoleName, destServerId must match R2SDKAPI's signature, because the
        // compiler cannot catch a swap.
        R2SDKAPI.getInstance().reportPlayer(context, gameId, accountId, roleId, destAccountId, reason, content, destRoleName, destServerId, callback);
    }

    /**
     * 谷歌应用商店评价
     *
     * @param activity
     */
    public static void rateAppInGooglePlay(Activity activity) {
        // No callback is taken, so the caller gets no result from this call.
        R2SDKAPI.getInstance().rateAppInGooglePlay(activity);
    }

    /**
     * MOL PAY
     *
     * @param context
     * @param gameId
     * @param channel
     * @param device
     * @param accountId
     * @param roleId
     * @param callback
     */
    public static void startMolPay(Context context, String gameId, String channel, String device, String accountId, String roleId, R2Callback<String> callback) {
        // The outcome is a String delivered through R2Callback.
        R2SDKAPI.getInstance().startMolPay(context, gameId, channel, device, accountId, roleId, callback);
    }

    /**
     * 第三方支付
     *
     * @param context
     * @param gameId
     * @param channel
     * @param device
     * @param accountId
     * @param serverId
     * @param roleName
     * @param roleId
     * @param roleLevel
     * @param productId
     * @param callback
     */
    public static void startTppPaySA(Context context, String gameId, String channel, String device, String accountId, String serverId, String roleName, String roleId, String roleLevel, String productId, R2Callback<String> callback) {
        // Ten Strings come before the callback, roleLevel among them, so their order is the only
        // thing tying each value to its field.
        R2SDKAPI.getInstance().startTppPaySA(context, gameId, channel, device, accountId, serverId, roleName, roleId, roleLevel, productId, callback);
    }

    /**
     * 分享
     *
     * @param context
     * @param title
     * @param content
     * @param imageUrl
     * @param subject
     * @param r2apiCallback
     */
    public void share(Context context, String title, String content, String imageUrl, String subject, R2APICallback<Void> r2apiCallback) {
        // The only non-static method, so it needs an R2SDK instance. Its Void callback carries no
        // data on success.
        R2SDKAPI.getInstance().share(context, title, content, imageUrl, subject, r2apiCallback);
    }

    /**
     * 分享 推荐
     *
     * @param context
     * @param gameId
     * @param accountId
     * @param roleId
     */
    public static void reportInvitation(Context context, String gameId, String accountId, String roleId) {
        // No callback and no return value are provided for this report.
        R2SDKAPI.getInstance().reportInvitation(context, gameId, accountId, roleId);
    }

    /**
     * 异步获取Web登录token
     *
     * @param activity
     * @param ticket
     * @param callback
     */
    public static void getWebLoginToken(Activity activity, String ticket, R2Callback<ResponseWebLoginData> callback) {
        // Callback form of getWebLoginTokenSync below; both take the same activity and ticket.
        R2SDKAPI.getInstance().getWebLoginToken(activity, ticket, callback);
    }

    /**
     * 同步获取web登录信息
     *
     * @param activity 调用sdk时的activity
     * @param ticket
     * @return
     */
    public static ResponseWebLoginData getWebLoginTokenSync(Activity activity, String ticket) {
        // Returns ResponseWebLoginData directly on the calling thread; this wrapper adds no
        // threading of its own.
        return R2SDKAPI.getInstance().getWebLoginTokenSync(activity, ticket);
    }

    /**
     * 权限请求
     *
     * @param activity activity
     * @param toast    被拒时的提示语
     * @param perms    一组请求的权限
     */
    public static void requestPermission(Activity activity, String toast, String[] perms, R2APICallback<String> callback) {
        // The perms array is passed by reference, and the toast text is forwarded unchanged.
        R2SDKAPI.getInstance().requestPermission(activity, toast, perms, callback);
    }

    /**
     * 获取facebook名称
     *
     * @param context
     * @param facebookId
     * @return
     */
    public static String getFacebookName(Context context, String facebookId) {
        // Returns the name as a String directly instead of through a callback.
        return R2SDKAPI.getInstance().getFacebookName(context, facebookId);
    }

    /**
     * 获取google games名称
     */
    public static String getGoogleGamesName(Context context, String googleGamesId) {
        return R2SDKAPI.getInstance().getGoogleGamesName(context, googleGamesId);
    }

    /**
     * 获取Line名称
     */
    public static String getLineName(Context context) {
        // Unlike the other name getters, this one takes no user id, only the Context.
        return R2SDKAPI.getInstance().getLineName(context);
    }

    /**
     * 获取Twitter名称
     */
    public static String getTwitterName(Context context, String twitterUserId) {
        // The twitterUserId is passed through and the String result is returned as is.
        return R2SDKAPI.getInstance().getTwitterName(context, twitterUserId);
    }

    /**
     * 推特分享链接
     *
     * @param activity
     * @param shareDrawableUrl 分享图片的链接
     * @param link             分享链接
     * @param callback
     */
    public static void startTwitterShare(Activity activity, String shareDrawableUrl, String link, R2Callback<String> callback) {
        // shareDrawableUrl and link are forwarded in that order; the outcome is a String through
        // the callback.
        R2SDKAPI.getInstance().startTwitterShare(activity, shareDrawableUrl, link, callback);
    }

    /**
     * 初始化ThinkingData
     *
     * @param context
     * @param appId
     * @param configUrl
     * @param channel
     * @param autoTrackEventTypeList
     * @param superProperties
     */
    public static void initCpThinkingDataSDK(Context context, String appId, String configUrl, String channel, List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList, JSONObject superProperties) {
        // The list and superProperties parameters use ThinkingAnalyticsSDK and org.json types
        // directly, so callers must depend on those libraries too.
        R2SDKAPI.getInstance().initCpThinkingDataSDK(context, appId, configUrl, channel, autoTrackEventTypeList, superProperties);
    }

    /**
     * 获取ThinkingData跟踪
     *
     * @return
     */
    public static ThinkingAnalyticsSDK getTDCpTracker() {
        // Returns whatever ThinkingAnalyticsSDK object R2SDKAPI holds, without wrapping it.
        return R2SDKAPI.getInstance().getTDCpTracker();
    }

    /**
     * 登录ThinkingData跟踪
     *
     * @param accountId
     */
    public static void setThinkingAnalyticsCpLogin(String accountId) {
        R2SDKAPI.getInstance().setThinkingAnalyticsCpLogin(accountId);
    }

    /**
     * Track类型的CP埋点
     *
     * @param context
     * @param eventName
     * @param properties
     */
    public static void trackCPEvent(Context context, String eventName, HashMap<String, Object> properties) {
        // The properties map is handed over as the same object, not copied here.
        R2SDKAPI.getInstance().trackCPEvent(context, eventName, properties);
    }

    /**
     * user setOnce类型的CP埋点
     *
     * @param context
     * @param uId
     * @param userProperties
     * @param userUniqId
     */
    public static void trackCPFirstEvent(Context context, String uId, HashMap<String, Object> userProperties, String userUniqId) {
        // The arguments are passed in the order uId, userProperties, userUniqId, matching
        // R2SDKAPI's parameter list.
        R2SDKAPI.getInstance().trackCPFirstEvent(context, uId, userProperties, userUniqId);
    }

    /**
     * 触发融合事件
     *
     * @param context
     * @param event
     * @param isSingleThread
     */
    public static void trackFusionEvent(Context context, TrackEvent event, boolean isSingleThread) {
        // isSingleThread is passed through untouched; this class does not act on it.
        R2SDKAPI.getInstance().trackFusionEvent(context, event, isSingleThread);
    }

    /**
     * 返回是否是调试模式
     *
     * @return
     */
    public static boolean isDebugMode() {
        return R2SDKAPI.getInstance().isDebugMode();
    }

    /**
     * 是否使用调试模式
     *
     * @param debugMode 调试标志,true or false
     */
    public static void setDebugMode(boolean debugMode) {
        // Writes the flag through to R2SDKAPI; isDebugMode above reads it back from there.
        R2SDKAPI.getInstance().setDebugMode(debugMode);
    }

    /**
     * GarriMexSupport
     *
     * @param context
     * @param domainName
     * @param profileBackgroundColor
     * @param profileTitle
     */
    public static void showGarriMexSupport(Context context, String domainName, boolean profileBackgroundColor, String profileTitle) {
        // All four values are forwarded as given; profileBackgroundColor is a boolean here.
        R2SDKAPI.getInstance().showGarriMexSupport(context, domainName, profileBackgroundColor, profileTitle);
    }

    /**
     * 更新AIHelpSupport用户信息
     *
     * @param userID
     * @param userName
     * @param serverID
     * @param roleName
     * @param customJsonObj
     */
    public static void updateGarriMexUserInfo(String userID, String userName, String serverID, String roleName, JSONObject customJsonObj) {
        // customJsonObj is passed by reference along with the four String fields.
        R2SDKAPI.getInstance().updateGarriMexUserInfo(userID, userName, serverID, roleName, customJsonObj);
    }

    /**
     * 返回Sdk版本
     *
     * @return
     */
    public static String getR2SdkVersion() {
        return R2SDKAPI.getInstance().getR2SdkVersion();
    }

    /**
     * 执行请求
     */
    public static void executeRequestWithCallback(Activity activity, RNCPRequestData requestData, R2Callback<ResponseBaseData> r2Callback) {
        // The request is fully described by the RNCPRequestData object, and the reply comes back
        // as ResponseBaseData.
        R2SDKAPI.getInstance().executeRequestWithCallback(activity, requestData, r2Callback);
    }

    /**
     * 删除账号
     */
    public static void delAccountWithCallback(Activity activity, AcctCallback acctCallback) {
        // Reports through AcctCallback; undoing this goes through cancelDelAccountWithCallback
        // below.
        R2SDKAPI.getInstance().delAccountWithCallback(activity, acctCallback);
    }

    /**
     * 取消删除账号
     */
    public static void cancelDelAccountWithCallback(Activity activity, AcctCallback acctCallback) {
        R2SDKAPI.getInstance().cancelDelAccountWithCallback(activity, acctCallback);
    }

    /**
     * 隐藏导航键盘
     */
    public static void hideNavKey(Activity activity) {
        R2SDKAPI.getInstance().hideNavKey(activity);
    }

    /**
     * Returns the String from R2SDKAPI.getSHA1Print unchanged.
     */
    public static String getSHA1Print(Context context) {
        return R2SDKAPI.getInstance().getSHA1Print(context);
    }
}
