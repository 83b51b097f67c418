/*
 * Describes one ad entry parsed by Gson and decides, by a random draw, whether the caller should
 * pass it over for the next entry.
 */
package com.norrovex.starryadbase.superModel;

import android.util.Log;

import com.adlib.core.AdType;
import com.google.gson.annotations.SerializedName;

public class AdModel {

    @SerializedName("jump")
    public int jump = 0;

    @SerializedName("adId")
    public String adId;

    @SerializedName("width")
    public int width = 0;

    @SerializedName("height")
    public int height = 0;

    @SerializedName("adType")
    public String adTypeValue;
    public transient AdType finalAdType;

    // 是否需要跳到下一个
    public boolean needJumpNext(String tag) {
        if (this.jump == 0) return false;

        int min = 0, max = 101;

        // Draws an int from 0 to 100 inclusive and skips when it exceeds jump. With jump 30 that
        // is 70 of 101 outcomes, and jump 0 or any jump of at least 100 never skips.
        int result = (int)(Math.random() * (max - min) + min);

        boolean needJump = result > this.jump;

        Log.d("STARRY-AD-RANDOM", tag + " type:" + this.adTypeValue
            + ", id:" + this.adId + ", jump:" + this.jump
            + ", random=" + result
            + ", jumpNext: " + needJump);

        return result > this.jump;
    }

}
