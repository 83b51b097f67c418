/*
 * Starts an Alipay payment from a prepared order string and reports the outcome to a
 * ResultListener. pay checks the order info, stores the listener and runs PayTask.payV2 on a new
 * thread. The result map comes back as a message through mHandler to the thread that built this
 * manager. There handleMessage reads resultStatus and handleResult turns it into a success,
 * delayed or failed callback. share and login do nothing, and release empties the handler queue
 * and drops the handler so a late result is not delivered.
 */
package com.ixtaro.socialshare.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixtaro.socialshare.ResultListener;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.socialshare.model.PayParams;
import com.ixtaro.socialshare.model.ResultParams;
import com.ixtaro.socialshare.model.ShareEntity;
import com.ixtaro.socialshare.util.ALiPayResult;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 支付宝
 */

public class ALiManager extends AbstractSocialComponent {
    /**
     * Tags the message posted by the payment thread; handleMessage ignores any other what value.
     */
    private final int MSG_PAY = 0x111;
    /**
     * Soft reference, so the Activity can be reclaimed; both the PayTask and handleMessage read
     * it.
     */
    private SoftReference<Activity> activityRes;

    /**
     * Listener of the latest pay call; a second pay before the first returns overwrites it, so
     * both results reach the newer listener.
     */
    private ResultListener listener;

    private ResultParams mResultParams;

    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * listener runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_PAY:
                        // If the Activity has been reclaimed, the result is dropped without any
                        // callback.
                        if (activityRes.get() == null)
                            return;
                        if (listener == null)
                            return;
                        // payV2 returns a Map; the String branch parses raw result text through
                        // ALiPayResult instead.
                        if (msg.obj instanceof HashMap) {
                            String resultStatus = (String) ((HashMap) msg.obj).get("resultStatus");
                            handleResult(resultStatus, listener);
                        } else {
                            ALiPayResult payResult = new ALiPayResult((String) msg.obj);
                            String resultStatus = payResult.getResultStatus();
                            handleResult(resultStatus, listener);
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ALiManager(Activity mActivity) {
        activityRes = new SoftReference<>(mActivity);
        mResultParams = new ResultParams();
    }

    @Override
    public void share(ShareEntity shareEntity, Platform.Extra extra, ResultListener resultListener) {
        //支付宝不支持此方法
    }

    @Override
    public void login(ResultListener resultListener) {
        //支付宝不支持此方法
    }

    @Override
    public void pay(final Platform.Extra platform, final PayParams params, final ResultListener resultListener) {
        // An empty or null orderInfo, or a null listener, ends here; the failure callback fires
        // only when a listener exists.
        if (checkNullPayParams(params) || resultListener == null) {
            if (resultListener != null) {
                resultListener.onResult(false, mResultParams.setErrorString("支付失败"));
            }
            return;
        }

        listener = resultListener;
        try {

            /**
             * 完整的符合支付宝参数规范的订单信息
             */
            final String orderInfo = params.orderInfo;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activityRes.get());
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = MSG_PAY;
                    msg.obj = result;
                    // After release the handler is gone and the result is dropped.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            listener.onResult(false, mResultParams.setErrorString("支付失败"));
        }
    }

    /**
     * 处理返回码
     *
     * @param resultStatus
     */
    private void handleResult(String resultStatus, ResultListener listener) {
        // Only "9000" reports true; "8000" reports false with the delay message, and any other
        // status, including null, reports plain failure.
        if (TextUtils.equals(resultStatus, "9000")) {
            listener.onResult(true, mResultParams.setErrorString("支付成功"));
        } else if (TextUtils.equals(resultStatus, "8000")) {
            listener.onResult(false, mResultParams.setErrorString("支付延迟"));
        } else {
            listener.onResult(false, mResultParams.setErrorString("支付失败"));
        }
    }

    private boolean checkNullPayParams(PayParams params) {
        if (TextUtils.isEmpty(params.orderInfo)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void release() {
        // Removing messages drops a result already queued; nulling the field makes a still-running
        // payment thread skip its send.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
