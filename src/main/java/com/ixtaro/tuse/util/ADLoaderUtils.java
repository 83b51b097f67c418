/*
 * Sends every ad request through the ADLoader singleton and turns each ad's callbacks into an
 * effect elsewhere in the app. Splash and banner containers are emptied and hidden, game reward
 * videos report to AppNative, and web reward videos post an AdSuccessEvent on EventBus when
 * rewarded. The two refresh methods push common log fields into HelperManager whenever user or
 * attribution data changes. isAdClose reads a stored switch: preloadRewardVideo and
 * showInsertScreenAD return early when it is set, while the splash, banner and both reward video
 * methods load without consulting it.
 */
package com.ixtaro.tuse.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.listener.ADListener;
import com.norrovex.adbase.loader.ADLoader;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.model.CidInfo;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.model.event.AdSuccessEvent;
import com.ixtaro.tuse.util.timber.Timber;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告SDK的调用入口：开屏、banner、插屏、激励视频，以及广告日志的公共参数。
 */
public class ADLoaderUtils {

    /**
     * 网页里的激励视频看完后交给WebActivity的结果
     */
    private static final String WEB_VIDEO_SUCCESS = "success";

    /**
     * 用户信息变化后刷新广告日志的公共参数，null 不处理
     */
    public static void refreshLogUserInfo(UserInfo user) {
        if (user == null) {
            return;
        }
        // Booleans are sent as strings, so a VIP who is not a visitor gives vip=1 and visitor=0.
        Map<String, String> info = new HashMap<>();
        info.put("uid", user.uuid);
        info.put("ct", user.create_time);
        info.put("token", user.token);
        info.put("vip", user.isVip() ? "1" : "0");
        info.put("visitor", user.isVisitor() ? "1" : "0");
        HelperManager.getInstance().putUserInfo(info);
    }

    /**
     * 归因信息变化后刷新广告日志的公共参数，null 不处理
     */
    public static void refreshLogCidInfo(CidInfo cidInfo) {
        if (cidInfo == null) {
            return;
        }
        // These keys do not overlap those of refreshLogUserInfo, and each call hands HelperManager
        // its own new map.
        Map<String, String> info = new HashMap<>();
        info.put("cid", cidInfo.cid);
        info.put("at", cidInfo.at);
        info.put("st", cidInfo.st);
        info.put("re_attr", cidInfo.re_attr);
        HelperManager.getInstance().putUserInfo(info);
    }

    /**
     * 预加载激励视频，广告关闭时不加载
     */
    public static void preloadRewardVideo(Activity activity) {
        if (isAdClose()) {
            return;
        }
        // Only a failure is observed, and it is only logged; nothing tells the caller when the
        // preload finishes.
        ADLoader.getInstance().preloadRewardVideoAD(activity, (code, msg) ->
                Timber.d("preloadRewardVideo fail: " + errorText(code, msg)));
    }

    /**
     * 开屏广告：结束（关闭或失败）后清空并隐藏容器，露出游戏
     */
    public static void showSplashAD(Activity activity, ViewGroup container) {
        ADLoader.getInstance().loadSplashAD(activity, container, new ADListener() {
            @Override
            public void onADClose() {
                // Closing and failing both end in hide, so the container is removed whichever way
                // the splash ends.
                hide(container);
            }

            @Override
            public void onADError(int code, String msg) {
                Timber.d("splash fail: " + errorText(code, msg));
                hide(container);
            }
        });
    }

    /**
     * banner广告：展示后通知cocos，失败时清空并隐藏容器
     */
    public static void showBannerAD(Activity activity, ViewGroup container) {
        ADLoader.getInstance().loadBannerAD(activity, container, new ADListener() {
            @Override
            public void onADLoaded() {
                // A successful load only notifies the native side; the container is left as it is.
                AppNative.onBannerAdCallback();
            }

            @Override
            public void onADError(int code, String msg) {
                Timber.d("banner fail: " + errorText(code, msg));
                hide(container);
            }
        });
    }

    /**
     * 插屏广告 不处理回调；广告关闭时不展示
     */
    public static void showInsertScreenAD(Activity activity) {
        if (isAdClose()) {
            return;
        }
        ADLoader.getInstance().loadInsertScreenAD(activity, (code, msg) ->
                Timber.d("insert screen fail: " + errorText(code, msg)));
    }

    /**
     * 激励视频：拉取结果走 videoAdLoadSuccessCallback，关闭（是否看完）或失败走 onVideoCallback
     */
    public static void showRewardVideo(Activity activity) {
        ADLoader.getInstance().loadRewardVideoAD(activity, new ADListener() {
            // Kept per listener, so each showing starts unrewarded; onReward sets it and onADClose
            // reads it. Closing before onReward arrives reports onVideoCallback(true, false, "").
            private boolean rewarded;

            @Override
            public void onADLoaded() {
                AppNative.videoAdLoadSuccessCallback(true, "");
            }

            @Override
            public void onReward() {
                rewarded = true;
            }

            @Override
            public void onADClose() {
                AppNative.onVideoCallback(true, rewarded, "");
            }

            @Override
            public void onADError(int code, String msg) {
                // Formatted as code:msg, so code 3 with "timeout" gives "3:timeout"; both native
                // callbacks receive it, covering the load path and the close path.
                String error = errorText(code, msg);
                AppNative.videoAdLoadSuccessCallback(false, error);
                AppNative.onVideoCallback(false, false, error);
            }
        });
    }

    /**
     * 网页中的激励视频：看完后发 AdSuccessEvent，由WebActivity回给网页；失败时提示
     */
    public static void showRewardVideoFromWebPage(Activity activity) {
        ADLoader.getInstance().loadRewardVideoAD(activity, new ADListener() {
            private boolean rewarded;

            @Override
            public void onReward() {
                rewarded = true;
            }

            @Override
            public void onADClose() {
                // Closing without the reward posts nothing, so the page gets no answer; only a
                // load error shows the toast.
                if (rewarded) {
                    EventBus.getDefault().post(new AdSuccessEvent(WEB_VIDEO_SUCCESS));
                }
            }

            @Override
            public void onADError(int code, String msg) {
                Timber.d("web video fail: " + errorText(code, msg));
                ToastUtil.showToast(activity.getString(R.string.ad_load_fail));
            }
        });
    }

    /**
     * 广告开关，服务器配置的 adClose 存在这里；默认开
     */
    public static boolean isAdClose() {
        // Defaults to false, so ads run until the stored switch is set to true.
        return SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, false);
    }

    private static String errorText(int code, String msg) {
        return code + ":" + msg;
    }

    private static void hide(ViewGroup container) {
        // Views are removed before hiding, so the ad views are detached and not only invisible.
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
