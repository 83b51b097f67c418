/*
 * Covers the setting screen opened by AppNative.setting, the screens it starts (account
 * management, login switching, web pages, version info and feedback), and WebActivity on its own.
 * Tests run against the ApiStubServer address passed through the tuse.api.url property, with one
 * AppActivity built per test to receive bridge calls and scripts. Navigation follows one pattern:
 * an action starts a screen, and open reads the next started intent from the starting screen and
 * builds the new screen from it, so extras carry across. Results go back down the chain through
 * returnResult, and find, text and assertStarts do the view lookups and single-step checks.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.manager.UserManager;
import com.ixtaro.tuse.model.Response;
import com.ixtaro.tuse.model.WebData;
import com.ixtaro.tuse.ui.FeedbackActivity;
import com.ixtaro.tuse.ui.VersionInfoActivity;
import com.ixtaro.tuse.ui.login.AccountManagerActivity;
import com.ixtaro.tuse.ui.login.LoginActivity;
import com.ixtaro.tuse.ui.login.LoginOffActivity;
import com.ixtaro.tuse.ui.web.WebActivity;
import com.ixtaro.tuse.ui.web.WebViewTencent;

import apistub.ApiStubServer;
import io.reactivex.subscribers.TestSubscriber;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The setting screen and what it opens, from the bridge call `setting` on. */
@RunWith(RobolectricTestRunner.class)
public class SettingFlowTest {
    /**
     * Kept so tests can cycle the game screen through pause and resume before reading scripts.
     */
    private ActivityController<AppActivity> gameController;
    /**
     * The game activity itself, used as the starting screen for bridge calls and for system
     * services.
     */
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        System.setProperty("tuse.api.url", ApiStubServer.start());
        gameController = Robolectric.buildActivity(AppActivity.class).setup();
        game = gameController.get();
        // Emptied after setup, so only scripts from the test's own steps are inspected.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
    }

    @Test
    public void everyEntryOpensItsScreen() {
        // The bridge call is the action, so open reads the intent started from the game screen.
        SettingActivity setting = open(game, () -> AppNative.setting(""), SettingActivity.class);
        // assertStarts only checks the target class and builds nothing; since each started intent
        // is taken off the queue, every check sees just the start caused by its own tap.
        assertStarts(setting, R.id.tvAccount, AccountManagerActivity.class);
        assertStarts(setting, R.id.tvChange, LoginActivity.class);
        // The privacy, agreement and about-us entries all lead to WebActivity; which page each one
        // opens is not checked here.
        assertStarts(setting, R.id.tvPrivacy, WebActivity.class);
        assertStarts(setting, R.id.tvAgreement, WebActivity.class);
        assertStarts(setting, R.id.tvAboutUs, WebActivity.class);

        // Two taps on the version row start nothing, as the next line confirms; the third tap,
        // made inside open, starts VersionInfoActivity.
        for (int i = 0; i < 2; i++) setting.findViewById(R.id.tvVersion).performClick();
        assertNull(shadowOf(setting).getNextStartedActivity());
        VersionInfoActivity info = open(setting, () -> setting.findViewById(R.id.tvVersion).performClick(), VersionInfoActivity.class);
        // The version text includes the market-channel line with App.CHANNEL.
        assertTrue(text(info, R.id.tvContent).contains("[市场渠道] " + App.CHANNEL));

        FeedbackActivity feedback = open(setting, () -> setting.findViewById(R.id.tvFeedback).performClick(), FeedbackActivity.class);
        // Submitting with nothing typed shows the feedback tip toast and leaves the screen open.
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertEquals(feedback.getString(R.string.tip_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void accountScreenRenamesAndItsDeletionClosesSettings() {
        String account = "set_" + System.nanoTime() % 10000000;
        // Registers straight through DataManager; test() subscribes, and the await holds until the
        // first response arrives.
        TestSubscriber<Response<Object>> registered = DataManager.register(account, "secret12").test();
        await(() -> registered.valueCount() > 0);
        // The registered user's data is turned back into JSON and passed through the same bridge
        // call the game uses, so the account screen opened below shows this account.
        AppNative.refreshUserInfo(new Gson().toJson(registered.values().get(0).data));
        idle();
        SettingActivity setting = open(game, () -> AppNative.setting(""), SettingActivity.class);
        AccountManagerActivity manager = open(setting, () -> setting.findViewById(R.id.tvAccount).performClick(), AccountManagerActivity.class);
        assertEquals(account, text(manager, R.id.tvAccount));
        // A freshly registered account starts with its account name as its nickname.
        assertEquals(account, text(manager, R.id.tvNickname));

        ((EditText) manager.findViewById(R.id.etNickname)).setText("  ");
        // The nickname was set to two spaces, and the empty-nickname toast shows that whitespace
        // alone counts as empty.
        manager.findViewById(R.id.tvSaveNickname).performClick();
        assertEquals(manager.getString(R.string.ui_nickname_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) manager.findViewById(R.id.etNickname)).setText("小明");
        pauseForThrottle();
        manager.findViewById(R.id.tvSaveNickname).performClick();
        // The rename goes through the server, so the test waits until the label shows the new
        // nickname.
        await(() -> "小明".equals(text(manager, R.id.tvNickname)));
        // The new nickname is also held in UserManager's user info, not only on screen.
        assertEquals("小明", UserManager.getInstance().getUserInfo().nickname);

        LoginOffActivity off = open(manager, () -> manager.findViewById(R.id.tvLoginOff).performClick(), LoginOffActivity.class);
        off.findViewById(R.id.tvLoginOff).performClick();
        // Deletion needs the confirm button of the dialog that the first tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        await(off::isFinishing);
        // The pause and resume of the game screen is what the test relies on to get the loginOff
        // script run.
        gameController.pause().resume();
        // anyMatch is used because other scripts may sit in the list around the loginOff call; the
        // whole list is printed if it fails.
        assertTrue(Cocos2dxJavascriptJavaBridge.SCRIPTS.toString(), Cocos2dxJavascriptJavaBridge.SCRIPTS.stream().anyMatch(s -> s.startsWith("window.AppNative.loginOff(")));
        assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());

        // The results travel back down: the account screen and then the setting screen close.
        returnResult(manager, off);
        // The account screen finishes once it receives the deletion screen's result, and the
        // setting screen does the same with the account screen's result.
        assertTrue(manager.isFinishing());
        returnResult(setting, manager);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void webPageRetriesWithoutNetworkButLoadsFilesAndTakesThePageTitle() {
        // Clearing the active network info makes the device report no connection for this test.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebActivity online = web(WebData.newInstance("https://pages.example/a.html"));
        // Offline, a remote page shows the reload button and loads nothing into the WebView.
        assertTrue(online.findViewById(R.id.tvReloadButton).isShown());
        assertNull(shadowOf(find(online.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // After the privacy consent pages run on the X5 engine's view (system engine inside).
        App.isUserAgreePrivacy = true;
        // The network is still off, yet the asset file URL loads.
        WebActivity offline = web(WebData.newInstance("file:///android_asset/web/privacyPolicy.html"));
        // The X5 wrapper view is present, and the plain WebView found next sits inside it.
        assertNotNull(find(offline.getWindow().getDecorView(), WebViewTencent.class));
        WebView page = find(offline.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/web/privacyPolicy.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(offline.findViewById(R.id.tvReloadButton).isShown());
        // The test calls the chrome client itself, as the page would on reporting its title, and
        // expects the title bar to take that text.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "隐私政策");
        assertEquals("隐私政策", text(offline, R.id.tvTitleBarTitle));
    }

    @Test
    public void linksToAnotherHostOpenInTheBrowserSoOnlyTheAppsPagesReachTheBridge() {
        WebActivity page = web(WebData.newInstance("https://pages.example/a.html"));
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        // A link on the same host returns false, so the WebView keeps loading it itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pages.example/b.html"));
        // A link to another host is taken over (true) and handed to a started activity whose data
        // is that URL.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/x"));
        assertEquals("http://other.example/x", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void closingAWebPageDestroysItsView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(WebActivity.build(WebData.newInstance("file:///android_asset/web/privacyPolicy.html")));
        // The controller is kept so the lifecycle can be driven through to destroy.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebView view = find(page.get().getWindow().getDecorView(), WebView.class);
        page.pause().stop().destroy();
        // Destroying the screen must reach WebView.destroy on its view.
        assertTrue(shadowOf(view).wasDestroyCalled());

        // Opened without its page, the screen shows nothing and still closes.
        Robolectric.buildActivity(WebActivity.class).setup().pause().stop().destroy();
    }

    private static WebActivity web(WebData data) {
        // Built from the application context with the WebData packed by WebActivity.build; only
        // the activity is returned, not its controller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(WebActivity.build(data));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first instance of type, or null if the tree holds none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertStarts(Activity from, int entry, Class<?> screen) {
        from.findViewById(entry).performClick();
        // Reads the intent the tap started and removes it from the queue, so consecutive calls
        // don't see each other's starts.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Runs action, which must start screen from from, and opens that screen with its intent. */
    private static <T extends Activity> T open(Activity from, Runnable action, Class<T> screen) {
        // The action must start exactly the screen expected, since only the next started intent is
        // checked.
        action.run();
        // Lets anything the action posted run before the queue of started intents is read.
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent itself, so its extras arrive as they would
        // on a device.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void returnResult(Activity to, Activity finished) {
        // Hands the finished screen's result code and data to the earlier screen; the request
        // intent only names the finished screen's class, which identifies the start it answers.
        shadowOf(to).receiveResult(new Intent(to, finished.getClass()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text as a String for comparison.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
