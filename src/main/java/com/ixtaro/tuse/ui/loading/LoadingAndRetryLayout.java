package com.ixtaro.tuse.ui.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content view with the loading and retry pages on top of it; one state shows at a
 * time.
 */
public class LoadingAndRetryLayout extends FrameLayout {

    private View contentView;
    private View loadingView;
    private View retryView;

    public LoadingAndRetryLayout(Context context) {
        super(context);
    }

    void setContentView(View view) {
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    View setLoadingView(int layoutId) {
        return loadingView = addPage(layoutId);
    }

    View setRetryView(int layoutId) {
        return retryView = addPage(layoutId);
    }

    private View addPage(int layoutId) {
        if (layoutId == 0) return null;
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    /**
     * Only the loading page.
     */
    public void showLoading() {
        show(false, loadingView);
    }

    /**
     * The content stays visible and the loading page (a web page's progress bar) lies over it.
     */
    public void showWebLoading() {
        show(true, loadingView);
    }

    public void showRetry() {
        show(false, retryView);
    }

    public void showContent() {
        show(true, null);
    }

    private void show(boolean content, View page) {
        setVisible(contentView, content);
        setVisible(loadingView, page != null && page == loadingView);
        setVisible(retryView, page != null && page == retryView);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
