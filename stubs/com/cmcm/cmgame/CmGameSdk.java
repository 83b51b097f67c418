// Stand-in for the game centre SDK's com.cmcm.cmgame.CmGameSdk (not served): it keeps what the app
// hands it and has no games, so no click or play-time callback ever fires.
package com.cmcm.cmgame;

import android.app.Application;
import android.view.View;

import com.cmcm.cmgame.gamedata.CmGameAppInfo;

public final class CmGameSdk {
    private static CmGameAppInfo appInfo;
    private static IImageLoader imageLoader;
    private static IGamePlayTimeCallback playTimeCallback;
    private static IGameClickCallback clickCallback;
    private static View moveView;

    private CmGameSdk() {
    }

    public static void initCmGameSdk(Application app, CmGameAppInfo info, IImageLoader loader, boolean debug) {
        appInfo = info;
        imageLoader = loader;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        playTimeCallback = callback;
    }

    public static void removeGamePlayTimeCallback() {
        playTimeCallback = null;
    }

    public static void setGameClickCallback(IGameClickCallback callback) {
        clickCallback = callback;
    }

    public static void removeGameClickCallback() {
        clickCallback = null;
    }

    public static void setMoveView(View view) {
        moveView = view;
    }

    /** No ad callback is ever set on this stand-in. */
    public static void removeGameAdCallback() {
    }

    /** No account callback is ever set on this stand-in. */
    public static void removeGameAccountCallback() {
    }
}
