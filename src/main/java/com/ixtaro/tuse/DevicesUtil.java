package com.ixtaro.tuse;

import android.content.Context;
import android.provider.Settings;

public class DevicesUtil {

    /**
     * 系统的 ANDROID_ID；读不到时为空串。
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
