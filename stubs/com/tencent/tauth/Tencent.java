// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (the QQ SDK is not served).
// Only the members the app calls. There is no QQ behind it: sign-in and both shares answer the
// listener with an error, never with success, and no activity result is ever delivered.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent(stand-in)";
    private static final int ERROR_NO_SDK = -6;
    private static final String MESSAGE = "QQ SDK stand-in: QQ is not available";

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.d(TAG, "createInstance " + appId);
        return new Tencent(appId);
    }

    /**
     * Valid only when a token, an open id and an expiry in the future were set.
     */
    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Log.d(TAG, "login " + appId + " scope=" + scope);
        fail(listener);
        return ERROR_NO_SDK;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.d(TAG, "shareToQQ " + params);
        fail(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.d(TAG, "shareToQzone " + params);
        fail(listener);
    }

    private static void fail(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NO_SDK, MESSAGE, null));
        }
    }

    /**
     * Nothing of QQ's ever comes back here, so this answers no listener and returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void releaseResource() {
        openId = null;
        accessToken = null;
    }
}
