/*
 * Supplies the layouts and view wiring for the web page's loading, retry and empty states;
 * subclasses provide only onRetryClickListener. setLoadingEvent keeps the progress bar from the
 * loading layout, and setProgress then updates it. The whole retry view is clickable, and its
 * error text is hidden whenever retry data is set. The empty view shows a text and, when non-zero,
 * a top drawable, both chosen by the Scene given to the constructor, which is Scene.DEFAULT by
 * default.
 */
package com.ixtaro.tuse.ui.web;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtaro.tuse.R;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.loading.OnLoadingAndRetryListener;
import com.ixtaro.tuse.ui.loading.Scene;

/**
 * Description : Loading页面Retry的可继承实现
 */

public abstract class WebLoadingAndRetryListener extends OnLoadingAndRetryListener {
    private TextView tvReloadButton;
    private TextView tvErrorText;
    private AnimationDrawable animationDrawable;
    private ProgressBar mProgressBar;
    private Scene scene;

    public WebLoadingAndRetryListener() {
        this(Scene.DEFAULT);
    }

    public WebLoadingAndRetryListener(Scene scene) {
        this.scene = scene;
    }

    @Override
    public int generateLoadingLayoutId() {
        return R.layout.loading_web;
    }

    @Override
    public int generateRetryLayoutId() {
        return R.layout.loading_and_retry_retry;
    }

    @Override
    public int generateEmptyLayoutId() {
        return R.layout.loading_and_retry_empty;
    }

    @Override
    public void setEmptyEvent(View emptyView) {
        TextView tvErrorIcon = emptyView.findViewById(R.id.tvErrorIcon);
        tvErrorIcon.setText(Scene.getEmptyString(scene));
        int drawableId = Scene.getEmptyDrawable(scene);
        // A drawable id of 0 means the scene has no icon, so the text is left without one.
        if (drawableId != 0) {
            tvErrorIcon.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        }
    }

    @Override
    public void showLoadingListener(boolean isShow) {

    }

    @Override
    public void setLoadingEvent(View loadingView) {
        mProgressBar = loadingView.findViewById(R.id.pBar);
    }

    @Override
    public void setRetryEvent(View retryView) {//实例化retryView中控件
        tvReloadButton = retryView.findViewById(R.id.tvReloadButton);
        tvErrorText = retryView.findViewById(R.id.tvErrorText);
        // The whole retry view is clickable, not only the reload button, and each click calls the
        // subclass's retry.
        retryView.setOnClickListener(view -> onRetryClickListener());
    }

    @Override
    public void setRetryViewData(ErrorThrowable errorMessage) {//隐藏errorText
        // The error text is hidden whatever error is passed in.
        tvErrorText.setVisibility(View.GONE);
    }

    public abstract void onRetryClickListener();

    /**
     * setLoadingEvent must have run first, or mProgressBar is null. For example, 98 or 100 hides
     * the bar; a later 40 makes it visible again and sets its progress to 40.
     */
    public void setProgress(int newProgress) {
        if (newProgress >= 98) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
        }
    }
}
