/*
 * Drives the SDK's account dialogs end to end under Robolectric: the terms screen, member login
 * and registration, guest and token login, binding and unbinding in account management, and
 * switching to a new Google account. Each test first builds server-side state through real SDK
 * calls (member() registers an account, guest() logs in as type 5). It then opens a UI entry point
 * on R2SDK, finds the shown dialog and works its views by resource-name id through the view, type
 * and click helpers. Results are read from callback objects and from the server's recorded
 * requests, which requests() counts so that a test can prove bad input never reached the server.
 */
package com.evrania.sdk.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evrania.sdk.track.SdkEventsTest.lastFb;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrania.sdk.R2Register;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleAccountSignInAct;
import com.evrania.sdk.widget.LoginChoiceDialog;
import com.evrania.sdk.widget.SeePWDEditText;
import com.evrania.stub.server.SdkServerStub;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class AccountScreensTest extends SdkTestBase {
    /**
     * Passes the dialogs' password format check, unlike the five-character values the tests use to
     * trigger rejections.
     */
    private static final String PWD = "secret12";

    /**
     * Keeps the last AcctCallback result. code stays null until a callback fires, which lets a
     * test assert that nothing has been reported yet.
     */
    private static class Acct implements AcctCallback {
        Integer code;
        String msg;

        @Override
        public void onCompleted(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    @Before
    public void signedOutOfGoogle() {
        GoogleSignIn.signedInAccount = null;
        shadowOf(app).clearNextStartedActivities();
    }

    private String str(String name) {
        // Resolves a string resource by its name at run time, so view text can be compared with
        // resource values by name alone.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    private int drawable(Dialog d, String id) {
        // Gives the resource id the ImageView's drawable was created from, so checkbox states can
        // be compared by image id.
        return shadowOf(((ImageView) view(d, id)).getDrawable()).getCreatedFromResId();
    }

    private int drawableId(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /** Account requests the server received, of that api and, if named, with that field filled. */
    private static long requests(String api, String... field) {
        // A request counts when its apiService is enplatUser, its api matches and, if a field is
        // named, that parameter is non-empty. getOrDefault treats a missing parameter as empty,
        // and only field[0] is read. For example, requests("login", "token") counts only the
        // logins that sent a token.
        return SdkServerStub.getRequests().stream().filter(r -> "enplatUser".equals(r.params.get("apiService"))
                && api.equals(r.params.get("api")) && (field.length == 0 || !r.params.getOrDefault(field[0], "").isEmpty())).count();
    }

    private static String newEmail() {
        // nanoTime makes each address new, so registering or binding with it never meets an
        // already registered mail.
        return "p" + System.nanoTime() + "@mail.example";
    }

    /** A member account on the server (setup, through the SDK's register request). */
    private String member() {
        String email = newEmail();
        Outcome<ResponseLoginData> registered = new Outcome<>();
        // Registers directly, without any dialog; the assert fails the test if registration gave
        // no result.
        new R2Register(app, email, PWD, registered).executeAsync();
        assertNotNull(registered.await().result);
        return email;
    }

    private ResponseLoginData guest() {
        Outcome<ResponseLoginData> guest = new Outcome<>();
        // Type 5 is the guest login in these tests; the returned data carries the new guest's r2
        // uid.
        R2SDK.loginWithNewThirdPartyUid(activity, "5", guest);
        return guest.await().result;
    }

    /** Answers the Google sign-in the SDK starts: its host screen, then the stand-in sign-in screen. */
    private void signInThroughGoogleScreens() {
        Intent start;
        // Skips started activities until it finds the Google sign-in host. Once the queue is
        // empty, getNextStartedActivity returns null, so a missing host ends in a
        // NullPointerException here.
        do {
            start = shadowOf(app).getNextStartedActivity();
        } while (!R2GoogleAccountSignInAct.class.getName().equals(start.getComponent().getClassName()));
        // Builds the host from its start intent and takes the activity it started for a result. It
        // runs that screen, then feeds the screen's result code and intent back to the host.
        Activity host = Robolectric.buildActivity(R2GoogleAccountSignInAct.class, start).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(SignInHubActivity.class, forResult.intent).setup().get();
        shadowOf(host).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Lets the SDK finish the work queued by the sign-in result before the caller checks
        // anything.
        idle();
    }

    @Test
    public void userTermsComeBeforeTheLoginDialogUntilALoginThroughIt() throws Exception {
        String email = member();
        Completion<ResponseLoginData> done = new Completion<>();
        R2SDK.loginWithUI(activity, done);
        // The terms flag is not saved in this test, so after idle the terms dialog shows and the
        // login dialog does not.
        idle();
        AcctUserTermsDialog terms = shown(AcctUserTermsDialog.class);
        assertNull(shown(AccountLoginDialog.class));
        WebView page = (WebView) view(terms, "rt_acct_user_terms_wv");
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(str("rt_acct_user_terms_url"), url);
        // Fetches the terms URL over HTTP to check that it really serves an HTML page, not only
        // that the WebView was pointed at it.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getContentType().startsWith("text/html"));
        // Reports full progress to the page's chrome client; the WebView must be visible
        // afterwards.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());

        // A single click on agree closes the terms and opens the login dialog.
        click(view(terms, "rt_acct_user_terms_agree_bt"));
        assertFalse(terms.isShowing());
        AccountLoginDialog login = shown(AccountLoginDialog.class);
        type(login, "rt_account_member_login_email_et", email);
        type(login, "rt_account_member_login_pass_et", PWD);
        click(view(login, "rt_account_member_login_bt"));
        assertEquals(200, (int) done.await().code);

        // After a successful login through the dialog, a new loginWithUI shows the login dialog at
        // once, with no terms and no idle needed.
        R2SDK.loginWithUI(activity, new Completion<>());
        assertNull(shown(AcctUserTermsDialog.class));
        assertNotNull(shown(AccountLoginDialog.class));
    }

    @Test
    public void memberLoginChecksItsInputThenLogsInAndRemembersThePassword() {
        String email = member();
        // Marks the terms as read so that loginWithUI goes straight to the login dialog.
        SharedPreferenceUtil.saveReadingUserTermsFlag(app);
        Completion<ResponseLoginData> done = new Completion<>();
        R2SDK.loginWithUI(activity, done);
        idle();
        AccountLoginDialog login = shown(AccountLoginDialog.class);
        assertEquals(View.VISIBLE, view(login, "rt_acct_root_container_parent").getVisibility());
        // Counts the logins sent so far; after the four bad inputs the count must be unchanged, so
        // each rejection happened on the device.
        long sent = requests("login");
        // Each row holds an email, a password and the expected error string's name: a blank email,
        // a malformed email, an empty password and a five-character password.
        String[][] bad = {{" ", PWD, "rt_account_email_empty_error"}, {"not-an-email", PWD, "rt_account_email_format_error"},
                {email, "", "rt_account_password_empty_error"}, {email, "12345", "rt_account_password_format_error"}};
        for (String[] input : bad) {
            type(login, "rt_account_member_login_email_et", input[0]);
            type(login, "rt_account_member_login_pass_et", input[1]);
            click(view(login, "rt_account_member_login_bt"));
            assertEquals(str(input[2]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(sent, requests("login"));

        // Keeps the valid email from the last row and sends a wrong password. This request does
        // reach the server; its message shows as a toast, and the dialog stays open with no
        // callback.
        type(login, "rt_account_member_login_pass_et", "wrong-pass");
        click(view(login, "rt_account_member_login_bt"));
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(done.code);
        assertTrue(login.isShowing());

        assertEquals(drawableId("r2_login_unchecked"), drawable(login, "rt_account_remember_pwd_cb_iv"));
        // Toggling remember-password swaps the checkbox image from unchecked to checked.
        click(view(login, "rt_account_remember_pwd_cb_iv"));
        assertEquals(drawableId("r2_login_checked"), drawable(login, "rt_account_remember_pwd_cb_iv"));
        // The padded email must still log in as the bare address, which the member uid check below
        // confirms.
        type(login, "rt_account_member_login_email_et", " " + email + " ");
        type(login, "rt_account_member_login_pass_et", PWD);
        click(view(login, "rt_account_member_login_bt"));
        done.await();
        assertEquals("success", done.msg);
        assertEquals(email, done.data.getMemberAccountUid());
        assertFalse(login.isShowing());
        // A member login is expected to make the account type 111 and to log a Firebase login
        // event with method member.
        assertEquals("111", CurrentAccountInfo.getCurrentAccountInfo(app).getType());
        assertEquals("member", lastFb(FirebaseAnalytics.Event.LOGIN).params.getString(FirebaseAnalytics.Param.METHOD));
        // The stored preference must differ from the plain password, yet the next dialog still
        // shows the password in clear.
        assertNotEquals(PWD, SharedPreferenceUtil.getString(app, "r2accountloggedpassword"));

        // After logout, the next login dialog must come prefilled with the remembered email and
        // password, with the box still checked.
        R2SDK.logout(activity);
        R2SDK.loginWithUI(activity, new Completion<>());
        idle();
        AccountLoginDialog again = shown(AccountLoginDialog.class);
        assertEquals(email, text(again, "rt_account_member_login_email_et"));
        assertEquals(PWD, text(again, "rt_account_member_login_pass_et"));
        assertEquals(drawableId("r2_login_checked"), drawable(again, "rt_account_remember_pwd_cb_iv"));
    }

    @Test
    public void registerFromTheLoginDialog() {
        String taken = member();
        SharedPreferenceUtil.saveReadingUserTermsFlag(app);
        Completion<ResponseLoginData> done = new Completion<>();
        R2SDK.loginWithUI(activity, done);
        idle();
        AccountLoginDialog login = shown(AccountLoginDialog.class);
        View loginContent = view(login, "rt_acct_root_container_parent");
        // Opening registration only hides the login content as INVISIBLE. Closing registration
        // restores it and fires no callback.
        click(view(login, "rt_account_member_reg_c"));
        AccountRegDialog closed = shown(AccountRegDialog.class);
        assertEquals(View.INVISIBLE, loginContent.getVisibility());
        click(view(closed, "rt_acct_close_icon_container"));
        assertFalse(closed.isShowing());
        assertEquals(View.VISIBLE, loginContent.getVisibility());
        assertNull(done.code);

        click(view(login, "rt_account_member_reg_c"));
        AccountRegDialog reg = shown(AccountRegDialog.class);
        View regButton = view(reg, "rt_account_member_reg_bt");
        // The register button is enabled only while the terms box is checked; the test turns the
        // box on, off and on again.
        assertFalse(regButton.isEnabled());
        click(view(reg, "rt_account_member_reg_terms_cb_iv"));
        assertTrue(regButton.isEnabled());
        assertEquals(drawableId("r2_login_checked"), drawable(reg, "rt_account_member_reg_terms_cb_iv"));
        click(view(reg, "rt_account_member_reg_terms_cb_iv"));
        assertFalse(regButton.isEnabled());
        click(view(reg, "rt_account_member_reg_terms_cb_iv"));

        SeePWDEditText pwd = (SeePWDEditText) view(reg, "rt_account_member_reg_pwd_et");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        pwd.setText(PWD);
        // The touch point sits two pixels left of the field's right padding edge. An ACTION_UP
        // there switches the field to plain text input, and a second one hides the password again.
        float eyeX = pwd.getWidth() - pwd.getPaddingRight() - 2;
        pwd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eyeX, 5, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        pwd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eyeX, 5, 0));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // An address that is already registered is refused by the server, and the dialog stays
        // open; a fresh address then succeeds.
        type(reg, "rt_account_member_reg_email_et", taken);
        click(regButton);
        await(() -> "mail already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reg.isShowing());
        String email = newEmail();
        type(reg, "rt_account_member_reg_email_et", email);
        click(regButton);
        done.await();
        assertEquals(200, (int) done.code);
        assertEquals(email, done.data.getMemberAccountUid());
        assertFalse(reg.isShowing());
        assertFalse(login.isShowing());
        // Success closes both dialogs, makes the new account the current one and logs a member
        // sign-up event.
        assertEquals(done.data.getR2Uid(), CurrentAccountInfo.getCurrentAccountInfo(app).getR2Uid());
        assertEquals("member", lastFb(FirebaseAnalytics.Event.SIGN_UP).params.getString(FirebaseAnalytics.Param.METHOD));
    }

    @Test
    public void guestLoginFromTheLoginDialogWarnsFirst() {
        SharedPreferenceUtil.saveReadingUserTermsFlag(app);
        Completion<ResponseLoginData> done = new Completion<>();
        R2SDK.loginWithUI(activity, done);
        idle();
        click(view(shown(AccountLoginDialog.class), "rt_account_guest_login_btn"));
        // Guest login first shows a warning with the cancel button gone; the callback fires only
        // after the user confirms.
        await(() -> shown(AcctAlertDialog.class) != null);
        AcctAlertDialog warning = shown(AcctAlertDialog.class);
        assertEquals(str("rt_account_login_guest_warning"), text(warning, "rt_acct_alert_msg_tv"));
        assertEquals(View.GONE, view(warning, "rt_acct_alert_cancel_bt").getVisibility());
        assertNull(done.code);
        click(view(warning, "rt_acct_alert_confirm_bt"));
        assertEquals(200, (int) done.code);
        assertTrue(done.data.isPureGuestAccount());
        assertEquals("5", CurrentAccountInfo.getCurrentAccountInfo(app).getType());
        assertNull(shown(AccountLoginDialog.class));
    }

    @Test
    public void loginDialogLogsInWithAStoredToken() {
        // The guest login leaves a token stored, so the login dialog tries a token login instead
        // of showing its form.
        String uid = guest().getR2Uid();
        SharedPreferenceUtil.saveReadingUserTermsFlag(app);
        long tokenLogins = requests("login", "token");
        Completion<ResponseLoginData> done = new Completion<>();
        R2SDK.loginWithUI(activity, done);
        AccountLoginDialog login = shown(AccountLoginDialog.class);
        // The form stays invisible both before and while the alert is shown. Confirming finishes
        // with the guest's r2 uid and adds exactly one login request that carries a token.
        assertEquals(View.INVISIBLE, view(login, "rt_acct_root_container_parent").getVisibility());
        await(() -> shown(AcctAlertDialog.class) != null);
        assertEquals(View.INVISIBLE, view(login, "rt_acct_root_container_parent").getVisibility());
        click(view(shown(AcctAlertDialog.class), "rt_acct_alert_confirm_bt"));
        assertEquals(200, (int) done.code);
        assertEquals(uid, done.data.getR2Uid());
        assertEquals(tokenLogins + 1, requests("login", "token"));
    }

    @Test
    public void accountManagementBindsGoogleUnbindsItAndLogsTheGuestOut() {
        String uid = guest().getR2Uid();
        Acct result = new Acct();
        R2SDK.launchAccountManagementUI(activity, result);
        idle();
        AccountManageDialog manage = shown(AccountManageDialog.class);
        // A guest shows no nickname, the uid line reads UID: followed by the r2 uid, and the
        // middle button offers binding.
        assertEquals(str("rt_account_manage_logged_guest"), text(manage, "rt_account_manage_logged_tv"));
        assertEquals(View.GONE, view(manage, "rt_account_manage_nickname_tv").getVisibility());
        assertEquals("UID:" + uid, text(manage, "rt_account_manage_uid_tv"));
        assertEquals(str("rt_acct_manage_bind_account"), text(manage, "rt_account_manage_middle_bt"));

        click(view(manage, "rt_account_manage_middle_bt"));
        AccountBindDialog bind = shown(AccountBindDialog.class);
        // The Google id and name have to be set before the bind button starts the sign-in that
        // returns them.
        GoogleSignIn.nextUserId = "g" + System.nanoTime();
        GoogleSignIn.nextUserName = "Gina";
        click(view(bind, "rt_account_bind_google_bt_container"));
        signInThroughGoogleScreens();
        await(() -> !bind.isShowing());
        // Once bound, the dialog shows the Google state, uses the Google name as nickname and
        // offers unbinding. The current account also records the Google uid.
        assertEquals(str("rt_account_manage_logged_google"), text(manage, "rt_account_manage_logged_tv"));
        assertEquals(str("rt_account_manage_nickname_txt") + ":Gina", text(manage, "rt_account_manage_nickname_tv"));
        assertEquals(str("rt_acct_manage_unbind_account"), text(manage, "rt_account_manage_middle_bt"));
        assertEquals(GoogleSignIn.nextUserId, CurrentAccountInfo.getCurrentAccountInfo(app).getGoogleAccountUid());

        click(view(manage, "rt_account_manage_middle_bt"));
        AcctAlertDialog unbindWarning = shown(AcctAlertDialog.class);
        assertEquals(str("rt_account_manage_unbind_account_warning"), text(unbindWarning, "rt_acct_alert_msg_tv"));
        // Confirming the unbind returns the screen to the guest state and signs out of Google.
        click(view(unbindWarning, "rt_acct_alert_confirm_bt"));
        await(() -> str("rt_account_manage_logged_guest").equals(text(manage, "rt_account_manage_logged_tv")));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));

        // The bottom button logs out. result stays null until the warning is confirmed; then it
        // reports 100 and logout, the dialog closes and no token remains.
        click(view(manage, "rt_account_manage_bottom_bt"));
        AcctAlertDialog logoutWarning = shown(AcctAlertDialog.class);
        assertEquals(str("rt_acct_manage_logout_guest_warning"), text(logoutWarning, "rt_acct_alert_msg_tv"));
        assertNull(result.code);
        click(view(logoutWarning, "rt_acct_alert_confirm_bt"));
        assertEquals(100, (int) result.code);
        assertEquals("logout", result.msg);
        assertFalse(manage.isShowing());
        assertFalse(R2SDK.isTokenExists(app));
    }

    @Test
    public void accountManagementBindsAMemberAccountThenCloses() {
        // The guest login makes management open for a guest; member() supplies an email that is
        // already registered.
        guest();
        String taken = member();
        Acct result = new Acct();
        R2SDK.launchAccountManagementUI(activity, result);
        idle();
        AccountManageDialog manage = shown(AccountManageDialog.class);
        click(view(manage, "rt_account_manage_top_bt"));
        AccountBindMemberDialog bind = shown(AccountBindMemberDialog.class);
        View bindButton = view(bind, "rt_account_member_bind_bt");
        assertFalse(bindButton.isEnabled());
        // Checking the terms enables the bind button. The malformed email and the short password
        // are then refused on the device, and no bindAccount request is sent.
        click(view(bind, "rt_account_member_bind_terms_cb_iv"));
        long sent = requests("bindAccount");
        type(bind, "rt_account_member_bind_email_et", "no-at-sign");
        type(bind, "rt_account_member_bind_pwd_et", PWD);
        click(bindButton);
        assertEquals(str("rt_account_email_format_error"), ShadowToast.getTextOfLatestToast());
        type(bind, "rt_account_member_bind_email_et", taken);
        type(bind, "rt_account_member_bind_pwd_et", "short");
        click(bindButton);
        assertEquals(str("rt_account_password_format_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, requests("bindAccount"));
        type(bind, "rt_account_member_bind_pwd_et", PWD);
        click(bindButton);
        // The server refuses the taken email; a fresh one binds the account and closes the bind
        // dialog.
        await(() -> "mail already registered".equals(ShadowToast.getTextOfLatestToast()));
        String email = newEmail();
        type(bind, "rt_account_member_bind_email_et", email);
        click(bindButton);
        await(() -> !bind.isShowing());

        assertEquals(str("rt_account_manage_logged_member"), text(manage, "rt_account_manage_logged_tv"));
        assertEquals(str("rt_account_manage_nickname_txt") + ":" + email, text(manage, "rt_account_manage_nickname_tv"));
        // After binding to a member account, both the top and middle buttons are hidden.
        assertEquals(View.GONE, view(manage, "rt_account_manage_top_bt").getVisibility());
        assertEquals(View.GONE, view(manage, "rt_account_manage_middle_bt").getVisibility());
        assertNull(result.code);
        // Closing through the icon reports -1 and cancelled to the callback.
        click(view(manage, "rt_acct_close_icon_container"));
        assertEquals(-1, (int) result.code);
        assertEquals("cancelled", result.msg);
        assertFalse(manage.isShowing());
    }

    @Test
    public void switchToAnUnknownGoogleAccountAsksBeforeCreatingIt() {
        GoogleSignIn.nextUserId = "g" + System.nanoTime();
        Completion<ResponseLoginData> refused = new Completion<>();
        // This overload takes a boolean, passed as true here. With a Google id the server has not
        // seen, a choice dialog appears before the login completes.
        R2SDK.switchByNewThirdPartyUid(activity, true, "8", refused);
        signInThroughGoogleScreens();
        await(() -> shown(LoginChoiceDialog.class) != null);
        LoginChoiceDialog choice = shown(LoginChoiceDialog.class);
        TextView line = (TextView) ((ViewGroup) view(choice, "r2_base_dialog_content")).getChildAt(0);
        assertEquals(str("r2_as_dialog_create_account_hint"), line.getText().toString());
        // Counted while the choice is showing: refusing must report -600, sign out of Google and
        // add no login request.
        long logins = requests("login");
        click(view(choice, "r2_login_dialog_cancel_btn"));
        assertEquals(-600, (int) refused.code);
        assertEquals("operation cancel", refused.msg);
        assertFalse(choice.isShowing());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(logins, requests("login"));

        // A second fresh id followed by confirm creates the account. The result is new, carries
        // the Google uid, becomes current and leaves a token stored.
        GoogleSignIn.nextUserId = "g" + System.nanoTime();
        Completion<ResponseLoginData> created = new Completion<>();
        R2SDK.switchByNewThirdPartyUid(activity, true, "8", created);
        signInThroughGoogleScreens();
        await(() -> shown(LoginChoiceDialog.class) != null);
        click(view(shown(LoginChoiceDialog.class), "r2_login_dialog_confirm_btn"));
        created.await();
        assertEquals(200, (int) created.code);
        assertEquals(GoogleSignIn.nextUserId, created.data.getGPAccountUid());
        assertTrue(created.data.isNewUser());
        assertEquals(created.data.getR2Uid(), CurrentAccountInfo.getCurrentAccountInfo(app).getR2Uid());
        assertTrue(R2SDK.isTokenExists(app));
    }
}
