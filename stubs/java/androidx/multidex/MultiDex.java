// Stand-in for androidx.multidex: the JVM loads every class from the class path, so there are
// no secondary dex files to install.
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {
    public static void install(Context context) {
        Log.i("MultiDex", "install: nothing to install on this host");
    }
}
