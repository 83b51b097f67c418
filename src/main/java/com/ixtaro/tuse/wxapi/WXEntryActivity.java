/*
 * Receives WeChat's share, login and mini-program results: onCreate and onNewIntent pass the
 * intent to WXManager.handleIntent with this page as the event handler, which leads to onReq or
 * onResp. Each of those finishes the page, and an intent that WXManager does not handle finishes
 * it at once.
 */
package com.ixtaro.tuse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtaro.socialshare.manager.WXManager;
import com.ixtaro.tuse.model.event.MiniProgramEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信 SDK 要求的回调页面（包名.wxapi.WXEntryActivity）：分享、登录、小程序的结果由微信打开这里带回。
 * 结果交给 WXManager 回调发起请求时的监听（分享 -> ShareSuccessEvent，登录 -> LoginEvent，见 PageUtil）；
 * 小程序返回的数据另外以 MiniProgramEvent 发出。页面没有界面，处理完即关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest WeChat answer when the page is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent that is not WeChat's answer closes the page at once.
        if (!WXManager.handleIntent(this, intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // A request coming from WeChat is not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a mini-program response becomes a MiniProgramEvent; other responses just close the
        // page here.
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            MiniProgramEvent event = new MiniProgramEvent();
            event.extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            event.errCode = resp.errCode;
            event.transaction = resp.transaction;
            event.errStr = resp.errStr;
            event.openId = resp.openId;
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
