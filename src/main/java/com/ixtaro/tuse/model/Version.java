/*
 * Holds an app-update description that Gson fills from JSON, plus two extra fields, status and
 * percent, for download progress; status starts at INIT, callers change it with setStatus and test
 * it with isStatus.
 */
package com.ixtaro.tuse.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;

public class Version {
    public enum DownloadStatus {
        INIT,
        DOING,
        DONE;
    }

    @SerializedName("url")
    public String downUrl;
    @SerializedName("md5")
    public String md5;
    @SerializedName("title")
    public String title;
    @SerializedName("needWifi")
    public int needWifi;
    @SerializedName("forceUpdate")
    public int forceUpdate;
    @SerializedName("infoCode")
    public String infoCode;

    @SerializedName("confirmText")
    public String confirmText;
    @SerializedName("cancelText")
    public String cancelText;
    @SerializedName("completeText")
    public String completeText;

    public DownloadStatus status = DownloadStatus.INIT;
    public long percent;

    public void setStatus(DownloadStatus status){
        this.status = status;
    }

    public boolean isStatus(DownloadStatus status){
        return this.status == status;
    }

    /**
     * Any nonzero value counts, while isForce accepts only exactly 1: needWifi 2 gives true but
     * forceUpdate 2 gives false.
     */
    public boolean needWifi() {
        return needWifi != 0;
    }

    public boolean isForce(){
        return forceUpdate == 1;
    }

    public void setPercent(long percent){
        this.percent = percent;
    }

    public String getCompleteText() {
        // Null or empty completeText falls back to the bundled success string resource.
        return !TextUtils.isEmpty(completeText) ? completeText : App.getInstance().getString(R.string.dialog_download_version_success);
    }
}
