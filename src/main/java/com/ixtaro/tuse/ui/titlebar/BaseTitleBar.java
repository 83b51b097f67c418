package com.ixtaro.tuse.ui.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the title bar view of a screen from its TitleBarBuild. StatusBarCompat puts that view
 * above the content.
 */
public class BaseTitleBar {

    private View titleBarView;

    /**
     * Builds the configured bar's view inside activity; with no bar configured nothing is built
     * and getTitleBarView stays null.
     */
    public void attach(Activity activity, ViewGroup content, TitleBarBuild build) {
        titleBarView = null;
        if (build == null || build.getTitleBar() == null) {
            return;
        }
        titleBarView = build.getTitleBar().createView(activity, content);
    }

    /**
     * The bar's view, or null when the screen configured no bar.
     */
    public View getTitleBarView() {
        return titleBarView;
    }
}
