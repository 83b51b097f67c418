// Stand-in for the ad SDK's utilities (com.norrovex.adbase.util.StarryUtils), which are not served.
package com.norrovex.adbase.util;

import android.content.Context;

public class StarryUtils {
    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
