/*
 * Declares the callbacks a third-party SDK wrapper receives: a GL surface handoff, an init with a
 * Context, and the host Activity's lifecycle, back-press, configuration, saved-state, new-intent
 * and activity-result events.
 */
package com.ixtaro.tuse.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * 第三方SDK初始化及生命周期回调接口
 */

public interface SDKInterface {

    void setGLSurfaceView(GLSurfaceView mGLSurfaceView);

    void init(Context context);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
