/*
 * Checks Android runtime permissions and reports the outcome through a PermissionListener. check
 * first collects the permissions not yet granted: with none missing it succeeds at once, and when
 * the context is not an Activity or is finishing it fails with the missing ones. Otherwise it adds
 * a RequestFragment carrying the permissions and the listener to the Activity. The fragment asks
 * the system in onCreate; in onRequestPermissionsResult it clears its listener, removes itself and
 * then calls back. Storage is asked for only below Android 10, so on newer devices the storage
 * checks pass without asking.
 */
package com.ixtaro.tuse.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限。已全部授予时直接成功；缺少的权限在 Activity 上向用户申请（借一个不可见的 Fragment 接收结果），
 * 不是 Activity 时无法申请，按失败处理。存储权限从 Android 10 起不再需要（应用只写自己的文件和公共目录）。
 */
public class PermissionUtil {
    private static final String FRAGMENT_TAG = "tuse-permission";
    /**
     * Request code given to requestPermissions and matched in onRequestPermissionsResult, so
     * results carrying any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x5E;

    public interface PermissionListener {
        void onSucceed(List<String> grantedPermissions);

        void onFailed(List<String> requestPermissions);
    }

    /**
     * On Android 10 and above the permission list is empty, so the listener's onSucceed runs at
     * once with an empty list.
     */
    public static void checkSDCardPermission(Context context, PermissionListener listener) {
        check(context, storagePermissions(), listener);
    }

    /**
     * 广告需要的权限：读取手机状态，以及（Android 10 以下）存储。
     */
    public static void checkADPermission(Context context, PermissionListener listener) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.addAll(Arrays.asList(storagePermissions()));
        check(context, permissions.toArray(new String[0]), listener);
    }

    /**
     * 有存储权限时执行 action，否则提示需要权限。
     */
    public static void checkPermission(Runnable action) {
        // Checks without asking: nothing is requested here, so a missing permission only shows a
        // tip and action never runs.
        if (denied(App.getInstance(), storagePermissions()).isEmpty()) {
            action.run();
        } else {
            ToastUtil.showToast(R.string.permission_tip);
        }
    }

    private static String[] storagePermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[0];
    }

    private static List<String> denied(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    @SuppressWarnings("deprecation")
    private static void check(Context context, String[] permissions, PermissionListener listener) {
        List<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            // Success reports every permission asked for, not only the ones just checked; an empty
            // array gives an empty list.
            listener.onSucceed(Arrays.asList(permissions));
            return;
        }
        // A request needs an Activity that is not finishing; otherwise the caller is told which
        // permissions are missing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            listener.onFailed(denied);
            return;
        }
        try {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.listener = listener;
            FragmentManager fm = ((Activity) context).getFragmentManager();
            // commitAllowingStateLoss lets the fragment be added even after the Activity saved its
            // state; an exception from the transaction becomes a failure with the missing
            // permissions.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(denied);
        }
    }

    /**
     * 不可见的 Fragment：创建时申请权限，收到结果后回调并移除自己。重建后的实例没有回调，直接移除。
     */
    @SuppressWarnings("deprecation")
    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private PermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null || permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                // A permission without a matching grant result counts as refused.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else {
                    refused.add(perms[i]);
                }
            }
            PermissionListener callback = listener;
            // The listener is cleared before removal, so a second result for this fragment returns
            // early at the check above and the caller is called back once.
            listener = null;
            remove();
            if (refused.isEmpty() && perms.length > 0) {
                callback.onSucceed(granted);
            } else {
                // When perms is empty, as when the request is interrupted, nothing counts as
                // refused, so the failure reports all permissions that were asked for.
                callback.onFailed(refused.isEmpty() ? Arrays.asList(permissions) : refused);
            }
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached, and then there is nothing
            // to remove it from.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
