/*
 * Helpers shared by the platform managers: an installed-app check, null-to-empty text, blocking
 * image loading from a file or an HTTP(S) URL, and JPEG thumbnail bytes bounded in size. In the
 * WeChat share path, the bitmap from loadBitmap feeds thumbData.
 */
package com.ixtaro.socialshare.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SocialUtil {

    /**
     * 缩略图的最长边（像素）
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 手机上是否安装了某个应用
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * null 转为空字符串，SDK 不接受 null 的字段用它
     */
    public static String handleStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * 读取网络图片（http/https）或本地图片，sampleSize 大于 1 时按倍数缩小。会阻塞，不要在主线程调用。
     * 读取失败返回 null。
     */
    public static Bitmap loadBitmap(String urlOrPath, int sampleSize) {
        if (TextUtils.isEmpty(urlOrPath))
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A scale of 0 or below decodes at full size; 4 decodes a quarter of each side.
        options.inSampleSize = Math.max(1, sampleSize);
        if (!urlOrPath.startsWith("http://") && !urlOrPath.startsWith("https://")) {
            return BitmapFactory.decodeFile(urlOrPath, options);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlOrPath).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // Any status other than 200 gives null; the finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * 生成缩略图数据：最长边缩到 150 像素，再降低 JPEG 质量直到不超过 maxBytes（最低质量 10 时即使仍超出也返回）。
     */
    public static byte[] thumbData(Bitmap bitmap, int maxBytes) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // e.g. 600x400 gives ratio 0.25 and a 150x100 thumbnail, while 100x80 gets ratio 1 and
        // keeps its size because the ratio is capped at 1.
        float ratio = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Tries qualities 90, 70, 50, 30 and 10 at most. After the attempt at 10, quality drops to
        // -10 and the loop ends whatever the size.
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 20;
        } while (out.size() > maxBytes && quality >= 10);
        return out.toByteArray();
    }
}
