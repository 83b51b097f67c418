/*
 * Replaces LoadingAndRetryManager's two display calls for web pages. Loading uses the layout's
 * web-specific loading view, and each call first tells the listener whether loading is showing.
 */
package com.ixtaro.tuse.ui.web;

import com.ixtaro.tuse.ui.loading.LoadingAndRetryManager;
import com.ixtaro.tuse.ui.loading.OnLoadingAndRetryListener;

public class WebLoadingAndRetryManager extends LoadingAndRetryManager {
    public WebLoadingAndRetryManager(Object mView, OnLoadingAndRetryListener listener) {
        super(mView, listener);
    }
    
    @Override
    public void showLoadingPage() {
        listener.showLoadingListener(true);
        mLoadingAndRetryLayout.showWebLoading();
    }
        @Override
    public void showLoadingContent() {
        listener.showLoadingListener(false);
        mLoadingAndRetryLayout.showContent();
    }

}
