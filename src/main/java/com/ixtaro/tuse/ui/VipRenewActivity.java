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
import com.ixtaro.socialshare.model.PayResult;
import com.ixtaro.socialshare.pay.PayManager;
import com.ixtaro.socialshare.platform.PayChannel;
import com.ixtaro.tuse.AppActivity;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.core.AppExecutor;
import com.ixtaro.tuse.core.ConfigManager;
import com.ixtaro.tuse.core.OrderApi;
import com.ixtaro.tuse.model.PayInfo;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.VipItem;
import com.ixtaro.tuse.model.VipRenew;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.model.event.PayEvent;
import com.ixtaro.tuse.network.ApiCallback;
import com.ixtaro.tuse.network.error.ApiError;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.base.StatusBarConfig;
import com.ixtaro.tuse.ui.listgroup.CommonAdapter;
import com.ixtaro.tuse.ui.listgroup.SpaceDividerItemDecoration;
import com.ixtaro.tuse.ui.listgroup.ViewHolder;
import com.ixtaro.tuse.ui.web.WebActivity;
import com.ixtaro.tuse.util.BundleBuilder;
import com.ixtaro.tuse.util.DateFormatter;
import com.ixtaro.tuse.util.ErrorHandler;
import com.ixtaro.tuse.util.Navigator;
import com.ixtaro.tuse.util.SerializableBundler;
import com.ixtaro.tuse.util.log.Logger;

import cz.msebera.android.httpclient.p.i;

import icepick.State;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick one VIP renewal plan, creates an order for it, starts payment, and queries
 * the order once a PayEvent reports success. Each result is logged and passed to AppNative.
 */
public class VipRenewActivity extends BaseActivity {
    private TextView expireText;
    private TextView autoPriceText;
    private CheckBox agreeBox;
    private RecyclerView vipList;

    /**
     * Index into vipRenew.vipItems of the chosen plan. It is updated from isSelect() while rows
     * bind, and stays 0 if no item is marked selected.
     */
    private int selectedIndex;


    /**
     * Saved with SerializableBundler so the plan list survives recreation of the activity.
     */
    @State(SerializableBundler.class)
    VipRenew vipRenew;

    /**
     * Kept in saved state so onPayEvent can still query the order if the activity is recreated
     * during payment.
     */
    @State
    String orderId;


    /**
     * The "vipRenew" key must match the one read in handleIntent.
     */
    public static Bundle build(VipRenew vipRenew) {
        return BundleBuilder.put("vipRenew", vipRenew).build();
    }

    @Override
    public void handleIntent(Bundle intent) {
        vipRenew = (VipRenew) intent.getSerializable("vipRenew");
        // setupContent and requestPay index vipItems, so there is nothing to show without at least
        // one item.
        if (vipRenew == null || vipRenew.vipItems == null || vipRenew.vipItems.isEmpty()) {
            finish();
        }
    }

    @Override
    public void initStatusBar(StatusBarConfig config) {
        super.initStatusBar(config);
        config.setStyle(StatusBarConfig.StatusBarStyle.FULLSCREEN);
    }

    @Override
    protected View onCreateView(ViewGroup container, LayoutInflater inflater) {
        // Paired with unregister in onDestroy so PayEvents stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_vip_renew, container, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View contentView) {
        expireText = findViewById(R.id.tvVipTime);
        autoPriceText = findViewById(R.id.tvAutoPrice);
        agreeBox = findViewById(R.id.cbVip);
        vipList = findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        expireText.setText(getString(R.string.vip_expire_time, DateFormatter.format(ConfigManager.getInstance().getUserInfo().vipExpireTime)));

        autoPriceText.setText(vipRenew.autoPrice);
        // Plans are laid out three per row.
        vipList.setLayoutManager(new GridLayoutManager(this, 3));
        vipList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        vipList.addItemDecoration(new SpaceDividerItemDecoration());
        CommonAdapter<VipItem> adapter = new CommonAdapter<VipItem>(this, R.layout.item_vip_renew, vipRenew.vipItems) {
            @Override
            protected void convert(ViewHolder holder, VipItem vipItem, int pos) {
                holder.setText(R.id.tvHint, vipItem.hint);
                holder.setVisible(R.id.tvHint, !i.a(vipItem.hint));
                TextView oldPriceView = (TextView) holder.getView(R.id.tvOldPrice);
                oldPriceView.setText(App.getInstance().getString(R.string.vip_yuan, vipItem.oldPrice));
                oldPriceView.setVisibility(i.a(vipItem.oldPrice) ? View.INVISIBLE : View.VISIBLE);
                // Strike-through marks the old price as the original price.
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setText(R.id.tvPrice, vipItem.newPrice);
                holder.setText(R.id.tvTime, vipItem.time);
                holder.itemView.setSelected(vipItem.isSelect());

                // A rebind after a click moves selectedIndex to the newly selected row.
                if (vipItem.isSelect()) {
                    selectedIndex = pos;
                }
                holder.itemView.setOnClickListener(v -> {
                    // Clear the previous choice before marking this one, so at most one item has
                    // select == 1.
                    vipRenew.vipItems.get(selectedIndex).select = 0;

                    vipItem.select = 1;
                    // Full rebind refreshes both rows' selected state and updates selectedIndex.
                    notifyDataSetChanged();
                });
            }
        };
        vipList.setAdapter(adapter);
    }

