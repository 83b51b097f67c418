/*
 * Two-button confirmation dialog whose title, body, button labels, highlight flags and listeners
 * all come from the RemindDialogBuild passed at construction. initContentView inflates the layout
 * and binds it. Each button runs its optional listener and then dismisses, after which the
 * builder's dismiss listener, registered last, also runs.
 */
package com.ixtaro.tuse.ui.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.tuse.R;

public class RemindDoubleDialog extends BaseDialog {

    private RemindDialogBuild remindDialogBuild;

    protected RemindDoubleDialog(RemindDialogBuild remindDialogBuild) {
        super(remindDialogBuild.context);
        this.remindDialogBuild = remindDialogBuild;
    }

    @Override
    public View initContentView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.dialog_remind_double,null);
        initView(view);
        return view;
    }

    private void initView(View contentView){
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        tvTitle.setText(remindDialogBuild.title);

        TextView tvContent = contentView.findViewById(R.id.tvContent);
        // HTML content takes precedence over plain content whenever it is non-empty; plain content
        // is used only otherwise.
        if(!TextUtils.isEmpty(remindDialogBuild.htmlContent)){
            tvContent.setText(Html.fromHtml(remindDialogBuild.htmlContent));
        } else {
            tvContent.setText(remindDialogBuild.content);
        }

        TextView tvSure = contentView.findViewById(R.id.tvSure);
        tvSure.setText(remindDialogBuild.confirmText);
        // Each highlight flag is applied as the button's selected state.
        tvSure.setSelected(remindDialogBuild.confirmHighLight);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(remindDialogBuild.onConfirmListener != null){
                    // The listener receives the confirm view, and dismiss runs even when no
                    // listener is set.
                    remindDialogBuild.onConfirmListener.onClick(tvSure);
                }
                dismiss();
            }
        });

        TextView tvCancel = contentView.findViewById(R.id.tvCancel);
        tvCancel.setText(remindDialogBuild.cancelText);
        tvCancel.setSelected(remindDialogBuild.cancelHighLight);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(remindDialogBuild.onCancelListener != null){
                    // The cancel listener receives the clicked view before the dialog closes.
                    remindDialogBuild.onCancelListener.onClick(v);
                }
                dismiss();
            }
        });

        setOnDismissListener(remindDialogBuild.onDismissListener);
    }
}
