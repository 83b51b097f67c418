package com.ixtaro.tuse.ui.loading;

import com.ixtaro.tuse.R;

/**
 * Where an empty page is shown; each scene has its own empty text and icon.
 */
public enum Scene {
    DEFAULT(R.string.ui_loading_empty, 0);

    private final int emptyString;
    private final int emptyDrawable;

    Scene(int emptyString, int emptyDrawable) {
        this.emptyString = emptyString;
        this.emptyDrawable = emptyDrawable;
    }

    /**
     * The string resource of the scene's empty text; a null scene counts as DEFAULT.
     */
    public static int getEmptyString(Scene scene) {
        return (scene == null ? DEFAULT : scene).emptyString;
    }

    /**
     * The drawable of the scene's empty icon, 0 when the scene has none.
     */
    public static int getEmptyDrawable(Scene scene) {
        return (scene == null ? DEFAULT : scene).emptyDrawable;
    }
}
