/*
 * Reads facts about the installed app and process, and offers small string and clipboard helpers.
 * Build time, version code and version name all go through getPackageInfo, which returns null when
 * App has no instance or the package lookup fails; each caller then falls back to an empty string
 * or 0. getMetaData swallows lookup errors and returns the given default.
 */
package com.ixtaro.tuse.util;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ixtaro.tuse.app.App;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

    /**
     * 清单 application 下 meta-data 的值；没有或为空时返回 defValue。数字值按文字返回。
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // meta.get returns the raw typed value, so an integer 12 in the manifest comes back as
            // the text "12".
            Object value = meta == null ? null : meta.get(key);
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                return value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 进程名。本进程在 API 28 起由系统给出，其他情况读 /proc/pid/cmdline；读不到时为 null。
     */
    public static String getProcessName(int pid) {
        // Application.getProcessName only answers for the calling process, so other pids always
        // read from /proc.
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            // Only the first 256 bytes are read; a longer name is cut there.
            byte[] buf = new byte[256];
            int len = in.read(buf);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            // cmdline separates arguments with NUL bytes, so the name ends at the first one; for
            // the bytes of "app:push" followed by a NUL, end stops at 8.
            while (end < len && buf[end] != 0) {
                end++;
            }
            String name = new String(buf, 0, end, StandardCharsets.UTF_8).trim();
            return name.isEmpty() ? null : name;
        } catch (Exception e) {
            // Any read error, such as a process that has already exited, yields null.
            return null;
        }
    }

    /**
     * 安装包的生成时间：清单 meta-data BUILD_TIME，没有时用安装包最后更新的时间（yyyy-MM-dd HH:mm:ss）。
     */
    public static String getBuildTime() {
        App app = App.getInstance();
        if (app == null) {
            return "";
        }
        String time = getMetaData(app, "BUILD_TIME", "");
        if (!TextUtils.isEmpty(time)) {
            return time;
        }
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return "";
        }
        // lastUpdateTime is in milliseconds since the epoch and is formatted in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(info.lastUpdateTime));
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // The deprecated int versionCode is read, and 0 is returned when the package info is
        // unavailable.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        App app = App.getInstance();
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isApkDebugable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MD5，32 位大写十六进制；null 或空串返回空串。
     */
    public static String encryptMD5Str(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Locale.US keeps the upper-casing independent of the device language.
        return MD5.md5(text).toUpperCase(Locale.US);
    }

    /**
     * 小米转化回传的 info 加密：内容的 UTF-8 字节与密钥字节循环异或，再做 Base64（无换行）。
     */
    public static String encryptXiaomi(String content, String key) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats over the content: with a 3-byte key, content byte 3 is XORed with
            // key byte 0 and byte 4 with key byte 1.
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * 复制文字到剪贴板。
     */
    public static void copy(String text) {
        // Uses the Application context, so it can be called from any component; nothing is copied
        // when no clipboard service is returned.
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
