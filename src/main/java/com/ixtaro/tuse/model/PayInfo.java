/*
 * Gson model of a payment order that holds both an Alipay order string and WeChat Pay fields.
 * getPayParams copies the fields for the chosen channel into a socialshare PayParams.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.socialshare.model.PayParams;

public class PayInfo {
    @SerializedName("orderInfo")
    public String alipayInfo;
    @SerializedName("package")
    public String packageString;

    public PayParams getPayParams(boolean isWxPay) {
        PayParams params = new PayParams();
        // The WeChat branch fills six WeChat fields and leaves orderInfo unset; the other branch
        // sets only orderInfo, taken from the JSON key orderInfo.
        if (isWxPay) {
            params.partnerid = partnerid;
            params.prepayId = prepayid;
            params.packageName = packageString;
            params.noncestr = noncestr;
            params.timestamp = timestamp;
            params.sign = sign;
        } else {
            params.orderInfo = alipayInfo;
        }
        // extraData is copied for both channels.
        params.extraData = extraData;
        return params;
    }

    @SerializedName("appid")
    public String appid;
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("prepayid")
    public String prepayid;
    @SerializedName("noncestr")
    public String noncestr;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("sign")
    public String sign;

    @SerializedName("order_no")
    public String orderId;

    @SerializedName("is_wx_pay")
    public boolean isWxPay;
    @SerializedName("extradata")
    public String extraData;
}
