/*
 * Gson model that reads the uuid, token and cid strings from JSON keys of the same names.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

public class LoginUserResponse {

    @SerializedName("uuid")
    public String uuid;
    @SerializedName("token")
    public String token;
    @SerializedName("cid")
    public String cid;

}
