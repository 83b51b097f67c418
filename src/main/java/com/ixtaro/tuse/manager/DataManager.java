package com.ixtaro.tuse.manager;

import android.text.TextUtils;

import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.Constant;
import com.ixtaro.tuse.model.PayInfo;
import com.ixtaro.tuse.model.PhoneInfo;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.network.ApiService;
import com.ixtaro.tuse.network.ResponseErrorHandle;
import com.ixtaro.tuse.network.RetrofitDao;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.network.exception.NoNetworkException;
import com.ixtaro.tuse.util.DeviceUuidFactory;
import com.ixtaro.tuse.util.NetworkUtils;
import com.ixtaro.tuse.util.SystemUtils;
import com.norrovex.adbase.model.ADStratifiedModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 服务器接口。每个方法返回的 Flowable 订阅时才请求：在 io 线程请求、主线程回调；没有网络、请求失败和
 * 返回码不是 CODE_SUCCESS 的结果都变成 ErrorThrowable（返回码和服务器的提示原样带上）。
 */
public class DataManager {
    /**
     * login_type：账号密码登录。
     */
    private static final int LOGIN_TYPE_ACCOUNT = 1;
    /**
     * login_type：微信登录，code 为微信授权的 code。
     */
    private static final int LOGIN_TYPE_WX = 2;

    public static Flowable<Response<ADStratifiedModel>> getAdConfig(String token, String uuid, String cid) {
        return request(RetrofitDao.build().getAdConfig(token, uuid, cid,
                Constant.PLATFORM, App.CHANNEL, String.valueOf(SystemUtils.getVersionCode())));
    }

    /**
     * 账号密码登录。首次登录（不是切换账号）时带上本机设备号，服务器把本机绑到这个账号。
     */
    public static Flowable<Response<Object>> login(String account, String password, boolean isChangeAccount) {
        ApiService api = RetrofitDao.build();
        return request(isChangeAccount
                ? api.login(account, password, null, LOGIN_TYPE_ACCOUNT)
                : api.loginImei(account, password, null, LOGIN_TYPE_ACCOUNT, deviceImei()));
    }

    /**
     * 微信登录，wxToken 为微信授权返回的 code；设备绑定同账号登录。
     */
    public static Flowable<Response<Object>> login(String wxToken, boolean isChangeAccount) {
        ApiService api = RetrofitDao.build();
        return request(isChangeAccount
                ? api.login(null, null, wxToken, LOGIN_TYPE_WX)
                : api.loginImei(null, null, wxToken, LOGIN_TYPE_WX, deviceImei()));
    }

    /**
     * 注册并登录；新账号绑定本机设备号。
     */
    public static Flowable<Response<Object>> register(String account, String password) {
        return request(RetrofitDao.build().registerImei(deviceImei(), account, password));
    }

    /**
     * 注销当前账号。成功后清掉本地的用户，旧 token 不再随请求发送。
     */
    public static Flowable<Response<Object>> loginOff() {
        return request(RetrofitDao.build().loginOff(0))
                .doOnNext(r -> UserManager.getInstance().setUserInfoLocal(null));
    }

    public static Flowable<Response<Object>> accountNickname(String nickname) {
        return request(RetrofitDao.build().accountNickname(nickname));
    }

    public static Flowable<Response<Object>> accountPassword(String account, String password) {
        return request(RetrofitDao.build().accountPassword(account, password));
    }

    /**
     * 订单是否已支付；未支付时是带服务器提示的错误。
     */
    public static Flowable<Response<Object>> checkPaySuccess(String orderNo) {
        return request(RetrofitDao.build().checkPaySuccess(orderNo));
    }

    public static Flowable<Response<PayInfo>> buyVip(int test) {
        return request(RetrofitDao.build().buyVip(test));
    }

    public static Flowable<Response<PayInfo>> VipRenew(String type) {
        return request(RetrofitDao.build().VipRenew(type));
    }

    public static Flowable<Response<PayInfo>> buySubject(String sid, String amount) {
        return request(RetrofitDao.build().buySubject(sid, amount));
    }

    public static Flowable<Response<PayInfo>> authorReward(String aid, String sid, String amount) {
        return request(RetrofitDao.build().authorReward(aid, sid, amount));
    }

    public static Flowable<Response<PayInfo>> buyGold(String goldType) {
        return request(RetrofitDao.build().buyGold(goldType));
    }

    /**
     * 本机设备号：有权限时为 IMEI 的摘要，否则为本机固定的 uuid。
     */
    private static String deviceImei() {
        String imei = PhoneInfo.getIMEI();
        return TextUtils.isEmpty(imei) ? DeviceUuidFactory.getInstance().getDeviceUuid() : imei;
    }

    private static <T> Flowable<Response<T>> request(Flowable<Response<T>> call) {
        return Flowable.defer(() -> NetworkUtils.isNetworkAvailable()
                        ? call
                        : Flowable.<Response<T>>error(new NoNetworkException()))
                .flatMap(r -> r.isSuccess()
                        ? Flowable.just(r)
                        : Flowable.<Response<T>>error(new ErrorThrowable(r.code, r.message)))
                .onErrorResumeNext(ResponseErrorHandle.<Response<T>>errorResumeFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
