// Stand-in for Play review's ReviewManager: every flow completes at once; launched flows are recorded for tests.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class ReviewManager {
    // class names of the activities each review flow was launched over, in order
    private static final List<String> launchedFlows = new ArrayList<>();

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (launchedFlows) {
            launchedFlows.add(activity.getClass().getName());
        }
        return Tasks.forResult(null);
    }

    public static List<String> getLaunchedFlows() {
        synchronized (launchedFlows) {
            return new ArrayList<>(launchedFlows);
        }
    }
}
