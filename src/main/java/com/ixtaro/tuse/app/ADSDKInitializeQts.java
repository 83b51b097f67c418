/*
 * Sets up the ad SDK when App calls init after the user agrees to the privacy terms. Two vendor
 * configurations, CSJ and GDT, are built with a banner half the screen wide and a fixed dialog
 * size, then passed with logging, channel and strategy settings into the shared builder.
 * Afterwards a log listener is registered on HelperManager whose asyncAllParams gathers the
 * current user and cid fields as common parameters for each log.
 */
package com.ixtaro.tuse.app;

import android.app.Application;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.builder.IADSDKInitial;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.helper.OnSendLogListener;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.StarryUtils;
import com.ixtaro.tuse.AppActivity;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.CidInfo;
import com.ixtaro.tuse.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ADSDKInitializeQts implements IADSDKInitial {
    @Override
    public void init(Application application, ADSDKBuilder.Builder builder) {
        // Used for the banner width; on a 1080-pixel-wide screen each vendor's banner is 540 by
        // 85.
        final int screenWidth = StarryUtils.getScreenWidth(application.getApplicationContext());

        // CSJ vendor; it is listed first in setADVendorsOrder below.
        ADVendorBuilder advAmBuilder = ADVendorBuilder.builder()
                                                      .setAppId("YOUR_CSJ_APP_ID")
                .setAdVendorType(ADVendorType.CSJ)
                .setBannerWH(screenWidth / 2, 85)
                .setDialogWH(300, 200)
                .build();

        // GDT vendor, placed second in the vendor order.
        ADVendorBuilder advTxBuilder = ADVendorBuilder.builder()
                                                      .setAppId("YOUR_GDT_APP_ID") // 广点通
                .setAdVendorType(ADVendorType.GDT)
                .setBannerWH(screenWidth / 2, 85)
                .setDialogWH(300, 200)
                .build();

        // Reads the ad layout from the assets file and enables the helper, its remote log and task
        // submission before build() applies everything.
        builder.with(application)
                .setAdConfigAssetsPath("qtsAdConfig.json")
                .setHelperBuilder(HelperBuilder.create(false, "qutuse", "android_qutuse")
                                               .enableHelper(true)
                                               .enableAliLog(true)
                                               .enableSubmitTask(true))
                .setMainActivityName(AppActivity.class.getName())
                .setApkChannel(App.CHANNEL)                             // 配置渠道号
                .isDebug(false)                             // 是否是调试模式，控制log输出
                .isMainProcess(true)                            // 是否是主进程
                .setADVendorsOrder(new IVendor[] { advAmBuilder, advTxBuilder })  // 使用的广告平台列表
                .isScreenVertical(true)                         // 是否是竖屏
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)              // 分层优先级策略
                .build();

        // 日志上传的公共参数
        HelperManager.getInstance().registerAliLogListener(new OnSendLogListener() {

            // The success, error and interceptAfter hooks are left empty, so nothing extra happens
            // on those events.
            @Override
            public void onSuccessListener(String optType, Map<String, String> success) {
            }

            @Override
            public void onErrorListener(int errCode, String optType) {
            }

            @Override
            public void interceptAfter(String optType, Map<String, String> param) {
            }

            @Override
            public boolean interceptSend() {
                // Always returns false for every log.
                return false;
            }

            @Override
            public Map<String, String> asyncAllParams() {

                // A new map is built on each call, so the parameters follow the current login
                // state instead of values captured at startup.
                Map<String, String> maps = new HashMap<>();
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // With no logged-in user, uid, ct and token are simply left out of the map.
                if (userInfo != null) {
                    maps.put("uid", userInfo.uuid);
                    maps.put("ct", userInfo.create_time);
                    maps.put("token", userInfo.token);
                }

                CidInfo cidInfo = UserManager.getInstance().getCidInfo();
                // With no cid info, cid, at and st are left out, so an empty map is possible.
                if (cidInfo != null) {
                    maps.put("cid", cidInfo.cid);
                    maps.put("at", cidInfo.at);
                    maps.put("st", cidInfo.st);
                }
                // The map is handed to HelperManager before being returned as the common
                // parameters.
                HelperManager.getInstance().appendUserInfo(maps);
                return maps;
            }
        });
    }
}
