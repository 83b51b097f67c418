// Stand-in for Huawei's install-channel client (com.huawei.hms.pps.AdChannelInfoClient), which is
// not served. No Huawei app store is here to ask, so there is never channel info: null.
package com.huawei.hms.pps;

import android.content.Context;

public class AdChannelInfoClient {

    public static Info getAdChannelInfo(Context context, boolean isLimitTracking) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return null;
    }

    public static class Info {
        private String channelInfo;

        public String getChannelInfo() {
            return channelInfo;
        }
    }
}
