/*
 * Gson model of device identifier strings and an OAID-support flag. The no-argument constructor
 * leaves every string at "" and the flag at false, and the four-argument constructor sets oaid,
 * vaid, aaid and the flag, leaving androidId at "".
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class DeviceDetailInfo {
    public DeviceDetailInfo() {
    }

    public DeviceDetailInfo(String OAID, String VAID, String AAID, boolean isSupportOAID) {
        oaid = OAID;
        vaid = VAID;
        aaid = AAID;
        this.isSupportOAID = isSupportOAID;
    }

    @SerializedName("oaid")
    public String oaid = "";

    @SerializedName("vaid")
    public String vaid = "";

    @SerializedName("aaid")
    public String aaid = "";

    @SerializedName("androidId")
    public String androidId = "";

    @SerializedName("isSupportOAID")
    public boolean isSupportOAID = false;

    @Override
    public String toString() {
        // The text puts the support flag and then the three identifiers on separate lines, each
        // ending in a newline; androidId is not included.
        return "support: " + (isSupportOAID ? "true" : "false") + "\n"
                + "OAID: " + oaid + "\n"
                + "VAID: " + vaid + "\n"
                + "AAID: " + aaid + "\n";

    }
}
