// Stand-in for the ad SDK's entry point (com.norrovex.adbase.InitializeManager), which is not served.
package com.norrovex.adbase;

import android.os.Handler;
import android.os.Looper;

import com.norrovex.adbase.builder.ADSDKBuilder;

/**
 * Holds the built SDK settings. Before ADSDKBuilder.Builder.build() has run there is no handler.
 */
public class InitializeManager {
    private static final InitializeManager INSTANCE = new InitializeManager();

    private ADSDKBuilder sdk;
    private Handler handler;

    public static InitializeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ADSDKBuilder sdk) {
        this.sdk = sdk;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The built settings, or null while the SDK is not built.
     */
    public synchronized ADSDKBuilder getSdk() {
        return sdk;
    }

    /**
     * A main-thread handler once the SDK was built, else null.
     */
    public synchronized Handler getHandler() {
        return sdk != null ? handler : null;
    }

    /**
     * Reward videos are cached at start only in the main process of a built SDK.
     */
    public synchronized boolean enableRVInitCache() {
        return sdk != null && sdk.isMainProcess();
    }
}
