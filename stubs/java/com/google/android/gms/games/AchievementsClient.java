// Stand-in for Google Play Games' AchievementsClient: records unlocks and increments in memory
// (UNLOCKED, STEPS per achievement id) for a test to read.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final Set<String> UNLOCKED = ConcurrentHashMap.newKeySet();
    public static final Map<String, Integer> STEPS = new ConcurrentHashMap<>();

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void unlock(String id) {
        checkSignedIn();
        UNLOCKED.add(id);
    }

    public void increment(String id, int numSteps) {
        checkSignedIn();
        // Steps add up with no cap and never unlock the achievement, while the real client unlocks
        // it once its total steps are reached.
        STEPS.merge(id, numSteps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
    }

    private void checkSignedIn() {
        if (account == null) {
            throw new IllegalStateException("not signed in");
        }
    }
}
