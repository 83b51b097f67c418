/*
 * Decides how the activity's content view and title bar are combined and, on Android 4.4 and
 * later, styles the status bar from a StatusBarValue. When a title bar view exists, it is stacked
 * above the content in a full-size vertical LinearLayout; otherwise the content view is returned
 * unchanged. The result is what BaseActivity passes to setContentView.
 */
package com.ixtaro.tuse.ui.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixtaro.tuse.ui.titlebar.BaseTitleBar;
import com.ixtaro.tuse.util.StatusBarUtil;

public class StatusBarCompat {

    public static View handleView(Activity activity, StatusBarValue statusBarValue, View contentView, BaseTitleBar baseTitleBar) {
        // Below Android 4.4 the status bar is not styled and only the title bar is stacked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return noStatusBarView(activity, statusBarValue, contentView, baseTitleBar);
        } else {
            return statusBarView(activity, statusBarValue, contentView, baseTitleBar);
        }
    }

    /**
     * Android版本 4.4以下
     */
    private static View noStatusBarView(Activity activity, StatusBarValue statusBarValue, View contentView, BaseTitleBar baseTitleBar) {
        // With no title bar view the content goes in as is; LayoutMode is ignored on this path.
        if (baseTitleBar.getTitleBarView() == null) {
            return contentView;
        } else {
            if (baseTitleBar.getTitleBarView() != null) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(baseTitleBar.getTitleBarView());
                linearLayout.addView(contentView);
                return linearLayout;
            }
        }
        return contentView;
    }

    /**
     * Android版本 4.4以上（包括4.4）
     */
    private static View statusBarView(Activity activity, StatusBarValue statusBarValue, View contentView, BaseTitleBar baseTitleBar) {
        // FULLSCREEN only calls StatusBarUtil.setTransparentForImageView and returns the bare
        // content view, so no title bar is added even if one was built.
        if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.FULLSCREEN) {
            StatusBarUtil.setTransparentForImageView(activity, null);
        } else if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.BELOW_STATE_BAR) {
            // The stored color is a resource id and is resolved here, so it must hold a valid
            // color resource id in this mode.
            StatusBarUtil.setColor(activity, ContextCompat.getColor(activity, statusBarValue.getStatusBarColor()), 0);
            if (baseTitleBar.getTitleBarView() != null) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(baseTitleBar.getTitleBarView());
                linearLayout.addView(contentView);
                return linearLayout;
            }
        }
        return contentView;
    }
}
