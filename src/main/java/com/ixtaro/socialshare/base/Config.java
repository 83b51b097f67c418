package com.ixtaro.socialshare.base;

import java.util.EnumMap;
import java.util.Map;

/**
 * 各平台的 appId / appKey 等配置，App 启动时通过 config 设置一次。
 */
public class Config {

    private static final Map<Platform, Config> CONFIGS = new EnumMap<>(Platform.class);

    private String appId;
    private String appKey;
    private String scope;
    private String redirectUrl;

    /**
     * A later call for the same platform replaces the earlier configuration.
     */
    public static void config(Platform platform, Config config) {
        synchronized (CONFIGS) {
            CONFIGS.put(platform, config);
        }
    }

    /**
     * A platform that was never configured gets an empty Config (all values null), so callers can
     * read it without a null check and the SDK itself reports the missing id.
     */
    public static Config getConf(Platform platform) {
        synchronized (CONFIGS) {
            Config config = CONFIGS.get(platform);
            return config != null ? config : new Config();
        }
    }

    public Config buildAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Config buildAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public Config buildScope(String scope) {
        this.scope = scope;
        return this;
    }

    public Config buildRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getScope() {
        return scope;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
