/*
 * Shows the VIP renewal screen: the expiry date, the auto-renew price and a three-column grid of
 * plans, with one plan selectable at a time. Pay asks the server for an order on the selected
 * plan, then opens the payment page. A PayEvent then comes back through EventBus, and a success
 * triggers a server check of the stored orderId before the native side is told. The VipRenew
 * passed in through build and handleIntent, and the orderId, survive recreation through the
 * Icepick helper.
 */
package com.ixtaro.tuse.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.manager.SocialComponent;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.tuse.AppActivity;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.PayInfo;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.VipItem;
import com.ixtaro.tuse.model.VipRenew;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.model.event.PayEvent;
import com.ixtaro.tuse.network.CSubscriber;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.base.StatusBarValue;
import com.ixtaro.tuse.ui.listgroup.CommonAdapter;
import com.ixtaro.tuse.ui.listgroup.SpaceDividerItemDecoration;
import com.ixtaro.tuse.ui.listgroup.ViewHolder;
import com.ixtaro.tuse.ui.web.WebActivity;
import com.ixtaro.tuse.util.BundleUtil;
import com.ixtaro.tuse.util.DateFormatter;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.SerializableBundler;
import com.ixtaro.tuse.util.ToastUtil;
import com.ixtaro.tuse.util.timber.Timber;

import cz.msebera.android.httpclient.util.TextUtils;

