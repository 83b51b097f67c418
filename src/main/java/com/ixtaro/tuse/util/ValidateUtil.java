package com.ixtaro.tuse.util;

import android.text.TextUtils;

import com.ixtaro.tuse.R;

/**
 * 账号、密码校验。返回 true 表示不通过（并已提示原因），false 表示可以继续。
 */
public class ValidateUtil {

    public static final int ACCOUNT_MIN = 6;
    public static final int ACCOUNT_MAX = 16;
    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 16;

    /**
     * An account is 6 to 16 letters, digits or underscores, for example "color_01".
     */
    public static boolean validateAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(R.string.ui_validate_account_empty);
            return true;
        }
        if (account.length() < ACCOUNT_MIN || account.length() > ACCOUNT_MAX
                || !account.matches("[A-Za-z0-9_]+")) {
            ToastUtil.showToast(R.string.ui_validate_account_rule);
            return true;
        }
        return false;
    }

    /**
     * A password is 6 to 16 visible ASCII characters without spaces, for example "abc123!".
     */
    public static boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(R.string.ui_validate_password_empty);
            return true;
        }
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX
                || !password.matches("[\\x21-\\x7E]+")) {
            ToastUtil.showToast(R.string.ui_validate_password_rule);
            return true;
        }
        return false;
    }
}
