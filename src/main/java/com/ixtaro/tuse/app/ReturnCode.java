/*
 * Integer result codes for request outcomes: 1 for success, -1 for failure, 1001 for an expired
 * token, and separate negative values for network errors, null references, audio size filtering
 * and failed image uploads.
 */
package com.ixtaro.tuse.app;

public class ReturnCode {
    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 失败
     */
    public static final int CODE_FAIL = -1;

    /**
     * token过期
     */
    public static final int CODE_TOKEN_TIMEOUT = 1001;

    /**
     * 未知错误
     */
    public static final int CODE_ERROR_UNKNOWN = -90000;

    /**
     * 网络错误
     */
    public static final int CODE_ERROR_NETWORK = -90001;

    /**
     * 不是返回值错误，此时非请求接口返回的错误，而是空引用导致的
     */
    public static final int CODE_ERROR_EMPTY = -90004;

    /**
     * 音频尺寸过滤
     */
    public static final int CODE_MUSIC_SIZE_ERROR = -2000;

    /**
     * 上传图片失败时
     */
    public static final int CODE_ERROR_UPLOAD_IMAGE = -9999;
}
