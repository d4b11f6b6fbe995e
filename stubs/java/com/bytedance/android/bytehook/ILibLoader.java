// Stand-in for ByteHook's library loader interface.
package com.bytedance.android.bytehook;

public interface ILibLoader {
    void loadLibrary(String libName);
}
