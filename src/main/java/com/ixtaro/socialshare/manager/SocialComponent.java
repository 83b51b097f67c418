package com.ixtaro.socialshare.manager;

import android.app.Activity;
import android.content.Intent;

import com.ixtaro.socialshare.ISocial;
import com.ixtaro.socialshare.base.Platform;

public class SocialComponent {
    /**
     * Platform and component of the most recent create() call; onActivityResult and release act
     * on that component, which holds the caller's listeners.
     */
    private static Platform curPlatform;
    private static AbstractSocialComponent curComponent;

    public static ISocial create(Platform platform, Activity activity) {
        curPlatform = platform;
        AbstractSocialComponent component = null;
        // Any platform not listed leaves component null, and null is returned. SINA reuses a
        // shared instance; the others are new on every call.
        switch (platform) {
            case WEIXIN:
                component = new WXManager(activity);
                break;
            case QQ:
                component = new TencentManager(activity);
                break;

            case SINA:
                component = WeiBoManager.getInstance(activity);
                break;
            case ALI:
                component = new ALiManager(activity);
                break;
        }
        curComponent = component;
        return component;
    }


    /**
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (curPlatform == null)
            return;
        curComponent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param activity
     */
    public static void release(Activity activity) {
        if (curPlatform == null)
            return;
        curComponent.release();
    }
}
