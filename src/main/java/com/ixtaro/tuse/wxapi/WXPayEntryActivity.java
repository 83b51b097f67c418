package com.ixtaro.tuse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtaro.socialshare.manager.WXManager;
import com.ixtaro.socialshare.model.PayParams;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.tuse.model.event.PayEvent;
import com.ixtaro.tuse.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付页面（没有界面）。PageUtil.launchPayActivity 带着 PayParams 以 startActivityForResult 打开它：
 * 它向微信发起支付并等待；微信支付完成后按 SDK 约定打开这个页面（包名.wxapi.WXPayEntryActivity）带回结果，
 * 结果发出 PayEvent，并以 RESULT_OK（成功）或 RESULT_CANCELED 返回给打开它的页面。
 */
public class WXPayEntryActivity extends Activity {

    public static final String EXTRA_PAY_PARAMS = "pay_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayParams params = (PayParams) getIntent().getSerializableExtra(EXTRA_PAY_PARAMS);
        if (params == null) {
            // Opened by WeChat with its answer: the waiting page receives it through its listener.
            WXManager.handleIntent(this, getIntent(), null);
            finish();
        } else if (savedInstanceState != null) {
            // Recreated while waiting: the answer still reaches the listener of the first page and
            // posts the PayEvent, this copy only closes.
            finish();
        } else {
            new WXManager(this).pay(null, params, (success, result) -> onPayResult(params, success, result));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTop: WeChat's answer arrives here while this page waits on top.
        WXManager.handleIntent(this, intent, null);
    }

    private void onPayResult(PayParams params, boolean success, ResultParams result) {
        if (!success && !TextUtils.isEmpty(result.getErrorString())) {
            ToastUtil.showToast(result.getErrorString());
        }
        EventBus.getDefault().post(new PayEvent(success, result, params.extraData));
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
