/*
 * Builds a plain-text diagnostics report and shows it in one TextView. The report covers release
 * readiness, build time, package version, channel ids, ad value totals from ADPriceUtils, device
 * identifiers and OS details. canRelease runs first and, for a debuggable build, records a reason
 * in the logInfo field, which initData then appends as a LOG section. Any exception while building
 * the report is printed, and the text view is left unchanged.
 */
package com.ixtaro.tuse.ui;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovex.ad.helper.debug.DebugLogManager;
import com.norrovex.adbase.helper.ADPriceUtils;
import com.ixtaro.tuse.R;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.model.DeviceDetailInfo;
import com.ixtaro.tuse.model.PhoneInfo;
import com.ixtaro.tuse.ui.base.BaseActivity;
import com.ixtaro.tuse.ui.titlebar.TitleBarBuild;
import com.ixtaro.tuse.ui.titlebar.TitleBarSimple;
import com.ixtaro.tuse.util.MacUtil;
import com.ixtaro.tuse.util.SystemUtils;

public class VersionInfoActivity extends BaseActivity {

    private TextView tvContent;
    private Button btnOpenDebugPanel;
    /**
     * Reason text set by canRelease only when the build cannot be released; it stays null
     * otherwise.
     */
    private String logInfo;

    @Override
    protected void initTitleBar(TitleBarBuild builder) {
        builder.config(TitleBarSimple.newInstance())
                .setTitle("版本信息");
    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_version_info, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        tvContent = findViewById(R.id.tvContent);
        btnOpenDebugPanel = findViewById(R.id.btnOpenDebugPanel);
        btnOpenDebugPanel.setVisibility(View.GONE);
        // The handler opens the debug log panel, but it fires only once something makes the button
        // visible, since it starts GONE.
        btnOpenDebugPanel.setOnClickListener(view -> DebugLogManager.getInstance().openDebugLogPanel());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            StringBuilder versionInfo = new StringBuilder();
            // Must run before the LOG check near the end, because this call is what fills logInfo.
            boolean canRelease = canRelease();
            versionInfo.append(String.format("[可否上线] %s \n", canRelease ? "可上线" : "不可上线"));
            versionInfo.append(String.format("[接口环境] %s \n", "正式环境"));
            versionInfo.append(String.format("[发布时间] %s \n",
                    SystemUtils.getBuildTime()));
            // getPackageInfo throws NameNotFoundException for an unknown package, which the outer
            // catch handles, so no text is shown.
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                versionInfo.append(String.format("[市场版本号] %s \n",
                        packageInfo.versionCode));
                versionInfo.append(String.format("[市场版本名] %s \n",
                        packageInfo.versionName));
            }
            versionInfo.append(String.format("[市场渠道] %s \n", App.CHANNEL));
            // An empty or null CID prints as 空 instead of a blank value.
            versionInfo.append(String.format("[cid渠道] %s \n",
                    TextUtils.isEmpty(App.CID) ? "空" : App.CID));
            versionInfo.append("--------------------------------------------\n");
            versionInfo.append(String.format("[当前归因总价值 val] %s \n", ADPriceUtils.getAdSingleTotalPrice()));
            versionInfo.append(String.format("[历史归因总价值 tval] %s \n", ADPriceUtils.getAdTotalPrice()));
            versionInfo.append(String.format("[每日归因总价值 dval] %s \n", ADPriceUtils.getAdDailyPrice()));
            versionInfo.append("--------------------------------------------\n");
            // Without device detail info, the ANDROID_ID, OAID, VAID and AAID lines are left out
            // entirely, while an empty IMEI or MAC gets placeholder text instead.
            DeviceDetailInfo deviceDetailInfo = App.getDeviceDetailInfo();
            String imei = PhoneInfo.getIMEI();
            String mac = MacUtil.getMacFromHardware(App.getInstance());
            versionInfo.append(String.format("[IMEI] %s \n", TextUtils.isEmpty(imei) ?
                    "no permission" : imei));
            versionInfo.append(String.format("[MAC] %s \n", TextUtils.isEmpty(mac) ? "fail get mac address" : mac));
            if (deviceDetailInfo != null) {
                versionInfo.append(String.format("[ANDROID_ID] %s \n", deviceDetailInfo.androidId));
                versionInfo.append(String.format("[OAID] %s \n", deviceDetailInfo.oaid));
                versionInfo.append(String.format("[VAID] %s \n", deviceDetailInfo.vaid));
                versionInfo.append(String.format("[AAID] %s \n", deviceDetailInfo.aaid));
            }
            versionInfo.append(String.format("[API] %s\n", 6));
            // %1s and %2s are width specifiers, not argument indexes, so the values print in order
            // with a minimum width of one character.
            versionInfo.append(
                    String.format("[PHONE_SDK_SYS] %1s, %2s \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
            versionInfo.append(
                    String.format("[PHONE_MANU_MODEL] %1s, %2s \n", Build.MANUFACTURER, Build.MODEL));
            versionInfo.append(
                    String.format("[DEBUG & LOG & TEST] %1s,%2s,%3s \n", false,
                            false,
                            false));
            // The log section appears only for non-releasable builds that recorded a reason, which
            // canRelease produces only for a debuggable APK.
            if (!canRelease && !TextUtils.isEmpty(logInfo)) {
                versionInfo.append("--------------------------------------------\n");
                versionInfo.append("[LOG]: \n");
                versionInfo.append(logInfo + "\n");
            }
            tvContent.setText(versionInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the APK is not debuggable; for a debuggable build it stores the
     * dev-build note and returns false. The local builder shadows the logInfo field, so the field
     * is written only through the explicit this.logInfo assignment.
     */
    private boolean canRelease() {
        StringBuilder logInfo = new StringBuilder();
        boolean isApkDebuggable = SystemUtils.isApkDebugable(getApplication());
        boolean result = !isApkDebuggable;
        if (isApkDebuggable) {
            logInfo.append("发布配置: 当前为开发包\n");
        }
        if (!result) {
            this.logInfo = logInfo.toString();
        }
        return result;
    }
}
