/*
 * Wraps the QQ SDK's Tencent client for QQ login and for sharing to QQ friends or Qzone. share and
 * login first check that the QQ app is installed. share then builds a Bundle according to
 * ShareType and hands it to the SDK together with iUiListener, which reports to shareListener.
 * login reuses a valid session or runs the SDK login and stores the token and openid through
 * handleLoginResult. The host Activity has to forward onActivityResult, or the share result never
 * reaches iUiListener. release frees the client and the listeners.
 */
package com.ixtaro.socialshare.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixtaro.socialshare.ResultListener;
import com.ixtaro.socialshare.base.Config;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.socialshare.model.ShareEntity;
import com.ixtaro.socialshare.model.ShareType;
import com.ixtaro.socialshare.util.SocialUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentManager extends AbstractSocialComponent {

    /**
     * Created once per manager from the configured QQ app id; null after release, which turns
     * onActivityResult into a no-op.
     */
    private Tencent mTencent;
    private SoftReference<Activity> activityRes;
    private ResultParams mResultParams;
    /**
     * Listener of the most recent share; iUiListener and the unsupported-Qzone branch both report
     * here, so a new share replaces the target.
     */
    private ResultListener shareListener;
    private static final String ERROR_LOGIN = "当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。";
    private static final String ERROR_SHARE = "当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。";


    /**
     * Reads the Activity through the soft reference at once, and Config must already hold an app
     * id for Platform.QQ.
     */
    public TencentManager(Activity mActivity) {
        activityRes = new SoftReference<>(mActivity);
        //申请QQ
        mTencent = Tencent.createInstance(Config.getConf(Platform.QQ).getAppId(), activityRes.get().getApplicationContext());

        mResultParams = new ResultParams();
    }

    @Override
    public void share(ShareEntity shareParams, Platform.Extra extra, ResultListener shareResultListener) {

        // shareResultListener is used here without a null check, so share needs a non-null
        // listener.
        if (!extra.isSupported(Platform.QQ)) {
            shareResultListener.onResult(false, mResultParams.setErrorString("传入的Extra错误"));
            return;
        }

        if (shareParams == null) {
            shareResultListener.onResult(false, mResultParams.setErrorString("数据为空"));
            return;
        }

        // isHasQQ has already reported the error to the listener.
        if (!isHasQQ(shareResultListener, ERROR_SHARE))
            return;

        shareListener = shareResultListener;
        // Any other extra sends nothing and calls no listener.
        switch (extra) {
            case QQ_FRIEND:
                shareToQQ(shareParams);
                break;
            case QQ_QZONE:
                shareToQZone(shareParams);
                break;
        }
    }

    @Override
    public void login(final ResultListener resultListener) {
        if (!isHasQQ(resultListener,ERROR_LOGIN))
            return;

        // With a valid session the SDK login is skipped, and the stored openid and token are
        // reported at once.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activityRes.get(), "all", new IUiListener() {
                @Override
                public void onCancel() {
                    if (resultListener != null) {
                        resultListener.onResult(false, mResultParams.setErrorString("取消授权"));
                    }
                }

                @Override
                public void onError(UiError e) {
                    if (resultListener != null) {
                        resultListener.onResult(false, mResultParams.setErrorString(e.toString()));
                    }
                }

                @Override
                public void onComplete(Object response) {
                    // A null response, an empty JSON object and a rejection by handleLoginResult
                    // all report the same "授权失败" failure.
                    if (response == null) {
                        if (resultListener != null) {
                            resultListener.onResult(false, mResultParams.setErrorString("授权失败"));
                        }
                        return;
                    }
                    JSONObject jsonResponse = (JSONObject) response;
                    if (jsonResponse != null && jsonResponse.length() == 0) {
                        if (resultListener != null) {
                            resultListener.onResult(false, mResultParams.setErrorString("授权失败"));
                        }
                        return;
                    }

                    //处理返回的数据
                    if (!handleLoginResult(jsonResponse)) {
                        if (resultListener != null) {
                            resultListener.onResult(false, mResultParams.setErrorString("授权失败"));
                        }
                        return;
                    }
                    onLoginSuccess(resultListener);
                }
            });
        } else {
            onLoginSuccess(resultListener);
        }
    }
    private void onLoginSuccess(ResultListener resultListener) {
        //登录成功
        if (resultListener != null) {
            // Id and token come from the client, so they reflect whatever session
            // handleLoginResult or an earlier login stored.
            resultListener.onResult(true, mResultParams.setId(mTencent.getOpenId()).setToken(mTencent.getAccessToken()));
        }
    }

    /**
     * 判断该手机是否安装QQ
     *
     * @param listener
     * @return
     */
    private boolean isHasQQ(ResultListener listener,String errorMsg) {
        // With a null listener this returns true even when QQ is missing, so the caller goes on to
        // the SDK.
        if (!SocialUtil.isAppAvailable(activityRes.get(), "com.tencent.mobileqq") && listener != null) {
            listener.onResult(false, mResultParams.setErrorString(errorMsg));
            return false;
        }
        return true;
    }

    /**
     * 分享到 QQ 好友
     *
     * @param shareParams
     */
    private void shareToQQ(ShareEntity shareParams) {
        Bundle params = new Bundle();
        // A ShareType other than the four handled leaves the Bundle empty, and it is still passed
        // to shareToQQ.
        if (shareParams.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", SocialUtil.handleStr(shareParams.getTitle()));
            params.putString("targetUrl", SocialUtil.handleStr(shareParams.getWebUrl()));
            params.putString("summary", SocialUtil.handleStr(shareParams.getContent()));
            params.putString("imageUrl", SocialUtil.handleStr(shareParams.getImgUrlOrPath()));
        } else if (shareParams.getType() == ShareType.PIC) {
            // Picture shares carry only the image under imageLocalUrl, with no title, summary or
            // link.
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", SocialUtil.handleStr(shareParams.getImgUrlOrPath()));
        } else if (shareParams.getType() == ShareType.MUSIC) {//音乐
            params.putInt("req_type", 2);
            params.putString("title", SocialUtil.handleStr(shareParams.getTitle()));
            params.putString("targetUrl", SocialUtil.handleStr(shareParams.getWebUrl()));//音乐页面
            params.putString("audio_url", SocialUtil.handleStr(shareParams.getMusicUrl()));//音乐连接
            params.putString("summary", SocialUtil.handleStr(shareParams.getContent()));
            params.putString("imageUrl", SocialUtil.handleStr(shareParams.getImgUrlOrPath()));
        } else if (shareParams.getType() == ShareType.APP) {//应用
            params.putInt("req_type", 6);
            params.putString("title", SocialUtil.handleStr(shareParams.getTitle()));
            params.putString("summary", SocialUtil.handleStr(shareParams.getContent()));
            params.putString("imageUrl", SocialUtil.handleStr(shareParams.getImgUrlOrPath()));
        }

        mTencent.shareToQQ(activityRes.get(), params, iUiListener);
    }

    /**
     * 分享到 QQ 好友空间
     *
     * @param shareParams
     */
    private void shareToQZone(ShareEntity shareParams) {
        Bundle params = new Bundle();
        if (shareParams.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", SocialUtil.handleStr(shareParams.getTitle()));
            params.putString("targetUrl", SocialUtil.handleStr(shareParams.getWebUrl()));
            params.putString("summary", SocialUtil.handleStr(shareParams.getContent()));
            // Qzone takes the image as a list; without an image an empty list is sent rather than
            // a null entry.
            ArrayList<String> imageList = new ArrayList<>();
            if (!TextUtils.isEmpty(shareParams.getImgUrlOrPath())) {
                imageList.add(shareParams.getImgUrlOrPath());
            }
            params.putStringArrayList("imageUrl", imageList);
            mTencent.shareToQzone(activityRes.get(), params, iUiListener);
        } else if (shareParams.getType() == ShareType.PIC) {
            //使用分享QQ的设置
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", SocialUtil.handleStr(shareParams.getImgUrlOrPath()));
            params.putInt("cflag", 1);
            mTencent.shareToQQ(activityRes.get(), params, iUiListener);
        } else {
            // Other types end without calling the SDK, reporting false with a "not supported"
            // message.
            if (shareListener != null)
                shareListener.onResult(false, mResultParams.setErrorString("QQ空间暂不支持该类分享"));
            return;
        }
    }

    /**
     * One instance serves both share paths and the forwarded onActivityResult; every callback
     * checks shareListener for null first.
     */
    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (shareListener != null)
                shareListener.onResult(true, mResultParams.setErrorString("分享成功"));
        }

        @Override
        public void onError(UiError uiError) {
            if (shareListener != null) {
                Log.d("TencentManager", "onError: " + uiError.errorMessage);
                shareListener.onResult(false, mResultParams.setErrorString("分享失败"));
            }
        }

        @Override
        public void onCancel() {
            if (shareListener != null)
                shareListener.onResult(false, mResultParams.setErrorString(""));
        }
    };

    /**
     * 设置登录成功后返回的数据
     *
     * @param response
     * @return
     */
    private boolean handleLoginResult(JSONObject response) {
        // These defaults fail the check below, so any field the response lacks makes the login
        // fail.
        String token = null;
        String openid = null;
        int expiresTime = 0;

        try {
            token = (String) response.get("access_token");
            openid = (String) response.get("openid");
            // A missing key throws JSONException, which is caught and leaves the defaults. For
            // example, a response with access_token and openid but no expires_in keeps expiresTime
            // at 0 and returns false.
            expiresTime = (Integer) response.get("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!(TextUtils.isEmpty(token) || expiresTime <= 0 || TextUtils.isEmpty(openid))) {
            // The expiry goes to the SDK as a string, so 3600 becomes "3600".
            mTencent.setAccessToken(token, String.valueOf(expiresTime));
            mTencent.setOpenId(openid);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResultData is static; the mTencent check only stops forwarding once release
        // has run.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }

    @Override
    public void release() {
        // Nulls the fields and does not rebuild them, so a manager is unusable after release, and
        // a new one has to come from SocialComponent.create.
        if (activityRes != null) {
            activityRes.clear();
            activityRes = null;
        }

        if (mTencent != null) {
            mTencent.releaseResource();
            mTencent = null;
        }

        iUiListener = null;
        shareListener = null;
    }
}
