package com.ixtaro.tuse.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixtaro.tuse.R;

/**
 * 提醒对话框的配置。Texts may be given as a string or a string resource id; an unset title
 * shows the default one, unset buttons their default texts. buildSingle and buildDouble make the
 * dialog and show it at once, returning it (a further show() on it changes nothing).
 */
public class RemindDialogBuild {

    Context context;
    CharSequence title;
    CharSequence content;
    String htmlContent;
    CharSequence confirmText;
    CharSequence cancelText;
    boolean confirmHighLight;
    boolean cancelHighLight;
    View.OnClickListener onConfirmListener;
    View.OnClickListener onCancelListener;
    DialogInterface.OnDismissListener onDismissListener;

    private RemindDialogBuild(Context context) {
        this.context = context;
        this.title = context.getString(R.string.ui_dialog_title_default);
        this.confirmText = context.getString(R.string.ok);
        this.cancelText = context.getString(R.string.cancel);
    }

    public static RemindDialogBuild create(Context context) {
        return new RemindDialogBuild(context);
    }

    public RemindDialogBuild setTitle(String title) {
        this.title = title;
        return this;
    }

    public RemindDialogBuild setContent(String content) {
        this.content = content;
        return this;
    }

    public RemindDialogBuild setContent(int contentRes) {
        return setContent(context.getString(contentRes));
    }

    public RemindDialogBuild setConfirm(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public RemindDialogBuild setConfirm(int confirmRes) {
        return setConfirm(context.getString(confirmRes));
    }

    public RemindDialogBuild setCancel(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public RemindDialogBuild setCancel(int cancelRes) {
        return setCancel(context.getString(cancelRes));
    }

    public RemindDialogBuild setConfirmHighLight(boolean confirmHighLight) {
        this.confirmHighLight = confirmHighLight;
        return this;
    }

    public RemindDialogBuild setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Shows and returns a dialog with one button (confirm).
     */
    public RemindSingleDialog buildSingle() {
        RemindSingleDialog dialog = new RemindSingleDialog(this);
        dialog.show();
        return dialog;
    }

    /**
     * Shows and returns a dialog with confirm and cancel.
     */
    public RemindDoubleDialog buildDouble() {
        RemindDoubleDialog dialog = new RemindDoubleDialog(this);
        dialog.show();
        return dialog;
    }
}
