/*
 * A centred loading dialog with a spinner and optional text, made only through the static show
 * methods, which build it and show it at once. The text may be set before or after the content
 * view exists. setLoadingText stores it, and applyText writes it into the view once
 * initContentView has found that view, so both orders end with the same text shown.
 */
package com.ixtaro.tuse.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtaro.tuse.R;

/**
 * 加载中对话框：转圈和可选的文字。
 */
public class ProgressDialog extends BaseDialog {

    private TextView tvLoadingText;
    private String loadingText;

    private ProgressDialog(Activity activity) {
        super(activity);
    }

    /**
     * Shows a loading dialog that a tap outside does not close (back still does).
     */
    public static ProgressDialog show(Activity activity) {
        return show(activity, false);
    }

    /**
     * Shows a loading dialog; outSide true lets a tap outside close it.
     */
    public static ProgressDialog show(Activity activity, boolean outSide) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(outSide);
        dialog.show();
        return dialog;
    }

    /**
     * Empty or null text hides the text line and leaves the spinner alone.
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        applyText();
    }

    @Override
    public View initContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ui_dialog_progress, null);
        tvLoadingText = view.findViewById(R.id.tvLoadingText);
        applyText();
        return view;
    }

    @Override
    protected void setupWindow(Window window) {
        if (window == null) return;
        // A transparent window background leaves only the inflated layout's own look, with no card
        // behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // 0.2 darkens what lies behind only slightly; on this 0 to 1 scale, 0 would leave it
        // undimmed and 1 fully dark.
        lp.dimAmount = 0.2f;
        window.setAttributes(lp);
    }

    private void applyText() {
        // Before initContentView runs, the view is null, so the text waits in loadingText and is
        // applied when the content is made.
        if (tvLoadingText == null) return;
        tvLoadingText.setText(loadingText);
        tvLoadingText.setVisibility(TextUtils.isEmpty(loadingText) ? View.GONE : View.VISIBLE);
    }
}
