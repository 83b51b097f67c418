/*
 * The Android system WebView backend for IWebView. init configures scrolling, debugging and
 * settings, and registers the IWebGroup's bridge object. It then installs a WebViewClient and a
 * WebChromeClient that forward page-finished, navigation, progress, title and file-chooser events
 * to the IWebGroup. init must run before any load so the bridge and clients are in place. Request
 * interception serves a local file as a PNG response when the IWebGroup returns the path of an
 * existing file. Geolocation requests are answered through an OK/Cancel dialog that shows the
 * origin.
 */
package com.ixtaro.tuse.ui.web;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WebViewSystem extends WebView implements IWebView {
    private IWebGroup iWebGroup;

    public WebViewSystem(Context context, IWebGroup iWebGroup) {
        super(context);
        this.iWebGroup = iWebGroup;
    }

    @Override
    public void init(Context context) {
        //不显示滚动条
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This call is static, so it turns off remote debugging for every WebView in the
            // process, not only this one.
            setWebContentsDebuggingEnabled(false);
        }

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
                // The base WebViewClient returns false, so the IWebGroup normally decides, and it
                // receives false as the default.
                boolean superValue = super.shouldOverrideUrlLoading(webView, url);
                if (superValue){
                    return superValue;
                }
                return iWebGroup.shouldOverrideUrlLoading(iWebGroup, url, superValue);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                String path = iWebGroup.shouldInterceptRequest(url);
                // A null or empty path, or a path to a file that doesn't exist, falls back to the
                // default network request.
                boolean hasCache = !TextUtils.isEmpty(path) && new File(path).exists();
                if (hasCache) {
                    try {
                        // The MIME type is always image/png, whatever the file contains.
                        String mimeType = "image/png";
                        String encoding = "UTF-8";
                        return new WebResourceResponse(mimeType, encoding, new FileInputStream(path));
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
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Adapts the platform ValueCallback to IValueCallback. Returning true means the
                // chooser is handled here, so filePathCallback must later receive a value, even an
                // empty array.
                iWebGroup.onShowFileChooser(uris -> filePathCallback.onReceiveValue(uris));
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // OK grants the request, while Cancel or dismissing the dialog denies it. The last
                // argument, false, means the choice is not remembered, so the prompt can come
                // back.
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
        // A wide viewport together with overview mode zooms the page out to fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);//设置是否可以缩放页面。如果为false拖放手势为滚动
        webSetting.setBuiltInZoomControls(false); // 设置是否显示缩放控件false
        webSetting.setDisplayZoomControls(true);//设置是否显示缩放控件true
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置webview推荐使用的窗口
        webSetting.setAllowFileAccess(false);//禁止访问文件
        webSetting.setAllowFileAccessFromFileURLs(false);//不允许通过file url加载的Javascript读取其他的本地文件
        webSetting.setAllowUniversalAccessFromFileURLs(false);//不允许通过file url加载的Javascript访问其他的源，包括其他的文件和http,https等其他的源
        webSetting.setSavePassword(false);//不保存密码
        webSetting.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点。
        webSetting.setLoadsImagesAutomatically(true);//自动加载图片
        webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式
        // Appends an app marker to the default user agent so pages can detect this app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " /1.0 Starry");//在UA后追加应用标识
        webSetting.setGeolocationEnabled(true);//设置是否启用地理定位

        webSetting.setDomStorageEnabled(true);//开启 DOM storage API 功能

        //设置缓存大小
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        //开启 application Cache功能
        webSetting.setAppCacheEnabled(true);
        //js
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
    }

    @Override
    public void evaluateJavascript(String jsMethod) {
        // Any value the script returns is discarded by the empty callback.
        evaluateJavascript(jsMethod, result -> {

        });
    }

    @Override
    public View getWebView() {
        // The class is the View itself, so it returns this for WebGroup to add to the layout.
        return this;
    }
}
