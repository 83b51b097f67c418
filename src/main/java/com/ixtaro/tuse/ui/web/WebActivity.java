/*
 * Activity that hosts one web page. handleIntent reads a WebData, and initTitleBar adds a title
 * bar only when that WebData asks for one. getActivityContentView supplies an empty full-size
 * RelativeLayout, which initView fills with a WebGroup whose titles feed the bar. It registers
 * with EventBus when building the content view and unregisters in onDestroy. An AdSuccessEvent is
 * stored when it arrives and is passed to the page's callBackDouble only the next time the window
 * gains focus. The event is then cleared, so each stored event reaches the page once.
 */
package com.ixtaro.tuse.ui.web;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.model.event.AdSuccessEvent;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;
import com.ixtaro.tuse.util.BundleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * H5页面webviewActivity
 */
public class WebActivity extends BaseActivity {
    private WebData webData;
    private TitleBarSimple titleBar;
    private WebGroup webGroup;
    /**
     * Starts as the app name and is replaced by each title the page reports.
     */
    private String webTitle = App.getInstance().getString(R.string.app_name);
    private AdSuccessEvent event;

    /**
     * Creates the extras Bundle under the "webData" key that handleIntent reads.
     */
    public static Bundle build(WebData webData){
        return BundleUtil.newInstance("webData", webData).build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // Reads the key written by build(). A missing entry leaves webData null: no title bar, and
        // initView then builds nothing.
        webData = (WebData) bundle.getSerializable("webData");
    }

    @Override
    protected void initTitleBar(TitleBarBuild titleBarBuild) {
        if (webData != null && webData.isShowTitle()) {
            titleBar = TitleBarSimple.newInstance();
            titleBarBuild.config(titleBar);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        // Registered while the content view is built, and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        RelativeLayout v = new RelativeLayout(this);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }


    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        if (webData == null) return;

        // An anonymous subclass fills in WebGroup's empty onReceivedTitle hook. The title bar
        // exists only when showTitle was set, hence the null check.
        webGroup = new WebGroup(this, webData) {
            @Override
            public void onReceivedTitle(String title) {
                webTitle = title;
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
            }
        };

        // Adds the web view at index 0 of this layout and starts loading WebData's URL.
        webGroup.onCreateView((ViewGroup) view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void setListener() {

    }

    /**
     * 广告成功回调
     *
     * @param event successEvent
     */
    @Subscribe
    public void onAdSuccessEvent(AdSuccessEvent event) {
        // The event is only stored here, and the page is called from onWindowFocusChanged once
        // this window has focus again. A second event that arrives before then replaces the first,
        // so only the latest is delivered.
        this.event = event;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && event != null) {
            videoAdCallback();
        }
    }

    /**
     * 广告成功回调JS.
     */
    private void videoAdCallback() {
        if (event == null) return;
        runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webGroup.getWebView().loadUrl("javascript:callBackDouble('" + event.successStr + "')");
            } else {
                webGroup.getWebView().evaluateJavascript("javascript:callBackDouble('" + event.successStr + "')");
            }
            // The event is cleared inside the runnable, after the page call, so a later focus
            // change does not send it again.
            event = null;
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // webGroup stays null when no WebData was supplied, since initView returns early.
        if (webGroup != null) {
            webGroup.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that file-chooser results reach the callback WebGroup holds for them.
        if (webGroup != null){
            webGroup.onActivityResult(requestCode, resultCode, data);
        }
    }

}
