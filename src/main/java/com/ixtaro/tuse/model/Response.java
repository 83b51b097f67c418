/*
 * Gson fills these fields from a server reply and maps the JSON key msg onto message; isSuccess
 * looks only at code and never checks data.
 */
package com.ixtaro.tuse.model;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.tuse.app.ReturnCode;

/**
 * 服务器返回的统一结构：{"code":1,"msg":"...","data":{...}}。code 为 ReturnCode.CODE_SUCCESS 时成功。
 */
public class Response<T> {
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public T data;

    public boolean isSuccess() {
        return code == ReturnCode.CODE_SUCCESS;
    }
}
