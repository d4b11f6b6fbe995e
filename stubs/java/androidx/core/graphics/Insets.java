// Stand-in for androidx.core's Insets: wraps the framework's android.graphics.Insets.
package androidx.core.graphics;

public final class Insets {
    public final int top;

    private Insets(int top) {
        this.top = top;
    }

    public static Insets toCompatInsets(android.graphics.Insets insets) {
        return new Insets(insets.top);
    }
}
