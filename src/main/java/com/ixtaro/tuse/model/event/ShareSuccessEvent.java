/*
 * Event with two flags, whether a share succeeded and whether to show a toast, which Gson can also
 * read from JSON.
 */
package com.ixtaro.tuse.model.event;

import com.google.gson.annotations.SerializedName;

public class ShareSuccessEvent {
    @SerializedName("isSuccess")
    public boolean isSuccess;
    @SerializedName("showToast")
    public boolean showToast;

    /**
     * Means success without a toast.
     */
    public ShareSuccessEvent() {
        this(true, false);
    }

    public ShareSuccessEvent(boolean isSuccess, boolean showToast) {
        this.isSuccess = isSuccess;
        this.showToast = showToast;
    }
}
