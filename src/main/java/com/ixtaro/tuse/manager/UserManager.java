/*
 * Saves the current user and cid as Gson JSON through two private helpers: each getter goes
 * through read and each setter through write. A value that was set is what the next get parses
 * back, and a stored string that fails to parse reads as null.
 */
package com.ixtaro.tuse.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.model.CidInfo;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.util.SPUtils;

/**
 * 当前用户和 cid 信息，以 JSON 存在 SPUtils 的 SPConstant.USER_INFO / CID_INFO 下，每次读取都取存储中的
 * 最新值。网络线程也会读（请求的公共参数 token）。
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private final Gson gson = new Gson();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * 当前用户；从未保存过时为 null。
     */
    public UserInfo getUserInfo() {
        return read(SPConstant.USER_INFO, UserInfo.class);
    }

    /**
     * 保存当前用户；null 清除。
     */
    public void setUserInfoLocal(UserInfo info) {
        write(SPConstant.USER_INFO, info);
    }

    public CidInfo getCidInfo() {
        return read(SPConstant.CID_INFO, CidInfo.class);
    }

    /**
     * A null info removes the stored cid, just as a null user clears the user.
     */
    public void saveCidInfo(CidInfo info) {
        write(SPConstant.CID_INFO, info);
    }

    private <T> T read(String key, Class<T> cls) {
        String json = SPUtils.getInstance().getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void write(String key, Object value) {
        if (value == null) {
            SPUtils.getInstance().remove(key);
        } else {
            SPUtils.getInstance().putString(key, gson.toJson(value));
        }
    }
}
