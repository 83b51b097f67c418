package com.ixtaro.tuse.manager;

import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.google.gson.Gson;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.model.CidInfo;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.util.SystemUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把一条日志交给阿里云日志服务（先存进它的本地数据库，由它发送）。每条日志带上主题、内容、标签、
 * 时间、渠道、版本，以及当前用户（uid/ct/token）和 cid 信息（cid/at/st），没有的项不带。
 */
public class AliLogManager {
    private static final String END_POINT = "YOUR_ALI_LOG_ENDPOINT";
    private static final String PROJECT = "qutuse";
    private static final String LOG_STORE = "android_qutuse";

    private static final AliLogManager INSTANCE = new AliLogManager();
    private final Gson gson = new Gson();

    public static AliLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * 日志服务还没启动（用户未同意隐私协议）时日志不保留。
     */
    public void addLog(String topic, String content, String tag) {
        long now = System.currentTimeMillis();
        Map<String, String> log = new LinkedHashMap<>();
        log.put("topic", topic);
        log.put("content", content);
        log.put("tag", tag);
        log.put("time", String.valueOf(now / 1000));
        log.put("channel", App.CHANNEL);
        log.put("appversion", String.valueOf(SystemUtils.getVersionCode()));
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (user != null) {
            putIfPresent(log, "uid", user.uuid);
            putIfPresent(log, "ct", user.create_time);
            putIfPresent(log, "token", user.token);
        }
        CidInfo cid = UserManager.getInstance().getCidInfo();
        if (cid != null) {
            putIfPresent(log, "cid", cid.cid);
            putIfPresent(log, "at", cid.at);
            putIfPresent(log, "st", cid.st);
        }
        LogEntity entity = new LogEntity();
        entity.setEndPoint(END_POINT);
        entity.setProject(PROJECT);
        entity.setStore(LOG_STORE);
        entity.setJsonString(gson.toJson(log));
        entity.setTimestamp(now);
        SLSDatabaseManager.getInstance().insertRecordIntoDB(entity);
    }

    private static void putIfPresent(Map<String, String> map, String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }
}
