/*
 * Gson model of a user's profile, counters and task state. VIP and visitor status arrive as ints
 * and are read through isVip and isVisitor, and getNickname substitutes a string resource when the
 * nickname is empty.
 */
package com.ixtaro.tuse.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;

public class UserInfo {
    @SerializedName("uuid")
    public String uuid;

    @SerializedName("account")
    public String account;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("gold")
    public int gold;


    public boolean isVip() {
        // Any non-zero is_vip counts as VIP, not only 1; for example, 2 also returns true.
        return isVip != 0;
    }

    @SerializedName("is_vip")
    private int isVip;// 0为普通用户，1为vip用户

    public boolean isVisitor() {
        // Unlike isVip, only exactly 1 marks a visitor; any other value returns false.
        return visitor == 1;
    }

    @SerializedName("visitor")
    public int visitor;// 0为普通用户，1为游客

    @SerializedName("new_user")
    public int new_user;

    @SerializedName("token")
    public String token;
    @SerializedName("sign_count")
    public int sign_count;
    @SerializedName("login_count")
    public int login_count;
    @SerializedName("push_time")
    public String push_time;
    @SerializedName("hint_count")
    public int hint_count;
    @SerializedName("video_num")
    public int video_num;
    @SerializedName("sign_time")
    public long sign_time;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("cid")
    public String cid;
    @SerializedName("imei")
    public String imei;
    @SerializedName("fu")
    public String fu;

    /**
     * 新手任务是否完成 0-没完成。1-完成
     */
    public static class taskCenter {

        /**
         * beginner 是否完成新手任务
         */
        @SerializedName("beginner")
        public int beginner;

        public boolean isBeginnerTaskFinish() {
            // Only beginner == 1 counts as finished; 0 and any other value do not.
            return beginner == 1;
        }
    }

    @SerializedName("task_center")
    public taskCenter task_center;

    @SerializedName("vip_expire_time")
    public long vipExpireTime;


    public String getNickname() {
        // Falls back to the account_name_default resource when nickname is null or empty, which
        // needs the App instance to exist.
        return TextUtils.isEmpty(nickname) ? App.getInstance().getString(R.string.account_name_default) : nickname;
    }
}
