/*
 * Bridges a Cocos2d-x JavaScript game and the Android host. The script calls the static methods
 * here with string arguments, usually JSON, and gets answers back as calls on window.AppNative.
 * Most incoming calls parse their argument and hand the Android work to runAndroid, which posts it
 * to AppActivity.instance's UI thread, so they return true before that work has run. Outgoing
 * results go through runJS, which builds a script with jsString-quoted arguments and evaluates it
 * on the GL thread. Both helpers do nothing while AppActivity.instance is null. Shared static
 * state links the calls: IS_EXIT ties finishGame to onBackPress, shareStart feeds shareCallback,
 * and App.CID is set by both getDeviceId and setAppLogCid.
 */
package com.ixtaro.tuse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.pps.AdChannelInfoClient;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.loader.ADLoader;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.manager.SocialComponent;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.Constant;
import com.ixtaro.tuse.app.ReturnCode;
import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.manager.CocosManager;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.manager.ShareEntityManager;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.BannerAd;
import com.ixtaro.tuse.model.CidInfo;
import com.ixtaro.tuse.model.CocosRequest;
import com.ixtaro.tuse.model.DialogAdInfo;
import com.ixtaro.tuse.model.DialogButton;
import com.ixtaro.tuse.model.ImeiData;
import com.ixtaro.tuse.model.LoginUserResponse;
import com.ixtaro.tuse.model.MiniProgramModel;
import com.ixtaro.tuse.model.PayInfo;
import com.ixtaro.tuse.model.PhoneInfo;
import com.ixtaro.tuse.model.PointData;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.ShareInfo;
import com.ixtaro.tuse.model.ShearPlate;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.model.Version;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.model.XhrParams;
import com.ixtaro.tuse.model.XiaomiData;
import com.ixtaro.tuse.model.event.PayEvent;
import com.ixtaro.tuse.model.event.ShareSuccessEvent;
import com.ixtaro.tuse.ui.login.LoginActivity;
import com.ixtaro.tuse.ui.web.WebActivity;
import com.ixtaro.tuse.util.ADLoaderUtils;
import com.ixtaro.tuse.util.FileUtil;
import com.ixtaro.tuse.util.MD5;
import com.ixtaro.tuse.util.MacUtil;
import com.ixtaro.tuse.util.NetworkUtils;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.PermissionUtil;
import com.ixtaro.tuse.util.SPUtils;
import com.ixtaro.tuse.util.SystemUtils;
import com.ixtaro.tuse.util.ToastUtil;
import com.ixtaro.tuse.util.timber.Timber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static and the class keeps no per-instance state, so each call reads
 * AppActivity.instance and the other singletons at the moment it runs.
 */
public class AppNative {
    /**
     * Pool of five worker threads. Within this class deleteFile is its one user, and deleteFile
     * checks it for null before submitting.
     */
    public static ExecutorService mExecutor = Executors.newFixedThreadPool(5);
    /**
     * Set by finishGame once the game asks to quit. After that, onBackPress returns false instead
     * of forwarding the back key to the script. Nothing in this class clears it.
     */
    private static boolean IS_EXIT = false;
    /**
     * Start time of the current share, in milliseconds, which shareCallback compares against when
     * the result arrives. It is not assigned in this class.
     */
    public static long shareStart;

    /**
     * 显示toast
     **/
    public static final void toast(String msg) {
        // CocosString maps a known message to a string resource id and returns -1 for text with no
        // mapping, which is then shown unchanged. The lookup runs on the calling thread; only the
        // toast is posted to the UI thread, using the final copy m because msg is reassigned.
        int id = CocosString.getStringId(msg);
        if (id != -1) {
            msg = AppActivity.instance.getString(id);
        }
        Timber.d("toast: " + msg);
        final String m = msg;
        runAndroid(() -> {
            ToastUtil.showToast(m);
        });
    }

    /**
     * Opens the settings screen. The argument is ignored, and true is returned before the activity
     * has started.
     */
    public static final boolean setting(String msg) {
        runAndroid(() -> {
            PageUtil.launchActivity(AppActivity.instance, SettingActivity.class);
        });

        return true;
    }

    /**
     * Only logs the options on the UI thread; nothing is stored.
     */
    public static final boolean setGameOptions(String options) {
        runAndroid(() -> {
            Timber.d("设置options " + options);
        });

        return true;
    }

