// Stand-in for the Unity engine's player view. It records every message sent to the game
// (object, method, message) in order and logs it, so a run can read what the game received.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[] {gameObject, method, message});
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }

    public void quit() {
        Log.i("UnityPlayer", "quit");
    }
}
