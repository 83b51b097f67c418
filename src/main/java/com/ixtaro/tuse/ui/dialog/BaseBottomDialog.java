package com.ixtaro.tuse.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixtaro.tuse.R;

/**
 * Dialog shown at the bottom of the screen across its whole width; a tap outside closes it.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    public BaseBottomDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    public abstract View getContentView();

    @Override
    public final View initContentView(LayoutInflater inflater) {
        return getContentView();
    }

    @Override
    protected void setupWindow(Window window) {
        placeWindow(window, R.drawable.ui_bg_bottom_dialog, WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
    }
}
