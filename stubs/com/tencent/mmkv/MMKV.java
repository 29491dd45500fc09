// Stand-in for MMKV (com.tencent.mmkv): not the vendor's code; written from this app's calls.
// The real library needs a native library that cannot load on the JVM.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

/**
 * Key-value store entry. The app only initializes it and stores nothing through it.
 */
public class MMKV {

    /**
     * Gives the directory the store would keep its files in.
     */
    public static String initialize(Context context) {
        return new File(context.getFilesDir(), "mmkv").getAbsolutePath();
    }
}
