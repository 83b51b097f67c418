/*
 * Mutable settings holder that BaseActivity fills through initStatusBar and StatusBarCompat reads
 * to pick the layout mode and status-bar color.
 */
package com.ixtaro.tuse.ui.base;

public class StatusBarValue {

    //背景全屏,状态栏透明
    public enum LayoutMode {
        FULLSCREEN,
        BELOW_STATE_BAR
    }

    private LayoutMode layoutMode = LayoutMode.BELOW_STATE_BAR;

    /**
     * Color resource id, not a color value; stays 0 until set.
     */
    private int statusBarColor;

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }
}
