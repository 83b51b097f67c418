/*
 * The bridge object that page JavaScript calls; WebGroup registers it under the name AppJS. Each
 * @JavascriptInterface method logs its params. It then queues a callback on CocosManager, opens
 * the share page, finishes the hosting activity, or starts a rewarded video ad. When the AD_CLOSE
 * preference is true, showVideoAd skips the ad and at once calls the page's callBackDouble
 * function with "success". Otherwise the ad is started on the UI thread.
 */
package com.ixtaro.tuse.ui.web;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.ixtaro.tuse.AppActivity;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.manager.CocosManager;
import com.ixtaro.tuse.manager.ShareEntityManager;
import com.ixtaro.tuse.model.ShareInfo;
import com.ixtaro.tuse.util.ADLoaderUtils;
import com.ixtaro.tuse.util.GsonUtil;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.SPUtils;
import com.ixtaro.tuse.util.timber.Timber;

/**
 * webview中JS调用方法
 */
public class AppJS {

    private IWebView webView;
    private Activity activity;

    public AppJS(Activity activity, IWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 刷新会员和金币
     */
    @JavascriptInterface
    public void refreshVipOrGold(String params) {
        Timber.d("useInfo refreshVipOrGold: " + params);
        // The callback is only queued on CocosManager here; AppNative is called later, when
        // CocosManager runs it.
        CocosManager.getInstance().addCallback(() -> AppNative.refreshVipAndGoldCallBack());
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String params) {
        Timber.d("useInfo share: " + params);
        // params is parsed into a ShareInfo by GsonUtil, and the share page is launched from
        // AppActivity.instance, not from this bridge's activity.
        GsonUtil.getData(params, ShareInfo.class,
                bean -> PageUtil.launchShareActivity(AppActivity.instance, ShareEntityManager.shareWebImage(bean)));
    }

    /**
     * 进入任务中心
     */
    @JavascriptInterface
    public void skipTaskCenter(String params) {
        Timber.d("useInfo taskCenter: " + params);
        CocosManager.getInstance().addCallback(() -> AppNative.skipTaskCenterCallBack());
        // The callback is queued before the activity finishes, so the request is still kept after
        // this page closes.
        activity.finish();
    }

    /**
     * 广告接口
     */
    @JavascriptInterface
    public void showVideoAd(String params) {
        Timber.d("useInfo showVideoAd: " + params);
        boolean isStop = SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE);
        if (isStop) {
            videoAdCallback("success");
        } else {
            videoAd("web");
        }
    }


    /**
     * 播放广告
     *
     * @param from 用于统计，将web中的广告从其他广告中区分
     */
    private void videoAd(String from) {
        if (activity != null){
            // JavaScript interface methods are called on a WebView background thread, so the ad,
            // which needs UI, is posted to the main thread.
            activity.runOnUiThread(() -> {
                ADLoaderUtils.showRewardVideoFromWebPage(activity);
            });
        }
    }


    /**
     * 广告播放完成回调
     */
    private void videoAdCallback(String result) {
        if (webView == null) return;
        activity.runOnUiThread(() -> {

            // Before KITKAT there is no evaluateJavascript, so a javascript: URL is loaded
            // instead; both call callBackDouble with the quoted result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:callBackDouble('" + result + "')");
            } else {
                webView.evaluateJavascript("javascript:callBackDouble('" + result + "')");
            }
        });
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finish() {
        // Closes the activity that hosts the web page, on the page's request.
        Timber.d("useInfo finish");
        activity.finish();
    }

}