import icepick.State;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipRenewActivity extends BaseActivity {
    private TextView expireText;
    private TextView autoPriceText;
    private CheckBox agreeBox;
    private RecyclerView vipList;

    /**
     * Position in vipRenew.vipItems of the plan currently marked selected. It is 0 until a bound
     * item reports isSelect(), and requestPay reads it to pick the plan type.
     */
    private int selectedIndex;


    /**
     * Restored under the same "vipRenew" key that build writes and handleIntent reads.
     */
    @State(SerializableBundler.class)
    VipRenew vipRenew;

    /**
     * Set by launchPay before payment starts, then sent to checkPaySuccess in onPayEvent once a
     * successful PayEvent arrives.
     */
    @State
    String orderId;


    public static Bundle build(VipRenew vipRenew) {
        return BundleUtil.newInstance("vipRenew", vipRenew).build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        vipRenew = (VipRenew) bundle.getSerializable("vipRenew");
        // The adapter and requestPay both index into vipItems, so a missing or empty list leaves
        // nothing to show or buy.
        if (vipRenew == null || vipRenew.vipItems == null || vipRenew.vipItems.isEmpty()) {
            finish();
        }
    }

    @Override
    public void initStatusBar(StatusBarValue config) {
        super.initStatusBar(config);
        config.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        // Registered here and unregistered in onDestroy; without it onPayEvent would never receive
        // the PayEvent that handlePayResult posts.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_vip_renew, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        expireText = findViewById(R.id.tvVipTime);
        autoPriceText = findViewById(R.id.tvAutoPrice);
        agreeBox = findViewById(R.id.cbVip);
        vipList = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (isFinishing()) return; // handleIntent 已关闭页面（无套餐），不再填充内容
        expireText.setText(getString(R.string.vip_expire_time, DateFormatter.format(UserManager.getInstance().getUserInfo().vipExpireTime)));

        autoPriceText.setText(vipRenew.autoPrice);
        vipList.setLayoutManager(new GridLayoutManager(this, 3));
        vipList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        vipList.addItemDecoration(new SpaceDividerItemDecoration());
        CommonAdapter<VipItem> adapter = new CommonAdapter<VipItem>(this, R.layout.item_vip_renew, vipRenew.vipItems) {
            @Override
            protected void convert(ViewHolder holder, VipItem vipItem, int pos) {
                holder.setText(R.id.tvHint, vipItem.hint);
                holder.setVisible(R.id.tvHint, !TextUtils.isEmpty(vipItem.hint));
                TextView oldPriceView = (TextView) holder.getView(R.id.tvOldPrice);
                oldPriceView.setText(App.getInstance().getString(R.string.vip_yuan, vipItem.oldPrice));
                // INVISIBLE rather than GONE keeps the old-price row's space, so cells with and
                // without a strike price stay aligned.
                oldPriceView.setVisibility(TextUtils.isEmpty(vipItem.oldPrice) ? View.INVISIBLE : View.VISIBLE);
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setText(R.id.tvPrice, vipItem.newPrice);
                holder.setText(R.id.tvTime, vipItem.time);
                holder.itemView.setSelected(vipItem.isSelect());

                // Rebinding keeps selectedIndex in step with the data. For example, if item 1 has
                // select set, binding it sets selectedIndex to 1.
                if (vipItem.isSelect()) {
                    selectedIndex = pos;
                }
                // The click clears the flag on the previously selected item and sets it on this
                // one. notifyDataSetChanged then rebinds every cell, which moves selectedIndex.
                // With item 1 selected, tapping item 2 sets item1.select=0 and item2.select=1, and
                // the rebind makes selectedIndex 2.
                holder.itemView.setOnClickListener(v -> {
                    vipRenew.vipItems.get(selectedIndex).select = 0;

                    vipItem.select = 1;
                    notifyDataSetChanged();
                });
            }
        };
        vipList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        clicks(R.id.icBack).subscribe(this::onBackClicked);
        clicks(R.id.ivPay).subscribe(this::onPayClicked);
        clicks(R.id.tvPrivacy).subscribe(this::onPrivacyClicked);
        clicks(R.id.tvAgreement).subscribe(this::onAgreementClicked);
    }

    private void onBackClicked(Object o) throws Exception {
        finish();
    }


    private void onPayClicked(Object o) throws Exception {
        requestPay();
    }

    private void onPrivacyClicked(Object o) throws Exception {
        // Both policy pages are local HTML assets opened in the in-app WebActivity.
        Bundle bundle = WebActivity.build(WebData.newInstance("file:///android_asset/web/privacyPolicy.html"));
        PageUtil.launchActivity(this, WebActivity.class, bundle);
    }

    private void onAgreementClicked(Object o) throws Exception {
        Bundle bundle = WebActivity.build(WebData.newInstance("file:///android_asset/web/termsOfService.html"));
        PageUtil.launchActivity(this, WebActivity.class, bundle);
    }

    /**
     * The loading dialog opened here is closed only on error in this method. On success it stays
     * up through payment until handlePayResult, onPayEvent or onDestroy closes it.
     */
    private void requestPay() {
        showLoadingDialog();
        DataManager.VipRenew(vipRenew.vipItems.get(selectedIndex).type)
                .compose(bindToLifecycle())
                .subscribe(new CSubscriber<Response<PayInfo>>() {
                    @Override
                    public void onError(ErrorThrowable error) {
                        closeLoadingDialog();
                        logPayEvent(false, "for_pay", new Gson().toJson(error));
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(Response<PayInfo> response) {
                        logPayEvent(true, "for_pay", "");
                        // requestPay always passes true, so this path opens the pay activity for
                        // REQUEST_PAY.
                        launchPay(response.data, true);
                    }
                });
    }

    private void launchPay(PayInfo payInfo, boolean isRenew) {
        // Stored first so that onPayEvent can check this order whichever branch runs.
        orderId = payInfo.orderId;
        if (isRenew) {
            PageUtil.launchPayActivity(this, payInfo.getPayParams(isRenew), AppActivity.REQUEST_PAY);
        } else {
            // With isRenew false, the Alipay platform of SocialComponent handles payment directly,
            // and its callback goes to handlePayResult.
            SocialComponent.create(Platform.ALI, this)
                    .pay(Platform.Extra.PAY_ALI, payInfo.getPayParams(isRenew), (success, result) -> {
                        handlePayResult(payInfo, isRenew, success, result);
                    });
        }
    }

    private void handlePayResult(PayInfo payInfo, boolean isRenew, boolean success, ResultParams result) {
        closeLoadingDialog();
        if (!success) {
            ToastUtil.showToast(result.getErrorString());
        }
        // Posting instead of calling onPayEvent directly routes this result through the same
        // EventBus path as any other PayEvent, delivered on the main thread.
        EventBus.getDefault().post(new PayEvent(success, result, payInfo.getPayParams(isRenew).extraData));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        Timber.d("onPayEvent: " + event.isSuccess);
        if (event.isSuccess) {
            showLoadingDialog();
            logPayEvent(true, "order", "");
            // delay holds the emitted response for 500 ms before it reaches the subscriber. The
            // request runs on the io scheduler and results are observed on the main thread, so the
            // dialog and toast calls stay on the UI thread.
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
                            // The native callback runs on AppNative's executor, off the main
                            // thread, and finish() is called without waiting for it.
                            AppNative.mExecutor.execute(() -> callNative(response));
                            finish();
                        }

                        private void callNative(Response<Object> response) {
                            AppNative.renewVipNativeCallback(true, new Gson().toJson(response));
                        }
                    });
        } else {
            closeLoadingDialog();

            // A failed event logs wxErrorCode as the message, e.g. code 5 is logged as "fail
            // type-renew-vip result-5".
            logPayEvent(false, "order", String.valueOf(event.wxErrorCode));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppActivity.REQUEST_PAY) {
            // resultCode and data are not read, so any return for REQUEST_PAY reports true to the
            // native side.
            AppNative.handleAfterPay(true, "");
        }
    }

    /**
     * Formats the log text as "success type-renew-vip", or on failure appends " result-" plus msg;
     * a Gson-serialised error appears there in full.
     */
    private void logPayEvent(boolean success, String event, String msg) {
        if (success) {
            AppNative.printAliLog(event, "success " + "type-renew-vip", true);
        } else {
            AppNative.printAliLog(event, "fail " + "type-renew-vip" + " result-" + msg, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity, and unregistering pairs
        // with the register in getActivityContentView.
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
