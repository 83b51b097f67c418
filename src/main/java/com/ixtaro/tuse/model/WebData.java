/*
 * Serializable description of a page to open: its URL, an optional title, and flags for showing
 * the title and for using the system WebView. The setters return this, so options chain after
 * construction, as in WebData.newInstance(url).setShowTitle(false).
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebData implements Serializable {

    @SerializedName("title")
    private String title = "";
    @SerializedName("url")
    private String url;
    /**
     * Constructors leave showTitle true and useSystemWebView false; only the setters change them.
     */
    @SerializedName("showTitle")
    private boolean showTitle = true;
    @SerializedName("useSystemWebView")
    private boolean useSystemWebView = false;

    public WebData(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public WebData(String url) {
        this("", url);
    }

    public WebData setUseSystemWebView(boolean useSystemWebView){
        this.useSystemWebView = useSystemWebView;
        return this;
    }

    public boolean isUseSystemWebView() {
        return useSystemWebView;
    }


    public boolean isShowTitle() {
        return showTitle;
    }

    public WebData setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public static WebData newInstance(String url) {
        return new WebData(url);
    }

    public String getUrl() {
        return url;
    }

}
