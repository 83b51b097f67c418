package com.ixtaro.tuse.ui.titlebar;

import android.content.Context;

/**
 * What a screen asks for in initTitleBar: the bar given to config, or none when config is not
 * called.
 */
public class TitleBarBuild {

    private TitleBarSimple titleBar;

    /**
     * BaseActivity hands its context; the bar makes its view from the activity later.
     */
    public TitleBarBuild(Context context) {
    }

    /**
     * Sets the bar this screen shows and returns it, so its title can be set in the same line.
     */
    public <T extends TitleBarSimple> T config(T titleBar) {
        this.titleBar = titleBar;
        return titleBar;
    }

    public TitleBarSimple getTitleBar() {
        return titleBar;
    }
}
