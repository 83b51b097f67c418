/*
 * Builds and runs the web view for its activity. onCreateView picks WebViewTencent only when the
 * user has agreed to the privacy terms and WebData doesn't ask for the system view; otherwise it
 * uses WebViewSystem. The view is added at index 0 of the parent and wrapped in a loading and
 * retry manager, then loading starts. The anonymous IWebGroup is how the view talks back. It
 * supplies the AppJS bridge, shows the content when a page finishes, passes progress to the
 * loading listener and titles to the overridable onReceivedTitle, and runs file choosers through
 * activity results. The host must forward onActivityResult to complete a pending chooser.
 * onDestroy destroys the view and clears every reference.
 */
package com.ixtaro.tuse.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.ReturnCode;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.util.NetworkUtils;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.timber.Timber;

/**
 * use in activity
 */
public class WebGroup {

    private static final String TAG = "WebGroup";
    /**
     * The two request codes tell onActivityResult whether to answer the single-Uri callback or the
     * Uri[] callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 3001;
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 3002;
    private IWebView webView;
    private WebData webData;
    private Context context;
    private WebLoadingAndRetryManager loadingAndRetryManager;
    private WebLoadingAndRetryListener loadingAndRetryListener;
    private AppJS appJS;

    public WebGroup(Context context, WebData webData) {
        this.context = context;
        this.webData = webData;
    }

    public View onCreateView(ViewGroup parent) {
        IWebGroup iWebGroup = new IWebGroup() {

            @Override
            public String getDefaultJSName() {
                return "AppJS";
            }

            @Override
            public Object getDefaultJSObject() {
                // The context is cast to WebActivity, so this group works only inside that
                // activity. The backend's init calls this after the webView field is assigned, so
                // the bridge receives the live view.
                return new AppJS((WebActivity) context, webView);
            }

            @Override
            public void onPageFinished(String url) {
                if (loadingAndRetryManager != null) {
                    // Null-checked because onDestroy clears the manager while a page may still
                    // report that it has finished.
                    loadingAndRetryManager.showLoadingContent();
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                WebGroup.this.onReceivedTitle(title);
            }

            @Override
            public boolean shouldOverrideUrlLoading(IWebGroup iWebGroup, String url, boolean superOverrideUrlLoading) {
                // http and https links on the opened page's host stay in the WebView unless they
                // end in .apk, which are swallowed. Links to another host, and any other scheme
                // such as tel:, are handed to the system, so only the app's pages reach AppJS.
                if (url.startsWith("http")) {
                    if (url.endsWith(".apk")){//屏蔽
                        return true;
                    }
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webData.getUrl()).getHost())) {
                        // WebViewSystem reaches this point only when its own default returned
                        // false, so with that backend a same-host page loads inside the WebView.
                        return superOverrideUrlLoading;
                    }
                }
                // Returning true stops the WebView from loading the URL itself, because the system
                // has handled it instead.
                PageUtil.launchSystem(context, url);
                return true;
            }
            @Override
            public void onProgressChanged(int newProgress) {
                // Drives the progress bar on the loading page, which hides it once progress
                // reaches 98.
                loadingAndRetryListener.setProgress(newProgress);
            }

            @Override
            public void openFileChooser(IValueCallback<Uri> iValueCallback) {
                // Kept until onActivityResult sees FILE_CHOOSER_RESULT_CODE. A second request made
                // before then replaces the first callback.
                valueCallback = iValueCallback;
                PageUtil.launchFileChooser((Activity) context, false, FILE_CHOOSER_RESULT_CODE);
            }

            @Override
            public void onShowFileChooser(IValueCallback<Uri[]> iValueCallback) {
                valueCallback5 = iValueCallback;
                PageUtil.launchFileChooser((Activity) context, true, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
            }

            @Override
            public String shouldInterceptRequest(String url) {
                // Returning null means no local file, so WebViewSystem always falls through to
                // normal network loading.
                return null;
            }
        };
        if (App.isUserAgreePrivacy && !webData.isUseSystemWebView()) {
            webView = new WebViewTencent(context, iWebGroup);
        } else {
            webView = new WebViewSystem(context, iWebGroup);
        }
        webView.init(context);
        // Index 0 places the web view beneath any child views the parent already holds.
        parent.addView(webView.getWebView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingAndRetryListener = new WebLoadingAndRetryListener() {
            @Override
            public void onRetryClickListener() {
                // Retry loads the same WebData again through initData, which shows the loading
                // page first.
                WebGroup.this.initData(webData);
            }
        };
        loadingAndRetryManager = new WebLoadingAndRetryManager(webView.getWebView(), loadingAndRetryListener);
        initData(webData);
        return webView.getWebView();
    }

    /**
     * Needs onCreateView to have run first, since it uses the manager and the web view. A page
     * loads when the network is up, or when the URL starts with "file", which needs no network.
     * Otherwise the retry page shows a network error.
     */
    public void initData(WebData webData) {
        loadingAndRetryManager.showLoadingPage();
        if (NetworkUtils.isNetworkAvailable() || webData.getUrl().startsWith("file")) {
            Timber.d("webUrl: " + webData.getUrl());
            webView.loadUrl(webData.getUrl());
        } else {
            //有网才访问网络
            loadingAndRetryManager.showLoadingRetry(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK, context.getString(R.string.error_no_network)));
        }

    }

    public void onReceivedTitle(String title) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && valueCallback != null) {
            // If the chooser is cancelled or returns no data, null is still delivered, so the
            // page's pending request is completed.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
             valueCallback.onReceiveValue(result);
            valueCallback = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 && valueCallback5 != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // The Uri[] callback gets an empty array instead of null when nothing was picked.
            if (result != null) {
                valueCallback5.onReceiveValue(new Uri[]{result});
            } else {
                valueCallback5.onReceiveValue(new Uri[]{});
            }
            valueCallback5 = null;
        }
    }

    public IWebView getWebView() {
        return webView;
    }
    private IValueCallback<Uri> valueCallback;
    private IValueCallback<Uri[]> valueCallback5;
    /**
     * Destroys the web view and drops every reference. Later calls to onActivityResult then do
     * nothing, because both callbacks are null.
     */
    public void onDestroy() {
        loadingAndRetryManager = null;
        loadingAndRetryListener = null;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        webData = null;
        context = null;
        appJS = null;
        valueCallback = null;
        valueCallback5 = null;
    }

}
