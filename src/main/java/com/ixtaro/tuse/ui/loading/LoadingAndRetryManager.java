/*
 * Wraps a screen's content in a LoadingAndRetryLayout and switches it between loading, content and
 * retry. The constructor does all the setup: it finds the content view, puts the layout in its
 * slot, moves the content inside, then asks the listener for page layouts and lets it bind each
 * page that was made. Each show method tells the listener first, then changes the visible state.
 */
package com.ixtaro.tuse.ui.loading;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tuse.network.exception.ErrorThrowable;

/**
 * Puts a LoadingAndRetryLayout where the target was (same parent, position and layout params)
 * and moves the target into it. The target is a View or an Activity (its content view).
 */
public class LoadingAndRetryManager {

    protected LoadingAndRetryLayout mLoadingAndRetryLayout;
    protected OnLoadingAndRetryListener listener;

    public LoadingAndRetryManager(Object target, OnLoadingAndRetryListener listener) {
        this.listener = listener;
        View content;
        if (target instanceof Activity) {
            ViewGroup root = ((Activity) target).findViewById(android.R.id.content);
            // For an Activity, the content is the first child of the system content frame, the
            // view given to setContentView.
            content = root.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("target must be a View or an Activity");
        }

        mLoadingAndRetryLayout = new LoadingAndRetryLayout(content.getContext());
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            // Index and layout params are read before removeView, so the layout takes the
            // content's exact slot and size; with no parent, the layout is made but placed
            // nowhere.
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(mLoadingAndRetryLayout, index, lp);
        }
        mLoadingAndRetryLayout.setContentView(content);

        // A layout id of 0 makes no page and returns null, so the listener's binding call is
        // skipped for that page.
        View loading = mLoadingAndRetryLayout.setLoadingView(listener.generateLoadingLayoutId());
        if (loading != null) listener.setLoadingEvent(loading);
        View retry = mLoadingAndRetryLayout.setRetryView(listener.generateRetryLayoutId());
        if (retry != null) listener.setRetryEvent(retry);
    }

    public void showLoadingPage() {
        listener.showLoadingListener(true);
        mLoadingAndRetryLayout.showLoading();
    }

    public void showLoadingContent() {
        listener.showLoadingListener(false);
        mLoadingAndRetryLayout.showContent();
    }

    /**
     * The listener shows the error, then the retry page replaces everything else.
     */
    public void showLoadingRetry(ErrorThrowable errorThrowable) {
        listener.showLoadingListener(false);
        listener.setRetryViewData(errorThrowable);
        mLoadingAndRetryLayout.showRetry();
    }
}
