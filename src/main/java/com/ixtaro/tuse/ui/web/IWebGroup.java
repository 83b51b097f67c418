/*
 * The callbacks a web view backend makes into its owner: the name and object of the JavaScript
 * bridge, page load progress, title, navigation, file-chooser and request-interception hooks.
 */
package com.ixtaro.tuse.ui.web;

import android.net.Uri;

public interface IWebGroup {
    String getDefaultJSName();
    Object getDefaultJSObject();
    void onPageFinished(String url);
    void onReceivedTitle(String title);
    boolean shouldOverrideUrlLoading(IWebGroup iWebGroup, String url, boolean superOverrideUrlLoading);
    void onProgressChanged(int newProgress);

    void openFileChooser(IValueCallback<Uri> iValueCallback);
    void onShowFileChooser(IValueCallback<Uri[]> iValueCallback);

    String shouldInterceptRequest(String url);
}
