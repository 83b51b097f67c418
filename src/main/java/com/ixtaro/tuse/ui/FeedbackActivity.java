/*
 * Collects a feedback message and an optional contact from a form. On submit it sends them as one
 * log entry through AliLogManager, shows a success toast and closes. initView binds the two fields
 * that the submit handler reads.
 */
package com.ixtaro.tuse.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtaro.tuse.R;
import com.ixtaro.tuse.manager.AliLogManager;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;
import com.ixtaro.tuse.util.ToastUtil;

import cz.msebera.android.httpclient.util.TextUtils;

public class FeedbackActivity extends BaseActivity {

    private EditText etMessage, etPhone;

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance()).setTitle(R.string.title_feedback);
    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_feedback, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        etMessage = findViewById(R.id.etMessage);
        etPhone = findViewById(R.id.etPhone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        // Both inputs are trimmed, so a message of only spaces counts as empty and stops the
        // submit with a hint toast, while the phone may be empty.
        clicks(R.id.tvSubmit).subscribe(o -> {
            String message = etMessage.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                ToastUtil.showToast(R.string.tip_feedback);
                return;
            }
            // The entry is tagged feedback with the activity's simple name as its source; for
            // message hi and no phone the content is content|hi|contact|.
            AliLogManager.getInstance().addLog(
                    "feedback",
                    "content|" + message
                            + "|contact|"
                            + phone
                    , FeedbackActivity.class.getSimpleName());
            // The success toast and finish follow straight after addLog, without waiting on any
            // result from it.
            ToastUtil.showToast(R.string.feedback_submit_success);
            finish();
        });
    }
}
