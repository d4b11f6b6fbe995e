/*
 * Drives the Google Play Games entry points of R2SDK against a test activity: login, login state,
 * logout, the Play services check and achievements. Each test starts an R2SDK call and supplies
 * the sign-in answer through answerSignIn from SdkTestBase. It then waits through GamesOutcome
 * until one of the callback methods fires. The tests set GoogleApiAvailability.status and read the
 * static UNLOCKED and STEPS collections of AchievementsClient directly, so they see exactly what
 * the SDK code wrote there.
 */
package com.evrania.sdk.google.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GoogleGamesJobsTest extends SdkTestBase {

    /** Records what a GoogleGamesCallback received. */
    static class GamesOutcome<T> implements GoogleGamesCallback<T> {
        /**
         * Each field is written by one callback, and await returns as soon as any is set; a
         * callback that delivers a null result does not count as done, so await keeps waiting.
         */
        T result;
        GoogleGamesError error;
        boolean cancelled;

        GamesOutcome<T> await() {
            SdkTestBase.await(() -> result != null || error != null || cancelled);
            return this;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(GoogleGamesError error) {
            this.error = error;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    /**
     * Starts the login, answers the sign-in as type "3" with the given player id, and returns the
     * user info the callback delivered; the answer is given only after the login call has started.
     */
    private GoogleGamesUserInfo login(String playerId) throws Exception {
        GamesOutcome<GoogleGamesUserInfo> login = new GamesOutcome<>();
        R2SDK.googlGamesServicesLogin(activity, login);
        answerSignIn("3", playerId);
        return login.await().result;
    }

    @Test
    public void loginGivesNameAndPlayerIdAndStaysLoggedInUntilLogout() throws Exception {
        // Checked before any login so the later true can only come from this login.
        assertFalse(R2SDK.googlGamesServicesHasLoggedIn(activity));
        GoogleGamesUserInfo player = login("p1");
        assertEquals("p1", player.getUserId());
        assertEquals("name of p1", player.getName());
        // The name is also readable afterwards through getGoogleGamesName by player id.
        assertEquals("name of p1", R2SDK.getGoogleGamesName(activity, "p1"));
        assertTrue(R2SDK.googlGamesServicesHasLoggedIn(activity));
        R2SDK.googlGamesServicesLogout(activity);
        // idle() lets work queued by logout run before the state is checked again.
        idle();
        assertFalse(R2SDK.googlGamesServicesHasLoggedIn(activity));
    }

    @Test
    public void missingPlayServicesGiveTheSdkErrorWithoutASignInScreen() {
        // With status 1 the availability check fails; the callback must get -5001 and no
        // R2GoogleGamesLoginAct may start, so the check comes before any sign-in screen.
        GoogleApiAvailability.status = 1;
        GamesOutcome<GoogleGamesUserInfo> login = new GamesOutcome<>();
        R2SDK.googlGamesServicesLogin(activity, login);
        assertEquals(-5001, login.await().error.getCode());
        assertNull(started(R2GoogleGamesLoginAct.class));
    }

    @Test
    public void achievementsNeedASignedInPlayer() throws Exception {
        // Without a signed-in player, unlock and increment return false and showAchievements
        // starts no host activity.
        assertFalse(R2SDK.unlockAchievement(activity, "a1"));
        assertFalse(R2SDK.incrementAchievement(activity, "a2", 3));
        R2SDK.showAchievements(activity);
        assertNull(started(R2GoogleGamesLoginAct.class));

        login("p2");
        assertTrue(R2SDK.unlockAchievement(activity, "a1"));
        assertTrue(R2SDK.incrementAchievement(activity, "a2", 3));
        // After login the calls reach AchievementsClient, which records a1 as unlocked and 3 steps
        // for a2.
        assertTrue(AchievementsClient.UNLOCKED.contains("a1"));
        assertEquals(Integer.valueOf(3), AchievementsClient.STEPS.get("a2"));

        R2SDK.showAchievements(activity);
        // showAchievements now goes through an R2GoogleGamesLoginAct host that starts the
        // achievements intent for a result; returning RESULT_OK to it must make the host finish.
        Activity host = started(R2GoogleGamesLoginAct.class);
        ShadowActivity.IntentForResult shown = startedForResult(host);
        assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, shown.intent.getAction());
        shadowOf(host).receiveResult(shown.intent, Activity.RESULT_OK, null);
        assertTrue(host.isFinishing());
    }
}
