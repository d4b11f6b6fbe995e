// Stand-in for Google Play Games' GamesClient: keeps the view that Games pop-ups attach to.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    public static volatile View popupView;

    GamesClient() {
    }

    public Task<Void> setViewForPopups(View view) {
        popupView = view;
        return Tasks.forResult(null);
    }
}
