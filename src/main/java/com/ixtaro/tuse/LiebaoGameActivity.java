/*
 * Hosts the CmGameSdk game view inside a titled activity and reports game clicks and play time to
 * a remote log through AppNative. initView resets the shared static counters, inflates the
 * GameView and registers two SDK callbacks. The click callback updates count and lastName, and the
 * play-time callback reads them, so each play-time entry carries the most recently clicked name.
 * onDestroy unregisters the callbacks.
 */
package com.ixtaro.tuse;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;

//猎豹游戏页面
public class LiebaoGameActivity extends BaseActivity {
    private static final String TAG = "LiebaoGameActivity";
    /**
     * Static, so the value outlives any single instance; initView resets it to zero.
     */
    private static int count;
    private static String lastName = "";

    @Override protected void initTitleBar(TitleBarBuild titleBarBuild) {
        titleBarBuild.config(TitleBarSimple.newInstance()).setTitle(R.string.title_game);
    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        //承载游戏框的容器
        return inflater.inflate(R.layout.layout_liebao_view, parent, false);
    }

    @Override protected void initView(Bundle savedInstanceState, View contentView) {
        // Reset here so that a new visit to the page starts counting from zero instead of
        // continuing a previous instance's totals.
        count = 0;
        lastName = "";
        GameView gameView = findViewById(R.id.gameView);
        gameView.inflate(this);

        CmGameSdk.setGamePlayTimeCallback((gameId, playTimeInSeconds) -> {
            Log.d(TAG, gameId + ", i: " + playTimeInSeconds);
            // lastName is whatever was clicked last, not necessarily the game named by gameId.
            AppNative.printAliLog("liebao_end", "name-" + lastName + " t-" + playTimeInSeconds + " c-" + count);
        });
        CmGameSdk.setGameClickCallback((name, gameId) -> {
            Log.d(TAG, name + ", gameID: " + gameId);
            count++;
            lastName = name;
            AppNative.printAliLog("liebao_click", "name-" + name + " id-" + gameId + " c-" + count);
        });
    }

    @Override protected void initData(Bundle savedInstanceState) {

    }

    @Override protected void setListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the SDK callbacks registered in initView so the SDK stops calling lambdas that
        // belong to this destroyed activity.
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.setMoveView(null);
        CmGameSdk.removeGamePlayTimeCallback();
        CmGameSdk.removeGameAdCallback();
        CmGameSdk.removeGameAccountCallback();
    }
}
