package com.ixtaro.tuse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovex.adbase.loader.ADLoader;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.model.DialogAdInfo;
import com.ixtaro.tuse.model.DialogButton;
import com.ixtaro.tuse.util.ADLoaderUtils;
import com.ixtaro.tuse.util.timber.Timber;

/**
 * 原生广告弹窗：标题、内容、一个或两个按钮、关闭按钮和原生广告位，点击结果交给监听
 */
public class DialogAdUtils {

    /**
     * 关闭按钮和点击外部关闭时交给监听的 extraData
     */
    private static final String EXTRA_CLOSE = "close";

    public interface OnDialogButtonClickListener {
        void onClick(DialogButton button);
    }

    /**
     * 预加载弹窗里的原生广告，广告关闭时不加载
     */
    public static void preloadDialogAd() {
        if (ADLoaderUtils.isAdClose()) {
            return;
        }
        ADLoader.getInstance().preloadNativeAD(App.getInstance(), (code, msg) ->
                Timber.d("preloadDialogAd fail: " + code + ":" + msg));
    }

    /**
     * 在 container 中换上新的弹窗。一个按钮的样式只显示右边按钮。
     */
    public static void showDialogAd(Activity activity, ViewGroup container, DialogAdInfo info,
                                    OnDialogButtonClickListener listener) {
        container.removeAllViews();
        View root = LayoutInflater.from(activity).inflate(R.layout.ads_dialog_native, container, false);
        container.addView(root);

        TextView tvTitle = root.findViewById(R.id.tvAdDialogTitle);
        TextView tvContent = root.findViewById(R.id.tvAdDialogContent);
        tvTitle.setText(info.title != null ? info.title.trim() : "");
        tvTitle.setVisibility(tvTitle.getText().length() > 0 ? View.VISIBLE : View.GONE);
        tvContent.setText(info.getContent());
        tvContent.setVisibility(tvContent.getText().length() > 0 ? View.VISIBLE : View.GONE);

        // isOneButtonStyle 会把唯一的按钮移到 rightButton
        boolean oneButton = info.isOneButtonStyle();
        bindButton(root.findViewById(R.id.llAdDialogLeft), root.findViewById(R.id.tvAdDialogLeft),
                root.findViewById(R.id.ivAdDialogLeftPlay), oneButton ? null : info.leftButton, listener);
        bindButton(root.findViewById(R.id.llAdDialogRight), root.findViewById(R.id.tvAdDialogRight),
                root.findViewById(R.id.ivAdDialogRightPlay), info.rightButton, listener);

        View ivClose = root.findViewById(R.id.ivAdDialogClose);
        if (info.showClose) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(v -> listener.onClick(closeButton()));
        } else {
            ivClose.setVisibility(View.GONE);
        }
        if (info.closeOutside) {
            root.setOnClickListener(v -> listener.onClick(closeButton()));
        }

        ViewGroup flNativeAd = root.findViewById(R.id.flAdDialogNative);
        if (ADLoaderUtils.isAdClose()) {
            flNativeAd.setVisibility(View.GONE);
        } else {
            ADLoader.getInstance().loadNativeAD(activity, flNativeAd, (code, msg) -> {
                Timber.d("dialog native ad fail: " + code + ":" + msg);
                flNativeAd.removeAllViews();
                flNativeAd.setVisibility(View.GONE);
            });
        }
    }

    private static void bindButton(View layout, TextView textView, ImageView playView, DialogButton button,
                                   OnDialogButtonClickListener listener) {
        if (button == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        button.initView(textView, playView);
        layout.setOnClickListener(v -> listener.onClick(button));
    }

    private static DialogButton closeButton() {
        DialogButton button = new DialogButton();
        button.clickClose = true;
        button.extraData = EXTRA_CLOSE;
        return button;
    }
}
