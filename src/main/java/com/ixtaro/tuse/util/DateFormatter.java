/*
 * Turns a server timestamp into a local yyyy-MM-dd date, accepting seconds or milliseconds.
 */
package com.ixtaro.tuse.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把服务器给的时间戳格式化为日期（yyyy-MM-dd，本机时区）。
 */
public class DateFormatter {

    /**
     * 小于此值的时间戳按秒计（服务器给的是 Unix 秒），否则按毫秒计。
     */
    private static final long MILLIS_FROM = 100_000_000_000L;

    /**
     * 0 或负数表示没有时间（例如从未开通会员），返回空串。
     */
    public static String format(long time) {
        if (time <= 0) {
            return "";
        }
        // 1700000000 is below the threshold, so it becomes 1700000000000 ms.
        long millis = time < MILLIS_FROM ? time * 1000L : time;
        // A new SimpleDateFormat is built on each call, so calls from different threads share no
        // formatter state.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
