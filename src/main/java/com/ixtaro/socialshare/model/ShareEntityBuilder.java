/*
 * Mutable builder for ShareEntity. It starts as a WEB share with scale 1 and every text null, and
 * each call to build copies the current values into a new entity.
 */
package com.ixtaro.socialshare.model;

/**
 * 组装分享内容；showWXFavorite 决定分享面板是否显示“微信收藏”。
 */
public class ShareEntityBuilder {
    ShareType type = ShareType.WEB;
    String title;
    String content;
    String webUrl;
    String imgUrlOrPath;
    String musicUrl;
    int imageScale = 1;

    /**
     * Stays on the builder, because build does not pass it into ShareEntity.
     */
    public boolean showWXFavorite;

    public ShareEntityBuilder setType(ShareType type) {
        this.type = type;
        return this;
    }

    public ShareEntityBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareEntityBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareEntityBuilder setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public ShareEntityBuilder setImgUrlOrPath(String imgUrlOrPath) {
        this.imgUrlOrPath = imgUrlOrPath;
        return this;
    }

    /**
     * Values below 1 are read as 1 (no scaling).
     */
    public ShareEntityBuilder setImageScale(int imageScale) {
        // e.g. 0 or -3 become 1, while 4 stays 4.
        this.imageScale = Math.max(1, imageScale);
        return this;
    }

    public ShareEntityBuilder showWXFavorite(boolean show) {
        this.showWXFavorite = show;
        return this;
    }

    public ShareEntity build() {
        return new ShareEntity(this);
    }
}
