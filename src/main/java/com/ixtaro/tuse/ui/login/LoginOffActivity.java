/*
 * Runs the account log-off request behind a confirmation dialog. On success it queues
 * AppNative.loginOff on CocosManager, then closes with RESULT_OK. On failure the error is toasted
 * and the screen stays open. The title bar is set up through TitleBarSimple, and all interaction
 * is wired in initView, leaving initData and setListener empty.
 */
package com.ixtaro.tuse.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.manager.CocosManager;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.network.CSubscriber;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.dialog.RemindDialogBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;
import com.ixtaro.tuse.util.ToastUtil;

public class LoginOffActivity extends BaseActivity {

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance())
                .setTitle(R.string.title_account_login_off);
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_login_off, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        // The only listener is attached here rather than in setListener.
        clicks(R.id.tvLoginOff).subscribe(o -> {

            // Nothing is sent until the user taps the highlighted confirm button in this
            // two-button dialog.
            RemindDialogBuild.create(this)
                    .setCancel("暂不注销")
                    .setConfirm("确认注销")
                    .setContent("账号注销后，将失去账号中所有资料，权益和资产。是否确定继续注销。")
                    .setConfirmHighLight(true)
                    .setOnConfirmListener(view1 -> {
                        showLoadingDialog();
                        // The loading dialog covers the request and is closed on both paths. The
                        // subscription is bound to the activity lifecycle through bindToLifecycle.
                        DataManager.loginOff().compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {

                            @Override
                            public void onError(ErrorThrowable ex) {
                                closeLoadingDialog();
                                ToastUtil.showToast(ex);
                            }

                            @Override
                            public void onSuccess(Response<Object> info) {
                                closeLoadingDialog();
                                // The native log-off is queued on CocosManager, the same way the
                                // login screens queue their callbacks. RESULT_OK lets the caller
                                // react to the logged-off state.
                                CocosManager.getInstance().addCallback(AppNative::loginOff);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    })
                    .buildDouble()
                    .show();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }
}
