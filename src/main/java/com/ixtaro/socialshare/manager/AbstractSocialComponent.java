package com.ixtaro.socialshare.manager;

import android.content.Intent;

import com.ixtaro.socialshare.ISocial;
import com.ixtaro.socialshare.ResultListener;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.MiniProgram;
import com.ixtaro.socialshare.model.PayParams;

/**
 * Base for the platform managers. The default bodies do nothing, so a platform that does not
 * override a method ignores the call and never invokes the listener.
 */
public abstract class AbstractSocialComponent implements ISocial {
    /**
     * 转发 activity 的 onActivityResult 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 打开微信小程序
     *
     * @param miniProgram
     */
    public void openWXPage(MiniProgram miniProgram, ResultListener resultListener) {
    }

    /**
     * @param appId
     */
    public void payAttentionPublicAddress(String appId, String atlas, ResultListener resultListener) {
    }

    /**
     * 支付
     * @param platform
     * @param params
     * @param resultListener
     */
    public void pay(Platform.Extra platform, PayParams params, ResultListener resultListener) {
    }
}
