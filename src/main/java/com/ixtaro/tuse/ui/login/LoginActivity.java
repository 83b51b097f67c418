/*
 * Entry login screen offering third-party (Platform.WEIXIN) sign-in, account login and
 * registration, each blocked until the agreement box is ticked. Account login and registration run
 * in child activities, and their RESULT_OK is forwarded upward. Third-party sign-in reports back
 * through an EventBus LoginEvent, whose token is exchanged through DataManager.login. Events
 * arrive only between registration in getActivityContentView and unregistration in onDestroy.
 * isChangeAccount comes from the launch bundle, survives recreation via @State, is passed to child
 * screens and selects the AppNative callback.
 */
package com.ixtaro.tuse.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtaro.socialshare.base.Platform;
import com.ixtaro.tuse.AppNative;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.Constant;
import com.ixtaro.tuse.manager.CocosManager;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.model.event.LoginEvent;
import com.ixtaro.tuse.network.CSubscriber;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.base.StatusBarValue;
import com.ixtaro.tuse.ui.dialog.RemindDialogBuild;
import com.ixtaro.tuse.ui.web.WebActivity;
import com.ixtaro.tuse.util.BundleUtil;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import icepick.State;

public class LoginActivity extends BaseActivity {

    /**
     * Separate codes keep the account-login and register results apart, though onActivityResult
     * treats both the same way.
     */
    private static int REQUEST_LOGIN = 257;
    private static int REQUEST_REGISTER = 258;

    private CheckBox cbAgreement;
    private TextView tvRegister;
    private View vRegister;
    private TextView tvAgreement;

    @State
    boolean isChangeAccount;

    public static Bundle build(boolean isChangeAccount) {
        return BundleUtil
                .newInstance("isChangeAccount", isChangeAccount)
                .build();
    }

    @Override
    public void handleIntent(Bundle bundle) {
        // A missing key reads as false, meaning a normal login rather than an account switch.
        isChangeAccount = bundle.getBoolean("isChangeAccount");
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        // Registering here pairs with the unregister in onDestroy; without it onLoginEvent would
        // never be called.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    public void initStatusBar(StatusBarValue build) {
        super.initStatusBar(build);
        build.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
        // A transparent status bar together with fullscreen mode lets the layout draw behind the
        // bar.
        build.setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        cbAgreement = findViewById(R.id.cbAgreement);
        tvRegister = findViewById(R.id.tvRegister);
        vRegister = findViewById(R.id.vRegister);
        tvAgreement = findViewById(R.id.tvAgreement);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initAgreement();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // The register link and its companion view both show only when a stored user has an
            // empty account. With no stored user, the layout defaults stay.
            tvRegister.setVisibility(TextUtils.isEmpty(userInfo.account) ? View.VISIBLE : View.GONE);
            vRegister.setVisibility(TextUtils.isEmpty(userInfo.account) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Joins four string resources into one text and makes the second and fourth parts clickable.
     * Span bounds come from running lengths: with parts of 5, 4, 2 and 6 chars, s1=5, e1=9, s2=11
     * and e2=17. The links therefore cover chars 5–8 and 11–16, and they stay aligned if the
     * strings change because offsets follow their lengths.
     */
    private void initAgreement() {
        String one = getString(R.string.login_agreement_one);
        String two = getString(R.string.login_agreement_two);
        String three = getString(R.string.login_agreement_three);
        String four = getString(R.string.login_agreement_four);
        int s1 = one.length();
        int e1 = s1 + two.length();
        int s2 = e1 + three.length();
        int e2 = s2 + four.length();

        StringBuffer sb = new StringBuffer(one);
        sb.append(two).append(three).append(four);

        // The second part links to the user agreement, the fourth to the privacy policy
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageUtil.launchActivity(LoginActivity.this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.AGREEMENT)));
            }
        }, s1, e1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageUtil.launchActivity(LoginActivity.this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.PRIVACY)));
            }
        }, s2, e2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // do nothing.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spannableStringBuilder);
    }

    @Override
    protected void setListener() {

        clicks(R.id.ivClose).subscribe(o -> {
            finish();
        });

        clicks(R.id.vLoginWx).subscribe(o -> {
            // Each entry point stops here while the agreement box is unticked.
            if (isCheckAgreement()) return;
            // The result of this sign-in comes back as a LoginEvent to onLoginEvent, not through
            // onActivityResult.
            PageUtil.launchLoginActivity(this, Platform.WEIXIN, LoginActivity.class.getSimpleName());
        });

        clicks(R.id.tvAccount).subscribe(o -> {
            if (isCheckAgreement()) return;
            PageUtil.launchActivity(this, LoginAccountActivity.class, LoginAccountActivity.build(isChangeAccount), REQUEST_LOGIN);
        });

        clicks(tvRegister).subscribe(o -> {
            if (isCheckAgreement()) return;
            PageUtil.launchActivity(this, RegisterActivity.class, RegisterActivity.build(isChangeAccount), REQUEST_REGISTER);
        });
    }

    /**
     * Acts only on successful events; failed ones are ignored without feedback. The event's token
     * is sent with isChangeAccount. On success, the response JSON is queued on CocosManager for
     * the native callback, and the screen closes with RESULT_OK. On error, a toast shows and the
     * screen stays.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if (event.isLoginSuccess) {
            showLoadingDialog();
            DataManager.login(event.mParams.getToken(), isChangeAccount).compose(bindToLifecycle()).subscribe(new CSubscriber<Response<Object>>() {

                @Override
                public void onError(ErrorThrowable ex) {
                    closeLoadingDialog();
                    ToastUtil.showToast(ex);
                }

                @Override
                public void onSuccess(Response<Object> info) {
                    closeLoadingDialog();
                    CocosManager.getInstance().addCallback(() -> {
                        if (isChangeAccount)
                            AppNative.changeUserNativeCallback(new Gson().toJson(info));
                        else
                            AppNative.loginNativeCallback(true, new Gson().toJson(info));
                    });
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either child screen ending with RESULT_OK means the user is signed in, so this screen
        // passes RESULT_OK up and closes, ending the whole login flow.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_LOGIN || requestCode == REQUEST_REGISTER)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns true, meaning stop, when the box is unticked, after building a yes/no dialog whose
     * confirm button ticks it. Confirming does not resume the tapped action, so the user must tap
     * again.
     */
    private boolean isCheckAgreement() {
        if (!cbAgreement.isChecked()) {
            RemindDialogBuild.create(this)
                    .setContent(R.string.dialog_check_agreement)
                    .setCancel(R.string.dialog_no)
                    .setConfirm(R.string.dialog_yes)
                    .setOnConfirmListener(view -> cbAgreement.setChecked(true))
                    .buildDouble();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Matches the register in getActivityContentView, so no further events reach this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
