/*
 * Runs a payment screen for one of four purchase kinds: a VIP poster, a gold type, an author
 * reward or a subject purchase. handleIntent reads all four keys. initData, requestPayInfo,
 * notifyNative and logPayEvent all choose between them in the same order (vipPoster, goldType,
 * awardAuthor, then buySubject), so the first non-null one decides the flow. requestPayInfo
 * fetches order data and starts payment. The outcome arrives as a PayEvent, which triggers a
 * server check on the saved orderId and then a native callback.
 */
package com.ixtaro.tuse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.socialshare.manager.SocialComponent;
import com.ixtaro.tuse.AppActivity;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.model.AdConfig;
import com.ixtaro.tuse.model.AwardAuthor;
import com.ixtaro.tuse.model.BuySubject;
import com.ixtaro.tuse.model.GoldType;
import com.ixtaro.tuse.model.PayInfo;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.VipPoster;
import com.ixtaro.tuse.model.event.PayEvent;
import com.ixtaro.tuse.network.CSubscriber;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.base.StatusBarValue;
import com.ixtaro.tuse.util.BundleUtil;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.SerializableBundler;
import com.ixtaro.tuse.util.ToastUtil;
import com.ixtaro.tuse.util.UIUtil;
import com.ixtaro.tuse.util.timber.Timber;

