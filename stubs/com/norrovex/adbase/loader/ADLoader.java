// Stand-in for the ad SDK's loader (com.norrovex.adbase.loader.ADLoader), which is not served.
package com.norrovex.adbase.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.listener.ADListener;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.type.ADType;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the server strategy handed to it. Every request asks the configured vendors in order,
 * none of which has an ad here, so each ends in no fill, told to the caller's listener on the
 * main thread. Each request and its end are logged through HelperManager.
 */
public class ADLoader {
    public static final int CODE_NO_FILL = 20001;
    private static final ADLoader INSTANCE = new ADLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ADStratifiedModel strategy;

    public static ADLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void setStratifiedStrategy(Context context, ADStratifiedModel model) {
        this.strategy = model;
    }

    public synchronized ADStratifiedModel getStratifiedStrategy() {
        return strategy;
    }

    public void loadSplashAD(Activity activity, ViewGroup container, ADListener listener) {
        request(ADType.SPLASH, listener);
    }

    public void loadBannerAD(Activity activity, ViewGroup container, ADListener listener) {
        request(ADType.BANNER, listener);
    }

    public void loadInsertScreenAD(Activity activity, ADListener listener) {
        request(ADType.INSERT_SCREEN, listener);
    }

    public void loadRewardVideoAD(Activity activity, ADListener listener) {
        request(ADType.REWARD_VIDEO, listener);
    }

    public void preloadRewardVideoAD(Activity activity, ADListener listener) {
        request(ADType.REWARD_VIDEO, listener);
    }

    public void loadNativeAD(Activity activity, ViewGroup container, ADListener listener) {
        request(ADType.NATIVE, listener);
    }

    public void preloadNativeAD(Context context, ADListener listener) {
        request(ADType.NATIVE, listener);
    }

    private void request(ADType type, ADListener listener) {
        StringBuilder vendors = new StringBuilder();
        ADSDKBuilder sdk = InitializeManager.getInstance().getSdk();
        if (sdk != null) {
            for (IVendor vendor : sdk.getVendors()) {
                if (vendors.length() > 0) {
                    vendors.append(',');
                }
                vendors.append(vendor.getAdVendorType());
            }
        }
        Map<String, String> log = new HashMap<>();
        log.put("ad_type", type.name().toLowerCase());
        log.put("vendors", vendors.toString());
        HelperManager.getInstance().sendLog("ad_request", log);
        final String msg = vendors.length() > 0 ? "no fill from " + vendors : "no fill";
        mainHandler.post(() -> {
            Map<String, String> end = new HashMap<>(log);
            end.put("code", String.valueOf(CODE_NO_FILL));
            HelperManager.getInstance().sendLog("ad_no_fill", end);
            if (listener != null) {
                listener.onADError(CODE_NO_FILL, msg);
            }
        });
    }
}
