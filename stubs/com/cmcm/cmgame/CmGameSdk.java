// Stand-in for the game centre SDK's com.cmcm.cmgame.CmGameSdk (not served): it has no games, so
// no click or play-time callback ever fires and nothing the app hands it is kept.
package com.cmcm.cmgame;

import android.app.Application;
import android.view.View;

import com.cmcm.cmgame.gamedata.CmGameAppInfo;

public final class CmGameSdk {

    private CmGameSdk() {
    }

    public static void initCmGameSdk(Application app, CmGameAppInfo info, IImageLoader loader, boolean debug) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
    }

    public static void removeGamePlayTimeCallback() {
    }

    public static void setGameClickCallback(IGameClickCallback callback) {
    }

    public static void removeGameClickCallback() {
    }

    public static void setMoveView(View view) {
    }

    public static void removeGameAdCallback() {
    }

    public static void removeGameAccountCallback() {
    }
}
