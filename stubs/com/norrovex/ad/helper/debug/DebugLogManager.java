// Stand-in for the ad SDK's debug panel (com.norrovex.ad.helper.debug.DebugLogManager), which is not served.
package com.norrovex.ad.helper.debug;

import android.util.Log;

/**
 * There is no debug panel in this stand-in: opening it only writes a line to the Android log.
 */
public class DebugLogManager {
    private static final DebugLogManager INSTANCE = new DebugLogManager();

    public static DebugLogManager getInstance() {
        return INSTANCE;
    }

    public void openDebugLogPanel() {
        Log.d("DebugLogManager", "no debug panel in this build");
    }
}
