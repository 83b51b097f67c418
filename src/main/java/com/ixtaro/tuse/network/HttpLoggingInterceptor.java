package com.ixtaro.tuse.network;

import com.ixtaro.tuse.util.timber.Timber;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 记录请求日志（经 Timber）。NONE 不记；BASIC 记方法、地址、返回码和耗时；HEADERS 再加请求头和响应头；
 * BODY 再加表单参数和响应体（最多 64 KB，不影响后续读取）。
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttp";
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Timber.tag(TAG).i("--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            Timber.tag(TAG).i(request.headers().toString());
        }
        if (level == Level.BODY && request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < form.size(); i++) {
                sb.append(i == 0 ? "" : "&").append(form.name(i)).append('=').append(form.value(i));
            }
            Timber.tag(TAG).i(sb.toString());
        }
        long start = System.nanoTime();
        okhttp3.Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Timber.tag(TAG).w("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Timber.tag(TAG).i("<-- " + response.code() + " " + response.request().url() + " (" + ms + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            Timber.tag(TAG).i(response.headers().toString());
        }
        if (level == Level.BODY) {
            ResponseBody peek = response.peekBody(MAX_BODY);
            Timber.tag(TAG).i(peek.string());
        }
        return response;
    }
}
