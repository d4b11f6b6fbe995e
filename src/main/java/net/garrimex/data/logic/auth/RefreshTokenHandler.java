package net.garrimex.data.logic.auth;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks the listener to renew the token once per interval. start() (re)schedules the next ask, and
 * the listener's login calls start() again, so the asks repeat until stop().
 */
public class RefreshTokenHandler {
    private static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000;
    private static final RefreshTokenHandler sInstance = new RefreshTokenHandler();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IOnRefreshTokenListener listener;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onRefreshToken();
            }
        }
    };

    public interface IOnRefreshTokenListener {
        void onRefreshToken();
    }

    public static RefreshTokenHandler getInstance() {
        return sInstance;
    }

    public void setOnRefreshTokenListener(IOnRefreshTokenListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(refresh);
    }
}
