// Stand-in for the ad SDK's log helper (com.norrovex.adbase.helper.HelperManager), which is not served.
package com.norrovex.adbase.helper;

import android.util.Log;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the registered log listener and the user info the app hands in, and calls the listener
 * for each log. There is no upload service behind it: a sent log is written to the Android log.
 */
public class HelperManager {
    private static final String TAG = "AdHelper";
    private static final HelperManager INSTANCE = new HelperManager();

    private OnSendLogListener listener;
    private final Map<String, String> userInfo = new LinkedHashMap<>();

    public static HelperManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerAliLogListener(OnSendLogListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the kept user info entries with the same keys; a null value removes its key.
     */
    public synchronized void putUserInfo(Map<String, String> info) {
        for (Map.Entry<String, String> entry : info.entrySet()) {
            if (entry.getValue() == null) {
                userInfo.remove(entry.getKey());
            } else {
                userInfo.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Adds the kept user info to params; a kept value replaces the one in params.
     */
    public synchronized void appendUserInfo(Map<String, String> params) {
        if (params != null) {
            params.putAll(userInfo);
        }
    }

    /**
     * Sends one log: nothing while the SDK is not built, its log helper is off, no listener is
     * registered or the listener intercepts it. Otherwise the listener's common params and the
     * log's own params (which win) make the log, and the listener hears of it.
     */
    public void sendLog(String optType, Map<String, String> params) {
        OnSendLogListener l;
        synchronized (this) {
            l = listener;
        }
        ADSDKBuilder sdk = InitializeManager.getInstance().getSdk();
        if (l == null || sdk == null || sdk.getHelperBuilder() == null
                || !sdk.getHelperBuilder().isLogEnabled()) {
            return;
        }
        if (l.interceptSend()) {
            return;
        }
        Map<String, String> all = new HashMap<>();
        try {
            Map<String, String> common = l.asyncAllParams();
            if (common != null) {
                all.putAll(common);
            }
        } catch (Exception e) {
            l.onErrorListener(-1, optType);
            return;
        }
        if (params != null) {
            all.putAll(params);
        }
        l.interceptAfter(optType, all);
        Log.d(TAG, optType + " " + all);
        l.onSuccessListener(optType, all);
    }
}
