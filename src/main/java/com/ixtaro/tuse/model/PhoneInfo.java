/*
 * Gathers app, build and device details into a Gson-serializable PhoneInfo, whose nested UserAgent
 * carries flags, versions, identifiers and the user's creation time. getData reads package info,
 * Constant flags and the current user, takes the IMEI and MAC from getIMEI and getMac, and pairs
 * the result with a device UUID. Before each identifier call (getDeviceId, getMacAddress,
 * getHardwareAddress) the code builds an AspectJ join point from a static part and passes it to
 * the matching aspect's beforeMethodCall. The static initializer builds those static parts once,
 * at class load, before any of these methods can run.
 */
package com.ixtaro.tuse.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.Constant;
import com.ixtaro.tuse.aspectjx.DeviceIdAspect;
import com.ixtaro.tuse.aspectjx.Mac6Aspect;
import com.ixtaro.tuse.aspectjx.MacAspect;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.util.DeviceUuidFactory;
import com.ixtaro.tuse.util.SPUtils;
import com.ixtaro.tuse.util.SystemUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PhoneInfo {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("userAgent")
    public UserAgent userAgent;

    /**
     * Several fields take defaults from Build, App and Constant when the object is constructed, so
     * a new UserAgent already carries the OS version, manufacturer, model, channel, cid and API
     * version; getData fills most of the rest.
     */
    public static class UserAgent {

        @SerializedName("logCocos")
        public boolean logCocos;
        @SerializedName("XhrLog")
        public boolean xhrLog;
        @SerializedName("isOnlineServer")
        public boolean isOnlineServer;
        @SerializedName("autoSwitchColor")
        public boolean autoSwitchColor;
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("androidSDKVersion")
        public int androidSDKVersion = Build.VERSION.SDK_INT;
        @SerializedName("minXhrSDKVersion")
        public int minXhrSDKVersion = 9;
        @SerializedName("versionCode")
        public String versionCode;
        @SerializedName("versionName")
        public String versionName;
        @SerializedName("sysVersion")
        public String sysVersion = Build.VERSION.RELEASE;
        @SerializedName("manufacturer")
        public String manufacturer = Build.MANUFACTURER;
        @SerializedName("phoneModel")
        public String phoneModel = Build.MODEL;
        /**
         * Channel and cid are copied from App when the object is created, so a later change to
         * App.CHANNEL or App.CID does not reach instances that already exist.
         */
        @SerializedName("channel")
        public String channel = App.CHANNEL;
        @SerializedName("cid")
        public String cid = App.CID;

        @SerializedName("apiVer")
        public int apiVer = Constant.APIVER;
        @SerializedName("isTest")
        public boolean isTest;
        @SerializedName("publishTime")
        public String publishTime;
        @SerializedName("apkRelease")
        public boolean apkRelease;
        @SerializedName("imei")
        public String imei;
        @SerializedName("mac")
        public String mac;
        @SerializedName("deviceDetailInfo")
        public DeviceDetailInfo deviceDetailInfo;
        @SerializedName("appMubanId")
        public String appMubanId;
    }

    public static PhoneInfo getData() {
        Context context = App.getInstance().getApplicationContext();
        // Fallbacks used when the package lookup throws or returns null; a failed lookup yields
        // versionName "0.0.0" and versionCode "1".
        String versionName = "0.0.0";
        String versionCode = "1";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                versionName = pi.versionName;
                versionCode = String.valueOf(pi.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PhoneInfo.UserAgent ua = new PhoneInfo.UserAgent();

        ua.logCocos = Constant.LOG_COCOS;
        ua.xhrLog = Constant.LOG_XHR;
        ua.isOnlineServer = Constant.IS_ONLINE_SERVER;
        // autoSwitchColor is always false here; no constant is consulted.
        ua.autoSwitchColor = false;

        ua.versionName = versionName;
        ua.versionCode = versionCode;
        ua.publishTime = SystemUtils.getBuildTime();
        // apkRelease is the negation of the debuggable check, so a debuggable build reports false.
        ua.apkRelease = !SystemUtils.isApkDebugable(App.getInstance());

        // Uses create_time only when a user exists and the value is non-empty; otherwise
        // createTime is "0", as for a user with no stored profile.
        String ct = UserManager.getInstance().getUserInfo() != null &&
                !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().create_time) ? UserManager.getInstance().getUserInfo().create_time : "0";

        ua.createTime = ct;
        // getIMEI returns "" on any Exception and getMac returns "" on any Throwable, so getData
        // still completes when identifier lookups fail.
        ua.imei = getIMEI();

        ua.mac = getMac();
        ua.isTest = Constant.IS_TEST;

        // deviceDetailInfo and appMubanId are not set by getData and stay null.
        PhoneInfo pi = new PhoneInfo();
        pi.deviceId = DeviceUuidFactory.getInstance().getDeviceUuid();
        pi.userAgent = ua;
        return pi;
    }

    /**
     * Static parts for the three identifier calls; initJoinPoints builds them once and every join
     * point reuses them.
     */
    private static JoinPoint.StaticPart getDeviceIdPoint;
    private static JoinPoint.StaticPart getMacAddressPoint;
    private static JoinPoint.StaticPart getHardwareAddressPoint;

    static {
        // Runs at class load, so the static parts exist before getIMEI, getMac or getMacMoreThanM
        // builds a join point.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part records a method-call signature: the method name, its declaring type
        // and its return type, plus the declared SocketException for getHardwareAddress.
        Factory factory = new Factory("PhoneInfo.java", PhoneInfo.class);
        getDeviceIdPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getDeviceId", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 150);
        getMacAddressPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getMacAddress", "android.net.wifi.WifiInfo", "", "", "", "java.lang.String"), 170);
        getHardwareAddressPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getHardwareAddress", "java.net.NetworkInterface", "", "", "java.net.SocketException", "[B"), 189);
    }

    public static String getIMEI() {

        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // The join point has a null this and the TelephonyManager as its target, and goes to
            // DeviceIdAspect before getDeviceId is called.
            JoinPoint joinPoint = Factory.makeJP(getDeviceIdPoint, null, tm);
            DeviceIdAspect.aspectOf().beforeMethodCall(joinPoint);
            // The device id is passed through encryptMD5Str before it is returned; if the service
            // lookup, the call or the hashing throws, imei stays "".
            imei = SystemUtils.encryptMD5Str(tm.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getMac() {
        Context context = App.getInstance().getApplicationContext();
        try {
            // On API 23 and above the network-interface scan runs first; an empty result falls
            // through to the WifiInfo lookup below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String address = getMacMoreThanM(context);
                if (!TextUtils.isEmpty(address)) {
                    return address;
                }
            }
            // This path serves older API levels and is the fallback for newer ones; a null
            // WifiInfo or any Throwable ends in "".
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            //6.0以下
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                // Mac6Aspect receives the join point, with the WifiInfo as target, before
                // getMacAddress runs.
                JoinPoint joinPoint = Factory.makeJP(getMacAddressPoint, null, info);
                Mac6Aspect.aspectOf().beforeMethodCall(joinPoint);
                return info.getMacAddress();
            }

        } catch (Throwable e) {

        }
        return "";
    }

    private static String getMacMoreThanM(Context context) {
        try {
            // Walks every network interface and builds an uppercase, colon-separated hex string
            // from each non-empty hardware address. Example: bytes 0x02 0x1A 0x2B 0x3C 0x4D 0x5E
            // give "02:1A:2B:3C:4D:5E".
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                JoinPoint joinPoint = Factory.makeJP(getHardwareAddressPoint, null, networkInterface);
                // MacAspect receives a join point for each interface before its getHardwareAddress
                // call.
                MacAspect.aspectOf().beforeMethodCall(joinPoint);
                byte[] address = networkInterface.getHardwareAddress();
                // Interfaces whose hardware address is null or empty are skipped before any
                // formatting.
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : address) {
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    // Removes the trailing colon that the format string adds after the last byte.
                    buf.deleteCharAt(buf.length() - 1);
                }
                String mac = buf.toString();
                String name = networkInterface.getName();
                // Only the wlan0 interface's address is returned; if no interface has that name,
                // or a SocketException occurs, the result is "" and getMac falls back to WifiInfo.
                if (name.equals("wlan0")) {
                    return mac;
                }
            }
        } catch (SocketException e) {
        }
        return "";
    }

    /**
     * Returns a creation time in epoch seconds, stored in SPUtils under the device UUID. The first
     * call writes the current time, so later calls return the same value; a first call at
     * 1700000000123 ms stores "1700000000".
     */
    private static String getCT() {
        String uuid = DeviceUuidFactory.getInstance().getDeviceUuid();
        String createTime = SPUtils.getInstance().getString(uuid);
        if (TextUtils.isEmpty(createTime)) {
            createTime = "" + System.currentTimeMillis() / 1000;
            SPUtils.getInstance().putString(uuid, createTime);
        }
        return createTime;
    }
}
