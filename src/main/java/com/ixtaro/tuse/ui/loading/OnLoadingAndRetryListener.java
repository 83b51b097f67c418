package com.ixtaro.tuse.ui.loading;

import android.view.View;

import com.ixtaro.tuse.network.exception.ErrorThrowable;

/**
 * Supplies the loading and retry pages of a LoadingAndRetryManager and binds their views. A
 * layout id of 0 means the page has none. The manager shows no empty page; the empty-page hooks
 * are only there for subclasses that describe one.
 */
public abstract class OnLoadingAndRetryListener {

    /**
     * Binds the retry page's views, typically a click that loads again.
     */
    public abstract void setRetryEvent(View retryView);

    public void setLoadingEvent(View loadingView) {
    }

    public void setEmptyEvent(View emptyView) {
    }

    /**
     * Shows the error on the retry page before it appears.
     */
    public void setRetryViewData(ErrorThrowable errorThrowable) {
    }

    /**
     * Told true when loading starts and false when the content shows.
     */
    public void showLoadingListener(boolean isShow) {
    }

    public int generateLoadingLayoutId() {
        return 0;
    }

    public int generateRetryLayoutId() {
        return 0;
    }

    public int generateEmptyLayoutId() {
        return 0;
    }
}
