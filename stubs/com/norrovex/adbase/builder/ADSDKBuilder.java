// Stand-in for the ad SDK's setup builder (com.norrovex.adbase.builder.ADSDKBuilder), which is not served.
package com.norrovex.adbase.builder;

import android.app.Application;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.type.ADStrategy;

/**
 * The SDK's settings as the app gave them. Building hands them to InitializeManager.
 */
public class ADSDKBuilder {
    private final Builder config;

    private ADSDKBuilder(Builder config) {
        this.config = config;
    }

    public Application getApplication() {
        return config.application;
    }

    public HelperBuilder getHelperBuilder() {
        return config.helperBuilder;
    }

    /**
     * Vendors in the order the app gave them; never null.
     */
    public IVendor[] getVendors() {
        return config.vendors != null ? config.vendors : new IVendor[0];
    }

    public boolean isMainProcess() {
        return config.mainProcess;
    }

    public static class Builder {
        private Application application;
        private String adConfigAssetsPath;
        private HelperBuilder helperBuilder;
        private String mainActivityName;
        private String apkChannel;
        private boolean debug;
        private boolean mainProcess;
        private IVendor[] vendors;
        private boolean screenVertical;
        private ADStrategy strategy;

        public Builder with(Application application) {
            this.application = application;
            return this;
        }

        public Builder setAdConfigAssetsPath(String path) {
            this.adConfigAssetsPath = path;
            return this;
        }

        public Builder setHelperBuilder(HelperBuilder helperBuilder) {
            this.helperBuilder = helperBuilder;
            return this;
        }

        public Builder setMainActivityName(String name) {
            this.mainActivityName = name;
            return this;
        }

        public Builder setApkChannel(String channel) {
            this.apkChannel = channel;
            return this;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder isMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public Builder setADVendorsOrder(IVendor[] vendors) {
            this.vendors = vendors;
            return this;
        }

        public Builder isScreenVertical(boolean screenVertical) {
            this.screenVertical = screenVertical;
            return this;
        }

        public Builder setADStrategy(ADStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public ADSDKBuilder build() {
            ADSDKBuilder sdk = new ADSDKBuilder(this);
            InitializeManager.getInstance().init(sdk);
            return sdk;
        }
    }
}
