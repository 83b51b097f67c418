// Stand-in for the ad SDK's init hook (com.norrovex.adbase.builder.IADSDKInitial), which is not served.
package com.norrovex.adbase.builder;

import android.app.Application;

/**
 * Implemented by the app to configure the SDK through the builder it is handed.
 */
public interface IADSDKInitial {
    void init(Application application, ADSDKBuilder.Builder builder);
}
