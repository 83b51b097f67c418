/*
 * Signs a user in with account and password, then hands the server response to the native layer
 * and closes. isChangeAccount arrives through build and handleIntent and is kept across recreation
 * by @State. It is sent with the login request and chooses which AppNative callback receives the
 * response. A successful login here, or a successful registration opened from here, ends with
 * RESULT_OK so the launching screen can close too.
 */
package com.ixtaro.tuse.ui.login;

import android.content.Intent;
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
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.network.CSubscriber;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.base.StatusBarValue;
import com.ixtaro.tuse.util.BundleUtil;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.ToastUtil;
import com.ixtaro.tuse.util.ValidateUtil;

import cz.msebera.android.httpclient.util.TextUtils;
import icepick.State;

public class LoginAccountActivity extends BaseActivity {

    /**
     * Only has to differ from other request codes this activity uses, since onActivityResult
     * matches on it.
     */
    private static int REQUEST_REGISTER = 257;

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvRegister;

    @State
    boolean isChangeAccount;

    /**
     * The key must match the one read in handleIntent.
     */
    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil
                .newInstance("isChangeAccount", isChangeAccount)
                .build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // A missing key reads as false, which selects the plain login callback rather than the
        // switch-user one.
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login_account, container, false);
    }

    @Override
    public void initStatusBar(StatusBarValue build) {
        super.initStatusBar(build);
        build.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        tvRegister = findViewById(R.id.tvRegister);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The register link shows only when a stored user exists and its account is empty. With no
        // stored user, the layout's own visibility stays.
        if (userInfo != null) {
            tvRegister.setVisibility(TextUtils.isEmpty(userInfo.account) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setListener() {

        clicks(R.id.ivBack).subscribe(o -> {
            finish();
        });

        // Toggle between showing and masking the password text
        CheckBox checkBox = findViewById(R.id.cbViewPsd);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Keeps the text class and swaps only the variation: checked shows plain text,
            // unchecked masks it.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            etPassword.setCursorVisible(true);
            // Moves the caret to the end of the existing text after the input type change.
            etPassword.setSelection(etPassword.length());
        });

        clicks(R.id.tvLogin).subscribe(o -> {
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // Login starts only when both checks return false; a true from either stops this
            // click.
            if (ValidateUtil.validateAccount(account))
                return;

            if (ValidateUtil.validatePassword(password))
                return;

            login(account, password);
        });

        clicks(tvRegister).subscribe(o -> {
            PageUtil.launchActivity(this, RegisterActivity.class, RegisterActivity.build(isChangeAccount), REQUEST_REGISTER);
        });
    }

    /**
     * The loading dialog stays up until the request ends either way. An error is shown as a toast
     * and the screen stays open for another try.
     */
    private void login(String account, String password) {
        showLoadingDialog();
        DataManager.login(account, password, isChangeAccount).compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {

            @Override
            public void onError(ErrorThrowable ex) {
                closeLoadingDialog();
                ToastUtil.showToast(ex);
            }

            @Override
            public void onSuccess(Response<Object> info) {
                closeLoadingDialog();
                // The result is set before finish so LoginActivity's onActivityResult sees
                // RESULT_OK and closes as well.
                setResult(RESULT_OK);
                // The whole response is serialized with Gson and passed to a callback queued on
                // CocosManager. isChangeAccount picks the switch-user callback, otherwise the
                // login callback with true.
                CocosManager.getInstance().addCallback(() -> {
                    if (isChangeAccount)
                        AppNative.changeUserNativeCallback(new Gson().toJson(info));
                    else
                        AppNative.loginNativeCallback(true, new Gson().toJson(info));
                });
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A register screen finishing with RESULT_OK counts as signed in, so this screen forwards
        // RESULT_OK and closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REGISTER) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
