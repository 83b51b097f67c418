/*
 * A registration screen that takes an account and password, checks them and sends them to the
 * server. The launch bundle says whether this is a change of account, and that choice picks the
 * native callback used on success. On success the screen sets RESULT_OK, queues that callback with
 * CocosManager carrying the whole server response as JSON, and finishes.
 */
package com.ixtaro.tuse.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.manager.CocosManager;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.network.CSubscriber;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;
import com.ixtaro.tuse.util.BundleUtil;
import com.ixtaro.tuse.util.ToastUtil;
import com.ixtaro.tuse.util.ValidateUtil;

/**
 * 账号注册。A successful registration counts as a login: the script gets the same callback as
 * after an account login, and the screen finishes with RESULT_OK so the login screens close too.
 */
public class RegisterActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvSubmit;

    /**
     * Read from the launch extras; false when the extra is absent, since Bundle.getBoolean
     * defaults to false.
     */
    boolean isChangeAccount;

    /**
     * Extras for launching this screen; the key matches the one read in handleIntent.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil
                .newInstance("isChangeAccount", isChangeAccount)
                .build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance()).setTitle(R.string.ui_title_register);
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_register, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        tvSubmit = findViewById(R.id.tvSubmit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The button stays disabled until both fields hold text.
        tvSubmit.setEnabled(false);
        initEditText(tvSubmit, etAccount, etPassword);
    }

    @Override
    protected void setListener() {
        CheckBox checkBox = findViewById(R.id.cbViewPsd);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The text class is combined with a variation: checked shows the password as plain
            // text, unchecked masks it again.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Puts the cursor after the last character so typing carries on at the end.
            etPassword.setSelection(etPassword.length());
        });

        clicks(tvSubmit).subscribe(o -> {
            String account = etAccount.getText().toString().trim();
            // Both values are trimmed, so leading or trailing spaces never reach the checks or the
            // server.
            String password = etPassword.getText().toString().trim();
            // ValidateUtil shows why a value is refused.
            if (ValidateUtil.validateAccount(account))
                return;

            if (ValidateUtil.validatePassword(password))
                return;

            register(account, password);
        });
    }

    private void register(String account, String password) {
        showLoadingDialog();
        DataManager.register(account, password).compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {

            @Override
            public void onError(ErrorThrowable ex) {
                // A taken account comes back here with the server's message.
                closeLoadingDialog();
                ToastUtil.showToast(ex);
            }

            @Override
            public void onSuccess(Response<Object> info) {
                closeLoadingDialog();
                ToastUtil.showToast(R.string.ui_register_success);
                // The result is set before finish so the screen that started this one receives
                // RESULT_OK.
                setResult(RESULT_OK);
                // The native call is handed to CocosManager instead of being made here; the lambda
                // captures info and isChangeAccount.
                CocosManager.getInstance().addCallback(() -> {
                    // A change of account reports through the change-user callback; otherwise the
                    // login callback gets true with the same JSON.
                    if (isChangeAccount)
                        AppNative.changeUserNativeCallback(new Gson().toJson(info));
                    else
                        AppNative.loginNativeCallback(true, new Gson().toJson(info));
                });
                finish();
            }
        });
    }
}
