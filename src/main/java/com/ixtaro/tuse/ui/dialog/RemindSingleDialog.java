/*
 * Single-button variant of the reminder dialog that reads the same RemindDialogBuild fields except
 * the cancel ones. Its confirm button calls the optional confirm listener, then dismisses the
 * dialog.
 */
package com.ixtaro.tuse.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tuse.R;

public class RemindSingleDialog extends BaseDialog {

    private RemindDialogBuild remindDialogBuild;
    protected RemindSingleDialog(RemindDialogBuild remindDialogBuild) {
        super(remindDialogBuild.context);
        this.remindDialogBuild = remindDialogBuild;
    }

    @Override
    public View initContentView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.dialog_remind_single,null);
        initView(view);
        return view;
    }

    private void initView(View contentView){
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        tvTitle.setText(remindDialogBuild.title);

        TextView tvContent = contentView.findViewById(R.id.tvContent);
        // Non-empty HTML content is parsed and shown instead of plain content.
        if(!TextUtils.isEmpty(remindDialogBuild.htmlContent)){
            tvContent.setText(Html.fromHtml(remindDialogBuild.htmlContent));
        } else {
            tvContent.setText(remindDialogBuild.content);
        }

        TextView tvSure = contentView.findViewById(R.id.tvSure);
        tvSure.setText(remindDialogBuild.confirmText);
        tvSure.setSelected(remindDialogBuild.confirmHighLight);
        tvSure.setOnClickListener(v -> {
            if(remindDialogBuild.onConfirmListener != null){
                // The listener runs before dismiss, and a missing listener still lets the button
                // close the dialog.
                remindDialogBuild.onConfirmListener.onClick(tvSure);
            }
            dismiss();
        });

        // Set after the button wiring from the builder's listener, which may be null.
        setOnDismissListener(remindDialogBuild.onDismissListener);
    }
}
