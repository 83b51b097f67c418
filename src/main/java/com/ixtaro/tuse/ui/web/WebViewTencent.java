package com.ixtaro.tuse.ui.web;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The X5 (Tencent) engine's view behind IWebView. It forwards the engine's events to IWebGroup
 * the same way WebViewSystem does for the system engine. Without a loaded X5 core the engine
 * runs on the system WebView inside it.
 */
public class WebViewTencent extends WebView implements IWebView {
    private IWebGroup iWebGroup;

    public WebViewTencent(Context context, IWebGroup iWebGroup) {
        super(context);
        this.iWebGroup = iWebGroup;
    }

    @Override
    public void init(Context context) {
        //不显示滚动条
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        setWebContentsDebuggingEnabled(false);

        initWebSetting(this.getSettings());

        //允许与JS交互
        this.addJavascriptInterface(iWebGroup.getDefaultJSObject(), iWebGroup.getDefaultJSName());
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                iWebGroup.onPageFinished(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // As in WebViewSystem: a true default answer is kept, otherwise the host decides.
                boolean superValue = super.shouldOverrideUrlLoading(webView, url);
                if (superValue) {
                    return superValue;
                }
                return iWebGroup.shouldOverrideUrlLoading(iWebGroup, url, superValue);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // A non-empty path to an existing file is served from disk as a PNG.
                String path = iWebGroup.shouldInterceptRequest(url);
                boolean hasCache = !TextUtils.isEmpty(path) && new File(path).exists();
                if (hasCache) {
                    try {
                        return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(path));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(webView, url);
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                iWebGroup.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                iWebGroup.onReceivedTitle(title);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                iWebGroup.openFileChooser(valueCallback::onReceiveValue);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes ownership of filePathCallback; WebGroup.onActivityResult
                // answers it once.
                iWebGroup.onShowFileChooser(filePathCallback::onReceiveValue);
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Asks the user, showing the requesting origin. Cancel and dismissal both deny,
                // and the choice is not remembered.
                new AlertDialog.Builder(getContext())
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    private void initWebSetting(WebSettings webSetting) {
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);//设置是否可以缩放页面
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setAllowFileAccess(false);//禁止访问文件
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setSavePassword(false);//不保存密码
        webSetting.setNeedInitialFocus(true);
        webSetting.setLoadsImagesAutomatically(true);//自动加载图片
        webSetting.setDefaultTextEncodingName("utf-8");
        // Same app mark on the user agent as WebViewSystem, so pages see the same app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " /1.0 Starry");
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
    }

    @Override
    public void evaluateJavascript(String jsMethod) {
        // The script's result is not needed.
        evaluateJavascript(jsMethod, result -> {

        });
    }

    @Override
    public View getWebView() {
        return this;
    }
}