    /**
     * Parses the user JSON into UserInfo, stores it through UserManager and passes it to the ad
     * logging. A parse or store failure is caught and printed, so the script still gets true and
     * no error.
     */
    public static final boolean refreshUserInfo(String jsonStr) {
        runAndroid(() -> {
            try {
                Log.d("refreshUserInfo ", jsonStr);
                Gson gson = new Gson();
                UserInfo user = gson.fromJson(jsonStr, UserInfo.class); //user为userinfo对象
                UserManager.getInstance().setUserInfoLocal(user);
                ADLoaderUtils.refreshLogUserInfo(user);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return true;
    }

    public static boolean refreshAppCidInfo(String jsonStr) {
        runAndroid(() -> {
            try {
                Log.d("refreshAppCidInfo ", jsonStr);
                Gson gson = new Gson();
                // The payload is wrapped: it is read as Response<CidInfo> and only its data field
                // is passed on, so a missing data field sends null to both saveCidInfo and the ad
                // logging.
                Response<CidInfo> response = gson.fromJson(jsonStr, new TypeToken<Response<CidInfo>>() {}.getType());
                CidInfo data = response.data;
                UserManager.getInstance().saveCidInfo(data);
                ADLoaderUtils.refreshLogCidInfo(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return true;
    }

    /**
     * Opens the native login screen; the argument is unused.
     */
    public static final boolean loginNative(String msg) {
        runAndroid(() -> {
            PageUtil.launchActivity(AppActivity.instance, LoginActivity.class);
        });
        return true;
    }

    /**
     * Parses ShareInfo, lets ShareEntityManager turn it into a web-image share and opens the share
     * screen. Any exception, such as malformed JSON, is printed and dropped.
     */
    public static final boolean share(String data) {
        runAndroid(() -> {
            try {
                Gson gson = new Gson();
                ShareInfo shareInfo = gson.fromJson(data, ShareInfo.class);
                PageUtil.launchShareActivity(AppActivity.instance, ShareEntityManager.shareWebImage(shareInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * Copies ShearPlate.content to the system clipboard as plain text with no label, then toasts
     * ShearPlate.tip. When the clipboard service is unavailable, nothing is copied and no toast is
     * shown.
     */
    public static void copyShearPlate(String data) {
        runAndroid(() -> {
            try {
                Gson gson = new Gson();
                ShearPlate shearPlate = gson.fromJson(data, ShearPlate.class);
                ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData myClip = ClipData.newPlainText(null, shearPlate.content);
                    clipboard.setPrimaryClip(myClip);
                    ToastUtil.showToast(shearPlate.tip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The network check runs before the key check. With no network the user sees the no-network
     * toast even for an empty key; with a network, an empty key returns silently.
     */
    public static final void launchJoinQQGroup(String key) {
        if (!NetworkUtils.isNetworkAvailable()) {
            toast(AppActivity.instance.getString(R.string.error_no_network));
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }
        runAndroid(() -> {
            Intent intent = new Intent();
            // The key is appended after the already-encoded url prefix without further encoding.
            String url = "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + url + key));
            // startActivity throws when no installed app handles the deep link; that case becomes
            // a toast instead of a crash.
            try {
                AppActivity.instance.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast("未安装QQ或安装的版本不支持");
            }

        });

    }

    /**
     * Returns true at once. The real answer reaches the script through
     * checkStoragePermissionCallback: true when granted, false when refused, with a hint toast
     * added on refusal.
     */
    public static final boolean checkStoragePermission(String msg) {
        runAndroid(() -> {
            PermissionUtil.checkSDCardPermission(AppActivity.getContext(), new PermissionUtil.PermissionListener() {
                @Override
                public void onSucceed(List<String> grantedPermissions) {
                    checkStoragePermissionCallback(true);
                }

                @Override
                public void onFailed(List<String> requestPermissions) {
                    checkStoragePermissionCallback(false);
                    ToastUtil.showToast(R.string.permission_tip);
                }
            });
        });
        return true;
    }

    /**
     * Once storage permission is held, copies the file at path into the folder
     * FileUtil.savePublishFile returns and reports the outcome through saveFileCallBack. The copy
     * runs on a worker thread via copyFileThread, and its listener receives only a success flag.
     */
    public static final boolean saveFile(String path) {
        runAndroid(() -> {
            PermissionUtil.checkPermission(() -> {
                String dst = FileUtil.savePublishFile();
                Timber.d("dstPath: " + dst);
                //将文件复制到指定文件夹下
                FileUtil.copyFileThread(path, dst, success -> {
                    if (success) {
                        saveFileCallBack(true);
                        //保存成功就去更新图库 不然相册里需要等待一会才会出现
                        MediaScannerConnection.scanFile(
                                App.getInstance(),
                                new String[]{dst},
                                new String[]{"image/jpeg", "image/png","image/jpg"},
                                null);
                        ToastUtil.showLongToast(App.getInstance().getString(R.string.file_save) + dst);
                    } else {
                        saveFileCallBack(false);
                        ToastUtil.showLongToast(R.string.file_save_fail);
                    }
                });
            });
        });
        return true;
    }

    /**
     * Empty data is ignored. Otherwise the JSON is parsed into Version and, when non-null, handed
     * to AppActivity.handleVersion on the UI thread.
     */
    public static final boolean checkVersion(String data) {
        runAndroid(() -> {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Gson gson = new Gson();
            Version version = gson.fromJson(data, Version.class);
            if (version != null) {
                AppActivity.instance.handleVersion(version);
            }
        });

        return true;
    }

    /**
     * The data argument is unused; AppActivity.systemNotify decides what to show.
     */
    public static final boolean systemNotify(String data) {
        //系统级通知
        runAndroid(() -> {
            AppActivity.instance.systemNotify();
        });
        return true;
    }

    /**
     * Everything except the permission request runs on the calling thread. The method clears the
     * AGREEMENT flag, records privacy consent as given in both App and preferences, and
     * initializes the third-party libraries that depend on that consent.
     */
    public static final boolean onImageComeBack(String data) {
        //游戏回来
        SPUtils.getInstance().putBoolean(SPConstant.AGREEMENT, false);
        Timber.d("onImageComeBack: ");
        requestPermission();

        // The consent flag is read before it is overwritten, so StatService.start runs only on a
        // call that finds it false; later calls skip it.
        boolean privacyAgree = App.isUserAgreePrivacy;
        //记录用户已同意隐私协议 并初始化第三方库
        boolean isAgree = true;
        App.isUserAgreePrivacy = isAgree;
        SPUtils.getInstance().putBoolean(SPConstant.AGREE_PRIVACY, isAgree);
        App.getInstance().initPrivacyThirdLib(App.getInstance());
        if (!privacyAgree) {
            StatService.start(AppActivity.instance);
        }
        //延迟预加载广告
        Handler handler = InitializeManager.getInstance().getHandler();
        if (handler != null) {
            handler.postDelayed(() -> {
                DialogAdUtils.preloadDialogAd();
                if (InitializeManager.getInstance().enableRVInitCache()) {
                    ADLoaderUtils.preloadRewardVideo(AppActivity.instance);
                }
            }, 1500);
        }

        return true;
    }

    /**
     * Posts AppActivity.requestPermission to the UI thread.
     */
    public static void requestPermission() {
        runAndroid(() -> {
            AppActivity.instance.requestPermission();
        });
    }

    /**
     * Builds a MiniProgramModel from a fixed program id, the script's key and 0, then launches it
     * through PageUtil.launchXCXActivity.
     */
    public static final void printTShirt(String key) {
        runAndroid(() -> {
            MiniProgramModel model = new MiniProgramModel("YOUR_WX_MINI_PROGRAM_ID", key, 0);
            PageUtil.launchXCXActivity(AppActivity.instance, model);
        });
    }

    /**
     * IS_EXIT is set before onBackPressed, so any later onBackPress call returns false rather than
     * handing the key back to the script.
     */
    public static final boolean finishGame(String data) {
        //结束游戏
        Timber.d("finishGame: " + data);
        runAndroid(() -> {
            IS_EXIT = true;
            try {
                AppActivity.instance.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return true;
    }

    /**
     * Returns true at once; the device info reaches the script later through onGetDeviceId, called
     * from a new thread. The PhoneInfo snapshot and deviceId are taken on the calling thread, and
     * the background thread only adds the channel id.
     */
    public static final boolean getDeviceId(String data) {
        PhoneInfo phoneInfo = PhoneInfo.getData();
        // appMubanId is blanked before onGetDeviceId serializes the user agent.
        phoneInfo.userAgent.appMubanId = "";
        String deviceId = phoneInfo.deviceId;
        new Thread() {
            @Override
            public void run() {
                // 获取渠道信息
                try {
                    // The channel lookup may block, so it runs off the calling thread. A non-null
                    // result also becomes the global App.CID.
                    AdChannelInfoClient.Info info = AdChannelInfoClient.getAdChannelInfo(App.getInstance().getApplicationContext(), false);
                    if (info != null) {
                        // 将渠道信息保存在cid参数中
                        App.CID = info.getChannelInfo();
                        phoneInfo.userAgent.cid = App.CID;
                    }
                    Log.d("test_huawei", "channel info:" + (info != null ? info.getChannelInfo() : "null"));
                    // The success path and the exception path both call onGetDeviceId, so the
                    // script gets its callback either way. On failure the cid is the one PhoneInfo
                    // started with.
                    onGetDeviceId(deviceId, phoneInfo);
                } catch (Exception e) {
                    Log.d("test_huawei", "getChannel fail : " + e.getMessage());
                    e.printStackTrace();
                    onGetDeviceId(deviceId, phoneInfo);
                }
            }
        }.start();
        return true;
    }

    /**
     * Overwrites the global App.CID; a later successful channel lookup in getDeviceId can replace
     * it again.
     */
    public static final void setAppLogCid(String cid) {
        App.CID = cid;
    }

    public static final void setLaunchImgGone(String msg) {
        runAndroid(() -> {
            AppActivity.instance.setLaunchImgGone();
        });
    }

    /**
     * Adds the detail info only when OAID is supported and the info exists, serializes the user
     * agent to JSON, hides the launch image and calls getDeviceInfoCallback(deviceId, json). Both
     * arguments go through jsString, so a null deviceId arrives as the string null.
     */
    private static void onGetDeviceId(String deviceId, PhoneInfo phoneInfo) {
        if (App.isSupportOAID() && App.getDeviceDetailInfo() != null) {
            phoneInfo.userAgent.deviceDetailInfo = App.getDeviceDetailInfo();
        }
        Log.d("DEVICE_INFO", ((phoneInfo.userAgent.deviceDetailInfo != null) ? phoneInfo.userAgent.deviceDetailInfo.toString() : "null"));
        String data = new Gson().toJson(phoneInfo.userAgent);
        runAndroid(() -> {
            AppActivity.instance.setLaunchImgGone();
        });
        runJS("window.AppNative.getDeviceInfoCallback" + "(" + jsString(deviceId) + "," + jsString(data) + ");");
    }

    /**
     * Ignores extraData: it hides the launch image and calls loginCallback with no arguments. The
     * two steps run on different threads, so their relative order is not fixed.
     */
    public static final boolean login(String extraData) {
        runAndroid(() -> {
            AppActivity.instance.setLaunchImgGone();
        });
        runJS("window.AppNative.loginCallback();");
        return true;
    }

    /**
     * Parses the login response and fetches the ad configuration with its token, uuid and cid. On
     * a non-null reply, AD_CLOSE is stored as true for any nonzero adClose (0 gives false, 1 or 2
     * give true), and the data becomes the ADLoader strategy. A null reply and an error are only
     * logged.
     */
    public static final void loginSuccess(String userInfo) {
        Log.d("loginSuccess", "loginSuccess");
        Gson gson = new Gson();
        LoginUserResponse res = gson.fromJson(userInfo, LoginUserResponse.class);
        //获取广告配置
        DataManager.getAdConfig(res.token, res.uuid, res.cid)
                .subscribe(r -> {
                    if (r != null && r.data != null) {
                        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, r.data.adClose != 0);
                        ADLoader.getInstance().setStratifiedStrategy(App.getInstance(), r.data);
                    } else {
                        Log.d("ad_config", "获取配置失败2");
                    }
                }, error -> {
                    if (error != null) {
                        error.printStackTrace();
                        error.getMessage();
                    }
                    Log.d("ad_config", "获取配置失败1 " + "");
                });
    }

    /**
     * The message arrives URL-encoded. It is decoded as UTF-8 and parsed into CocosRequest, and
     * only when stringMap has entries is each entry sent as a form field in a POST to
     * cocosRequest.url.
     */
    public static final void appRequest(String msg) {
        runAndroid(() -> {
            try {
                String jsonStr = URLDecoder.decode(msg, "UTF-8");
                CocosRequest cocosRequest = new Gson().fromJson(jsonStr, CocosRequest.class);
                if (cocosRequest != null && cocosRequest.stringMap != null && !cocosRequest.stringMap.isEmpty()) {
                    // The blocking execute call runs on the io scheduler. The response body is
                    // only logged and closed, and the subscriber ignores the result, so nothing
                    // returns to the script. Errors end in printStackTrace.
                    Observable.just("").map(data -> {
                        OkHttpClient okHttpClient = new OkHttpClient();
                        FormBody.Builder builder = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : cocosRequest.stringMap.entrySet()) {
                            builder.add(entry.getKey(), entry.getValue());
                        }
                        Request request = new Request.Builder()
                                .url(cocosRequest.url)
                                .post(builder.build())
                                .build();
                        okhttp3.Response response = okHttpClient.newCall(request).execute();
                        Log.d("submitTask request", "jsonStr: " + jsonStr);
                        Log.d("submitTask response", "data: " + response.body().string());
                        response.body().close();
                        return data;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((data) -> {

                            }, Throwable::printStackTrace);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens extraData in the browser through PageUtil; no callback reaches the script.
     */
    public static final boolean skipUrl(String extraData) {
        runAndroid(() -> {
            PageUtil.launchBrowser(AppActivity.instance, extraData);
        });

        return true;
    }

    /**
     * Swaps the two legal pages for configured addresses. A url ending in termsOfService.html
     * becomes Constant.AGREEMENT when online and AGREEMENT_LOCAL when offline; privacyPolicy.html
     * maps the same way to PRIVACY and PRIVACY_LOCAL. Any other url is opened unchanged.
     */
    public static final void launchWeb(String url) {
        runAndroid(() -> {
            String webUrl = url;
            if (webUrl.endsWith("termsOfService.html")) {
                if (NetworkUtils.isNetworkAvailable()) {
                    webUrl = Constant.AGREEMENT;
                } else {
                    webUrl = Constant.AGREEMENT_LOCAL;
                }
            } else if (webUrl.endsWith("privacyPolicy.html")) {
                if (NetworkUtils.isNetworkAvailable()) {
                    webUrl = Constant.PRIVACY;
                } else {
                    webUrl = Constant.PRIVACY_LOCAL;
                }
            }
            // launchWebFlag is raised before the web screen opens. launchWebCallback later reports
            // to the script with the value 1.
            AppActivity.instance.launchWebFlag = true;
            PageUtil.launchActivity(AppActivity.instance, WebActivity.class, WebActivity.build(WebData.newInstance(webUrl)));
        });
    }

    public static final void launchWebCallback() {
        runJS("window.AppNative.launchWebCallback(1);");
    }

    /**
     * Parses the JSON straight into MiniProgramModel and sets launchWxMiniFlag before launching.
     * launchWxMiniCallback later reports to the script with 1.
     */
    public static final void launchWxMini(String data) {
        //原生唤醒小程序
        runAndroid(() -> {
            MiniProgramModel model = new Gson().fromJson(data, MiniProgramModel.class);
            AppActivity.instance.launchWxMiniFlag = true;
            PageUtil.launchXCXActivity(AppActivity.instance, model);
        });
    }

    public static final void launchWxMiniCallback() {
        runJS("window.AppNative.launchWxMiniCallback(1);");
    }

    /**
     * desc is copied to the clipboard only after the account screen opens. When opening fails,
     * nothing is copied and a failure toast is shown instead.
     */
    public static final void payAttentionPublicAddress(String desc) {
        runAndroid(() -> {
            boolean success = PageUtil.launchWXPublicAddressActivity(AppActivity.instance);
            if (success) {
                SystemUtils.copy(desc);
                ToastUtil.showToast("已复制公众号到剪切板");
            } else {
                ToastUtil.showToast("打开微信失败");
            }
        });
    }

    /**
     * Builds a signed, encrypted conversion-tracking URL and hands it to the script's requestGet,
     * which performs the request; native code sends nothing itself. Empty input, and devices whose
     * manufacturer string does not match, return early.
     */
    public static final void uploadXiaoMiData(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.d("AppNative", "uploadXiaoMiData MANUFACTURER=" + Build.MANUFACTURER);
            return;
        }
        XiaomiData data = new Gson().fromJson(msg, XiaomiData.class);
        String oaid = "";
        String imei = "";
        try {
            // 用下列代码获取获取设备参数并做为url的参数进行拼接
            if (App.isSupportOAID() && App.getDeviceDetailInfo() != null) {
                oaid = App.getDeviceDetailInfo().oaid;
            }
            //获取imei
            imei = PhoneInfo.getIMEI();
            imei = imei.toLowerCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // At least one identifier is needed. With neither, the failure is reported through
        // printAliLog and no URL is built.
        if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(oaid)) {
            Log.d("AppNative", "uploadXiaoMiData imei and oaid is empty");
            printAliLog("upload_xiaomi_fail", "imei and oaid is empty");
            return;
        }
        try {
            String encodeEid = URLEncoder.encode(imei, "UTF-8");
            String encodeOaid = URLEncoder.encode(oaid, "UTF-8");
            // A ct of 0 is replaced by the current time in milliseconds. A value with fewer than
            // 13 digits is taken as seconds and scaled, e.g. 1234567890 becomes 1234567890000.
            data.ct = data.ct == 0 ? System.currentTimeMillis() : data.ct;
            data.ct = String.valueOf(data.ct).length() < 13 ? data.ct * 1000 : data.ct;
            String encodeCt = URLEncoder.encode(String.valueOf(data.ct), "UTF-8");
            StringBuilder builder = new StringBuilder();
            // Only one identifier is included, IMEI when present and otherwise OAID, followed by
            // conv_time, e.g. imei=abc&conv_time=1234567890000.
            if (!TextUtils.isEmpty(encodeEid)) {
                builder.append("imei").append("=").append(encodeEid).append("&");
            } else if (!TextUtils.isEmpty(encodeOaid)) {
                builder.append("oaid").append("=").append(encodeOaid).append("&");

            }
            builder.append("conv_time").append("=").append(encodeCt);
            String infoParams = builder.toString();
            /*
             * 请使用官方提供的密钥，并在密钥后面拼接字符串 “&” 。
             * */

            String token = "YOUR_XIAOMI_SIGN_KEY&" + URLEncoder.encode(infoParams, "UTF-8");
            // The signature is the lowercase MD5 of the sign key, an ampersand and the URL-encoded
            // parameter string. It is appended as a sign parameter before the whole string is
            // encrypted.
            String sign = SystemUtils.encryptMD5Str(token).toLowerCase();
            String encodeSign = URLEncoder.encode(sign, "UTF-8");
            infoParams += "&" + "sign" + "=" + encodeSign;

            //info参数加密
            String tempInfo = SystemUtils.encryptXiaomi(infoParams, "YOUR_XIAOMI_ENCRYPT_KEY");
            //info 转义
            String encodeInfo = URLEncoder.encode(tempInfo, "UTF-8");

            //公开参数转义
            String encodeAppId = URLEncoder.encode("YOUR_XIAOMI_APP_ID", "UTF-8");
            // conv_type travels in plain text beside the encrypted info and is also passed to
            // requestGet as its second argument.
            String encodeConvType = URLEncoder.encode(data.conv_type, "UTF-8");
            String encodeCustomerId = URLEncoder.encode("YOUR_XIAOMI_CUSTOMER_ID", "UTF-8");
            // 拼接公开参数与加密参数
            String uri = "http://trail.e.mi.com/global/log?" +
                    "appId=" +
                    encodeAppId +
                    "&info=" +
                    encodeInfo +
                    "&conv_type=" +
                    encodeConvType +
                    "&customer_id=" +
                    encodeCustomerId;
            runJS("window.AppNative.requestGet(" + jsString(uri) + ", " + jsString(data.conv_type) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the static isDouble switch on Cocos2dxGLSurfaceView from PointData. Malformed JSON
     * leaves the switch as it was.
     */
    public static final void supportPointerEvent(String msg) {
        runAndroid(() -> {
            try {
                PointData pointData = new Gson().fromJson(msg, PointData.class);
                Cocos2dxGLSurfaceView.isDouble = pointData.isDouble;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static final void launchLiebao(String jsonStr) {
        // The loading overlay is shown at once. launchLiebaoCallBack hides it, and below API 21 it
        // is called with CODE_FAIL.
        showCocosLoading(true);
        runAndroid(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ToastUtil.showToast("不支持低版本，仅支持android 5.0或以上版本!");
                launchLiebaoCallBack(ReturnCode.CODE_FAIL);
            } else {
                // playLiebaoFlag is set before LiebaoGameActivity starts. The loading overlay
                // stays up until launchLiebaoCallBack runs.
                AppActivity.instance.playLiebaoFlag = true;
                PageUtil.launchActivity(AppActivity.instance, LiebaoGameActivity.class);
            }

        });
    }

    /**
     * Hides the loading overlay first, then passes code to the script's launchLiebaoCallBack.
     */
    public static void launchLiebaoCallBack(int code) {
        showCocosLoading(false);
        runJS("window.AppNative.launchLiebaoCallBack(" + code + ");");
    }

    /**
     * Unlike most entry points, this does not go through runAndroid, so the launch happens on the
     * calling thread. The page opens without a title bar.
     */
    public static void skipInvitationPage(String url) {
        PageUtil.launchActivity(AppActivity.instance, WebActivity.class, WebActivity.build(WebData.newInstance(url).setShowTitle(false)));
    }

    /**
     * Same launch as skipInvitationPage: a web page without a title bar, started on the calling
     * thread.
     */
    public static void exchangeVip(String url) {
        //兑换会员的
        PageUtil.launchActivity(AppActivity.instance, WebActivity.class, WebActivity.build(WebData.newInstance(url).setShowTitle(false)));
    }

    /**
     * Reads a Response<PayInfo> wrapper and picks the payment path by isWxPay. True starts the pay
     * activity with AppActivity.REQUEST_PAY; false pays through SocialComponent.
     */
    public static void toPay(String data) {
        //去支付
        try {
            Gson gson = new Gson();
            Response<PayInfo> response = gson.fromJson(data, new TypeToken<Response<PayInfo>>() {}.getType());
            PayInfo payInfo = response.data;
            if (payInfo.isWxPay) {
                PageUtil.launchPayActivity(AppActivity.instance, payInfo.getPayParams(true), AppActivity.REQUEST_PAY);
            } else {
                SocialComponent.create(Platform.ALI, AppActivity.instance)
                        .pay(Platform.Extra.PAY_ALI, payInfo.getPayParams(false), (success, errData) -> {
                            // Failures are toasted with the error text. Every outcome, success or
                            // not, is posted on EventBus as a PayEvent carrying extraData from the
                            // getPayParams(true) form of the parameters.
                            if (!success) {
                                ToastUtil.showToast(errData.getErrorString());
                            }
                            EventBus.getDefault().post(
                                    new PayEvent(success, errData, payInfo.getPayParams(true).extraData));
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drains the callback list held by CocosManager: each listener runs in order, then the list is
     * cleared, so a queued callback fires once. If a listener throws, the loop stops, the
     * exception is printed and the list is not cleared, so the next call runs all of them again.
     */
    public static final void dataHandle() {
        try {
            List<CocosManager.NativeCallbackListener> list = CocosManager.getInstance().getCallback();
            if (list.isEmpty()) {
                return;
            }
            for (CocosManager.NativeCallbackListener listener : list) {
                //依次通知 之后移除数据
                listener.onNativeCallback();
            }
            list.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A toast-worthy result arriving less than 3000 ms after shareStart counts as a failed share,
     * e.g. shareStart at 10000 and the event at 12500 gives false and a failure toast. Results at
     * 3000 ms or later, and all results with showToast false, count as success.
     */
    public static void shareCallback(ShareSuccessEvent event) {
        if (event.showToast && System.currentTimeMillis() - shareStart < 3000) {
            shareSuccessCallBack(false);
            ToastUtil.showToast("分享失败");
        } else {
            if (event.showToast) {
                ToastUtil.showToast("分享成功");
            }
            //显示分享成功
            shareSuccessCallBack(true);
        }
    }

    /**
     * These one-line callbacks forward native results to the same-named window.AppNative
     * functions. String arguments go through jsString, and booleans are inlined as true or false.
     */
    public static final void handleAfterPay(boolean isOK, String msg) {
        runJS("window.AppNative.handleAfterPay(" + isOK + "," + jsString(msg) + ");");
    }

    public static final void loginNativeCallback(boolean isOK, String msg) {
        runJS("window.AppNative.loginNativeCallback(" + isOK + "," + jsString(msg) + ");");
    }

    public static final void changeUserNativeCallback(String msg) {
        runJS("window.AppNative.changeUserNativeCallback(" + jsString(msg) + ");");
    }

    public static final void refreshUserInfoCallBack(String msg) {
        runJS("window.AppNative.refreshUserInfoCallBack(" + jsString(msg) + ");");
    }

    public static final void loginOff() {
        runJS("window.AppNative.loginOff();");
    }

    public static final void vipNativeCallback(boolean isOK, String msg) {
        runJS("window.AppNative.vipNativeCallback(" + isOK + "," + jsString(msg) + ");");
    }

    public static final void renewVipNativeCallback(boolean isOK, String msg) {
        runJS("window.AppNative.renewVipNativeCallback(" + isOK + "," + jsString(msg) + ");");
    }

    public static final void buyGoldNativeCallback(boolean isOK, String msg) {
        runJS("window.AppNative.buyGoldNativeCallback(" + isOK + "," + jsString(msg) + ");");
    }

    public static final void awardAuthorNativeCallback() {
        runJS("window.AppNative.awardAuthorNativeCallback();");
    }

    public static final void buySubjectNativeCallback() {
        runJS("window.AppNative.buySubjectNativeCallback();");
    }

    public static final void shareSuccessCallBack(boolean success) {
        runJS("window.AppNative.shareSuccessCallBack(" + success + ")");
    }

    public static final void checkStoragePermissionCallback(boolean granted) {
        runJS("window.AppNative.checkStoragePermissionCallback(" + granted + ")");
    }

    public static final void saveFileCallBack(boolean saved) {
        runJS("window.AppNative.saveFileCallBack(" + saved + ")");
    }

    public static void refreshVipAndGoldCallBack() {
        runJS("window.AppNative.refreshVipAndGoldCallBack();");
    }

    public static void skipTaskCenterCallBack() {
        runJS("window.AppNative.skipTaskCenterCallBack();");
    }

    /**
     * 返回键点击之后
     */
    public static final boolean onBackPress() {
        // Once finishGame has set IS_EXIT, returns false without notifying the script. Otherwise
        // the script handles the back key and true is returned.
        Timber.d("onBackPress: " + IS_EXIT);
        //已处于退出状态 就不再回调了
        if (IS_EXIT) {
            return false;
        }
        runJS("window.AppNative.onBackPress()");
        return true;
    }

    /**
     * 把imei、mac和设备信息传给cocos
     */
    public static final void setIMEI() {
        // Sends the IMEI, the MAC (an empty string when none is found) and the device detail info
        // to the script as one JSON string argument to setIMEI.
        String imei = PhoneInfo.getIMEI();
        String mac = MacUtil.getMacFromHardware(App.getInstance());
        mac = TextUtils.isEmpty(mac) ? "" : mac;
        ImeiData data = new ImeiData(imei, mac);
        data.deviceDetailInfo = App.getDeviceDetailInfo();
        runJS("window.AppNative.setIMEI(" + jsString(new Gson().toJson(data)) + ");");
    }

    /**
     * 显示cocos的loading
     */
    public static final void showCocosLoading(boolean isShow) {
        // launchLiebao calls this with true and launchLiebaoCallBack with false.
        runJS("window.AppNative.showLoading(" + isShow + ")");
    }

    public static void printAliLog(String key, String log) {
        // Defaults tryFile to false.
        printAliLog(key, log, false);
    }

    public static void printAliLog(String key, String log, boolean tryFile) {
        try {
            // Forwards a log entry to the script's setAliLog with tryFile inlined as a boolean.
            // Failures are printed, not rethrown.
            runJS("window.AppNative.setAliLog(" + jsString(key) + "," + jsString(log) + "," + tryFile + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void sendFirebaseLog(String msg) {
    }

    ///////////////////////////////////////ad start///////////////////////////////////////
    /**
     * 广告初始化参数配置
     */
    public static final boolean adConfig(String msg) {
        // Logs the config message. The posted runnable is empty, so nothing else happens and true
        // is returned.
        Timber.d("adConfig: " + msg);
        runAndroid(() -> {
        });

        return true;
    }

    /**
     * Passes msg unchanged to AppActivity.showVideoAD on the UI thread.
     */
    public static final boolean showVideoAD(String msg) {
        //播放激励式视频广告
        Timber.d("showVideoAD: " + msg);
        runAndroid(() -> {
            AppActivity.instance.showVideoAD(msg);
        });

        return true;
    }

    /**
     * 播放结束后 给cocos回调 执行业务逻辑
     * isLoad 是否拉取完成
     * isVideoEnd 是否看完视频
     * data 拉取失败时的错误信息
     */
    public static final void onVideoCallback(boolean isLoad, boolean isVideoEnd, String data) {
        // Maps the two flags to three script calls: loaded and finished gives (true, true), loaded
        // but unfinished gives (true, false), and not loaded gives (false, false, data).
        // isVideoEnd is ignored when isLoad is false.
        Timber.d("onVideoCallback isLoad: " + isLoad + ", isVideoEnd: " + isVideoEnd);
        if (isLoad) {
            if (isVideoEnd) {
                runJS("window.AppNative.videoAdCallback(" + true + ", " + true + ");");
            } else {
                runJS("window.AppNative.videoAdCallback(" + true + ", " + false + ");");
            }
        } else {
            //拉取失败 带上错误信息
            runJS("window.AppNative.videoAdCallback(" + false + ", " + false + "," + jsString(data) + ");");
        }
    }


    /**
     * 激励广告拉取结果回调
     * @param isLoad 是否拉取成功
     * @param data 错误数据
     */
    public static final void videoAdLoadSuccessCallback(boolean isLoad, String data) {
        // On success the second argument is an empty quoted string; on failure data is passed
        // through jsString.
        Timber.d("videoAdLoadSuccessCallback isLoad: " + isLoad + ", errorMsg: " + data);
        if (isLoad) {
            runJS("window.AppNative.videoAdLoadSuccessCallback(" + true + ", " + "'" + "" + "'" + ");");
        } else {
            runJS("window.AppNative.videoAdLoadSuccessCallback(" + false + ", " + jsString(data) + ");");
        }
    }

    /**
     * banner广告展示
     */
    public static final void showBannerAD(String msg) {
        // For a VIP user, a request to show is turned into a hide by clearing ad.show. Every other
        // request reaches showBannerAD unchanged, so both branches make the same call with
        // possibly different data.
        Timber.d("showBannerAD: " + msg);
        runAndroid(() -> {
            try {
                BannerAd ad = new Gson().fromJson(msg, BannerAd.class);
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (ad.show && userInfo != null && userInfo.isVip()) {
                    //vip不显示banner
                    ad.show = false;
                    AppActivity.instance.showBannerAD(ad);
                } else {
                    AppActivity.instance.showBannerAD(ad);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static final void onBannerAdCallback() {
        // Passes the fixed value 170 as the only argument.
        runJS("window.AppNative.bannerAdCallback(" + 170 + ");");
    }

    public static final boolean showScreenAD(String data) {
        Timber.d("showScreenAD: " + data);
        // VIP users get no splash ad. The check happens on the UI thread, so true is returned
        // either way.
        runAndroid(() -> {
            //vip不显示开屏广告
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null && userInfo.isVip()) {
                return;
            }
            AppActivity.instance.showScreenAD(data);
        });

        return true;
    }

    /**
     * 插屏广告 不处理回调
     */
    public static final void showNativeAds(String data) {
        // Empty input is dropped. The JSON is parsed on the calling thread, and only the dialog
        // display is posted to the UI thread.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            Gson gson = new Gson();
            DialogAdInfo info = gson.fromJson(data, DialogAdInfo.class);
            runAndroid(() -> {
                AppActivity.instance.showNativeAdsDialog(info);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void showNativeAdsDialogCallback(String jsStr) {
        runJS("window.AppNative.handleShowNativeAd(" + jsString(jsStr) + ");");
    }

    /**
     * Closes the dialog through AppActivity.closeNativeAdsDialog, passing a DialogButton marked
     * clickClose and carrying extraData.
     */
    public static final void closeNativeAdsDialog(String extraData) {
        //主动关闭广告弹窗
        runAndroid(() -> {
            DialogButton button = new DialogButton();
            button.clickClose = true;
            button.extraData = extraData;
            AppActivity.instance.closeNativeAdsDialog(button);
        });
    }

    /**
     * Turns xhr.params, a query string, into POST form fields for xhr.url. A successful response
     * body is saved to a file, and the script receives the file path under xhr.tag.
     */
    public static final void getXhrPost(String data) {
        //数据转换
        XhrParams xhr = new Gson().fromJson(data, XhrParams.class);
        Log.d("jswrapper", "getXhrPost: " + data);
        // Connect timeout is 30 000 ms and read timeout is 10 s. A new client is built on each
        // call.
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        //构造okhttp请求
        OkHttpClient client = okhttpBuilder.build();
        FormBody.Builder formPostBuilder = new FormBody.Builder();
        // Joining url and params with a question mark lets Uri split and decode the pairs, e.g.
        // params a=1&b=x%20y gives fields a=1 and b=x y. getQueryParameter returns the first value
        // of a name, so a repeated name keeps only its first value.
        Uri uri = Uri.parse(xhr.url + "?" + xhr.params);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String key : queryParameterNames) {
            String value = uri.getQueryParameter(key);
            formPostBuilder.add(key, value);
        }
        Request request = new Request.Builder()
                .url(xhr.url)
                .post(formPostBuilder.build())
                .build();
        // enqueue runs the callback on an OkHttp worker thread. getXhrPostCallback reaches the
        // script through runJS, which moves the call to the GL thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("jswrapper", "请求失败的原因：" + e);
                e.printStackTrace();
                getXhrPostCallback(false, false, xhr.tag, e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // An error status is a failed request: its body is not saved.
                if (!response.isSuccessful()) {
                    response.close();
                    getXhrPostCallback(false, false, xhr.tag, response.code() + " " + response.message());
                    return;
                }
                long timeMillis = System.currentTimeMillis();
                // The name is the MD5 of the url plus the current time, so repeated requests to
                // the same url get separate files.
                String fileName = getFileName(xhr.url + "_" + timeMillis) + ".json";
                //临时文件写入 写完再变成真正的文件名
                String fileNameTemp = fileName + "_" + System.currentTimeMillis() + ".temp";
                File tempFile = FileUtil.getXhrFile(fileNameTemp);
                FileUtil.writeFile(response.body().byteStream(), tempFile);
                if (tempFile != null && tempFile.exists()) {
                    File file = FileUtil.getXhrFile(fileName);
                    // Success reports (true, true, tag, absolute path). A failed rename reports
                    // (false, false, tag, rename fail).
                    if (tempFile.renameTo(file)) {
                        getXhrPostCallback(true, true, xhr.tag, file.getAbsolutePath());
                    } else {
                        getXhrPostCallback(false, false, xhr.tag, "rename fail");
                    }
                    // deleteOnExit marks the file for removal at normal VM termination; deleteFile
                    // is the way to remove it sooner.
                    if (file.exists()) {
                        file.deleteOnExit();
                    }
                } else {
                    getXhrPostCallback(false, false, xhr.tag, "tempFile is not exist");
                }
            }
        });
    }

    /**
     * 用md5生成文件名
     */
    public static String getFileName(String uri) {
        // Returns what MD5.md5 gives for the string; getXhrPost uses it for file names.
        return MD5.md5(uri);
    }

    public static final void getXhrPostCallback(final boolean isSuccess, boolean isSave, String tag, String path) {
        runJS("window.AppNative.getXhrPostCallback(" + isSuccess + ", " + isSave + ", " + jsString(tag) + ", " + jsString(path) + ");");
    }

    /**
     * The existence test runs on the calling thread and again in the pool task, since the file can
     * vanish between the two. A missing file or a null pool does nothing, and the delete result is
     * not reported.
     */
    public static final void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (mExecutor != null) {
                mExecutor.execute(()->{
                    Log.d("deletefile", "deletefile : " + path);
                    File deletefile = new File(path);
                    if (deletefile.exists()) {
                        deletefile.delete();
                    }
                });
            }
        }
    }

    public static final void showCocosGameView() {
        runJS("window.AppNative.showCocosGameView();");
    }

    ///////////////////////////////////////ad end///////////////////////////////////////

    private static String jsString(String value) {
        return new Gson().toJson(String.valueOf(value));
    }

    private static final void runJS(String script) {
        try {
            // Does nothing while AppActivity.instance is null, so calls made before the activity
            // exists or after it is cleared are dropped. The script runs on the GL thread, and
            // errors in it or in posting are printed, never thrown to the caller.
            if (AppActivity.instance == null) return;
            AppActivity.instance.runOnGLThread(() -> {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void runAndroid(Runnable runnable) {
        try {
            // Same null rule as runJS. runOnUiThread runs the task at once when already on the UI
            // thread and queues it otherwise.
            if (AppActivity.instance == null) return;
            AppActivity.instance.runOnUiThread(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
