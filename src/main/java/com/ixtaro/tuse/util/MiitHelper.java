/*
 * Asks the MSA SDK for device identifiers and packs them into a DeviceDetailInfo for the
 * AppIdsUpdater given at construction. getDeviceIds registers this object as the SDK's listener.
 * The SDK later calls OnSupport, or getDeviceIds calls it directly when InitSdk fails at once, so
 * the updater always hears through OnSupport.
 */
package com.ixtaro.tuse.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ixtaro.tuse.model.DeviceDetailInfo;

/**
 * 通过 MSA SDK 获取设备标识 (OAID/VAID/AAID)。结果经 AppIdsUpdater 回传，可能晚于 getDeviceIds 返回；
 * 设备不支持或 SDK 调用失败时回传空的标识。JLibrary.InitEntry 需先于 getDeviceIds 调用。
 */
public class MiitHelper implements IIdentifierListener {
    private static final String TAG = "MiitHelper";

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater callback) {
        appIdsUpdater = callback;
    }

    public void getDeviceIds(Context cxt) {
        long start = System.currentTimeMillis();
        int code = MdidSdkHelper.InitSdk(cxt, true, this);
        // Measures how long InitSdk blocks the calling thread; the value is only logged.
        long offset = System.currentTimeMillis() - start;
        Log.d(TAG, "InitSdk return: " + code + ", time: " + offset + "ms");
        // 0: 结果经 OnSupport 回传；RESULT_DELAY: 稍后经 OnSupport 回传；其余均为失败，此处直接回传空标识
        if (code != 0 && code != ErrorCode.INIT_ERROR_RESULT_DELAY) {
            if (code == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT) {
                Log.d(TAG, "device not supported");
            } else {
                Log.d(TAG, "InitSdk failed: " + code);
            }
            // No supplier is passed, so the ids stay at DeviceDetailInfo's defaults and
            // isSupportOAID is false.
            OnSupport(false, null);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Without an updater the result is dropped.
        if (appIdsUpdater == null) {
            return;
        }
        // Support is reported before the ids, so the updater already knows it when OnIdsAvalid
        // arrives.
        appIdsUpdater.setSupportOAID(isSupport);
        DeviceDetailInfo info = new DeviceDetailInfo();
        info.isSupportOAID = isSupport;
        if (supplier != null) {
            info.oaid = emptyIfNull(supplier.getOAID());
            info.vaid = emptyIfNull(supplier.getVAID());
            info.aaid = emptyIfNull(supplier.getAAID());
        }
        appIdsUpdater.OnIdsAvalid(info);
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(DeviceDetailInfo ids);

        void setSupportOAID(boolean supportOAID);
    }
}
