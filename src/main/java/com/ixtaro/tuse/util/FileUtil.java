/*
 * Saves files for the app. savePublishFile names a target in the public Pictures folder, and
 * copyFileThread copies a file off the main thread and reports back on the main thread. writeFile
 * does the byte copy for copyFile and for callers holding a stream, and getXhrFile gives a file
 * under the cache directory.
 */
package com.ixtaro.tuse.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ixtaro.tuse.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String PUBLIC_DIR = "tuse";
    private static final String XHR_DIR = "xhr";

    public interface OnCopyListener {
        void onResult(boolean success);
    }

    /**
     * 公共图片目录下的一个新文件路径（目录不存在时创建），如 .../Pictures/tuse/tuse_1700000000000.png。
     */
    public static String savePublishFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PUBLIC_DIR);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if it fails, the later write fails and reports
            // false.
            dir.mkdirs();
        }
        // Named by millisecond time, so two calls in the same millisecond return the same path.
        return new File(dir, "tuse_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    /**
     * 在后台线程把 src 复制到 dst，结果在主线程交给 listener。src 不存在或复制出错为 false。
     */
    public static void copyFileThread(String src, String dst, OnCopyListener listener) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread calls
        // this.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = copyFile(src, dst);
            if (listener != null) {
                // A null listener still runs the copy; only the report is skipped.
                main.post(() -> listener.onResult(ok));
            }
        }, "copy-file").start();
    }

    private static boolean copyFile(String src, String dst) {
        if (src == null || dst == null) {
            return false;
        }
        File in = new File(src);
        // isFile is false both for a missing path and for a directory.
        if (!in.isFile()) {
            return false;
        }
        try {
            return writeFile(new FileInputStream(in), new File(dst));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 应用缓存目录 xhr 下名为 fileName 的文件（目录不存在时创建）。
     */
    public static File getXhrFile(String fileName) {
        File dir = new File(App.getInstance().getCacheDir(), XHR_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * 把流写入文件（覆盖），写完关闭流。失败时删掉写了一半的文件并返回 false。
     */
    public static boolean writeFile(InputStream in, File file) {
        if (in == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close when the block ends, including the caller's stream; FileOutputStream
        // truncates an existing file.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The streams are already closed when the catch runs, so the partial file can be
            // deleted; if the file never opened, delete does nothing.
            file.delete();
            return false;
        }
    }
}
