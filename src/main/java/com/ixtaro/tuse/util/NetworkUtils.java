/*
 * Reports whether the app has an active network that is connected, using the deprecated
 * NetworkInfo API.
 */
package com.ixtaro.tuse.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtaro.tuse.app.App;

public class NetworkUtils {

    /**
     * 当前是否有已连接的网络。
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        App app = App.getInstance();
        // Before App has an instance there is nothing to ask, so offline is assumed.
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
