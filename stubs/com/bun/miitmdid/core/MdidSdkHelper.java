// Stand-in for the MSA device-identifier SDK's entry (com.bun.miitmdid.core.MdidSdkHelper), which
// is not served. It stands for a device that gives no identifiers: the listener is never called
// and the answer is INIT_ERROR_DEVICE_NOSUPPORT.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (context == null || !JLibrary.isLoaded()) {
            return ErrorCode.INIT_HELPER_CALL_ERROR;
        }
        if (isLogOn) {
            Log.d(TAG, "InitSdk: this device gives no identifiers");
        }
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
