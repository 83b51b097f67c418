/*
 * An OkHttp interceptor that logs nothing and passes each request on unchanged; setLevel ignores
 * its argument and returns the same instance for chaining.
 */
package com.ixtaro.tuse.network;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * 请求日志拦截器。应用只用 NONE（不记日志），请求原样放行。
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        return this;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
