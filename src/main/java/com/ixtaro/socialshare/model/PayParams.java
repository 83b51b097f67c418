package com.ixtaro.socialshare.model;

import java.io.Serializable;

/**
 * 支付参数。微信支付用 partnerid 到 sign 这几项（appId 取自 Config），支付宝只用 orderInfo。
 * extraData 原样带回给结果，用于区分支付的来源。
 */
public class PayParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String partnerid;
    public String prepayId;
    public String packageName;
    public String noncestr;
    public String timestamp;
    public String sign;

    public String orderInfo;

    public String extraData;
}
