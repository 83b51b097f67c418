/*
 * Result holder used for both success and failure callbacks. WXManager and WeiBoManager reuse one
 * instance for their immediate answers, so a listener should read the values inside onResult
 * rather than keep the object.
 */
package com.ixtaro.socialshare.model;

/**
 * 回调携带的数据。setter 返回自身，可以链式调用。
 */
public class ResultParams {
    private String errorString;
    private String id;
    private String token;

    public ResultParams setErrorString(String errorString) {
        this.errorString = errorString;
        return this;
    }

    public String getErrorString() {
        return errorString;
    }

    /**
     * 第三方账号的 id（QQ 的 openid、微博的 uid）
     */
    public ResultParams setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * 登录凭证：微信为授权 code，QQ、微博为 access token
     */
    public ResultParams setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }
}
