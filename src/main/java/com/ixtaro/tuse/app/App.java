/*
 * Application entry point that forces light mode, plants the Timber crash tree, resolves the
 * distribution channel and configures the social share logins on every start. Third-party
 * libraries (Bugly, Baidu stats, the ad SDK, the game SDK, the X5 WebView, device-id lookup and
 * the SLS log database) are set up only in initPrivacyThirdLib, once the stored privacy flag is
 * true; the hasInit guard keeps them from being set up twice in one process. The device-id
 * callback fills the static DeviceDetailInfo, which getDeviceDetailInfo creates if still empty and
 * refreshes with the Android id.
 */
package com.ixtaro.tuse.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.JLibrary;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.leon.channel.helper.ChannelReaderUtil;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.ixtaro.socialshare.base.Config;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.tuse.DevicesUtil;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.DeviceDetailInfo;
import com.ixtaro.tuse.util.MiitHelper;
import com.ixtaro.tuse.util.SPUtils;
import com.ixtaro.tuse.util.SystemUtils;
import com.ixtaro.tuse.util.UIUtil;
import com.ixtaro.tuse.util.timber.CrashReportingTree;
import com.ixtaro.tuse.util.timber.Timber;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
    private static final String TAG = "AppTag";
    /**
     * Guards initPrivacyThirdLib, which can be called more than once, so the libraries are
     * initialized at most once per instance.
     */
    private boolean hasInit = false;
    private static App instance = null;
    /**
     * Fallback channel, replaced in onCreate before any library reads it.
     */
    public static String CHANNEL = "xldebug";
    public static String CID = "";
    /**
     * Filled by appIdsUpdater once MiitHelper reports the device ids; null until then.
     */
    private static DeviceDetailInfo deviceDetailInfo = null;
    /**
     * Re-read from preferences on every initPrivacyThirdLib call.
     */
    public static boolean isUserAgreePrivacy = false;
    private final static String PROCESS_NAME = "com.ixtaro.tuse";


    @Override
    public void onCreate() {
        //夜间模式关闭（请放在super.onCreate()之前）
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate();
        // Set after super.onCreate; getInstance returns null before this line runs.
        instance = this;
        //Timber
        Timber.plant(new CrashReportingTree());

        // Channel rule: the metadata value wins unless it equals "default", and an empty result
        // becomes "xldebug". Example: metadata "default" with an empty channel read gives
        // "xldebug".
        String channel = ChannelReaderUtil.getChannel(getApplicationContext());
        String metaChannel = SystemUtils.getMetaData(this, "UMENG_CHANNEL", "default");
        Log.d("CHANNEL", "metaChannel: " + metaChannel + ", channelParams: " + channel);
        if (!"default".equals(metaChannel)) {
            channel = metaChannel;
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "xldebug";
        }
        CHANNEL = channel;


        // Runs on every start, independent of privacy consent.
        initShareLogin();

        // On a first launch without consent this does nothing; a later call after the user agrees
        // performs the setup.
        initPrivacyThirdLib(this);
    }//end onCreate

    //同意隐私协议之后初始化第三方库
    public void initPrivacyThirdLib(Application app) {
        // Reading the stored flag on each call lets a call made after the user agrees take effect.
        isUserAgreePrivacy = SPUtils.getInstance().getBoolean(SPConstant.AGREE_PRIVACY, false);

        if (isUserAgreePrivacy && !hasInit) {
            // Bugly is set up first, so later init steps run with crash reporting already active.
            initBugly(app);

            // Relies on CHANNEL already being resolved, which onCreate does before calling this
            // method.
            StatService.setAppChannel(app, App.CHANNEL, true);

            ADSDKInitializeQts initialize = new ADSDKInitializeQts();
            initialize.init(this, new ADSDKBuilder.Builder());

            initCmGameSdk(app);
            initWebView(app);

            // Exceptions from the device-id library are caught and printed, so a failure here does
            // not stop the remaining setup.
            try {
                JLibrary.InitEntry(app);
                MiitHelper helper = new MiitHelper(appIdsUpdater);
                helper.getDeviceIds(app.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SLSDatabaseManager.getInstance().setupDB(app.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set even when either try block failed, so a later call will not retry the setup.
            hasInit = true;
        }
    }

    private void initWebView(Application app) {
        Context context = app.getApplicationContext();
        //多进程时为WebView设置不同的数据目录
        Log.d(TAG, "initWebView: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) + ", name:" + getProcessName(context));
        // On API 28 and later, a process other than the main package process gets its own WebView
        // data directory suffix so the processes do not share one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            String packageName = context.getPackageName();
            if (!packageName.equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }

        //初始化X5内核
       QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d(TAG, "x5->onViewInitFinished: " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "x5->onCoreInitFinished");

            }
        });
    }

    /**
     * Finds the running process whose pid matches this one; returns null for a null context or
     * when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        @SuppressLint("MissingPermission") List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Registers the WeChat, QQ and Sina app ids, keys and scopes with the share library.
     */
    private void initShareLogin() {
        // 微信平台
        Config.config(Platform.WEIXIN, new Config().buildAppId("YOUR_WEIXIN_APP_ID").buildScope("snsapi_userinfo"));

        Config.config(Platform.QQ, new Config().buildAppId("YOUR_QQ_APP_ID"));

        // 新浪
        Config.config(Platform.SINA, new Config().buildAppKey("YOUR_SINA_APP_KEY")
                .buildRedirectUrl("https://share.example")
                .buildScope("all"));
    }

    private void initBugly(Application app) {
        Context context = app.getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = SystemUtils.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // Adds the X5 WebView crash details to every Bugly crash report under the key
            // x5crashInfo.
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                String x5CrashInfo = com.tencent.smtt.sdk.WebView.getCrashExtraMessage(context);
                map.put("x5crashInfo", x5CrashInfo);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Attaches a fixed UTF-8 byte payload as extra crash data; any encoding
                    // exception yields null.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // Only the main process uploads: true when the name is unknown or equals the package name,
        // so a process like "com.ixtaro.tuse:remote" gives false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppChannel(CHANNEL);
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.putUserData(context, "BuildTime", SystemUtils.getBuildTime());

        // The Bugly user id is set only when a user exists and the token is non-empty.
        if (UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance()
                                                                                            .getUserInfo().token)) {
            CrashReport.setUserId(("" + UserManager.getInstance().getUserInfo().token));
        }
    }

    private void initCmGameSdk(Application app) {
        CmGameAppInfo appInfo = new CmGameAppInfo();
        appInfo.setAppId("YOUR_CMGAME_APP_ID");
        appInfo.setAppHost("https://cmgame-host.example");
        CmGameAppInfo.TTInfo ttInfo = new CmGameAppInfo.TTInfo();
        //激励视频位id
        ttInfo.setRewardVideoId("YOUR_REWARD_VIDEO_ID");
        //全屏视频位id
        ttInfo.setFullVideoId("YOUR_FULL_VIDEO_ID");
        //插屏广告位
        ttInfo.setExpressInteractionId("YOUR_EXPRESS_INTERACTION_ID");
        appInfo.setTtInfo(ttInfo);
        // Game images are loaded through UIUtil, which receives the context, the target view and
        // the url.
        CmGameSdk.initCmGameSdk(app, appInfo, (context, url, image, defaultId) -> UIUtil.setImageView(context, image,  url), false);

        Log.d("cmgamesdk", "current sdk version : " + CmGameSdk.getVersion());
    }

    //获取全局Application对象
    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so the secondary dex files are installed
        // before any class in them is needed.
        MultiDex.install(this);
    }

    /**
     * Receives the ids from MiitHelper, possibly later than the call that requested them, and
     * stores them in the static field.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(DeviceDetailInfo ids) {
            deviceDetailInfo = ids;
        }

        @Override
        public void setSupportOAID(boolean supportOAID) {
        }
    };

    public static DeviceDetailInfo getDeviceDetailInfo() {
        // If MiitHelper has not delivered ids yet, an empty object is created so callers never get
        // null.
        if (deviceDetailInfo == null) {
            deviceDetailInfo = new DeviceDetailInfo();
        }
        // The Android id is re-read on each call; this needs getInstance to be set, which happens
        // in onCreate.
        deviceDetailInfo.androidId = DevicesUtil.getAndroidId(App.getInstance());
        return deviceDetailInfo;
    }

    public static boolean isSupportOAID() {
        // Returns true on every call, independent of the value given to setSupportOAID.
        return true;
    }

}
