/*
 * Build switches, server addresses, platform ids, third-party app ids and page links shared across
 * the app. The flags and HOST_URL are compile-time constants, so they are inlined into the classes
 * that read them at build time.
 */
package com.ixtaro.tuse.app;

public interface Constant {
    //是否调试服务器
    boolean IS_TEST = false;
    /**
     * DEBUG, LOG_XHR and LOG_COCOS all follow IS_TEST, so flipping IS_TEST switches them together.
     */
    boolean DEBUG = IS_TEST;
    //是否输出xhr请求日志
    boolean LOG_XHR = IS_TEST;
    //是否输出cocos日志
    boolean LOG_COCOS = IS_TEST;
    boolean NO_ADS = false;
    //是否连接服务器
    boolean IS_ONLINE_SERVER = true;
    //服务器地址
    String SERVER_TEST = "https://dev.app-server.example/qutuse_dev/";
    String SERVER_REAL = "https://api.app-server.example/qutuse/";
    /**
     * As set, this resolves to SERVER_REAL; the literal address is used only when IS_ONLINE_SERVER
     * is false.
     */
    String HOST_URL = IS_ONLINE_SERVER ? (IS_TEST ? SERVER_TEST : SERVER_REAL) : "http://203.0.113.4:8080/qutuse/";
    String DEFAULT_WEB = "http://www.app-home.example/";

    int APIVER = 6;
    String PLATFORM = "gnandroid";
    String SYS = "android";

    String WB_APPID = "YOUR_WB_APPID";
    String QQ_APPID = "YOUR_QQ_APPID";
    String WX_APPID = "YOUR_WX_APPID";
    String XCX_KUAIYIN_APPID = "YOUR_XCX_KUAIYIN_APPID";
    String APPID_BUGLY = "YOUR_BUGLY_APPID";
    String AGREEMENT_LOCAL = "file:///android_asset/web/termsOfService.html";
    /**
     * As with PRIVACY and ABOUT_US, the timestamp is taken once when the interface is initialized,
     * so the link is fixed for the process but changes between launches.
     */
    String AGREEMENT = "https://static.app-pages.example/html/qutuse/termsOfService.html" +
            "?v=" + System.currentTimeMillis();
    String PRIVACY_LOCAL = "file:///android_asset/web/privacyPolicy.html";
    String PRIVACY = "https://static.app-pages.example/html/qutuse/privacyPolicy.html" +
            "?v=" + System.currentTimeMillis();
    String ABOUT_US = "https://static.app-pages.example/html/qutuse/aboutUs.html" +
            "?v=" + System.currentTimeMillis();
}