import icepick.State;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity {
    private static final String PARAM_VIP = "vipPoster";
    private static final String PARAM_GOLD = "goldType";
    private static final String PARAM_AWARD_AUTHOR = "awardAuthor";
    private static final String PARAM_BUY_SUBJECT = "buySubject";

    private ImageView wxPayIcon;
    private ImageView alipayIcon;
    private TextView priceText;
    private RelativeLayout activityLayout;
    private RelativeLayout payLayout;
    private ImageView posterImage;

    /**
     * These fields are kept across activity recreation by the generated Icepick injector. orderId
     * is set in startPay and later passed to checkPaySuccess, so it must survive the trip to the
     * payment screen.
     */
    @State
    String orderId;
    @State(SerializableBundler.class)
    VipPoster vipPoster;
    @State(SerializableBundler.class)
    GoldType goldType;
    @State(SerializableBundler.class)
    AwardAuthor awardAuthor;
    @State(SerializableBundler.class)
    BuySubject buySubject;

    /**
     * Each builder puts a single key, so handleIntent leaves the other three fields null and that
     * one purchase kind drives the screen.
     */
    public static Bundle buildVip(VipPoster poster) {
        return BundleUtil.newInstance(PARAM_VIP, poster).build();
    }

    public static Bundle buildGold(GoldType type) {
        return BundleUtil.newInstance(PARAM_GOLD, type).build();
    }

    public static Bundle buildAwardAuthor(AwardAuthor awardAuthor) {
        return BundleUtil.newInstance(PARAM_AWARD_AUTHOR, awardAuthor).build();
    }

    public static Bundle buildBuySubject(BuySubject buySubject) {
        return BundleUtil.newInstance(PARAM_BUY_SUBJECT, buySubject).build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // Keys absent from the Bundle give null, which is how the unused purchase kinds are
        // marked.
        vipPoster = (VipPoster) bundle.getSerializable(PARAM_VIP);
        goldType = (GoldType) bundle.getSerializable(PARAM_GOLD);
        awardAuthor = (AwardAuthor) bundle.getSerializable(PARAM_AWARD_AUTHOR);
        buySubject = (BuySubject) bundle.getSerializable(PARAM_BUY_SUBJECT);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarConfig) {
        super.initStatusBar(statusBarConfig);
        statusBarConfig.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        // EventBus registration happens here, before the view exists, so onPayEvent receives
        // events for the whole life of the screen. onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.activity_vip, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View mainContent) {
        wxPayIcon = findViewById(R.id.ivWxpay);
        alipayIcon = findViewById(R.id.ivAlipay);
        priceText = findViewById(R.id.tvPrice);
        activityLayout = findViewById(R.id.rlActivity);
        posterImage = findViewById(R.id.ivPoster);
        payLayout = findViewById(R.id.rlPay);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Marks the WeChat icon selected by default.
        setPaymentSelected(true);

        // Only the VIP path shows the activity layout with price and poster and then waits for a
        // tap. The other kinds go to showPrice, and with none of the four set the screen closes.
        if (vipPoster != null) {
            setPayLayoutVisible(true);
            priceText.setText(getString(R.string.vip_yuan, vipPoster.price));
            UIUtil.setImageView(this, posterImage, vipPoster.poster);
        } else {
            if (goldType != null) {
                showPrice(goldType.price);
            } else if (awardAuthor != null) {
                showPrice(awardAuthor.amount);
            } else if (buySubject != null) {
                showPrice(buySubject.amount);
            } else {
                finish();
            }
        }
    }


    private void showPrice(String price) {
        AdConfig config = null; // 本版本不单独加载 AdConfig，按未加载处理
        // With config null this branch cannot run. Both layouts are hidden, the order request
        // starts at once, and price is never displayed.
        if (config != null && config.isVipDialog() ) {
            setPayLayoutVisible(false);
            priceText.setText(getString(R.string.vip_yuan, price));
        } else {
            hidePayViews();
            requestPayInfo();
        }
    }

    @Override
    protected void setListener() {
        // Tapping the poster starts payment. Tapping the activity area, the pay area or the close
        // button just finishes the screen.
        clicks(posterImage).subscribe(this::onPosterClick);
        clicks(activityLayout).subscribe(this::onActivityClick);
        clicks(payLayout).subscribe(this::onPayLayoutClick);
        clicks(R.id.ivClose).subscribe(this::onCloseClick);
        clicks(wxPayIcon).subscribe(this::onWxPayClick);
        clicks(alipayIcon).subscribe(this::onAlipayClick);
        clicks(R.id.tvPay).subscribe(this::onPayClick);
    }

    private void onPosterClick(Object o) throws Exception {
        AdConfig config = null; // 本版本不单独加载 AdConfig，按未加载处理
        // As in showPrice, config is null, so a poster tap always goes to requestPayInfo.
        if (config != null && config.isVipDialog()) {
            setPayLayoutVisible(false);
        } else {
            requestPayInfo();
        }
    }

    private void onActivityClick(Object o) throws Exception {
        finish();
    }

    private void onPayLayoutClick(Object o) throws Exception {
        finish();
    }

    private void onCloseClick(Object o) throws Exception {
        finish();
    }

    private void onWxPayClick(Object o) throws Exception {
        setPaymentSelected(true);
    }

    private void onAlipayClick(Object o) throws Exception {
        setPaymentSelected(false);
    }

    private void onPayClick(Object o) throws Exception {
        requestPayInfo();
    }

    /**
     * Shows the loading dialog and picks the server call by the same precedence as initData, with
     * buySubject used when the first three are null. The dialog is closed here only on error. On
     * success it stays open until onPayResult, onPayEvent or onDestroy closes it.
     */
    private void requestPayInfo() {
        // 微信支付
        showLoadingDialog();
        (vipPoster != null ? DataManager.buyVip(0)
                : goldType != null ? DataManager.buyGold(goldType.type)
                : awardAuthor != null ? DataManager.authorReward(awardAuthor.aid, awardAuthor.sid, awardAuthor.amount)
                : DataManager.buySubject(buySubject.id, buySubject.amount))
                .compose(bindToLifecycle()).subscribe(new CSubscriber<Response<PayInfo>>() {
            @Override
            public void onError(ErrorThrowable error) {
                closeLoadingDialog();
                logPayEvent(false, "for_pay", new Gson().toJson(error));
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(Response<PayInfo> response) {
                // isWx is passed as true, so startPay takes the launchPayActivity branch whichever
                // icon is selected.
                logPayEvent(true,"for_pay", "");
                startPay(response.data, true);
            }
        });
    }



    private void startPay(PayInfo payInfo, boolean isWx) {
        // Stored before launching so that onPayEvent can check this order. Icepick saves it if the
        // activity is recreated meanwhile.
        orderId = payInfo.orderId;

        if (isWx) {
            PageUtil.launchPayActivity(this, payInfo.getPayParams(isWx), AppActivity.REQUEST_PAY);
        } else {
            // The result arrives through the callback, which hands it to onPayResult.
            SocialComponent.create(Platform.ALI, this).pay(Platform.Extra.PAY_ALI,
                    payInfo.getPayParams(isWx), (aBoolean, result) -> onPayResult(payInfo, isWx, aBoolean, result));
        }
    }

    /**
     * Turns a callback result into a PayEvent on the EventBus, so the outcome is handled in
     * onPayEvent like any other posted PayEvent. The error toast is shown only on failure.
     */
    private void onPayResult(PayInfo payInfo, boolean isWx, boolean isSuccess, ResultParams result) {
        closeLoadingDialog();
        if (!isSuccess) {
            ToastUtil.showToast(result.getErrorString());
        }

        EventBus.getDefault().post(new PayEvent(isSuccess, result, payInfo.getPayParams(isWx).extraData));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        Timber.d("onPayEvent: " + event.isSuccess);
        // On success, the server is asked to confirm orderId after a 500 ms delay. The request is
        // subscribed on an io thread and its result is observed on the main thread.
        if (event.isSuccess) {
            showLoadingDialog();
            logPayEvent(true,"order", "");

            DataManager.checkPaySuccess(orderId)
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new CSubscriber<Response<Object>>() {
                        @Override
                        public void onError(ErrorThrowable error) {
                            closeLoadingDialog();
                            logPayEvent(false, "pay_result", new Gson().toJson(error));
                            ToastUtil.showToast(error);
                        }

                        @Override
                        public void onSuccess(Response<Object> response) {
                            closeLoadingDialog();
                            logPayEvent(true, "pay_result", "");
                            // The native callback runs on AppNative.mExecutor while finish()
                            // proceeds at once. notifyNative reads the purchase fields, which stay
                            // set on this instance.
                            AppNative.mExecutor.execute(() -> notifyNative(response));

                            finish();
                        }

                        // Uses the same precedence as elsewhere. Only vipPoster and goldType pass
                        // on the serialized response; the other two show a toast and call a
                        // no-argument callback.
                        private void notifyNative(Response response) {
                            String data = new Gson().toJson(response);
                            if (vipPoster != null) {
                                AppNative.vipNativeCallback(true, data);
                            } else if (goldType != null) {
                                AppNative.buyGoldNativeCallback(true, data);
                            } else if (awardAuthor != null) {
                                ToastUtil.showToast(R.string.pay_award_author);
                                AppNative.awardAuthorNativeCallback();
                            } else if (buySubject != null) {
                                ToastUtil.showToast(R.string.pay_subject);
                                AppNative.buySubjectNativeCallback();
                            }
                        }
                    });
        } else {
            // A failed event ends the screen after logging event.wxErrorCode as the message.
            closeLoadingDialog();
            logPayEvent(false,"order", String.valueOf(event.wxErrorCode));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return for REQUEST_PAY, whatever its resultCode, reports to native with true and an
        // empty string.
        if (requestCode == AppActivity.REQUEST_PAY) {
            AppNative.handleAfterPay(true, "");
        }
    }

    /**
     * Builds the log text from the purchase kind and the outcome. For example, s false, event
     * order, msg 5 and a goldType give printAliLog(order, fail type-gold result-5, true).
     * buySubject is the fallback label when the other three are null.
     */
    private void logPayEvent(boolean s, String event, String msg) {
        String logType;
        if (vipPoster != null) {
            logType = "type-vip";
        } else if (goldType != null) {
            logType = "type-gold";
        } else if (awardAuthor != null) {
            logType = "type-awardAuthor";
        } else {
            logType = "type-buySubject";
        }

        if (s) {
            AppNative.printAliLog(event, "success " + logType, true);
        } else {
            AppNative.printAliLog(event, "fail " + logType + " result-" + msg, true);
        }
    }


    /**
     * The activity and pay layouts are always shown opposite each other here, and true shows the
     * activity layout.
     */
    private void setPayLayoutVisible(boolean showActivity) {
        activityLayout.setVisibility(showActivity ? View.VISIBLE : View.GONE);
        payLayout.setVisibility(showActivity ? View.GONE : View.VISIBLE);
    }

    /**
     * Used when payment starts without the activity step, so neither layout shows.
     */
    private void hidePayViews() {
        activityLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);
    }

    private void setPaymentSelected(boolean selectWxPay) {
        wxPayIcon.setSelected(selectWxPay);
        alipayIcon.setSelected(!selectWxPay);
    }

    @Override
    protected void onDestroy() {
        // Closes any open loading dialog, since the success paths can leave it showing when the
        // screen goes away.
        closeLoadingDialog();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish in this class, including the click handlers, goes through here and gets the
        // fade-out animation.
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }
}
