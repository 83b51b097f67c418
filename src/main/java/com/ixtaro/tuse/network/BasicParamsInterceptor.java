package com.ixtaro.tuse.network;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 给每个请求加上公共参数：固定参数在 Builder 里给定，动态参数每次请求时重新取。
 * 表单 POST 加进表单体，GET 加进查询串；请求里已有的同名参数保持原值，不重复添加。
 * 其他类型的请求体（如 multipart）原样发送。
 */
public class BasicParamsInterceptor implements Interceptor {

    /**
     * 每次请求时调用，往 params 里放入当时的参数（如 token）。
     */
    public interface DynamicParams {
        void onParams(Map<String, String> params);
    }

    private final Map<String, String> fixedParams;
    private final DynamicParams dynamicParams;

    private BasicParamsInterceptor(Builder builder) {
        this.fixedParams = new LinkedHashMap<>(builder.params);
        this.dynamicParams = builder.dynamicParams;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> params = new LinkedHashMap<>(fixedParams);
        if (dynamicParams != null) {
            dynamicParams.onParams(params);
        }
        if (params.isEmpty()) {
            return chain.proceed(request);
        }
        RequestBody body = request.body();
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url();
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null && url.queryParameter(e.getKey()) == null) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            request = request.newBuilder().url(urlBuilder.build()).build();
        } else if (body instanceof FormBody || (body != null && body.contentLength() == 0)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                for (int i = 0; i < form.size(); i++) {
                    formBuilder.addEncoded(form.encodedName(i), form.encodedValue(i));
                    params.remove(form.name(i));
                }
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    formBuilder.add(e.getKey(), e.getValue());
                }
            }
            request = request.newBuilder().method(request.method(), formBuilder.build()).build();
        }
        return chain.proceed(request);
    }

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();
        private DynamicParams dynamicParams;

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setDynamicParams(DynamicParams dynamicParams) {
            this.dynamicParams = dynamicParams;
            return this;
        }

        public BasicParamsInterceptor build() {
            return new BasicParamsInterceptor(this);
        }
    }
}
