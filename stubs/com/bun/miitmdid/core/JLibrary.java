// Stand-in for the MSA device-identifier SDK's loader (com.bun.miitmdid.core.JLibrary), which is
// not served. The real one loads the SDK's native part; this one only notes and logs the call.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    private static final String TAG = "JLibrary";
    private static volatile boolean loaded;

    public static void InitEntry(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        loaded = true;
        Log.d(TAG, "InitEntry");
    }

    static boolean isLoaded() {
        return loaded;
    }
}
