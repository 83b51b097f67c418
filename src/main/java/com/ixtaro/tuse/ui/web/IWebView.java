/*
 * Common operations on a web view backend, so WebGroup can drive either backend through one type.
 */
package com.ixtaro.tuse.ui.web;

import android.content.Context;
import android.view.View;

public interface IWebView {
    void init(Context context);
    void loadUrl(String url);
    void reload();
    String getUrl();
    boolean canGoBack();
    void goBack();
    void evaluateJavascript(String jsMethod);
    void onPause();
    void onResume();
    void destroy();
    View getWebView();
}
