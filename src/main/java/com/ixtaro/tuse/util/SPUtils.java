/*
 * Keeps one SharedPreferences wrapper for the current Application, which getInstance rebuilds
 * whenever App.getInstance() returns a different object; writes are applied asynchronously and
 * reads see them at once.
 */
package com.ixtaro.tuse.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtaro.tuse.app.App;

/**
 * 应用的键值存储（SharedPreferences 文件 tuse_sp），写入用 apply，读到的是内存中的最新值。
 * 实例跟随当前的 Application（Application 重建后换用新的存储）。
 */
public class SPUtils {
    private static final String SP_NAME = "tuse_sp";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SPUtils instance;

    private final Context context;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        SPUtils current = instance;
        if (current == null || current.context != App.getInstance()) {
            synchronized (SPUtils.class) {
                current = instance;
                // The check is repeated inside the lock so two threads arriving together create
                // only one instance.
                if (current == null || current.context != App.getInstance()) {
                    current = instance = new SPUtils(App.getInstance());
                }
            }
        }
        return current;
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, so it looks the same as a stored empty value.
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
