/*
 * Every public method funnels into show, which drops empty text and shows the toast with the
 * Application context, posting to the main thread when called from another one.
 */
package com.ixtaro.tuse.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.network.exception.ErrorThrowable;

/**
 * 提示文字。可在任意线程调用，不在主线程时转到主线程显示；空文字不提示。
 */
public class ToastUtil {
    /**
     * Handler bound to the main looper, created once when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(App.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 显示错误的 msg；没有 msg 时显示未知错误。
     */
    public static void showToast(ErrorThrowable error) {
        // A null error and an error without msg both show the unknown-error text.
        String msg = error == null ? null : error.msg;
        show(TextUtils.isEmpty(msg) ? App.getInstance().getString(R.string.error_unknown) : msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(App.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Toasts must be made on a looper thread; comparing loopers decides whether to show now or
        // post to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getInstance(), msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(App.getInstance(), msg, duration).show());
        }
    }
}
