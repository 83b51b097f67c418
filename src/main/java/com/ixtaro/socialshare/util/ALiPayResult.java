package com.ixtaro.socialshare.util;

import android.text.TextUtils;

/**
 * 解析支付宝旧版 pay() 返回的结果字符串，例如
 * resultStatus={9000};memo={};result={...}，只取其中的 resultStatus。
 */
public class ALiPayResult {
    private static final String KEY = "resultStatus={";

    private String resultStatus;

    public ALiPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult))
            return;
        // The key counts only at the start of the text or right after a ';' that ends the part
        // before it; a missing or unclosed part leaves the status null.
        int idx = rawResult.indexOf(KEY);
        while (idx > 0 && rawResult.charAt(idx - 1) != ';') {
            idx = rawResult.indexOf(KEY, idx + 1);
        }
        if (idx < 0)
            return;
        int start = idx + KEY.length();
        int end = rawResult.indexOf('}', start);
        if (end < 0)
            return;
        resultStatus = rawResult.substring(start, end);
    }

    /**
     * 9000 成功，8000 处理中，其余为失败；字符串里没有时为 null
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
