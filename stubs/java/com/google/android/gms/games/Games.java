// Stand-in for Google Play Games' entry point: clients bound to the signed-in local account.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("games_lite");

    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(account);
    }

    /**
     * The account is ignored here, unlike the real call, which binds the client to it.
     */
    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }
}
