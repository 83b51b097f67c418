/*
 * Tree that drops VERBOSE, DEBUG and null messages and prints the rest to Logcat under the tag
 * "tuse".
 */
package com.ixtaro.tuse.util.timber;

import android.util.Log;

/**
 * 发布用的 Tree：VERBOSE 和 DEBUG 不记，INFO 以上写入 Logcat。
 */
public class CrashReportingTree extends Timber.Tree {
    private static final String DEFAULT_TAG = "tuse";

    @Override
    protected void log(int priority, String message) {
        if (priority >= Log.INFO && message != null) {
            Log.println(priority, DEFAULT_TAG, message);
        }
    }
}
