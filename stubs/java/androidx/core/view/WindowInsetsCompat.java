// Stand-in for androidx.core's WindowInsetsCompat: wraps the framework's WindowInsets (API 30+ types).
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    private final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public Insets getInsets(int typeMask) {
        // Unlike androidx, this needs API 30 and has no fallback for older levels.
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public static final class Type {
        public static int statusBars() {
            return WindowInsets.Type.statusBars();
        }

        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }
    }
}
