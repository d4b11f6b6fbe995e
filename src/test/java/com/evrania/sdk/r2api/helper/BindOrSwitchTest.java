/*
 * Tests binding a third-party account to an R2 account and switching login by one, including the
 * combined Google Games bind-and-switch and its confirm dialogs. Each helper starts an R2SDK call,
 * then answerSignIn supplies the sign-in for a type and uid, and the result arrives in a
 * Completion or BindAndSwitch. Fresh accounts come from newAccount and unique ids from uid, so no
 * test collides with accounts or bindings made earlier on the server. When a flow asks for
 * confirmation, choose taps a button of the latest showing dialog.
 */
package com.evrania.sdk.r2api.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evrania.sdk.R2Register;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BindOrSwitchTest extends SdkTestBase {

    /** Records what a GGBindAndSwitchCallback received. */
    static class BindAndSwitch implements GGBindAndSwitchCallback {
        /**
         * code stays null until onCompleted, so await waits for that call; login is null after a
         * plain bind with code 1.
         */
        Integer code;
        GoogleGamesUserInfo player;
        ResponseLoginData login;

        BindAndSwitch await() {
            SdkTestBase.await(() -> code != null);
            return this;
        }

        @Override
        public void onCompleted(int code, String msg, GoogleGamesUserInfo player, ResponseLoginData login) {
            this.code = code;
            this.player = player;
            this.login = login;
        }
    }

    private static String uid(String prefix) {
        // nanoTime keeps ids distinct within a run, for example bind2-123456789.
        return prefix + "-" + System.nanoTime();
    }

    /** A new account of its own (registered by mail), with nothing bound. */
    private String newAccount() {
        Outcome<ResponseLoginData> registered = new Outcome<>();
        // Registers by mail with a unique address and returns the new R2 uid once the Outcome
        // holds the result.
        new R2Register(app, uid("m") + "@mail.example", "pw123456", registered).executeAsync();
        return registered.await().result.getR2Uid();
    }

    private Completion<ResponseBindThirdPartyUidData> bind(String r2Uid, String type, String thirdPartyUid) throws Exception {
        Completion<ResponseBindThirdPartyUidData> bind = new Completion<>();
        // bind waits for its result, while switchBy and bindAndSwitch return before completion so
        // the caller can first answer a confirm dialog with choose.
        R2SDK.bindWithNewThirdPartyUid(activity, r2Uid, type, bind);
        answerSignIn(type, thirdPartyUid);
        return bind.await();
    }

    private Completion<ResponseLoginData> switchBy(boolean create, String type, String thirdPartyUid) throws Exception {
        Completion<ResponseLoginData> switched = new Completion<>();
        R2SDK.switchByNewThirdPartyUid(activity, create, type, switched);
        answerSignIn(type, thirdPartyUid);
        return switched;
    }

    private BindAndSwitch bindAndSwitch(String r2Uid, String playerId) throws Exception {
        BindAndSwitch result = new BindAndSwitch();
        R2SDK.bindAndSwitchGoogleGames(activity, r2Uid, result);
        answerSignIn("3", playerId);
        return result;
    }

    /** Taps a button of the confirm dialog the SDK shows. */
    private void choose(String button) {
        // Waits until a dialog is showing, then clicks the button whose id ResourceIdUtil finds by
        // name.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceIdUtil.getId(app, button)).performClick();
    }

    @Test
    public void bindGivesDataOrTheServerCodeWhenTheUidIsBoundElsewhere() throws Exception {
        String r2Uid = newAccount();
        String facebookId = null;
        // All three types are bound to the same account; the type is the assert message so a
        // failure names it.
        for (String type : new String[] {"8", "2", "3"}) {
            String thirdPartyUid = uid("bind" + type);
            Completion<ResponseBindThirdPartyUidData> bind = bind(r2Uid, type, thirdPartyUid);
            assertEquals(type, Integer.valueOf(200), bind.code);
            assertEquals(type, thirdPartyUid, bind.data.getInputTPUid());
            // Keeps the uid bound with type "2" so it can be bound again below.
            facebookId = "2".equals(type) ? thirdPartyUid : facebookId;
        }
        // Binding that uid to a second account gives 1009 with no data, and afterwards
        // fbHasLoggedIn is false.
        Completion<ResponseBindThirdPartyUidData> taken = bind(newAccount(), "2", facebookId);
        assertEquals(Integer.valueOf(1009), taken.code);
        assertNull(taken.data);
        assertFalse(R2SDK.fbHasLoggedIn());
    }

    @Test
    public void switchLogsIntoTheBoundAccountOr306WhenNoneIsBound() throws Exception {
        for (String type : new String[] {"8", "2", "3"}) {
            String thirdPartyUid = uid("switch" + type);
            // Before any bind, switching by a new uid gives 306; after binding it to a fresh
            // account, the switch gives 200 and that account's uid.
            assertEquals(type, Integer.valueOf(306), switchBy(false, type, thirdPartyUid).await().code);
            String r2Uid = newAccount();
            bind(r2Uid, type, thirdPartyUid);
            Completion<ResponseLoginData> found = switchBy(false, type, thirdPartyUid).await();
            assertEquals(type, Integer.valueOf(200), found.code);
            assertEquals(type, r2Uid, found.data.getR2Uid());
        }
    }

    @Test
    public void switchWithCreateAsksFirstThenCreatesOrCancels() throws Exception {
        // With create true the SDK asks first: confirm gives 200 with a new user, cancel gives
        // -600.
        Completion<ResponseLoginData> created = switchBy(true, "2", uid("create"));
        choose("r2_login_dialog_confirm_btn");
        assertEquals(Integer.valueOf(200), created.await().code);
        assertTrue(created.data.isNewUser());

        Completion<ResponseLoginData> refused = switchBy(true, "2", uid("refuse"));
        choose("r2_login_dialog_cancel_btn");
        assertEquals(Integer.valueOf(-600), refused.await().code);
        assertFalse(R2SDK.fbHasLoggedIn());

        // a type with no create dialog of its own ends with the server's answer
        Completion<ResponseLoginData> other = new Completion<>();
        FacebookBindOrSwitchHelper helper = new FacebookBindOrSwitchHelper(activity, other);
        helper.enableCreateNewAccount = true;
        // The uid is passed straight to switchWithThirdPartyUid on the helper, with no sign-in
        // step.
        helper.switchWithThirdPartyUid(uid("line"), "12");
        assertEquals(Integer.valueOf(306), other.await().code);
    }

    @Test
    public void bindAndSwitchBindsAFreePlayer() throws Exception {
        String playerId = uid("free");
        // A free player id binds and ends with code 1, the player info and no login data.
        BindAndSwitch bound = bindAndSwitch(newAccount(), playerId).await();
        assertEquals(Integer.valueOf(1), bound.code);
        assertEquals(playerId, bound.player.getUserId());
        assertNull(bound.login);
    }

    @Test
    public void refusedBindAndSwitchGoesToTheOwnerOrANewAccountAfterConfirm() throws Exception {
        String owner = newAccount();
        String playerId = uid("taken");
        // Binds playerId to owner first so the next call finds it taken.
        bindAndSwitch(owner, playerId).await();

        // Confirming moves the new account's session to the owner: code 3 with the owner's login.
        BindAndSwitch toOwner = bindAndSwitch(newAccount(), playerId);
        choose("r2_login_dialog_confirm_btn");
        assertEquals(Integer.valueOf(3), toOwner.await().code);
        assertEquals(owner, toOwner.login.getR2Uid());

        // Binding another player id to owner, which already has one, also asks; confirming gives
        // code 2 and a new account.
        BindAndSwitch toNew = bindAndSwitch(owner, uid("other"));
        choose("r2_login_dialog_confirm_btn");
        assertEquals(Integer.valueOf(2), toNew.await().code);
        assertNotEquals(owner, toNew.login.getR2Uid());
        assertTrue(toNew.login.isNewUser());
    }

    @Test
    public void backingOutOfTheSignInGivesMinus600() throws Exception {
        // answerSignIn with a null id ends the flow with -600.
        assertEquals(Integer.valueOf(-600), bindAndSwitch(newAccount(), null).await().code);
    }

    @Test
    public void cancelledBindAndSwitchGivesMinus600AndSignsOut() throws Exception {
        String owner = newAccount();
        String playerId = uid("kept");
        bindAndSwitch(owner, playerId).await();
        BindAndSwitch cancelled = bindAndSwitch(newAccount(), playerId);
        // Cancelling the dialog gives -600 and leaves Google Games signed out.
        choose("r2_login_dialog_cancel_btn");
        assertEquals(Integer.valueOf(-600), cancelled.await().code);
        assertFalse(R2SDK.googlGamesServicesHasLoggedIn(activity));
    }
}
