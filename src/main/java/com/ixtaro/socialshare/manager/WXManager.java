/*
 * Turns share, login, pay and mini-program calls into WeChat SDK requests and matches each later
 * answer back to its caller. Every request gets a unique transaction, and its listener is parked
 * in the static PENDING map before sendReq. Later, handleIntent parses WeChat's answer with a
 * fresh IWXAPI, and deliver removes and calls the matching listener. Bad input, a missing app or a
 * refused send are answered at once with the instance's own ResultParams, while answers from
 * WeChat get a new ResultParams. Sharing loads images on a worker thread and sends from the main
 * thread.
 */
package com.ixtaro.socialshare.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixtaro.socialshare.ResultListener;
import com.ixtaro.socialshare.base.Config;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.MiniProgram;
import com.ixtaro.socialshare.model.PayParams;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.socialshare.model.ShareEntity;
import com.ixtaro.socialshare.model.ShareType;
import com.ixtaro.socialshare.util.SocialUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信分享、登录、支付、打开小程序和打开微信。请求经 SDK 发给微信后，微信的回应由应用的
 * wxapi.WXEntryActivity / WXPayEntryActivity 交给 handleIntent，再按请求的 transaction 回调当时的监听。
 */
public class WXManager extends AbstractSocialComponent {

    /**
     * Failure texts given to the listener when isWXAppInstalled returns false, one per operation.
     */
    private static final String ERROR_SHARE = "当前未安装微信或安装的微信版本不支持分享，建议安装最新版微信后重试。";
    private static final String ERROR_LOGIN = "当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。";
    private static final String ERROR_PAY = "当前未安装微信或安装的微信版本不支持支付，建议安装最新版微信后重试。";
    private static final String ERROR_OPEN = "当前未安装微信";

    /**
     * 微信要求缩略图不超过 32KB
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * Listeners waiting for WeChat's answer, by the transaction of their request. Static because a
     * new WXManager is made for every call and the answer arrives in another activity.
     */
    private static final Map<String, ResultListener> PENDING = new HashMap<>();

    /**
     * Appended to every transaction so two requests in the same millisecond still differ; it is
     * read and incremented only while holding the PENDING lock.
     */
    private static int sSequence;

