package com.ixtaro.tuse.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.ixtaro.tuse.R;

/**
 * Dialog whose content a subclass makes in initContentView. The content is made when the dialog
 * is first shown, so a subclass may fill its own fields after super(context) returns.
 */
public abstract class BaseDialog extends AppCompatDialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(LayoutInflater.from(getContext())));
        setupWindow(getWindow());
    }

    public abstract View initContentView(LayoutInflater inflater);

    /**
     * Centred, as wide as its content, on a white rounded card.
     */
    protected void setupWindow(Window window) {
        placeWindow(window, R.drawable.ui_bg_dialog, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    static void placeWindow(Window window, int background, int width, int gravity) {
        if (window == null) return;
        window.setBackgroundDrawableResource(background);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        window.setAttributes(lp);
    }
}
