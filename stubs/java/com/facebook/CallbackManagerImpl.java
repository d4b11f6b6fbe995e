// Stand-in for the Facebook SDK's CallbackManagerImpl: request codes of the login, share and
// game-request screens, and the callbacks registered for them.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int REQUEST_LOGIN = 64206;
    public static final int REQUEST_SHARE = 64207;
    public static final int REQUEST_GAME_REQUEST = 64208;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
