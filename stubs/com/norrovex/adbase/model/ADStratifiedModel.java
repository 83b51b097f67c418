// Stand-in for the ad SDK's server strategy model (com.norrovex.adbase.model.ADStratifiedModel), which is not served.
package com.norrovex.adbase.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ad config the server answers; read by Gson. A non-zero adClose switches ads off.
 */
public class ADStratifiedModel {
    @SerializedName(value = "ad_close", alternate = {"adClose"})
    public int adClose;
}
