package com.ixtaro.socialshare.manager;

import android.app.Activity;
import android.content.Intent;

import com.ixtaro.socialshare.ISocial;
import com.ixtaro.socialshare.base.Platform;

public class SocialComponent {
    /**
     * Platform of the most recent create() call; onActivityResult and release act on this value.
     */
    private static Platform curPlatform;

    public static ISocial create(Platform platform, Activity context) {
        curPlatform = platform;
        AbstractSocialComponent component = null;
        // Any platform not listed leaves component null, and null is returned. SINA reuses a
        // shared instance; the others are new on every call.
        switch (platform) {
            case WEIXIN:
                component = new WXManager(context);
                break;
            case QQ:
                component = new TencentManager(context);
                break;

            case SINA:
                component = WeiBoManager.getInstance(context);
                break;
            case ALI:
                component = new ALiManager(context);
                break;
        }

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
        // Builds a fresh component (the shared one for SINA) for the remembered platform instead
        // of reusing an earlier instance.
        AbstractSocialComponent component = (AbstractSocialComponent) create(curPlatform, activity);
        component.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param activity
     */
    public static void release(Activity activity) {
        if (curPlatform == null)
            return;
        AbstractSocialComponent component = (AbstractSocialComponent) create(curPlatform, activity);
        component.release();
    }
}
