package com.ixtaro.tuse.util.timber;

import android.util.Log;

import com.ixtaro.tuse.app.App;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 发布用的 Tree：VERBOSE 和 DEBUG 不记；INFO 以上写入 Logcat；带异常的 ERROR 在用户同意隐私协议后
 * （崩溃上报已可初始化）作为捕获的异常上报。
 */
public class CrashReportingTree extends Timber.Tree {
    private static final String DEFAULT_TAG = "tuse";

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
        if (priority == Log.ERROR && t != null && App.isUserAgreePrivacy) {
            try {
                CrashReport.postCatchedException(t);
            } catch (Throwable ignored) {
                // 上报失败不影响日志本身
            }
        }
    }
}
