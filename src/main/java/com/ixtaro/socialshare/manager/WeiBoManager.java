/*
 * Drives Weibo sharing and login through one shared IWBAPI tied to the current activity, and
 * registers the app with the SDK lazily on the first share or login. A share stores its listener
 * in shareListener, builds the message on a worker thread and sends it from the main thread. The
 * answer comes back through onActivityResult, which routes the share request code to
 * doResultIntent and every other code to authorizeCallback. Login answers through the
 * WbAuthListener passed to authorize.
 */
package com.ixtaro.socialshare.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixtaro.socialshare.ResultListener;
import com.ixtaro.socialshare.base.Config;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.socialshare.model.ShareEntity;
import com.ixtaro.socialshare.model.ShareType;
import com.ixtaro.socialshare.util.SocialUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.lang.ref.SoftReference;

/**
 * 微博分享和登录。结果由 SDK 通过 activity 的 onActivityResult 带回（SocialComponent.onActivityResult
 * 转到这里），所以整个应用共用一个实例，等待中的监听不会丢。
 */
public class WeiBoManager extends AbstractSocialComponent {

    /**
     * 微博 SDK 分享时使用的 requestCode，其余的 requestCode 交给授权处理
     */
    private static final int REQUEST_SHARE = 10001;

    /**
     * Also used when no activity is held, not only when isWBAppInstalled is false.
     */
    private static final String ERROR_SHARE = "当前未安装微博或安装的微博版本不支持分享，建议安装最新版微博后重试。";

    /**
     * The shared manager, read and replaced under the class lock in getInstance and release.
     */
    private static WeiBoManager sInstance;

    /**
     * A soft reference, so the manager alone does not keep the activity alive; once it is cleared,
     * share and login fail.
     */
    private SoftReference<Activity> activityRes;
    private IWBAPI api;
    private ResultParams mResultParams;
    /**
     * The one share awaiting Weibo's answer. A new share replaces it, and answerShare clears it.
     */
    private ResultListener shareListener;
    /**
     * Kept per instance, so a manager created for a new activity registers again.
     */
    private boolean registered;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps one instance while the same activity asks; another activity gets a new one.
     */
    public static synchronized WeiBoManager getInstance(Activity activity) {
        // Activities are compared by identity. A null instance, a cleared reference or a different
        // activity all build a new manager, which replaces the old one without releasing it.
        if (sInstance == null || sInstance.activityRes == null || sInstance.activityRes.get() != activity) {
            sInstance = new WeiBoManager(activity);
        }
        return sInstance;
    }

    private WeiBoManager(Activity activity) {
        activityRes = new SoftReference<>(activity);
        mResultParams = new ResultParams();
        // The SDK handle is created at once, but registerApp waits for ensureRegistered.
        api = WBAPIFactory.createWBAPI(activity);
    }

