/*
 * Parses JSON into a class with one shared Gson and calls the listener on the caller's thread;
 * null or empty json makes Gson return null, so there is no callback.
 */
package com.ixtaro.tuse.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public interface OnDataListener<T> {
        void onData(T bean);
    }

    /**
     * 把 json 解析成 cls，成功且不为空时交给 listener；解析失败只打印，不回调。
     */
    public static <T> void getData(String json, Class<T> cls, OnDataListener<T> listener) {
        T bean;
        try {
            bean = GSON.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (bean != null && listener != null) {
            listener.onData(bean);
        }
    }
}