    @Override
    protected void bindClicks() {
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
        Bundle bundle = WebActivity.build(WebData.newInstance("file:///android_asset/web/privacyPolicy.html"));
        Navigator.open(this, WebActivity.class, bundle);
    }

    private void onAgreementClicked(Object o) throws Exception {
        Bundle bundle = WebActivity.build(WebData.newInstance("file:///android_asset/web/termsOfService.html"));
        Navigator.open(this, WebActivity.class, bundle);
    }

    private void requestPay() {
        showLoadingDialog();
        // The order is created for the plan at selectedIndex.
        OrderApi.createOrder(vipRenew.vipItems.get(selectedIndex).type)
                .a(bindToLifecycle())
                .a(new ApiCallback<Response<PayInfo>>() {
                    @Override
                    public void onError(ApiError error) {
                        closeLoadingDialog();
                        logPayEvent(false, "for_pay", new Gson().toJson(error));
                        ErrorHandler.handle(error);
                    }

                    @Override
                    public void onSuccess(Response<PayInfo> response) {
                        logPayEvent(true, "for_pay", "");
                        // Passes true, so payment opens through Navigator for REQUEST_PAY.
                        launchPay(response.data, true);
                    }
                });
    }

    private void launchPay(PayInfo payInfo, boolean isRenew) {
        // Stored before payment starts because onPayEvent queries this id.
        orderId = payInfo.orderId;
        if (isRenew) {
            Navigator.openForResult(this, payInfo.getPayParams(isRenew), AppActivity.REQUEST_PAY);
        } else {
            PayManager.get(PayChannel.ALI, this)
                    .pay(PayChannel.PayType.PAY_ALI, payInfo.getPayParams(isRenew), (success, result) -> {
                        handlePayResult(payInfo, isRenew, success, result);
                    });
        }
    }

    private void handlePayResult(PayInfo payInfo, boolean isRenew, boolean success, PayResult result) {
        closeLoadingDialog();
        if (!success) {
            ErrorHandler.handle(result.getMessage());
        }
        // Posted on both success and failure; onPayEvent handles both cases.
        EventBus.getDefault().post(new PayEvent(success, result, payInfo.getPayParams(isRenew).extra));
    }

    /**
     * Runs on the main thread because it shows and closes dialogs and finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        Logger.debug("onPayEvent: " + event.isSuccess);
        if (event.isSuccess) {
            showLoadingDialog();
            logPayEvent(true, "order", "");
            OrderApi.queryOrder(orderId)
                    .a(500L, TimeUnit.MILLISECONDS)
                    .b(io.reactivex.h.a_2.b())
                    .a(io.reactivex.a.b.a_2.a())
                    .a(bindToLifecycle())
                    .a(new ApiCallback<Response<Object>>() {
                        @Override
                        public void onError(ApiError error) {
                            closeLoadingDialog();
                            logPayEvent(false, "pay_result", new Gson().toJson(error));
                            ErrorHandler.handle(error);
                        }

                        @Override
                        public void onSuccess(Response<Object> response) {
                            closeLoadingDialog();
                            logPayEvent(true, "pay_result", "");
                            // The native callback runs on the executor, off the main thread;
                            // finish() does not wait for it.
                            AppExecutor.getInstance().execute(() -> callNative(response));
                            finish();
                        }

                        private static void callNative(Response<Object> response) {
                            AppNative.renewVipNativeCallback(true, new Gson().toJson(response));
                        }
                    });
        } else {
            closeLoadingDialog();

            // On failure the event's wxErrorCode is logged as the message.
            logPayEvent(false, "order", String.valueOf(event.wxErrorCode));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from REQUEST_PAY calls handleAfterPay(true, ""), whatever resultCode holds.
        if (requestCode == AppActivity.REQUEST_PAY) {
            AppNative.handleAfterPay(true, "");
        }
    }

    /**
     * Example failure text: "fail type-renew-vip result-" followed by msg.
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
        // Close the dialog before the window goes away, then stop receiving events.
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