    /**
     * Registers the app with the SDK the first time Weibo is really used. The SDK loads its native
     * part here; where that part is missing for the device's CPU the SDK cannot be used, and false
     * is returned.
     */
    private boolean ensureRegistered(Activity activity) {
        if (registered)
            return true;
        Config conf = Config.getConf(Platform.SINA);
        try {
            // Catching Throwable covers errors as well as exceptions; registered then stays false,
            // so the next share or login tries again.
            api.registerApp(activity, new AuthInfo(activity, conf.getAppKey(), conf.getRedirectUrl(), conf.getScope()));
            registered = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return registered;
    }

    @Override
    public void share(final ShareEntity shareEntity, Platform.Extra extra, ResultListener resultListener) {
        if (extra == null || !extra.isSupported(Platform.SINA)) {
            answer(resultListener, false, "传入的Extra错误");
            return;
        }
        if (shareEntity == null) {
            answer(resultListener, false, "数据为空");
            return;
        }
        Activity activity = activityRes != null ? activityRes.get() : null;
        // A missing activity gets the same text as a missing Weibo app.
        if (activity == null || !api.isWBAppInstalled()) {
            answer(resultListener, false, ERROR_SHARE);
            return;
        }
        // Registration must happen before shareMessage, and it is attempted only after the
        // installation check.
        if (!ensureRegistered(activity)) {
            answer(resultListener, false, "分享失败");
            return;
        }
        // Set before the worker starts, so a result arriving through onActivityResult finds it.
        shareListener = resultListener;
        // The image may have to be downloaded first.
        new Thread(() -> {
            WeiboMultiMessage message = buildMessage(shareEntity);
            mainHandler.post(() -> {
                // Released or the page closed meanwhile.
                if (api == null || activity.isFinishing())
                    return;
                api.shareMessage(activity, message, true);
            });
        }).start();
    }

    /**
     * Weibo posts text plus an optional picture: the text is title, content and link (the link
     * only for a web page), joined by spaces.
     */
    private WeiboMultiMessage buildMessage(ShareEntity entity) {
        // Built word by word; e.g. title "Hi", empty content and webUrl "U" on a WEB share give
        // "Hi U", while a PIC share with the same fields gives "Hi".
        StringBuilder text = new StringBuilder();
        appendWord(text, entity.getTitle());
        appendWord(text, entity.getContent());
        if (entity.getType() == ShareType.WEB) {
            appendWord(text, entity.getWebUrl());
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = text.toString();
        message.textObject = textObject;
        // Loaded on the worker thread; without a readable image the post is text only.
        Bitmap bitmap = SocialUtil.loadBitmap(entity.getImgUrlOrPath(), entity.getImageScale());
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(bitmap);
            message.imageObject = imageObject;
        }
        return message;
    }

    /**
     * Skips null or empty words and puts one space only between words, never before the first.
     */
    private static void appendWord(StringBuilder sb, String word) {
        if (TextUtils.isEmpty(word))
            return;
        if (sb.length() > 0)
            sb.append(' ');
        sb.append(word);
    }

    /**
     * 授权登录：有微博客户端时用客户端，没有时由 SDK 打开网页授权。成功时 id 为 uid，token 为 access token。
     */
    @Override
    public void login(final ResultListener resultListener) {
        Activity activity = activityRes != null ? activityRes.get() : null;
        // A missing activity or failed registration both fail with 授权失败 before authorize is
        // called.
        if (activity == null || !ensureRegistered(activity)) {
            answer(resultListener, false, "授权失败");
            return;
        }
        api.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                // An empty access token counts as failure even though the SDK reported completion.
                if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
                    answer(resultListener, false, "授权失败");
                    return;
                }
                if (resultListener != null) {
                    // Resets errorString to empty on the shared ResultParams before filling in id
                    // and token.
                    resultListener.onResult(true, mResultParams.setErrorString("")
                            .setId(token.getUid()).setToken(token.getAccessToken()));
                }
            }

            @Override
            public void onError(UiError error) {
                // The SDK's error message is used when present, otherwise the default text.
                answer(resultListener, false, error != null && !TextUtils.isEmpty(error.errorMessage) ? error.errorMessage : "授权失败");
            }

            @Override
            public void onCancel() {
                answer(resultListener, false, "取消授权");
            }
        });
    }

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After release api is null and this returns early, so late results are ignored.
        Activity activity = activityRes != null ? activityRes.get() : null;
        if (api == null || activity == null)
            return;
        if (requestCode == REQUEST_SHARE) {
            // No share is awaited, e.g. it was already answered, so the result is dropped.
            if (shareListener == null)
                return;
            if (data == null) {
                // Weibo closed without an answer.
                answerShare(false, "分享失败");
                return;
            }
            // doResultIntent reports through shareCallback, which answers through answerShare.
            api.doResultIntent(data, shareCallback);
        } else {
            // The SDK ignores request codes that are not its own.
            api.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Maps the three share outcomes to answerShare; a cancel is a failure with an empty text.
     */
    private final WbShareCallback shareCallback = new WbShareCallback() {
        @Override
        public void onComplete() {
            answerShare(true, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            answerShare(false, "分享失败");
        }

        @Override
        public void onCancel() {
            answerShare(false, "");
        }
    };

    /**
     * Each share is answered once; the listener is dropped after it.
     */
    private void answerShare(boolean success, String text) {
        // The field is cleared before the listener runs, so a share started from inside the
        // listener keeps its own listener.
        ResultListener listener = shareListener;
        shareListener = null;
        answer(listener, success, text);
    }

    /**
     * Uses the shared ResultParams, so each answer overwrites errorString on the same object.
     */
    private void answer(ResultListener listener, boolean success, String text) {
        if (listener != null) {
            listener.onResult(success, mResultParams.setErrorString(text));
        }
    }

    /**
     * 释放后共享实例被丢弃，下次 getInstance 重新创建
     */
    @Override
    public void release() {
        synchronized (WeiBoManager.class) {
            if (sInstance == this) {
                // Clears the shared slot only if it still points here, so releasing a replaced
                // manager leaves the current one alone.
                sInstance = null;
            }
        }
        shareListener = null;
        if (activityRes != null) {
            activityRes.clear();
            activityRes = null;
        }
        // With api null, both onActivityResult and a pending share post stop early.
        api = null;
    }
}
