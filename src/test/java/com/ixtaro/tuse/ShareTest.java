/*
 * Exercises share, social login, WeChat and Alipay pay, mini programs and the public-account entry
 * on a host without those apps, checking for each the toast, the started intents and the scripts
 * in Cocos2dxJavascriptJavaBridge.SCRIPTS. Each test gets an AppActivity built in setUp and
 * destroyed in tearDown, while its bridge calls go through AppNative or AppJS. Panel entries are
 * found by their visible text with find, and tap climbs from that text to the clickable cell.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtaro.tuse.ui.dialog.ShareDialog;
import com.ixtaro.tuse.ui.login.LoginActivity;
import com.ixtaro.tuse.ui.web.AppJS;
import com.ixtaro.tuse.wxapi.WXPayEntryActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Share, social login, pay and mini programs as the game's bridge calls reach them. There is no
 * WeChat, QQ or Weibo on the host, so every platform ends in its refusal. The WeChat SDK's classes
 * carry no stack map frames; instrumenting them lets the JVM verify them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class ShareTest {
    /**
     * The share JSON carries showWXFavorite true and an empty icon; with this flag the first test
     * expects a favourites entry, which the web page share without it lacks.
     */
    private static final String SHARE = "{\"title\":\"我的作品\",\"des\":\"快来看看\",\"icon\":\"\","
            + "\"url\":\"https://example.com/p/1\",\"bs\":2,\"showWXFavorite\":true}";

    /**
     * The controller is kept so tearDown can run the full lifecycle down to destroy.
     */
    private ActivityController<AppActivity> game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Emptied after setup, so only scripts caused by the test are compared.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
    }

    @After
    public void tearDown() {
        // AppActivity leaves EventBus on destroy, so no earlier screen answers the next test's events.
        game.pause().stop().destroy();
    }

    @Test
    public void eachPlatformWithoutItsAppAnswersTheShareWithFalse() {
        // Each round shares again and gets a fresh panel, because the tap in the previous round
        // closed the last one.
        for (String target : new String[]{"微信好友", "QQ好友", "新浪微博"}) {
            AppNative.share(SHARE);
            idle();
            Dialog panel = ShadowDialog.getLatestDialog();
            assertTrue(panel instanceof ShareDialog);
            assertNotNull("favourites offered", find(panel.getWindow().getDecorView(), "微信收藏"));
            // Cleared after the panel opens, so the list afterwards holds only what the tap
            // caused.
            Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();

            tap(panel.getWindow().getDecorView(), target);
            idle();

            // After the tap the panel is closed and exactly one script reports false; the target
            // name is the assertion message, so a failure names the platform.
            assertFalse(panel.isShowing());
            assertEquals(target, "[window.AppNative.shareSuccessCallBack(false)]",
                    Cocos2dxJavascriptJavaBridge.SCRIPTS.toString());
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void webPageShareFromItsBridgeThreadOffersMoreThroughTheSystemSheet() throws Exception {
        // A web-page bridge object bound to the game activity; its second argument is left null
        // here.
        AppJS js = new AppJS(game.get(), null);
        // share is called from a separate thread, and the test joins it and then runs idle before
        // looking for the panel.
        Thread bridge = new Thread(() -> js.share("{\"title\":\"标题\",\"des\":\"描述\",\"url\":\"https://example.com/a\"}"));
        bridge.start();
        bridge.join();
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ShareDialog);
        // This share has no showWXFavorite key, and the panel offers no favourites entry.
        assertNull(find(panel.getWindow().getDecorView(), "微信收藏"));

        // The "more" entry hands the content to the system share chooser instead of a platform.
        tap(panel.getWindow().getDecorView(), "更多");

        Intent chooser = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("标题 描述 https://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
        // Going through the system chooser, nothing is reported back to the script at this point.
        assertTrue("nothing to judge yet", Cocos2dxJavascriptJavaBridge.SCRIPTS.isEmpty());
    }

    @Test
    public void weChatLoginWithoutWeChatShowsItsError() {
        // The login screen is built directly, and its agreement box is ticked so the WeChat tap
        // goes past the agreement prompt.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity screen = login.get();
        ((CheckBox) screen.findViewById(R.id.cbAgreement)).setChecked(true);

        screen.findViewById(R.id.vLoginWx).performClick();
        idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前未安装微信"));
        assertFalse("no server login", screen.isFinishing());
        // The screen is torn down here because setUp and tearDown only manage the game activity.
        login.pause().stop().destroy();
    }

    @Test
    public void weChatPayAnswersTheScriptOnceWhenItsScreenReturns() {
        // The extradata value "vip" is what comes back as the second argument of handleAfterPay
        // below.
        AppNative.toPay("{\"code\":0,\"data\":{\"is_wx_pay\":true,\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\",\"extradata\":\"vip\"}}");
        // WeChat pay is started for a result, so the intent is read from the for-result queue.
        Intent started = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup();
        idle();
        // Without WeChat the pay screen finishes at once, with RESULT_CANCELED and the
        // not-installed toast.
        assertTrue(pay.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay.get()).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前未安装微信"));

        // The cancel is passed back to the game screen with the same intent that started the pay
        // screen.
        shadowOf(game.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
        idle();
        // Comparing the whole list shows that handleAfterPay ran once, with false and the order's
        // extradata.
        assertEquals("[window.AppNative.handleAfterPay(false,\"vip\");]", Cocos2dxJavascriptJavaBridge.SCRIPTS.toString());
    }

    @Test
    public void alipayAnswerReachesTheScriptThroughAPayEvent() throws Exception {
        // is_wx_pay false sends the order down the Alipay path with its orderInfo string.
        AppNative.toPay("{\"code\":0,\"data\":{\"is_wx_pay\":false,\"orderInfo\":\"app_id=1&biz_content=x&sign=y\","
                + "\"extradata\":\"gold\"}}");
        // The Alipay SDK pays on a worker thread; without Alipay or its pay page it refuses.
        long end = System.currentTimeMillis() + 30_000;
        // Polls every 50 ms, running idle each time, until a script appears or 30 000 ms pass;
        // that is at most 600 sleeps, not counting the time idle takes.
        while (Cocos2dxJavascriptJavaBridge.SCRIPTS.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("[window.AppNative.handleAfterPay(false,\"gold\");]", Cocos2dxJavascriptJavaBridge.SCRIPTS.toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniProgramRefusedBySdkStillCallsBackOnReturn() {
        // The WeChat SDK refuses to open the mini program and a failure toast follows.
        AppNative.launchWxMini("{\"programId\":\"gh_123\",\"path\":\"pages/index\",\"miniprogramType\":0}");
        idle();
        assertEquals("打开小程序失败", ShadowToast.getTextOfLatestToast());

        // The callback script appears after the game screen goes through pause and resume, even
        // though the launch failed.
        game.pause().resume();
        assertEquals("[window.AppNative.launchWxMiniCallback(1);]", Cocos2dxJavascriptJavaBridge.SCRIPTS.toString());
    }

    @Test
    public void publicAddressWithoutWeChatCopiesNothing() {
        // Opening WeChat fails, and the clipboard is left without any clip.
        AppNative.payAttentionPublicAddress("某某公众号");
        idle();
        assertEquals("打开微信失败", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) game.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }

    /**
     * Taps the panel entry showing text: the click belongs to the grid cell around the text.
     */
    private static void tap(View root, String text) {
        // find gives the TextView showing the text; the listener sits on an ancestor.
        View view = find(root, text);
        assertNotNull("shown: " + text, view);
        // Walks up the parents until one has a click listener, which is the grid cell holding the
        // text.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled or other CharSequence text matches as well
        // as a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first, pre-order search, where the first match in child order wins and null means
        // the text is not shown anywhere in the tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
