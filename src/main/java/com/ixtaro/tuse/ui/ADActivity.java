/*
 * Hosts the ad layer of a Cocos2d-x activity. adSplash binds three containers from an overlay
 * layout and starts the launch splash ad. Later calls show or hide splash, banner, native dialog,
 * interstitial and rewarded video ads in those containers through ADLoaderUtils and DialogAdUtils.
 * A persisted ad-close flag read by isAdClose suppresses the splash, banner and video ads. Native
 * dialog button presses and skipped videos report back through AppNative. adSplash must run before
 * the other methods here, since it is the only place the container fields are assigned.
 */
package com.ixtaro.tuse.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.DialogAdUtils;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.model.BannerAd;
import com.ixtaro.tuse.model.DialogAdInfo;
import com.ixtaro.tuse.model.DialogButton;
import com.ixtaro.tuse.model.VideoParams;
import com.ixtaro.tuse.util.ADLoaderUtils;
import com.ixtaro.tuse.util.PermissionUtil;
import com.ixtaro.tuse.util.SPUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ADActivity extends Cocos2dxActivity {

    private FrameLayout flFullScreen;
    private RelativeLayout bannerLayout;
    private ViewGroup rlDialogAd;

    /**
     * Looks up the containers by id inside the given overlay, so the overlay must already hold
     * views with these ids; the splash is requested last, after flFullScreen is bound.
     */
    protected void adSplash(RelativeLayout overlay) {
        flFullScreen = overlay.findViewById(R.id.flSplash);
        bannerLayout = overlay.findViewById(R.id.rlBanner);
        rlDialogAd = overlay.findViewById(R.id.rlDialogAd);
        // 测试代码
        overlay.findViewById(R.id.testBtnNative).setOnClickListener(view -> AppNative.showNativeAds(new Gson().toJson(DialogAdInfo.test())));
        // 显示开屏广告
        showSplashAd("appLaunch");
    }

    /**
     * Reads the stored AD_CLOSE preference, which is false when never written, so ads show by
     * default.
     */
    public boolean isAdClose() {
        return SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, false);
    }

    /**
     * 开屏广告
     *
     * @param scene
     */
    public void showSplashAd(String scene) {
        // The splash is shown only when the user has accepted the privacy terms and ads are not
        // closed; otherwise the container keeps its current visibility.
        if (App.isUserAgreePrivacy && !isAdClose()) {
            flFullScreen.setVisibility(View.VISIBLE);
            ADLoaderUtils.showSplashAD(this, flFullScreen);
        }
    }

    /**
     * 权限检测
     */
    public void requestPermission() {
        Log.d("permission", "permission--> request");
        // Both outcomes call AppNative.setIMEI, so the IMEI step runs whether or not the
        // permissions were granted.
        PermissionUtil.checkADPermission(this, new PermissionUtil.PermissionListener() {
            @Override
            public void onSucceed(List<String> permissions) {
                Log.d("permission", "permission--> onSucceed");
                // 设置IMEI
                AppNative.setIMEI();
            }

            @Override
            public void onFailed(List<String> permissions) {
                Log.d("permission", "permission--> onFailed");
                // 设置IMEI
                AppNative.setIMEI();
            }
        });
    }

    /**
     * 显示原生广告弹窗
     *
     * @param dialogAdInfo
     */
    public void showNativeAdsDialog(DialogAdInfo dialogAdInfo) {
        rlDialogAd.setVisibility(View.VISIBLE);
        // Each button press in the dialog is routed to closeNativeAdsDialog with the pressed
        // button.
        DialogAdUtils.showDialogAd(this, rlDialogAd, dialogAdInfo, button -> closeNativeAdsDialog(button));
    }

    /**
     * 关闭原生广告弹窗
     *
     * @param button
     */
    public void closeNativeAdsDialog(DialogButton button) {
        // A closing button clears the dialog's views but leaves the container visible; another
        // button with iconType 1 hides the container with INVISIBLE, keeping its views and layout
        // space; any other button changes nothing on screen, yet the callback below runs in every
        // case.
        if (button.clickClose) {
            rlDialogAd.removeAllViews();
        } else {
            if (button.iconType == 1) {
                rlDialogAd.setVisibility(View.INVISIBLE);
            }
        }
        // 广告回调
        AppNative.showNativeAdsDialogCallback(button.extraData);
    }

    /**
     * BannerAD 广告
     */
    public void showBannerAD(BannerAd bannerAd) {
        // When ads are closed the banner is left as it is, neither shown nor removed.
        if (!isAdClose()) {
            if (bannerAd.show) {
                bannerLayout.setVisibility(View.VISIBLE);
                ADLoaderUtils.showBannerAD(this, bannerLayout);
            } else {
                bannerLayout.removeAllViews();
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示屏幕广告
     */
    public void showScreenAD(String scene) {
        ADLoaderUtils.showInsertScreenAD(this);
    }

    /**
     * 激励视频广告播放
     */
    public void showVideoAD(String json) {
        VideoParams params = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                params = new Gson().fromJson(json, VideoParams.class);
            } catch (Exception e) {
                params = null;
            }
        }
        // Empty or unparseable JSON falls back to default scene and subPortal values.
        if (params == null) {
            params = new VideoParams();
            params.scene = "scene";
            params.subPortal = "subPortal";
        }
        if (!isAdClose()) {
            // 展示广告
            ADLoaderUtils.showRewardVideo(this);
        } else {
            // With ads closed, the video is reported at once through onVideoCallback with both
            // flags true and an empty string, so the caller continues without an ad playing.
            AppNative.onVideoCallback(true, true, "");
        }
    }

}
