/*
 * Checks App's handling of privacy consent, channel detection, device ids and aspect logging,
 * reading the outcomes from ShadowLog, the database and preference files, App.CHANNEL and the
 * bridge scripts. setUp takes the App instance and builds an AppActivity, and tests trigger
 * consent or queries through AppNative calls. started counts how many of four library tags logged
 * anything, only extracts a single expected log line, calls counts the lines an aspect logged, and
 * awaitScript polls the bridge scripts.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.ixtaro.tuse.app.App;
import com.ixtaro.tuse.model.PhoneInfo;
import com.ixtaro.tuse.ui.VersionInfoActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Third-party libraries behind privacy consent, device ids and the privacy-audit aspects. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    /**
     * The running App instance, used for file paths, preferences and direct init calls.
     */
    private App app;

    @Before
    public void setUp() {
        app = App.getInstance();
        // The game screen is built for its startup effects but not kept.
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
    }

    @Test
    public void freshInstallStartsNothingUntilConsentThenEverythingOnce() {
        // Nothing packed into the package and a manifest channel of "default": the fallback.
        assertEquals("xldebug", App.CHANNEL);
        // Before any consent: the flag is false, no library has logged, and the log database does
        // not exist.
        assertFalse(App.isUserAgreePrivacy);
        assertEquals(0, started());
        assertFalse(app.getDatabasePath("sls_log.db").exists());

        // Here onImageComeBack counts as consent: afterwards all four tags have logged and the
        // database file exists.
        AppNative.onImageComeBack("");
        idle();
        assertEquals(4, started());
        // only also fails if a matching line was logged twice, so each of these calls happened
        // once.
        assertEquals("setAppChannel: xldebug, saveChannelWithCode: true", only("StatService", "setAppChannel"));
        assertEquals("start: channel xldebug", only("StatService", "start"));
        assertTrue(app.getDatabasePath("sls_log.db").exists());
        assertEquals("xldebug", CrashReport.getAppChannel());

        // Consent is stored: a later start (and a second consent) starts nothing again.
        AppNative.onImageComeBack("");
        // A second start through a direct init call, after a repeat of the consent call.
        app.initPrivacyThirdLib(app);
        idle();
        assertEquals(4, started());
        // Consent is kept under agree_privacy in the tuse_sp preferences.
        assertTrue(app.getSharedPreferences("tuse_sp", 0).getBoolean("agree_privacy", false));
    }

    @Test
    public void aChannelPackedIntoTheInstalledPackageWinsOverTheDefaultMetaChannel() throws Exception {
        // A temporary zip named like a package file, holding an empty AndroidManifest.xml entry
        // and the archive comment "abc".
        File apk = File.createTempFile("packed", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
            // The comment is written into the zip's end record when the stream closes at the end
            // of the try block.
            zip.setComment("abc");
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // sourceDir now points at the temporary package, and rerunning onCreate makes App.CHANNEL
        // take the packed "abc".
        app.onCreate();
        assertEquals("abc", App.CHANNEL);
    }

    @Test
    public void deviceInfoCarriesTheDeviceDetailsOfADeviceWithoutIds() {
        AppNative.onImageComeBack("");
        // The device info comes back as a getDeviceInfoCallback script, which awaitScript waits
        // for.
        AppNative.getDeviceId("");
        String script = awaitScript("window.AppNative.getDeviceInfoCallback(");
        // The oaid, vaid and aaid values are empty strings, written escaped inside the JSON
        // argument.
        assertTrue(script, script.contains("\\\"deviceDetailInfo\\\":{\\\"oaid\\\":\\\"\\\",\\\"vaid\\\":\\\"\\\",\\\"aaid\\\":\\\"\\\",\\\"androidId\\\":"));
        assertTrue(script, script.contains("\\\"isSupportOAID\\\":false}"));
    }

    @Test
    public void versionInfoShowsChannelCidIdsAndSdk() {
        AppNative.setAppLogCid("cid-42");
        String text = ((TextView) Robolectric.buildActivity(VersionInfoActivity.class).setup().get()
                .findViewById(R.id.tvContent)).getText().toString();
        // Each line ends with a space before its newline, e.g. "[cid渠道] cid-42 \n" after the cid
        // was set above.
        assertTrue(text, text.contains("[市场渠道] xldebug \n[cid渠道] cid-42 \n"));
        // Empty ids leave two spaces between the label and the newline.
        assertTrue(text, text.contains("[OAID]  \n[VAID]  \n[AAID]  \n"));
        assertTrue(text, text.contains("[ANDROID_ID] " + App.getDeviceDetailInfo().androidId + " \n"));
        assertTrue(text, text.contains("[PHONE_SDK_SYS] 35, "));
    }

    @Test
    public void watchedCallsAreLoggedOnceByTheirAspect() {
        long before = calls("Aspect-getRunningApp");
        // getProcessName returns the package name, and the aspect logs that call once.
        assertEquals(app.getPackageName(), app.getProcessName(app));
        assertEquals(before + 1, calls("Aspect-getRunningApp"));

        before = calls("Aspect-DeviceID");
        PhoneInfo.getIMEI();
        assertEquals(before + 1, calls("Aspect-DeviceID"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Aspect-DeviceID");
        // The newest DeviceID log line names PhoneInfo as the class where the call was made.
        assertEquals("sourceLocation->" + PhoneInfo.class, logs.get(logs.size() - 1).msg);
    }

    /** How many of the stand-in libraries logged their start. */
    private static int started() {
        // Counts tags, not lines, so the result ranges from 0 to 4.
        int n = 0;
        for (String tag : new String[]{"StatService", "JLibrary", "MdidSdkHelper", "SLSDatabaseManager"}) {
            if (!ShadowLog.getLogsForTag(tag).isEmpty()) n++;
        }
        return n;
    }

    private static long calls(String aspectTag) {
        // Counts only the lines starting with the aspect's call marker, so other lines under the
        // same tag are ignored.
        return ShadowLog.getLogsForTag(aspectTag).stream().filter(l -> l.msg.startsWith("调用了")).count();
    }

    private static String only(String tag, String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                // A second matching line fails the test, naming that line.
                assertNull("logged twice: " + item.msg, found);
                found = item.msg;
            }
        }
        // null when no line under the tag starts with prefix.
        return found;
    }

    private static String awaitScript(String prefix) {
        // Polls for up to 5000 ms, running idle and then sleeping 20 ms between looks.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Holds the list's monitor while iterating, so the loop is serialized with any code
            // locking the same list.
            synchronized (Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                for (String s : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
                    if (s.startsWith(prefix)) return s;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // The failure message lists every script recorded so far.
        throw new AssertionError("no script " + prefix + " in " + Cocos2dxJavascriptJavaBridge.SCRIPTS);
    }
}
