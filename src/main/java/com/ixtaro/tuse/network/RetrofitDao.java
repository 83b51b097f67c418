/*
 * Creates a new Retrofit instance and ApiService proxy on each build call, over an OkHttp client
 * with 10-second connect, write and read timeouts, a logging interceptor and, unless
 * RetrofitConfig turns it off, an interceptor that adds app, device and token parameters. The base
 * URL is the caller's or, when null or empty, the tuse.api.url system property with a built-in
 * default. Gson converts bodies, and RxJava2CallAdapterFactory lets ApiService methods return
 * Flowable.
 */
package com.ixtaro.tuse.network;

import android.os.Build;
import android.text.TextUtils;

import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.Constant;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.util.SystemUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitDao {
    private Retrofit mRetrofit;
    private ApiService apiService;

    /**
     * Supplies the parameter-interceptor builder; init asks for it only when setBasicBuild is
     * true.
     */
    private interface IBuildPublicParams {
        BasicParamsInterceptor.Builder getBasicParamsBuilder();
    }

    /**
     * 默认生成OkHttpClient
     */
    public static ApiService build() {
        return new RetrofitDao(null, null).getApiService();
    }

    /**
     * 可以传递配置，定义是否添加公共参数
     */
    public static ApiService build(RetrofitConfig config) {
        return new RetrofitDao(null, config).getApiService();
    }

    /**
     * 使用自定义的请求地址
     */
    public static ApiService buildUrl(String baseUrl) {
        // Common parameters are still attached, since the config passed along is null.
        return new RetrofitDao(baseUrl, null).getApiService();
    }

    private RetrofitDao(String url, RetrofitConfig config) {
        // Null and empty both take the default; a custom URL must end with "/" or
        // Retrofit.Builder.baseUrl throws.
        if (TextUtils.isEmpty(url)) {
            url = getBaseUrl();
        }
        init(url, GsonConverterFactory.create(), config, getBuilder());
    }

    /**
     * 初始化retrofit请求所需设置
     **/
    private void init(String baseUrl, Converter.Factory factory, RetrofitConfig config, IBuildPublicParams selfBuilder) {
        // A missing config means defaults, so common parameters are on.
        if (config == null) {
            config = new RetrofitConfig();
        }
        if (mRetrofit == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
            // OkHttp runs application interceptors in the order added, so the logging one sees
            // each request before the parameters are attached.
            if (config.setBasicBuild) {
                okHttpClientBuilder.addInterceptor(selfBuilder.getBasicParamsBuilder().build());
            }
            OkHttpClient okHttpClient = okHttpClientBuilder.build();

            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(factory)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
    }

    private ApiService getApiService() {
        if (apiService == null) {
            synchronized (ApiService.class) {
                // Retrofit.create returns a proxy implementing ApiService whose calls go through
                // mRetrofit's client, Gson converter and Rx adapter.
                apiService = mRetrofit.create(ApiService.class);
            }
        }
        return apiService;
    }

    private IBuildPublicParams getBuilder() {
        return new IBuildPublicParams() {

            @Override
            public BasicParamsInterceptor.Builder getBasicParamsBuilder() {
                BasicParamsInterceptor.Builder builder = new BasicParamsInterceptor.Builder();
                // Unlike the addParam values below, which are read once when this builder is made,
                // the token is read inside a callback and put only when a user with a non-empty
                // token exists.
                builder.setDynamicParams(params -> {
                    // 动态变化的参数
                    UserInfo info = UserManager.getInstance().getUserInfo();
                    if (info != null && !TextUtils.isEmpty(info.token)) {
                        params.put("token", info.token);//用户token
                    }
                });
                builder.addParam("platform", Constant.PLATFORM);
                builder.addParam("sys", Constant.SYS);
                builder.addParam("apiversion", "6");
                builder.addParam("apk_channel", App.CHANNEL);
                // Concatenation turns the version code into its decimal text, e.g. 123 becomes
                // "123".
                builder.addParam("appversion", SystemUtils.getVersionCode() + "");
                builder.addParam("phone_sys", Build.VERSION.RELEASE);
                builder.addParam("phone_sdk", String.valueOf(Build.VERSION.SDK_INT));
                builder.addParam("phone_manufacturer", Build.MANUFACTURER);
                builder.addParam("phone_model", Build.MODEL);
                builder.addParam("phone_product", Build.PRODUCT);
                builder.addParam("phone_hardware", Build.HARDWARE);
                return builder;
            }
        };
    }


    /**
     * 获取baseUrl
     */
    private String getBaseUrl() {
        return System.getProperty("tuse.api.url", "https://api.example/qutuse/");
    }

}
