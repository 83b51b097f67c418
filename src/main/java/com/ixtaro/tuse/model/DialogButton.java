/*
 * Gson model of one dialog button; its text, highlight flag and icon type drive initView, which
 * binds it to a TextView and a play-icon ImageView. clickClose keeps its true default when the
 * JSON omits it.
 */
package com.ixtaro.tuse.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

import cz.msebera.android.httpclient.util.TextUtils;

public class DialogButton {

    @SerializedName("text")
    public String text;

    @SerializedName("clickClose")
    public boolean clickClose = true;

    @SerializedName("iconType")
    public int iconType;
    @SerializedName("isLight")
    public boolean isLight;
    @SerializedName("extraData")
    public String extraData;

    public String getButtonText() {
        return !TextUtils.isEmpty(text) ? text.trim() : "";
    }

    public DialogButton() {
    }

    public boolean isVideoAction() {
        // Only iconType 1 counts as a video action; every other value, including the default 0,
        // does not.
        return iconType == 1;
    }

    public void initView(TextView textTv, ImageView imageViewPlay) {
        textTv.setText(getButtonText());
        textTv.setSelected(isLight);
        // GONE rather than INVISIBLE, so a hidden play icon takes no layout space.
        imageViewPlay.setVisibility(isVideoAction() ? View.VISIBLE : View.GONE);
    }
}
