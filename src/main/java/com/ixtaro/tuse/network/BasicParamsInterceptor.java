/*
 * Adds shared parameters inside OkHttp's chain. The Builder collects fixed pairs and an optional
 * DynamicParams callback, and build copies them. For each FormBody request, intercept merges a
 * fresh copy of those pairs with the callback's values into a rebuilt body.
 */
package com.ixtaro.tuse.network;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 给每个表单请求加上公共参数：固定参数在 Builder 里给定，动态参数每次请求时重新取。
 * 参数加进表单体；表单里已有的同名参数保持原值，不重复添加。应用的接口都是表单 POST，其他请求原样发送。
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
        // Non-form bodies pass through unchanged, including a request with no body, since
        // instanceof is false for null.
        if (!(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        // A new map for each request keeps fixedParams unchanged, so values the callback adds
        // never leak into later requests.
        Map<String, String> params = new LinkedHashMap<>(fixedParams);
        if (dynamicParams != null) {
            dynamicParams.onParams(params);
        }
        FormBody form = (FormBody) request.body();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Fields are copied still encoded so they are not encoded twice. A shared key the form
        // already has is dropped, so a form with token=a keeps a even if the callback gives
        // token=b.
        for (int i = 0; i < form.size(); i++) {
            formBuilder.addEncoded(form.encodedName(i), form.encodedValue(i));
            params.remove(form.name(i));
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A shared key whose value is null is left out of the form.
            if (e.getValue() != null) {
                formBuilder.add(e.getKey(), e.getValue());
            }
        }
        return chain.proceed(request.newBuilder().method(request.method(), formBuilder.build()).build());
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
