/*
 * Event carrying a payment outcome with its result parameters, the source string extraData and an
 * integer wxErrorCode.
 */
package com.ixtaro.tuse.model.event;

import com.ixtaro.socialshare.model.ResultParams;

public class PayEvent {
    public boolean isSuccess;
    public String extraData;//额外参数，用于标识来源

    public int wxErrorCode;

    public ResultParams mParams;

    public PayEvent(boolean isSuccess, ResultParams params, String extraData){
        // Without an explicit code, wxErrorCode is set to 1.
        this(isSuccess, 1, params, extraData);
    }

    public PayEvent(boolean isSuccess, int wxErrCode, ResultParams params, String extraData){
        this.isSuccess = isSuccess;
        this.mParams = params;
        this.extraData = extraData;
        this.wxErrorCode = wxErrCode;
    }

    /**
     * Null-safe match: both null or equal strings give true.
     */
    public boolean isExtraData(String extra){
        return extraData == extra || (extra != null && extraData != null && extra.equals(extraData));
    }
}
