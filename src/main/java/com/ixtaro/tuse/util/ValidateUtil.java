package com.ixtaro.tuse.util;

import android.text.TextUtils;

import com.ixtaro.tuse.R;

/**
 * 账号、密码校验。返回 true 表示不通过（并已提示原因），false 表示可以继续。
 */
public class ValidateUtil {

    /**
     * An account is 6 to 16 letters, digits or underscores, for example "color_01".
     */
    public static boolean validateAccount(String account) {
        return refused(account, "[A-Za-z0-9_]{6,16}", R.string.ui_validate_account_empty, R.string.ui_validate_account_rule);
    }

    /**
     * A password is 6 to 16 visible ASCII characters without spaces, for example "abc123!".
     */
    public static boolean validatePassword(String password) {
        return refused(password, "[\\x21-\\x7E]{6,16}", R.string.ui_validate_password_empty, R.string.ui_validate_password_rule);
    }

    private static boolean refused(String value, String rule, int emptyTip, int ruleTip) {
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showToast(emptyTip);
            return true;
        }
        if (!value.matches(rule)) {
            ToastUtil.showToast(ruleTip);
            return true;
        }
        return false;
    }
}
