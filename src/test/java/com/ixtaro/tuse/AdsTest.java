/*
 * Robolectric tests that drive the game's bridge calls on a set-up AppActivity and check the
 * outcome in three places: the scripts collected in Cocos2dxJavascriptJavaBridge.SCRIPTS, view
 * visibility in the activity layout, and "AdHelper" log lines counted by requests and read by
 * lastLog. The tests expect every ad load to end in no-fill. consent() opens the ad flow, and
 * closeAds() sets the AD_CLOSE preference, after which video calls answer success without loading.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.ui.web.AppJS;
import com.ixtaro.tuse.ui.web.IWebView;
import com.ixtaro.tuse.util.SPUtils;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Ads from the game's bridge calls, and the ad parts of the user info, consent and web page calls. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Shared static list, so setUp clears it to keep scripts from earlier tests out of the
     * assertions.
     */
    private static final List<String> SCRIPTS = Cocos2dxJavascriptJavaBridge.SCRIPTS;
    private AppActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SCRIPTS.clear();
    }

    @Test
    public void videoEndsInNoFillWhileAdsAreOn() {
        AppNative.showVideoAD("{\"scene\":\"s\",\"subPortal\":\"p\"}");
        idle();
        // First comes the load callback, then the play callback, both false with the 20001 no-fill
        // reason.
        assertEquals(SCRIPTS.toString(), 2, SCRIPTS.size());
        assertTrue(SCRIPTS.get(0), SCRIPTS.get(0).startsWith("window.AppNative.videoAdLoadSuccessCallback(false, \"20001:no fill"));
        assertTrue(SCRIPTS.get(1), SCRIPTS.get(1).startsWith("window.AppNative.videoAdCallback(false, false,\"20001:no fill"));
    }

    @Test
    public void videoSucceedsAtOnceWhenAdsAreClosed() {
        closeAds();
        // Even text that is not JSON yields success with both flags true.
        AppNative.showVideoAD("not json");
        idle();
        assertEquals("[window.AppNative.videoAdCallback(true, true);]", SCRIPTS.toString());
    }

    @Test
    public void bannerShowsUntilNoFillAndAVipsShowHidesIt() {
        View banner = game.findViewById(R.id.rlBanner);
        AppNative.showBannerAD("{\"show\":true}");
        // The banner shows at once and is hidden after idle() once no ad fills.
        assertEquals(View.VISIBLE, banner.getVisibility());
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        // A refreshed user with is_vip 1 keeps the banner hidden.
        AppNative.refreshUserInfo("{\"uuid\":\"v1\",\"is_vip\":1}");
        AppNative.showBannerAD("{\"show\":true}");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void screenAdIsAskedForUnlessTheUserIsVip() {
        consent();
        AppNative.showScreenAD("level");
        idle();
        assertEquals(1, requests("insert_screen"));

        // The count stays at 1 because no screen ad request is logged for a VIP.
        AppNative.refreshUserInfo("{\"uuid\":\"v1\",\"is_vip\":1}");
        AppNative.showScreenAD("level");
        idle();
        assertEquals(1, requests("insert_screen"));
    }

    @Test
    public void adLogsCarryTheRefreshedUserAndCid() {
        consent();
        AppNative.refreshUserInfo("{\"uuid\":\"u7\",\"visitor\":1,\"token\":\"tk\"}");
        AppNative.refreshAppCidInfo("{\"data\":{\"cid\":\"c9\",\"re_attr\":\"5\"}}");
        AppNative.showScreenAD("level");
        idle();
        String log = lastLog("ad_request");
        // Each pair from the user and cid refreshes must appear in the logged request; for example
        // uuid u7 becomes uid=u7 and data.cid c9 becomes cid=c9.
        for (String pair : new String[]{"uid=u7", "visitor=1", "token=tk", "cid=c9", "re_attr=5", "ad_type=insert_screen"}) {
            assertTrue(log, log.contains(pair));
        }
    }

    @Test
    public void twoButtonDialogHandsTheTappedButtonToTheScript() {
        ViewGroup dialog = game.findViewById(R.id.rlDialogAd);
        AppNative.showNativeAds("{\"title\":\"标题\",\"content\":\"  内容 \",\"showClose\":true,"
                + "\"leftButton\":{\"text\":\"看视频\",\"iconType\":1,\"extraData\":\"L\"},"
                + "\"rightButton\":{\"text\":\"好的\",\"isLight\":true,\"extraData\":\"R\"}}");
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("标题", text(dialog, R.id.tvAdDialogTitle));
        // The content is shown trimmed.
        assertEquals("内容", text(dialog, R.id.tvAdDialogContent));
        assertEquals("看视频", text(dialog, R.id.tvAdDialogLeft));
        // iconType 1 shows the play icon beside that button; the right button has none and, being
        // light, shows as selected.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivAdDialogLeftPlay).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ivAdDialogRightPlay).getVisibility());
        assertTrue(dialog.findViewById(R.id.tvAdDialogRight).isSelected());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivAdDialogClose).getVisibility());
        idle();
        // After idle() the native ad area is hidden, because no native ad fills.
        assertEquals(View.GONE, dialog.findViewById(R.id.flAdDialogNative).getVisibility());

        dialog.findViewById(R.id.llAdDialogLeft).performClick();
        idle();
        // Tapping a button with the default clickClose empties the dialog and hands that button's
        // extraData to the script.
        assertEquals(0, dialog.getChildCount());
        assertEquals("[window.AppNative.handleShowNativeAd(\"L\");]", SCRIPTS.toString());
    }

    @Test
    public void oneButtonDialogKeepsItsViewsOnAVideoButtonAndClosesOnAnOutsideTap() {
        ViewGroup dialog = game.findViewById(R.id.rlDialogAd);
        AppNative.showNativeAds("{\"title\":\"t\",\"closeOutside\":true,"
                + "\"leftButton\":{\"text\":\"领取\",\"iconType\":1,\"clickClose\":false,\"extraData\":\"only\"}}");
        // A lone left button is shown in the right slot while the left slot is hidden, and the
        // close icon stays hidden because showClose is absent.
        assertEquals(View.GONE, dialog.findViewById(R.id.llAdDialogLeft).getVisibility());
        assertEquals("领取", text(dialog, R.id.tvAdDialogRight));
        assertEquals(View.GONE, dialog.findViewById(R.id.ivAdDialogClose).getVisibility());

        dialog.findViewById(R.id.llAdDialogRight).performClick();
        // With clickClose false the dialog is only made INVISIBLE and keeps its single child,
        // which can still be tapped.
        assertEquals(View.INVISIBLE, dialog.getVisibility());
        assertEquals(1, dialog.getChildCount());

        // Tapping the kept child, the outside area enabled by closeOutside, closes the dialog and
        // reports "close".
        dialog.getChildAt(0).performClick();
        idle();
        assertEquals(0, dialog.getChildCount());
        assertEquals("[window.AppNative.handleShowNativeAd(\"only\");, window.AppNative.handleShowNativeAd(\"close\");]",
                SCRIPTS.toString());
    }

    @Test
    public void emptyDataShowsNothingAndCloseEmptiesTheDialog() {
        ViewGroup dialog = game.findViewById(R.id.rlDialogAd);
        AppNative.showNativeAds("");
        assertEquals(View.GONE, dialog.getVisibility());

        AppNative.showNativeAds("{\"rightButton\":{\"text\":\"ok\"}}");
        // closeNativeAdsDialog passes its argument straight to handleShowNativeAd.
        AppNative.closeNativeAdsDialog("bye");
        idle();
        assertEquals(0, dialog.getChildCount());
        assertEquals("[window.AppNative.handleShowNativeAd(\"bye\");]", SCRIPTS.toString());
    }

    @Test
    public void splashShowsOnlyAfterConsentAndNotWithAdsClosed() {
        View splash = game.findViewById(R.id.flSplash);
        // Before consent the splash stays hidden.
        game.showSplashAd("appLaunch");
        assertEquals(View.GONE, splash.getVisibility());

        consent();
        game.showSplashAd("appLaunch");
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle();
        assertEquals(View.GONE, splash.getVisibility());

        // With ads closed the splash is not shown, even after consent.
        closeAds();
        game.showSplashAd("appLaunch");
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void consentPreloadsTheDialogAndVideoAdsAfterADelay() {
        AppNative.onImageComeBack("");
        // The preload is delayed: nothing is requested at 1400 ms and both are requested by 1600
        // ms, so the delay lies in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(0, requests("native") + requests("reward_video"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, requests("native"));
        assertEquals(1, requests("reward_video"));
    }

    @Test
    public void webPageVideoIsAnsweredAtOnceWithAdsClosedAndToastsOnNoFill() {
        List<String> pageScripts = new ArrayList<>();
        // A dynamic proxy implements IWebView and records the scripts passed to
        // evaluateJavascript; every other call returns null.
        IWebView page = (IWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("evaluateJavascript")) pageScripts.add((String) args[0]);
                    return null;
                });
        AppJS js = new AppJS(game, page);
        js.showVideoAd("");
        idle();
        assertTrue(pageScripts.isEmpty());
        // With ads on and no fill the page gets no script, only the ad_load_fail toast.
        assertEquals(game.getString(R.string.ad_load_fail), ShadowToast.getTextOfLatestToast());

        closeAds();
        js.showVideoAd("");
        idle();
        // With ads closed the page is answered right away with callBackDouble('success').
        assertEquals("[javascript:callBackDouble('success')]", pageScripts.toString());
    }

    private void consent() {
        // onImageComeBack is the call that counts as consent in these tests.
        AppNative.onImageComeBack("");
        idle();
    }

    private static void closeAds() {
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
    }

    private static int requests(String type) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdHelper")) {
            // The type must be followed by a comma or closing brace, so the type "native" does not
            // count an ad_type=native_banner entry.
            if (item.msg.startsWith("ad_request") && item.msg.matches(".*ad_type=" + type + "[,}].*")) n++;
        }
        return n;
    }

    private static String lastLog(String optType) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdHelper")) {
            if (item.msg.startsWith(optType)) last = item.msg;
        }
        // Fails the test when no log line starts with optType.
        assertNotNull(last);
        return last;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
