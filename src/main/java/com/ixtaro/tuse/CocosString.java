package com.ixtaro.tuse;

import android.text.TextUtils;

import com.ixtaro.tuse.app.App;

/**
 * 脚本传来的文字若是应用字符串资源的名字，就换成该资源。
 */
public class CocosString {

    /**
     * 名为 key 的字符串资源 id；不是资源名时返回 -1。只接受资源名可用的字符，所以 "a:b/c" 这类完整
     * 资源写法不会指到别的包。
     */
    public static int getStringId(String key) {
        App app = App.getInstance();
        if (app == null || TextUtils.isEmpty(key) || !key.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            return -1;
        }
        int id = app.getResources().getIdentifier(key, "string", app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
