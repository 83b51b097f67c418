/*
 * Declares the Retrofit endpoints the app calls; each is a form-encoded POST whose @Field
 * arguments become the body, and each reply is parsed into a Response wrapper around its payload
 * type. Methods return an RxJava Flowable, which works because RetrofitDao registers
 * RxJava2CallAdapterFactory, and relative paths are resolved against the base URL that RetrofitDao
 * picks. When RetrofitDao's common-parameter interceptor is on, its app, device and token
 * parameters are added on top of the fields listed here. The five payment methods all return
 * PayInfo.
 */
package com.ixtaro.tuse.network;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.ixtaro.tuse.model.PayInfo;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.UserInfo;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    //广告配置
    @FormUrlEncoded
    @POST("colorapp/ad/getAdConfig")
    Flowable<Response<ADStratifiedModel>> getAdConfig(@Field("token") String token,
                                                      @Field("uuid") String uuid,
                                                      @Field("cid") String cid,
                                                      @Field("platform") String platform,
                                                      @Field("channel") String channel,
                                                      @Field("appversion") String appversion);
    //获取接口配置
    @FormUrlEncoded
    @POST("")
    Flowable<Response<UserInfo>> getAppConfig(@Field("test") int test);

    //用户密码登录
    @FormUrlEncoded
    @POST("colorApp/color/login")
    Flowable<Response<Object>> login(@Field("account") String account,
                                  @Field("password") String password,
                                  @Field("code") String code,
                                  @Field("login_type") int login_type);

    //用户设备号登录
    @FormUrlEncoded
    @POST("colorApp/color/login")
    Flowable<Response<Object>> loginImei(@Field("account") String account,
                                  @Field("password") String password,
                                  @Field("code") String code,
                                  @Field("login_type") int login_type,
                                  @Field("imei") String imei);

    //用户密码注册
    @FormUrlEncoded
    @POST("colorApp/color/accountRegister")
    Flowable<Response<Object>> register(@Field("account") String account,
                                     @Field("password") String password);


    //用户设备号注册
    @FormUrlEncoded
    @POST("colorApp/color/accountRegister")
    Flowable<Response<Object>> registerImei(@Field("imei") String imei,
                                     @Field("account") String account,
                                     @Field("password") String password);

    //账号昵称保存接口
    @FormUrlEncoded
    @POST("colorApp/color/updateNickname")
    Flowable<Response<Object>> accountNickname(@Field("nickname") String nickname);

    //账号密码保存接口
    @FormUrlEncoded
    @POST("colorApp/color/updateAccountPassword")
    Flowable<Response<Object>> accountPassword(@Field("account") String account,
                                        @Field("password") String password);

    //退出登录
    @FormUrlEncoded
    @POST("colorapp/color/logout")
    Flowable<Response<Object>> loginOff(@Field("test") int test);

    //检查订单是否支付成功
    @FormUrlEncoded
    @POST("colorApp/color/checkOrderSuccess")
    Flowable<Response<Object>> checkPaySuccess(@Field("order_no") String order_no);

    //支付，会员购买
    @FormUrlEncoded
    @POST("colorApp/color/buyVip")
    Flowable<Response<PayInfo>> buyVip(@Field("test") int test);


    //支付，会员续费
    @FormUrlEncoded
    @POST("colorApp/color/vipRenew")
    Flowable<Response<PayInfo>> VipRenew(@Field("type") String type);


    //支付，作品购买
    @FormUrlEncoded
    @POST("colorApp/colorSubject/buySubject")
    Flowable<Response<PayInfo>> buySubject(@Field("sid") String sid,
                                           @Field("amount") String amount
                                           );

    //支付，打赏
    @FormUrlEncoded
    @POST("colorApp/colorSubject/authorReward")
    Flowable<Response<PayInfo>> authorReward(@Field("aid") String aid,
                                             @Field("sid") String sid,
                                             @Field("amount") String amount
                                             );

    //支付，金币购买
    @FormUrlEncoded
    @POST("colorApp/color/buyGold")
    Flowable<Response<PayInfo>> buyGold(@Field("gold_type") String gold_type);


}
