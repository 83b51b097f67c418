/*
 * A checked exception holding a numeric code and a message; msg is also the text getMessage
 * returns.
 */
package com.ixtaro.tuse.network.exception;

/**
 * 请求失败时交给页面的错误：code 为服务器返回码或 ReturnCode 中的本地错误码，msg 为可直接提示的文字。
 */
public class ErrorThrowable extends Exception {
    public final int code;
    public final String msg;

    public ErrorThrowable(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
