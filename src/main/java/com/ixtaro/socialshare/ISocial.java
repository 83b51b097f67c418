/*
 * Contract for one platform's share, login and pay operations, each reporting through a
 * ResultListener; share and pay also take a Platform.Extra naming the target, and release ends the
 * instance's use.
 */
package com.ixtaro.socialshare;

import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.PayParams;
import com.ixtaro.socialshare.model.ShareEntity;

/**
 * 一个平台能做的事：分享、登录、支付。结果都经由 ResultListener 返回；平台不支持的操作不回调。
 */
public interface ISocial {

    void share(ShareEntity shareEntity, Platform.Extra extra, ResultListener resultListener);

    void login(ResultListener resultListener);

    void pay(Platform.Extra platform, PayParams params, ResultListener resultListener);

    /**
     * 释放 SDK 和持有的监听，之后这个实例不再可用
     */
    void release();
}
