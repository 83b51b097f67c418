/*
 * Declares one callback that configures an ad platform from a context and a debug flag.
 */
package com.ixtaro.tuse.app;

import android.content.Context;

public interface BasePlatformAd {
    void onConfig(Context context, boolean isDebug);
}
