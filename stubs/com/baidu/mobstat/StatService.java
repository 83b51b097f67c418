// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService), which is not
// served. It keeps what the app hands it and logs each call; nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    private static String appChannel;

    public static synchronized void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        appChannel = channel;
        Log.d(TAG, "setAppChannel: " + channel + ", saveChannelWithCode: " + saveChannelWithCode);
    }

    public static synchronized void start(Context context) {
        Log.d(TAG, "start: channel " + appChannel);
    }
}
