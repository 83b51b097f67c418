/*
 * Tests the network layer and the file bridge calls against local servers: a backend stub started
 * for each test, whose URL goes into the tuse.api.url system property, and an optional capture
 * server from serve() that keeps the last request body and answers with a fixed body and the
 * current status. DataManager calls return Flowables, which run() subscribes to and waits on until
 * a value or an error arrives. Bridge calls that answer the script are checked by polling the
 * shared script list with awaitScript. Login state is set through AppNative's loginSuccess and
 * refreshUserInfo with JSON from register(), and later requests use it.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.google.gson.Gson;
import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.app.SPConstant;
import com.ixtaro.tuse.manager.DataManager;
import com.ixtaro.tuse.network.exception.ErrorThrowable;
import com.ixtaro.tuse.ui.FeedbackActivity;
import com.ixtaro.tuse.ui.login.LoginAccountActivity;
import com.ixtaro.tuse.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import apistub.ApiStubServer;
import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Base URL of the backend stub; tearDown puts it back because some tests point the property at
     * a capture server instead.
     */
    private String api;
    private App app;
    private HttpServer capture;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String captured;
    /**
     * Status the capture server replies with; a test sets it before the request it wants to fail.
     */
    private int status = 200;
    /**
     * Static counter appended to account names, so two registrations in one run never share a name
     * even when the time part repeats.
     */
    private static int seq;

    @Before
    public void setUp() throws Exception {
        api = ApiStubServer.start();
        System.setProperty("tuse.api.url", api);
        app = (App) RuntimeEnvironment.getApplication();
        // Builds an activity so that AppActivity.instance is set before any bridge call runs.
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
    }

    @After
    public void tearDown() {
        System.setProperty("tuse.api.url", api);
        if (capture != null) capture.stop(0);
    }

    @Test
    public void loginSuccessStoresTheServersAdCloseFlag() {
        // Preset to true so the await can pass only once login writes the server's value.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        Map<?, ?> user = register();
        AppNative.loginSuccess(new Gson().toJson(user));
        await(() -> !SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, true));
    }

    @Test
    public void refreshedTokenRidesOnTheNextRequest() {
        // Without a stored token the stub refuses with code 1001 and its message; the same request
        // succeeds once refreshUserInfo stores the registered login.
        ErrorThrowable refused = (ErrorThrowable) run(DataManager.accountNickname("Neo")).errors().get(0);
        assertEquals(1001, refused.code);
        assertEquals("登录已失效，请重新登录", refused.msg);

        AppNative.refreshUserInfo(new Gson().toJson(register()));
        Map<?, ?> data = (Map<?, ?>) run(DataManager.accountNickname("Neo")).values().get(0).data;
        assertEquals("Neo", data.get("nickname"));
    }

    @Test
    public void commonParamsJoinTheFormWithoutReplacingItsFields() throws Exception {
        // The API base now points at the capture server, which replies with ad_close 1 and records
        // the posted form.
        System.setProperty("tuse.api.url", serve("{\"code\":1,\"msg\":\"\",\"data\":{\"ad_close\":1}}") + "/api/");
        // Stores a token that the next request must not send, since the call passes its own token.
        AppNative.refreshUserInfo("{\"token\":\"stored-token\"}");
        assertEquals(1, run(DataManager.getAdConfig("given", "u1", "c1")).values().get(0).data.adClose);
        String form = URLDecoder.decode(captured, "UTF-8");
        // The call's own fields come first and the common parameters follow; platform appearing
        // exactly once shows the fields are not repeated.
        assertTrue(form, form.startsWith("token=given&uuid=u1&cid=c1&platform=gnandroid&channel="));
        assertTrue(form, form.contains("&apiversion=6&apk_channel=" + App.CHANNEL));
        assertFalse(form, form.contains("stored-token"));
        assertEquals(form.indexOf("platform="), form.lastIndexOf("platform="));
    }

    @Test
    public void noNetworkIsRefusedBeforeAnyRequest() {
        // With no active network the call must fail with -90001 before reaching any server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ErrorThrowable e = (ErrorThrowable) run(DataManager.loginOff()).errors().get(0);
        assertEquals(-90001, e.code);
        assertEquals(app.getString(R.string.error_no_network), e.msg);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // Registers the account so the stub knows it, then logs in with another password; the
        // toast carries the server's message and the screen stays open.
        String account = (String) register().get("account");
        LoginAccountActivity screen = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etAccount)).setText(account);
        ((EditText) screen.findViewById(R.id.etPassword)).setText("wrong-pw");
        screen.findViewById(R.id.tvLogin).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void feedbackLogCarriesTheUserAndCid() {
        // The log service's database is set up before the feedback submit writes its entry there.
        SLSDatabaseManager.getInstance().setupDB(app);
        // cid and at come from the data object of this JSON and uid and token from the user JSON;
        // the log line must carry all four, with st 0.
        AppNative.refreshAppCidInfo("{\"code\":1,\"data\":{\"cid\":\"c9\",\"at\":\"a9\"}}");
        AppNative.refreshUserInfo("{\"uuid\":\"u9\",\"token\":\"t9\"}");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etMessage)).setText("hi");
        screen.findViewById(R.id.tvSubmit).performClick();
        String log;
        // The log service's local database, where the log waits to be sent.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("sls_log.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor kept = db.rawQuery("SELECT content FROM sls_log", null)) {
            assertTrue(kept.moveToFirst());
            log = kept.getString(0);
        }
        // The content field joins labels and values with pipes; contact is empty because only the
        // message was filled in.
        assertTrue(log, log.contains("\"content\":\"content|hi|contact|\""));
        assertTrue(log, log.contains("\"uid\":\"u9\",\"token\":\"t9\",\"cid\":\"c9\",\"at\":\"a9\",\"st\":\"0\""));
    }

    @Test
    public void xhrPostSavesTheBodyAndDeleteFileRemovesIt() throws Exception {
        String url = serve("{\"saved\":true}") + "/xhr";
        // Params are posted exactly as given, still percent-encoded, which the captured body
        // confirms.
        AppNative.getXhrPost("{\"url\":\"" + url + "\",\"params\":\"a=1&b=%E4%BD%A0\",\"tag\":\"t1\"}");
        String head = "window.AppNative.getXhrPostCallback(true, true, \"t1\", \"";
        String call = awaitScript(head);
        // Removing the prefix and the three closing characters of the callback leaves the saved
        // file's path.
        File file = new File(call.substring(head.length(), call.length() - 3));
        assertEquals("{\"saved\":true}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("a=1&b=%E4%BD%A0", captured);
        AppNative.deleteFile(file.getPath());
        await(() -> !file.exists());
    }

    @Test
    public void xhrPostReportsAClosedPortOrAnErrorStatus() throws Exception {
        int port;
        // Binds and then closes a socket to get a port nothing listens on, so the next connect
        // fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        AppNative.getXhrPost("{\"url\":\"http://localhost:" + port + "/x\",\"params\":\"a=1\",\"tag\":\"t2\"}");
        // Both flags are false, and the last argument carries the connection failure message.
        assertTrue(awaitScript("window.AppNative.getXhrPostCallback(false, false, \"t2\", \"").contains("Failed to connect"));

        // The next capture server replies with 500, and the callback's message starts with that
        // status code.
        status = 500;
        AppNative.getXhrPost("{\"url\":\"" + serve("oops") + "/x\",\"params\":\"a=1\",\"tag\":\"t3\"}");
        awaitScript("window.AppNative.getXhrPostCallback(false, false, \"t3\", \"500 ");
    }

    @Test
    public void appRequestPostsItsForm() throws Exception {
        String url = serve("ok") + "/task";
        // The whole JSON is URL-encoded before the call, and its params object arrives as a form
        // body.
        AppNative.appRequest(URLEncoder.encode("{\"url\":\"" + url + "\",\"params\":{\"task\":\"7\"}}", "UTF-8"));
        await(() -> "task=7".equals(captured));
    }

    @Test
    public void saveFileCopiesToPicturesOrReportsFailure() throws Exception {
        File src = File.createTempFile("pic", ".png");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        AppNative.saveFile(src.getPath());
        awaitScript("window.AppNative.saveFileCallBack(true)");
        String prefix = app.getString(R.string.file_save);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is the file_save string followed by the destination path, which is cut out to
        // compare the copied bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(toast.substring(prefix.length())).toPath()));

        // A source that does not exist yields the false callback and the failure toast.
        AppNative.saveFile(src.getPath() + ".missing");
        awaitScript("window.AppNative.saveFileCallBack(false)");
        assertEquals(app.getString(R.string.file_save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceIdIsStableAcrossCalls() {
        AppNative.getDeviceId("");
        String first = awaitScript("window.AppNative.getDeviceInfoCallback(");
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        AppNative.getDeviceId("");
        String second = awaitScript("window.AppNative.getDeviceInfoCallback(");
        // The id is the text before the first comma: the call's opening and the quoted
        // 36-character value; the second call must start with the same text.
        String id = first.substring(0, first.indexOf(','));
        assertTrue(id, id.matches(".*\\(\"[0-9a-f-]{36}\""));
        assertTrue(second.startsWith(id));
        // The second argument carries JSON as an escaped string, so the channel key and value
        // appear with escaped quotes.
        assertTrue(first, first.contains("\\\"channel\\\":\\\"" + App.CHANNEL + "\\\""));
    }

    /** A new account on the backend stand-in; its login data (with token). */
    private Map<?, ?> register() {
        // nanoTime modulo a million keeps the name short, and seq keeps it unique within the run.
        String account = "core_" + System.nanoTime() % 1000000 + (seq++);
        return (Map<?, ?>) run(DataManager.register(account, "secret12")).values().get(0).data;
    }

    private static <T> TestSubscriber<T> run(Flowable<T> flowable) {
        TestSubscriber<T> ts = flowable.test();
        // Waits for the first value or error only; completion is not awaited.
        await(() -> ts.valueCount() + ts.errorCount() > 0);
        return ts;
    }

    /** A loopback server answering every POST with body, keeping the last request body. */
    private String serve(String body) throws Exception {
        capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        capture.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                byte[] bytes = new byte[8192];
                // A single read of up to 8192 bytes is kept as the body, and max turns the -1 of
                // an empty body into zero length.
                int n = Math.max(0, in.read(bytes));
                captured = new String(bytes, 0, n, StandardCharsets.UTF_8);
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The content length is set to the exact body size before the body is written.
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        capture.start();
        return "http://localhost:" + capture.getAddress().getPort();
    }

    private static String awaitScript(String prefix) {
        String[] found = new String[1];
        await(() -> {
            // Iterated while holding the list's lock, so scripts added from other threads cannot
            // break the loop.
            synchronized (Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                for (String s : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                    // When several scripts match, the last one is returned.
                    if (s.startsWith(prefix)) found[0] = s;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
