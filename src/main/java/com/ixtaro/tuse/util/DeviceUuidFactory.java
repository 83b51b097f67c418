/*
 * Hands out one device identifier, built on the first call and then read back from SPUtils under
 * device_uuid; getInstance lazily creates the single factory with double-checked locking on the
 * volatile field.
 */
package com.ixtaro.tuse.util;

import android.text.TextUtils;

import com.ixtaro.tuse.DevicesUtil;
import com.ixtaro.tuse.app.App;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备的固定标识：第一次取时由 ANDROID_ID 生成（取不到或是已知的无效值时随机生成），保存后一直不变。
 */
public class DeviceUuidFactory {
    private static final String KEY_UUID = "device_uuid";
    /**
     * 部分旧设备共用的 ANDROID_ID，不能区分设备。
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    private static volatile DeviceUuidFactory instance;

    public static DeviceUuidFactory getInstance() {
        if (instance == null) {
            synchronized (DeviceUuidFactory.class) {
                if (instance == null) {
                    instance = new DeviceUuidFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot each build and store a different random value.
     */
    public synchronized String getDeviceUuid() {
        String uuid = SPUtils.getInstance().getString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            String androidId = DevicesUtil.getAndroidId(App.getInstance());
            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID gives the same UUID again
            // if storage is cleared; the random fallback does not.
            uuid = !TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString()
                    : UUID.randomUUID().toString();
            SPUtils.getInstance().putString(KEY_UUID, uuid);
        }
        return uuid;
    }
}
