/*
 * Immutable snapshot of one share's content, made only through ShareEntityBuilder.build because
 * the constructor is package-private. WXManager reads type, title, content, webUrl, image and
 * scale. Weibo joins title, content and, for WEB, webUrl into one text.
 */
package com.ixtaro.socialshare.model;

/**
 * 一次分享的内容，由 ShareEntityBuilder 生成，各平台按 type 取用其中的字段。
 */
public class ShareEntity {
    private final ShareType type;
    private final String title;
    private final String content;
    private final String webUrl;
    private final String imgUrlOrPath;
    private final String musicUrl;
    private final int imageScale;

    /**
     * Copies the builder's values at build time, so later changes to the builder do not alter this
     * entity.
     */
    ShareEntity(ShareEntityBuilder builder) {
        this.type = builder.type;
        this.title = builder.title;
        this.content = builder.content;
        this.webUrl = builder.webUrl;
        this.imgUrlOrPath = builder.imgUrlOrPath;
        this.musicUrl = builder.musicUrl;
        this.imageScale = builder.imageScale;
    }

    public ShareType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * 图片：网络地址（http/https）或本地文件路径
     */
    public String getImgUrlOrPath() {
        return imgUrlOrPath;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    /**
     * 读图时的缩小倍数（解码采样率），1 及以下为原图
     */
    public int getImageScale() {
        return imageScale;
    }
}
