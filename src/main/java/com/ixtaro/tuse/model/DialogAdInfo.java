/*
 * Gson model of a dialog: a slot, a type, a title, body text, close options and up to two
 * DialogButton entries. isOneButtonStyle rewrites the button fields so a lone button always sits
 * in rightButton, and getContent returns trimmed text or an empty string.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import cz.msebera.android.httpclient.util.TextUtils;

public class DialogAdInfo {

    @SerializedName("slot")
    public String slot;

    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("showClose")
    public boolean showClose;
    @SerializedName("closeOutside")
    public boolean closeOutside;
    @SerializedName("leftButton")
    public DialogButton leftButton;
    @SerializedName("rightButton")
    public DialogButton rightButton;

    public DialogAdInfo() {
    }

    /**
     * Builds a fixed sample with both buttons set; only the left button has iconType 1, so only it
     * shows the play icon when DialogButton.initView binds it.
     */
    public static DialogAdInfo test() {
        DialogAdInfo dialogAdInfo = new DialogAdInfo();
        dialogAdInfo.slot = "testButton";
        dialogAdInfo.type = 0;
        dialogAdInfo.title = "测试标题";
        dialogAdInfo.content = "您确认推出App吗???";
        dialogAdInfo.showClose = true;
        dialogAdInfo.leftButton = new DialogButton();
        dialogAdInfo.leftButton.extraData = "clickLeft";
        dialogAdInfo.leftButton.text = "左边按钮";
        dialogAdInfo.leftButton.iconType = 1;
        dialogAdInfo.leftButton.isLight = false;

        dialogAdInfo.rightButton = new DialogButton();
        dialogAdInfo.rightButton.extraData = "clickRight";
        dialogAdInfo.rightButton.text = "右边按钮";
        dialogAdInfo.rightButton.isLight = true;
        return dialogAdInfo;
    }

    public boolean isOneButtonStyle() {
        // True only when exactly one button is non-null; both null or both set gives false.
        // Example: left set and right null gives true, then left moves into rightButton and
        // leftButton becomes null; a second call still returns true because the button now sits in
        // rightButton.
        boolean isOneButton = leftButton != null && rightButton == null || leftButton == null && rightButton != null;

        if (isOneButton) {
            rightButton = rightButton != null ? rightButton : leftButton;
            leftButton = null;
        }
        return isOneButton;
    }

    /**
     * 定制过程中 返回的数据字段可能为空
     */
    public String getContent() {
        // Null or empty content yields "", so the result can go straight onto a view; otherwise
        // surrounding whitespace is trimmed.
        return !TextUtils.isEmpty(content) ? content.trim() : "";
    }
}
