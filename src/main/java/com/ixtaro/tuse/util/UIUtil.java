package com.ixtaro.tuse.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 界面小工具：网络图片加载到 ImageView。
 */
public class UIUtil {

    private static final ExecutorService IMAGE_LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Loads the image at url into imageView off the main thread. The view is tagged with its url,
     * so a view reused for another url before the load ends keeps the newer image. A failed load
     * leaves the view as it was.
     */
    public static void setImageView(Context context, ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) return;
        imageView.setTag(url);
        IMAGE_LOADER.execute(() -> {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                if (result == null || !url.equals(imageView.getTag())) return;
                if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                imageView.setImageBitmap(result);
            });
        });
    }
}
