/*
 * Key strings shared by the code that saves and reads stored values.
 */
package com.ixtaro.tuse.app;

import com.ixtaro.tuse.util.SystemUtils;

public interface SPConstant {
    String CID_INFO = "key-cid-info";
    String USER_INFO = "key-user";
    /**
     * The app version code is appended, so each new version reads a fresh key and a value saved by
     * an older version is not found.
     */
    String AD_CLOSE = "adClose-" + SystemUtils.getVersionCode();
    String SPLASH_AD = "splash_ad";
    String NEW_SPLASH_AD = "new_splash_ad";
    String AGREEMENT = "agreement";
    String NOTIFY_DIALOG = "notify_dialog";
    String SP_AD_CHANGE = "sp_ad_change";
    String SP_AD_CHANGE_NEW = "sp_ad_change_new";
    String SPLASH_VIDEO = "splash_video";
    String SPLASH_VIDEO_HAS_PLAY = "splash_video_has_play";
    String AGREE_PRIVACY = "agree_privacy";
    String ANDROID_IMEI = "android_imei";
}
