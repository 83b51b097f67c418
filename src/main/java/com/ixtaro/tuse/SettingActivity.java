/*
 * Settings screen that shows the app version and routes row taps to the account, legal-page,
 * feedback and login screens. initData hides the account and switch rows for visitors, and hides
 * the switch row when the ad-close flag is set. Account and login screens are opened for a result,
 * and onActivityResult closes this page when either returns RESULT_OK. Three taps on the version
 * text open the version-info page.
 */
package com.ixtaro.tuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tuse.app.Constant;
import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.UserInfo;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.ui.FeedbackActivity;
import com.ixtaro.tuse.ui.VersionInfoActivity;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.login.AccountManagerActivity;
import com.ixtaro.tuse.ui.login.LoginActivity;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;
import com.ixtaro.tuse.ui.web.WebActivity;
import com.ixtaro.tuse.util.PageUtil;
import com.ixtaro.tuse.util.SPUtils;
import com.ixtaro.tuse.util.SystemUtils;

public class SettingActivity  extends BaseActivity {
    /**
     * Number of taps on the version text needed to open the version-info page.
     */
    private final static int CLICK = 3;
    private TextView tvAccount;
    private TextView tvVersion;
    private TextView tvChange;
    /**
     * Counts version taps and goes back to 0 each time the version-info page is launched.
     */
    private int clickCountForInfo = 0;
    private static int REQUEST_LOGIN = 256;
    /**
     * Has the same value as REQUEST_LOGIN, so a result from either screen matches the first branch
     * of onActivityResult; both branches finish this activity.
     */
    private static int REQUEST_LOGIN_OFF = 256;

    @Override
    protected void initTitleBar(TitleBarBuild titleBarBuild) {
        titleBarBuild.config(TitleBarSimple.newInstance()).setTitle(R.string.title_setting);
    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_setting, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        tvVersion = findViewById(R.id.tvVersion);
        tvAccount = findViewById(R.id.tvAccount);
        tvChange = findViewById(R.id.tvChange);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Produces text such as "AppName v1.2.0" from the app name string and the installed
        // version name.
        tvVersion.setText(getString(R.string.app_name) + " v" + SystemUtils.getVersionName());

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A null user leaves both rows visible; only a known visitor hides them.
        if (userInfo != null && userInfo.isVisitor()) {
            tvAccount.setVisibility(View.GONE);
            tvChange.setVisibility(View.GONE);
        }

        //广告关闭
        if (SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE)) {
            // This check runs after the visitor check, so the switch row is hidden when the flag
            // is set even for a non-visitor.
            tvChange.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // Opened for a result so that a RESULT_OK from the account screen closes settings in
        // onActivityResult.
        clicks(tvAccount).subscribe(o -> PageUtil.launchActivity(this, AccountManagerActivity.class, null, REQUEST_LOGIN_OFF));
        clicks(R.id.tvPrivacy).subscribe(o -> PageUtil.launchActivity(this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.PRIVACY))));
        clicks(R.id.tvAgreement).subscribe(o -> PageUtil.launchActivity(this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.AGREEMENT))));
        clicks(R.id.tvAboutUs).subscribe(o -> PageUtil.launchActivity(this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.ABOUT_US))));
        clicks(R.id.tvFeedback).subscribe(o -> PageUtil.launchActivity(this, FeedbackActivity.class));
        // Launched with REQUEST_LOGIN; a successful login returns RESULT_OK and closes this page.
        clicks(tvChange).subscribe(o -> PageUtil.launchActivity(this, LoginActivity.class, LoginActivity.build(true), REQUEST_LOGIN));

        //点击版本号打开版本信息
        tvVersion.setOnClickListener(v -> clickTop());
    }//end setListener

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, leaves the settings page open.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_LOGIN) {
            finish();
        } else if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_LOGIN_OFF) {
            finish();
        }
    }//end onActivityResult

    //多次点击版本号
    private void clickTop() {
        // Example: taps one and two return early with the count at 1 and 2; the third reaches 3,
        // resets the count and opens the page.
        clickCountForInfo++;
        if (clickCountForInfo < CLICK) {
            return;
        }

        clickCountForInfo = 0;
        PageUtil.launchActivity(this, VersionInfoActivity.class);
    }//end clickTop

}
