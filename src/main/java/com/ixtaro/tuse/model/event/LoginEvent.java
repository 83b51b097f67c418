/*
 * Event carrying a login outcome: a success flag, socialshare result parameters and platform, and
 * an extra string matched with isExtraData.
 */
package com.ixtaro.tuse.model.event;

import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.ResultParams;

public class LoginEvent {
    public boolean isLoginSuccess;
    public ResultParams mParams;
    public Platform mPlatform;
    public String extraData;

    public LoginEvent(boolean isLoginSuccess, ResultParams mParams, Platform mPlatform, String extraData) {
        this.isLoginSuccess = isLoginSuccess;
        this.mParams = mParams;
        this.mPlatform = mPlatform;
        this.extraData = extraData;
    }

    /**
     * True when both strings are null or equal; false when only one is null.
     */
    public boolean isExtraData(String extra){
        return extraData == extra || (extra != null && extraData != null && extra.equals(extraData));
    }
}
