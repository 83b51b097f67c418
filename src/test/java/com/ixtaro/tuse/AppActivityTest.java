/*
 * Drives the game activity under Robolectric and checks what bridge calls from the game script do
 * to it: the launch overlay, the version-update dialog and its download, the notification prompt,
 * back handling and the scripts sent when the activity comes back to the front. Each test gets a
 * fresh activity from setUp, and the shared script list is emptied there, so assertions on SCRIPTS
 * see only what that test caused. Bridge calls post work to the main looper, so most of them are
 * followed by idle() or await() before anything is checked. version() starts a loopback HTTP
 * server whose port goes into the version JSON, and tearDown stops it and resets the static exit
 * flag.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.ixtaro.tuse.manager.CocosManager;
import com.ixtaro.tuse.ui.web.WebActivity;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The launcher, version update, notifications, back and the returns to the game from mini programs,
 *  web pages and the game centre. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Static list shared with the bridge class; each script the app sends to the game is appended
     * here in order, which is why setUp clears it.
     */
    private static final List<String> SCRIPTS = Cocos2dxJavascriptJavaBridge.SCRIPTS;
    /**
     * Body of the served package; its MD5 is what the successful update test puts into the version
     * JSON.
     */
    private static final byte[] PACKAGE = "update package".getBytes(StandardCharsets.UTF_8);
    private ActivityController<AppActivity> controller;
    private AppActivity game;
    private HttpServer server;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        SCRIPTS.clear();
    }

    @After
    public void tearDown() {
        // The exit flag is static, so a test that calls finishGame would otherwise leave it set
        // for the next test in the same JVM.
        ReflectionHelpers.setStaticField(AppNative.class, "IS_EXIT", false);
        // Only tests that called version() have a server, and the forced-update test stops its
        // server and nulls the field itself.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void launchLaysTheOverlayOverTheGameViewAndTheLaunchImageGoes() {
        assertSame(game, AppActivity.instance);
        // The root view of the splash container is searched for the GL game view, showing that the
        // overlay sits in the same window as the game.
        View overlay = game.findViewById(R.id.flSplash).getRootView();
        assertNotNull(find(overlay, Cocos2dxGLSurfaceView.class));
        assertNotNull(game.findViewById(R.id.rlBanner));
        assertNotNull(game.findViewById(R.id.rlDialogAd));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ivLaunch).getVisibility());

        AppNative.setLaunchImgGone("");
        idle();
        assertEquals(View.GONE, game.findViewById(R.id.ivLaunch).getVisibility());
    }

    @Test
    public void updateDownloadsChecksTheMd5AndOpensTheInstaller() throws Exception {
        // The digest is passed in uppercase while md5() yields lowercase, so a pass shows the
        // comparison ignores case.
        AppNative.checkVersion(version(md5(PACKAGE).toUpperCase(), 0, 0));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本", text(dialog, R.id.tvTitle));
        assertEquals("更新", text(dialog, R.id.tvSure));
        assertEquals("不了", text(dialog, R.id.tvCancel));

        dialog.findViewById(R.id.tvSure).performClick();
        // The toast text is the completeText from the version JSON, shown once the download
        // finishes and the digest matches; await polls because the download does not finish within
        // the click.
        await(() -> ShadowToast.showedToast("装吧"));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void md5MismatchInstallsNothing() throws Exception {
        // A digest that cannot match the served bytes, so after the download the mismatch toast
        // appears and no installer intent is started.
        AppNative.checkVersion(version("0123456789abcdef0123456789abcdef", 0, 0));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        await(() -> ShadowToast.showedToast(game.getString(R.string.app_update_md5_fail)));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateHasNoCancelAndAsksAgainAfterAFailedDownload() throws Exception {
        // forceUpdate is 1 and md5 is empty; the server is stopped right after the dialog is up,
        // so the download started by the sure button must fail.
        AppNative.checkVersion(version("", 1, 0));
        idle();
        server.stop(0);
        server = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog.findViewById(R.id.tvCancel));
        // Back on a forced dialog must leave it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvSure).performClick();
        await(() -> ShadowToast.showedToast(game.getString(R.string.app_update_fail)));
        // After a failed forced download a new dialog is shown instead of the old one being
        // reused.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wifiOnlyUpdateIsOfferedOnWifiAlone() throws Exception {
        // needWifi is 1 on Robolectric's default network, which this first check shows is not
        // taken as Wi-Fi, so no dialog appears.
        AppNative.checkVersion(version("", 0, 1));
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        // Once the active network is a connected Wi-Fi network, the same call shows the dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppNative.checkVersion(version("", 0, 1));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationsOffArePromptedOnceAndOpenTheirSettings() {
        shadowOf(game.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        AppNative.systemNotify("");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvSure).performClick();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // On the second call the latest dialog is still the first one, so the prompt is not shown
        // again.
        AppNative.systemNotify("");
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backGoesToTheScriptUntilFinishGame() {
        // Before finishGame, back is handed to the script instead of finishing the activity.
        game.onBackPressed();
        assertEquals("[window.AppNative.onBackPress()]", SCRIPTS.toString());
        assertFalse(game.isFinishing());

        AppNative.finishGame("");
        idle();
        assertTrue(game.isFinishing());
        // finishGame adds no script, so only the earlier back call is recorded.
        assertEquals(1, SCRIPTS.size());
    }

    @Test
    public void eachReturnToTheGameSendsItsCallbackOnce() {
        AppNative.launchWeb("https://example.com/page.html");
        AppNative.launchLiebao("");
        idle();
        assertEquals(LiebaoGameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // A callback added to the manager runs on the next return after the per-launch callbacks
        // and comes last in the expected list.
        CocosManager.getInstance().addCallback(AppNative::loginOff);
        SCRIPTS.clear();

        // Leaving and re-entering the activity triggers the pending returns; the expected order is
        // the web callback, showLoading(false), the launchLiebao callback, then the added
        // callback.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals("[window.AppNative.launchWebCallback(1);, window.AppNative.showLoading(false), "
                + "window.AppNative.launchLiebaoCallBack(1);, window.AppNative.loginOff();]", SCRIPTS.toString());
        // A second resume sends nothing new, so none of the four callbacks is sent twice.
        controller.pause().resume();
        idle();
        assertEquals(4, SCRIPTS.size());
    }

    /** A version JSON whose package this test serves on a local port. */
    private String version(String md5, int force, int needWifi) throws Exception {
        // Port 0 picks a free loopback port; the real port is read back after start to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, PACKAGE.length);
            exchange.getResponseBody().write(PACKAGE);
            exchange.close();
        });
        server.start();
        // The update code reads these fields: url, md5, the dialog and toast texts, and
        // forceUpdate and needWifi as 0 or 1.
        return "{\"url\":\"http://localhost:" + server.getAddress().getPort() + "/app.apk\",\"md5\":\"" + md5
                + "\",\"title\":\"新版本\",\"confirmText\":\"更新\",\"cancelText\":\"不了\",\"completeText\":\"装吧\","
                + "\"forceUpdate\":" + force + ",\"needWifi\":" + needWifi + "}";
    }

    private static String md5(byte[] bytes) throws Exception {
        // Signum 1 makes BigInteger treat the digest as positive, and %032x pads leading zeros so
        // the result is always 32 lowercase hex characters.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when the tree
     * holds none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
