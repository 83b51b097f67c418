package com.ixtaro.socialshare;

import com.ixtaro.socialshare.model.ResultParams;

/**
 * 分享、登录、支付的结果。失败时 params 的 errorString 说明原因；登录成功时带 id 和 token。
 */
public interface ResultListener {
    void onResult(boolean success, ResultParams params);
}
