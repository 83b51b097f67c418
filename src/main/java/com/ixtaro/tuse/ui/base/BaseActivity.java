/*
 * Base screen that builds each subclass's window in a fixed order during onCreate. It restores
 * Icepick state, optionally locks portrait, passes intent extras to handleIntent and inflates the
 * subclass view. It then lets the subclass adjust status-bar and title-bar settings and wraps the
 * view through StatusBarCompat before setContentView. Only after the view is set do initView,
 * initData and setListener run, so those hooks can look up attached views. It also offers click
 * and text-change streams bound to the activity lifecycle, and owns one reused loading dialog that
 * onDestroy dismisses and releases.
 */
package com.ixtaro.tuse.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.ui.dialog.ProgressDialog;
import com.ixtaro.tuse.ui.titlebar.BaseTitleBar;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.util.ViewEnableUtil;

import icepick.Icepick;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends RxAppCompatActivity {

    private BaseTitleBar baseTitleBar;
    private TitleBarBuild titleBarBuild;
    /**
     * Starts null, so the first handleBundle call falls back to the launching intent's extras and
     * caches them here.
     */
    private Bundle mSaveBundleInstance;
    /**
     * Created lazily by showLoadingDialog and reused by later calls until onDestroy clears it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Returning true from isTranslucent skips the portrait lock and leaves orientation
        // unchanged.
        if (!isTranslucent()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        handleBundle();

        // The content frame is handed to the subclass as a container before setContentView has
        // filled it.
        ViewGroup content = findViewById(android.R.id.content);
        View view = getActivityContentView(content, LayoutInflater.from(this));

        // Both hooks get their settings objects before BaseTitleBar.attach and handleView read
        // them, so overrides must change the objects inside the hook, not later.
        StatusBarValue statusBarValue = new StatusBarValue();
        initStatusBar(statusBarValue);

        titleBarBuild = new TitleBarBuild(getApplicationContext());
        initTitleBar(titleBarBuild);

        baseTitleBar = new BaseTitleBar();
        baseTitleBar.attach(this, content, titleBarBuild);

        setContentView(StatusBarCompat.handleView(this, statusBarValue, view, baseTitleBar));

        // Runs after setContentView, so subclass lookups find views inside the wrapped layout.
        initView(savedInstanceState, view);
        initData(savedInstanceState);
        setListener();
    }

    private void handleBundle(){
        Bundle bundle = mSaveBundleInstance;
        if (bundle == null) {
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            } else {
                bundle = null;
            }
        }
        mSaveBundleInstance = bundle;
        if(mSaveBundleInstance != null){
            handleIntent(mSaveBundleInstance);
        }
    }

    /**
     * Called from onCreate only when extras exist, before the content view is built; the default
     * does nothing.
     */
    public void handleIntent(Bundle bundle){

    }

    /**
     * The default keeps content below a status bar tinted with the primary color; the value stored
     * is a color resource id, resolved later in StatusBarCompat.
     */
    public void initStatusBar(StatusBarValue statusBarValue){
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.BELOW_STATE_BAR);
        statusBarValue.setStatusBarColor(R.color.base_color_primary);
    }

    public boolean isTranslucent(){
        return false;
    }

    protected void initTitleBar(TitleBarBuild build) {

    }

    /**
     * Looks the view up by id in the current content, so it must be called after setContentView,
     * that is from initView or later.
     */
    public Observable<Object> clicks(int resourceId) {
        return clicks(findViewById(resourceId));
    }

    public Observable<Object> clicks(View view) {
        // throttleFirst passes the first click and drops others for 500 ms: taps at 0, 200 and 600
        // ms emit at 0 and 600. bindToLifecycle ends the stream at the lifecycle event opposite
        // the one it was subscribed in.
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle());
    }

    /**
     * Shorthand that passes focus as true.
     */
    public void initEditText(View button, EditText... editTexts) {
        initEditText(true, button, editTexts);
    }

    /**
     * Any text change in any field re-checks all fields together with button. The subscriptions
     * end at DESTROY. Nothing is subscribed when button or editTexts is null.
     */
    public void initEditText(boolean focus, View button, EditText... editTexts) {
        if (button != null && editTexts != null) {
            for (EditText editText : editTexts) {
                RxTextView
                        .afterTextChangeEvents(editText)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(textViewAfterTextChangeEvent -> ViewEnableUtil.verificationEditText(focus, button, editTexts));
            }
        }
    }

    protected abstract View getActivityContentView(ViewGroup container, LayoutInflater inflater);

    protected abstract void initView(Bundle savedInstanceState, View contentView);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListener();

    public void showLoadingDialog() {
        showLoadingDialog(null, false);
    }

    public void showLoadingDialog(String loadingText) {
        showLoadingDialog(loadingText, false);
    }

    /**
     * The dialog is built once, so outSideFlag and the choice of ProgressDialog.show overload only
     * matter on the first call. Later calls just update the text and re-show it. Any exception is
     * printed and swallowed, so the returned dialog can be null if creation failed.
     */
    public ProgressDialog showLoadingDialog(String loadingText, boolean outSideFlag) {
        try {
            if (mProgressDialog == null) {
                if (!TextUtils.isEmpty(loadingText)) {
                    mProgressDialog = ProgressDialog.show(this, outSideFlag);
                } else {
                    mProgressDialog = ProgressDialog.show(this);
                }
            }
            mProgressDialog.setLoadingText(loadingText);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProgressDialog;
    }

    /**
     * Does nothing before the first showLoadingDialog call.
     */
    public void setLoadingDialogText(String loadingText) {
        if (mProgressDialog != null) {
            mProgressDialog.setLoadingText(loadingText);
        }
    }

    /**
     * Dismisses but keeps the instance, so the next showLoadingDialog reuses it.
     */
    public void closeLoadingDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Cleared so the destroyed activity no longer references its dialog.
        mProgressDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the start of onCreate for the fields Icepick handles.
        Icepick.saveInstanceState(this, outState);
    }
}
