// Stand-in for the ad SDK's vendor builder (com.norrovex.adbase.builder.ADVendorBuilder), which is not served.
package com.norrovex.adbase.builder;

import com.norrovex.adbase.type.ADVendorType;

/**
 * A vendor's settings, kept as they were given.
 */
public class ADVendorBuilder implements IVendor {
    private final String appId;
    private final ADVendorType adVendorType;
    private final int bannerWidth;
    private final int bannerHeight;
    private final int dialogWidth;
    private final int dialogHeight;

    private ADVendorBuilder(Builder builder) {
        this.appId = builder.appId;
        this.adVendorType = builder.adVendorType;
        this.bannerWidth = builder.bannerWidth;
        this.bannerHeight = builder.bannerHeight;
        this.dialogWidth = builder.dialogWidth;
        this.dialogHeight = builder.dialogHeight;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public ADVendorType getAdVendorType() {
        return adVendorType;
    }

    public static class Builder {
        private String appId;
        private ADVendorType adVendorType;
        private int bannerWidth;
        private int bannerHeight;
        private int dialogWidth;
        private int dialogHeight;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAdVendorType(ADVendorType adVendorType) {
            this.adVendorType = adVendorType;
            return this;
        }

        public Builder setBannerWH(int width, int height) {
            this.bannerWidth = width;
            this.bannerHeight = height;
            return this;
        }

        public Builder setDialogWH(int width, int height) {
            this.dialogWidth = width;
            this.dialogHeight = height;
            return this;
        }

        public ADVendorBuilder build() {
            return new ADVendorBuilder(this);
        }
    }
}
