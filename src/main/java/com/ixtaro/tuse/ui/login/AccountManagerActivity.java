/*
 * A settings screen that shows the signed-in user's account and nickname and lets the user save a
 * new nickname or a new account and password. Both saves go through save, which shows a loading
 * dialog, sends the request and, on success, updates the stored UserInfo before the views.
 * Choosing deletion opens LoginOffActivity for a result, and a RESULT_OK from it is passed up and
 * closes this screen.
 */
package com.ixtaro.tuse.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.ixtaro.tuse.R;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.network.CSubscriber;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.ToastUtil;
import com.ixtaro.tuse.util.ValidateUtil;

import io.reactivex.Flowable;

/**
 * 账号管理：显示账号和昵称，修改昵称、账号密码，进入注销。
 * A deletion confirmed in LoginOffActivity closes this screen with RESULT_OK as well, so the
 * setting screen that opened it closes too.
 */
public class AccountManagerActivity extends BaseActivity {

    /**
     * Request code for LoginOffActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_LOGIN_OFF = 259;
    /**
     * Longest nickname accepted, measured with String.length(): 16 chars pass, and a 17th is
     * refused with a toast before any request.
     */
    static final int NICKNAME_MAX = 16;

    private TextView tvAccount;
    private TextView tvNickname;
    private EditText etNickname;
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance()).setTitle(R.string.ui_title_account_manager);
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_manager, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        tvAccount = findViewById(R.id.tvAccount);
        tvNickname = findViewById(R.id.tvNickname);
        etNickname = findViewById(R.id.etNickname);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no stored user the account is null, which showAccount turns into the none text, and
        // the edit field stays empty.
        String account = userInfo == null ? null : userInfo.account;
        showAccount(account);
        etAccount.setText(account);
        // getNickname gives the default name when the user has none.
        tvNickname.setText(userInfo == null ? getString(R.string.account_name_default) : userInfo.getNickname());
    }

    private void showAccount(String account) {
        tvAccount.setText(TextUtils.isEmpty(account) ? getString(R.string.ui_account_none) : account);
    }

    @Override
    protected void setListener() {
        // The nickname is trimmed before the checks, so one made only of spaces counts as empty.
        clicks(R.id.tvSaveNickname).subscribe(o -> saveNickname(etNickname.getText().toString().trim()));
        clicks(R.id.tvSavePassword).subscribe(o -> {
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // A true result from either check ends the click before any request is sent.
            if (ValidateUtil.validateAccount(account))
                return;

            if (ValidateUtil.validatePassword(password))
                return;

            savePassword(account, password);
        });
        // The request code lets onActivityResult pick out the deletion result from any other.
        clicks(R.id.tvLoginOff).subscribe(o -> PageUtil.launchActivity(this, LoginOffActivity.class, null, REQUEST_LOGIN_OFF));
    }

    private void saveNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(R.string.ui_nickname_empty);
            return;
        }
        if (nickname.length() > NICKNAME_MAX) {
            ToastUtil.showToast(R.string.ui_nickname_too_long);
            return;
        }
        // Each save passes the request, the change to apply to the stored user, and the view
        // updates; the lambdas capture the trimmed nickname.
        save(DataManager.accountNickname(nickname), userInfo -> userInfo.nickname = nickname, () -> {
            tvNickname.setText(nickname);
            etNickname.setText(null);
        });
    }

    private void savePassword(String account, String password) {
        // Only the account is written into UserInfo; the password is sent but never kept locally.
        save(DataManager.accountPassword(account, password), userInfo -> userInfo.account = account, () -> {
            showAccount(account);
            etPassword.setText(null);
        });
    }

    /**
     * Sends a change. On success the stored user takes it too, so the next screens show it, and
     * then the screen shows it.
     */
    private void save(Flowable<Response<Object>> request, Consumer<UserInfo> change, Runnable shown) {
        showLoadingDialog();
        request.compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {
            @Override
            public void onError(ErrorThrowable ex) {
                // The dialog closes on both paths; a failure leaves the fields as typed and only
                // shows the error toast.
                closeLoadingDialog();
                ToastUtil.showToast(ex);
            }

            @Override
            public void onSuccess(Response<Object> info) {
                closeLoadingDialog();
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // With no stored user, the views still show the change, but nothing is saved
                // locally.
                if (userInfo != null) {
                    change.accept(userInfo);
                    UserManager.getInstance().setUserInfoLocal(userInfo);
                }
                shown.run();
                ToastUtil.showToast(R.string.ui_save_success);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account is gone after a confirmed deletion, so this screen has nothing left to show.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN_OFF) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