    private IWXAPI api;
    /**
     * Reused by answer for every immediate reply, so a listener gets the same object each time
     * with only errorString overwritten.
     */
    private ResultParams mResultParams;
    /**
     * Lets the share worker thread hand the built message back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WXManager(Activity mActivity) {
        api = createApi(mActivity);
        mResultParams = new ResultParams();
    }

    /**
     * Builds an SDK handle from the WeChat appId in Config and registers that id. It is used once
     * per manager and again for each intent in handleIntent; an unconfigured platform passes a
     * null appId.
     */
    private static IWXAPI createApi(Context context) {
        String appId = Config.getConf(Platform.WEIXIN).getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    @Override
    public void share(final ShareEntity shareEntity, Platform.Extra extra, final ResultListener resultListener) {
        // Checks run in order: target, then content, then installed app. The first one that fails
        // answers, and nothing after it runs.
        if (extra == null || !extra.isSupported(Platform.WEIXIN)) {
            answer(resultListener, false, "传入的Extra错误");
            return;
        }
        if (shareEntity == null) {
            answer(resultListener, false, "数据为空");
            return;
        }
        if (!api.isWXAppInstalled()) {
            answer(resultListener, false, ERROR_SHARE);
            return;
        }
        final int scene;
        // extra is a WeChat target here, so only WX_SESSION reaches the default branch and is sent
        // to a chat; WX_TIMELINE goes to the timeline and WX_FAVORITE to favorites.
        switch (extra) {
            case WX_TIMELINE:
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        // Images may have to be downloaded, so the message is built off the main thread and sent
        // from it.
        new Thread(() -> {
            WXMediaMessage message = buildMessage(shareEntity);
            mainHandler.post(() -> {
                // Null only when the content type is neither WEB nor PIC.
                if (message == null) {
                    answer(resultListener, false, "微信暂不支持该类分享");
                    return;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = message;
                req.scene = scene;
                // Runs on the main thread, so the failure answer for a refused request also
                // reaches the listener there.
                send(req, "share", resultListener, "分享失败");
            });
        }).start();
    }

    /**
     * Returns null for a type other than a web page or a picture; the app shares only those.
     */
    private WXMediaMessage buildMessage(ShareEntity entity) {
        // Loaded before the type is checked, so a web page also gets a thumbnail from the same
        // image. This call blocks, which is why buildMessage runs on the worker thread.
        Bitmap bitmap = SocialUtil.loadBitmap(entity.getImgUrlOrPath(), entity.getImageScale());
        WXMediaMessage message = new WXMediaMessage();
        if (entity.getType() == ShareType.WEB) {
            message.mediaObject = new WXWebpageObject(SocialUtil.handleStr(entity.getWebUrl()));
        } else if (entity.getType() == ShareType.PIC) {
            // Without a readable image the object stays empty and the SDK refuses the request.
            message.mediaObject = bitmap != null ? new WXImageObject(bitmap) : new WXImageObject();
        } else {
            return null;
        }
        message.title = SocialUtil.handleStr(entity.getTitle());
        message.description = SocialUtil.handleStr(entity.getContent());
        // Null when no image could be read, so the message goes without a thumbnail; otherwise it
        // holds JPEG bytes squeezed toward the 32KB limit.
        message.thumbData = SocialUtil.thumbData(bitmap, THUMB_MAX_BYTES);
        return message;
    }

    /**
     * 微信授权登录，成功时 token 为授权 code
     */
    @Override
    public void login(ResultListener resultListener) {
        if (!api.isWXAppInstalled()) {
            answer(resultListener, false, ERROR_LOGIN);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        String scope = Config.getConf(Platform.WEIXIN).getScope();
        // An empty or unset configured scope falls back to snsapi_userinfo.
        req.scope = TextUtils.isEmpty(scope) ? "snsapi_userinfo" : scope;
        send(req, "login", resultListener, "授权失败");
    }

    @Override
    public void pay(Platform.Extra platform, PayParams params, ResultListener resultListener) {
        // A missing prepayId fails before the installation check, and no request is built.
        if (params == null || TextUtils.isEmpty(params.prepayId)) {
            answer(resultListener, false, "支付失败");
            return;
        }
        if (!api.isWXAppInstalled()) {
            answer(resultListener, false, ERROR_PAY);
            return;
        }
        PayReq req = new PayReq();
        // Taken from Config rather than PayParams, so it is the same id that createApi registered.
        req.appId = Config.getConf(Platform.WEIXIN).getAppId();
        req.partnerId = params.partnerid;
        req.prepayId = params.prepayId;
        // An empty packageName falls back to the Sign=WXPay constant.
        req.packageValue = TextUtils.isEmpty(params.packageName) ? "Sign=WXPay" : params.packageName;
        req.nonceStr = params.noncestr;
        req.timeStamp = params.timestamp;
        req.sign = params.sign;
        req.extData = params.extraData;
        send(req, "pay", resultListener, "支付失败");
    }

    /**
     * 打开小程序。不先检查微信，是否能打开由 SDK 判断，打不开时回调失败。
     */
    @Override
    public void openWXPage(MiniProgram miniProgram, ResultListener resultListener) {
        if (miniProgram == null) {
            answer(resultListener, false, "数据为空");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // userName carries the mini program's original id, and miniprogramType selects the
        // release, development or trial build.
        req.userName = miniProgram.getProgramId();
        req.path = miniProgram.getPath();
        req.miniprogramType = miniProgram.getType();
        send(req, "miniProgram", resultListener, "打开小程序失败");
    }

    /**
     * 打开微信，让用户去搜索公众号。微信不回应这个操作，结果同步回调：true 表示已打开微信。
     * 当前微信 SDK 已不提供跳转公众号主页，appId 和 atlas 不再使用。
     */
    @Override
    public void payAttentionPublicAddress(String appId, String atlas, ResultListener resultListener) {
        if (!api.isWXAppInstalled()) {
            answer(resultListener, false, ERROR_OPEN);
            return;
        }
        // The return value of openWXApp is the whole result; no transaction is parked, so deliver
        // never sees this action.
        boolean opened = api.openWXApp();
        answer(resultListener, opened, opened ? "" : "打开微信失败");
    }

    /**
     * Waits for WeChat's answer only when the SDK accepted the request; a refused request is
     * answered with failText at once.
     */
    private void send(BaseReq req, String type, ResultListener listener, String failText) {
        synchronized (PENDING) {
            // The transaction is the type, the current milliseconds, an underscore and the
            // sequence, e.g. "pay", then the millis, then "_4" for the fourth request. It is
            // stored before sending so that even a very fast answer finds its listener.
            req.transaction = type + System.currentTimeMillis() + "_" + (++sSequence);
            // A null listener is not parked, and deliver drops WeChat's answer to that request.
            if (listener != null) {
                PENDING.put(req.transaction, listener);
            }
        }
        boolean sent;
        try {
            sent = api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            sent = false;
        }
        // The parked listener is removed first, so it is answered once with failText and never
        // again by deliver.
        if (!sent) {
            synchronized (PENDING) {
                PENDING.remove(req.transaction);
            }
            answer(listener, false, failText);
        }
    }

    private void answer(ResultListener listener, boolean success, String text) {
        if (listener != null) {
            listener.onResult(success, mResultParams.setErrorString(text));
        }
    }

    /**
     * 交给微信回调页面调用：解析微信带回的 intent，回调等待这次请求的监听，再交给 handler（可为 null）。
     * 返回 false 表示这个 intent 不是微信的回应。
     */
    public static boolean handleIntent(Context context, Intent intent, final IWXAPIEventHandler handler) {
        IWXAPI api = createApi(context);
        try {
            // onResp runs inside api.handleIntent, so the waiting listener is called before this
            // method returns.
            return api.handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq req) {
                    if (handler != null)
                        handler.onReq(req);
                }

                @Override
                public void onResp(BaseResp resp) {
                    // The library's listener is answered before the caller's handler sees the
                    // response.
                    deliver(resp);
                    if (handler != null)
                        handler.onResp(resp);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing is reported as the intent not being a WeChat answer.
            return false;
        }
    }

    /**
     * An answer whose request is unknown (another process, or already answered) is dropped.
     */
    static void deliver(BaseResp resp) {
        ResultListener listener;
        synchronized (PENDING) {
            // remove, not get, so a repeated answer for the same transaction finds nothing and is
            // dropped.
            listener = PENDING.remove(resp.transaction);
        }
        if (listener == null)
            return;
        // Each answer builds its own ResultParams, independent of any manager instance.
        ResultParams params = new ResultParams().setErrorString(errorText(resp));
        if (resp instanceof SendAuth.Resp) {
            // Set for any SendAuth response, whatever its errCode.
            params.setToken(((SendAuth.Resp) resp).code);
        }
        // Success only for ERR_OK; cancel, denial and every other code report false.
        listener.onResult(resp.errCode == BaseResp.ErrCode.ERR_OK, params);
    }

    private static String errorText(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                return "成功";
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return "已取消";
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                return "授权被拒绝";
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                return "发送失败";
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                return "微信版本不支持";
            case BaseResp.ErrCode.ERR_BAN:
                return "应用未获得微信的授权";
            default:
                // Unlisted codes use WeChat's errStr, or the code itself when errStr is empty,
                // e.g. errCode 42 with no errStr gives 失败(42).
                return TextUtils.isEmpty(resp.errStr) ? "失败(" + resp.errCode + ")" : resp.errStr;
        }
    }

    /**
     * 丢弃所有等待中的回调并断开 SDK
     */
    @Override
    public void release() {
        synchronized (PENDING) {
            // PENDING is static, so this drops listeners parked by every WXManager, not just this
            // one.
            PENDING.clear();
        }
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
