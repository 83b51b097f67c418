// Stand-in for the channel reader (com.leon.channel.helper.ChannelReaderUtil), which is not
// served. The packing tool writes the channel into the installed package; this stand-in reads it
// from the package file's ZIP comment and gives null where the package carries none (as here).
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    private static final String TAG = "ChannelReaderUtil";

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || TextUtils.isEmpty(info.sourceDir) || !new File(info.sourceDir).isFile()) {
            return null;
        }
        try (ZipFile apk = new ZipFile(info.sourceDir)) {
            String comment = apk.getComment();
            if (comment == null || comment.trim().isEmpty()) {
                return null;
            }
            return comment.trim();
        } catch (Exception e) {
            Log.d(TAG, "no channel in " + info.sourceDir + ": " + e.getMessage());
            return null;
        }
    }
}
