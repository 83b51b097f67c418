package com.ixtaro.tuse.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtaro.socialshare.base.Config;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.manager.AbstractSocialComponent;
import com.ixtaro.socialshare.manager.SocialComponent;
import com.ixtaro.socialshare.model.PayParams;
import com.ixtaro.socialshare.model.ShareEntity;
import com.ixtaro.socialshare.model.ShareEntityBuilder;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.model.MiniProgramModel;
import com.ixtaro.tuse.model.event.LoginEvent;
import com.ixtaro.tuse.model.event.ShareSuccessEvent;
import com.ixtaro.tuse.ui.dialog.ShareDialog;
import com.ixtaro.tuse.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面跳转工具：应用内页面、浏览器、系统应用和文件选择。
 */
public class PageUtil {

    /**
     * Starts cls without extras. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, as
     * Android requires.
     */
    public static void launchActivity(Context context, Class<?> cls) {
        launchActivity(context, cls, null);
    }

    /**
     * Starts cls with the bundle as extras; a null bundle adds none.
     */
    public static void launchActivity(Context context, Class<?> cls, Bundle bundle) {
        if (context == null) return;
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts cls for a result; the answer comes back to activity.onActivityResult with requestCode.
     */
    public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        if (activity == null) return;
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens url in a browser. An empty url does nothing; no browser gives a toast.
     */
    public static void launchBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        start(context, intent);
    }

    /**
     * Hands a url of another scheme (tel:, mailto:, weixin: ...) to whatever app handles it.
     */
    public static void launchSystem(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the system's file picker for a web page's file input. The chosen file comes back to
     * activity.onActivityResult with requestCode as data.getData(). With chooser true the picker is
     * offered through the system's app chooser.
     */
    public static void launchFileChooser(Activity activity, boolean chooser, int requestCode) {
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (chooser) {
            intent = Intent.createChooser(intent, activity.getString(R.string.ui_file_chooser_title));
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(R.string.ui_no_app_to_open);
        }
    }

    /**
     * Shows the share panel. The chosen platform shares builder's content and its answer is posted
     * as a ShareSuccessEvent with showToast set, so AppNative.shareCallback judges it (an answer
     * within 3 s of the tap counts as failed). "More" hands the text to the system's share sheet;
     * it and cancelling post nothing. A web page's script calls this from its bridge thread, so the
     * panel is shown on the UI thread.
     */
    public static void launchShareActivity(Activity activity, ShareEntityBuilder builder) {
        if (activity == null || builder == null) return;
        activity.runOnUiThread(() -> ShareDialog.show(activity, builder, new ShareDialog.OnShareListener() {
            @Override
            public void onShare(Platform platform, Platform.Extra extra) {
                SocialComponent.create(platform, activity).share(builder.build(), extra,
                        (success, params) -> EventBus.getDefault().post(new ShareSuccessEvent(success, true)));
            }

            @Override
            public void onMore() {
                ShareEntity entity = builder.build();
                StringBuilder text = new StringBuilder();
                for (String part : new String[]{entity.getTitle(), entity.getContent(), entity.getWebUrl()}) {
                    if (TextUtils.isEmpty(part)) continue;
                    if (text.length() > 0) text.append(' ');
                    text.append(part);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                start(activity, Intent.createChooser(intent, entity.getTitle()));
            }
        }, null));
    }

    /**
     * Signs in with platform. Its answer is posted as a LoginEvent carrying extraData (the token in
     * its params on success); a failure also shows its reason, e.g. WeChat not installed.
     */
    public static void launchLoginActivity(Activity activity, Platform platform, String extraData) {
        if (activity == null) return;
        SocialComponent.create(platform, activity).login((success, params) -> {
            if (!success && !TextUtils.isEmpty(params.getErrorString())) {
                ToastUtil.showToast(params.getErrorString());
            }
            EventBus.getDefault().post(new LoginEvent(success, params, platform, extraData));
        });
    }

    /**
     * WeChat pay through WXPayEntryActivity, opened for requestCode: its result comes back to
     * activity.onActivityResult and the payment's answer is posted as a PayEvent.
     */
    public static void launchPayActivity(Activity activity, PayParams params, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(WXPayEntryActivity.EXTRA_PAY_PARAMS, params);
        launchActivity(activity, WXPayEntryActivity.class, bundle, requestCode);
    }

    /**
     * Opens the WeChat mini program; when the SDK refuses (no WeChat) the reason is shown.
     */
    public static void launchXCXActivity(Activity activity, MiniProgramModel model) {
        if (activity == null || model == null) return;
        ((AbstractSocialComponent) SocialComponent.create(Platform.WEIXIN, activity))
                .openWXPage(model.getMiniProgram(), (success, params) -> {
                    if (!success) {
                        ToastUtil.showToast(params.getErrorString());
                    }
                });
    }

    /**
     * Opens WeChat so the user can look up the official account; true when WeChat was opened.
     */
    public static boolean launchWXPublicAddressActivity(Activity activity) {
        if (activity == null) return false;
        final boolean[] opened = {false};
        ((AbstractSocialComponent) SocialComponent.create(Platform.WEIXIN, activity))
                .payAttentionPublicAddress(Config.getConf(Platform.WEIXIN).getAppId(), null,
                        (success, params) -> opened[0] = success);
        return opened[0];
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(R.string.ui_no_app_to_open);
        }
    }
}
