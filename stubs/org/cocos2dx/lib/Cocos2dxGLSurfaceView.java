// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxGLSurfaceView (not served): a plain
// black view where the game would draw, with the engine's static multi-touch switch.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    /**
     * Set by the script through AppNative.supportPointerEvent.
     */
    public static boolean isDouble = false;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
