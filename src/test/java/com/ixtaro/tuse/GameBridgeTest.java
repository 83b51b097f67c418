/*
 * Calls AppNative bridge methods as the game script would and checks their effect on a fresh game
 * activity: toasts, the clipboard, started activities, the permission prompt and the scripts sent
 * back. Each call posts work to the main looper, so idle() runs it before the assertions. SCRIPTS
 * is cleared in setUp so only the current test's scripts are seen, and tearDown resets the static
 * double-touch flag that the pointer test changes.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixtaro.tuse.util.SystemUtils;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Bridge calls the game script makes: toast, clipboard and QQ group, storage, the permission answer
 *  after consent, Xiaomi conversions and pointer events. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private static final List<String> SCRIPTS = Cocos2dxJavascriptJavaBridge.SCRIPTS;
    private AppActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SCRIPTS.clear();
    }

    @After
    public void tearDown() {
        // Static flag on the game view class; resetting it keeps the pointer test from leaking
        // into later tests.
        Cocos2dxGLSurfaceView.isDouble = false;
    }

    @Test
    public void toastShowsTheStringOfAKeyAndOtherTextAsGiven() {
        // A string that names a string resource is shown as that resource's text; any other text
        // is shown unchanged.
        AppNative.toast("error_no_network");
        idle();
        assertEquals(game.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        AppNative.toast("no_such_key 你好");
        idle();
        assertEquals("no_such_key 你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyShearPlateFillsTheClipboardAndTips() {
        // The JSON carries the clipboard content and the toast text as separate fields.
        AppNative.copyShearPlate("{\"content\":\"ABC123\",\"tip\":\"已复制\"}");
        idle();
        ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinQQGroupNeedsNetworkAndThenQQ() {
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        // Kept so it can be restored after the no-network case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppNative.launchJoinQQGroup("key");
        idle();
        assertEquals(game.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With activity checking on, starting an intent that nothing resolves fails, so the bridge
        // shows its not-installed message and starts nothing.
        shadowOf(game.getApplication()).checkActivities(true);
        AppNative.launchJoinQQGroup("key");
        idle();
        assertEquals("未安装QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void storagePermissionCallsBack() {
        // Answered at once with true, with no prompt started first.
        AppNative.checkStoragePermission("");
        idle();
        assertEquals("[window.AppNative.checkStoragePermissionCallback(true)]", SCRIPTS.toString());
    }

    @Test
    public void phoneStateAnswerAfterConsentSendsTheHashedImei() {
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        AppNative.onImageComeBack("");
        idle();
        Intent prompt = shadowOf(game).getNextStartedActivity();
        // The permission prompt is a started activity whose extra lists the requested permissions.
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);
        // Nothing reaches the script until the prompt is answered.
        assertTrue(SCRIPTS.isEmpty());

        // The answer is a denial, yet exactly one setIMEI script follows, carrying the MD5 of the
        // device id set above.
        shadowOf(game.getApplication()).denyPermissions(asked);
        shadowOf(game).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        idle();
        assertEquals(1, SCRIPTS.size());
        String imei = SystemUtils.encryptMD5Str("860000000000001");
        assertTrue(SCRIPTS.get(0), SCRIPTS.get(0).startsWith("window.AppNative.setIMEI(\"{\\\"imei\\\":\\\"" + imei + "\\\""));
    }

    @Test
    public void xiaomiConversionGoesToRequestGetOnXiaomiOnly() {
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        AppNative.uploadXiaoMiData("{\"conv_type\":\"APP_ACTIVE\",\"ct\":1700000000}");
        idle();
        // With the default manufacturer the call sends nothing.
        assertTrue(SCRIPTS.isEmpty());

        ShadowBuild.setManufacturer("Xiaomi");
        AppNative.uploadXiaoMiData("{\"conv_type\":\"APP_ACTIVE\",\"ct\":1700000000}");
        idle();
        String script = SCRIPTS.get(0);
        assertTrue(script, script.startsWith("window.AppNative.requestGet(\"http://trail.e.mi.com/global/log?appId\\u003dYOUR_XIAOMI_APP_ID\\u0026info\\u003d"));
        assertTrue(script, script.endsWith("\\u0026conv_type\\u003dAPP_ACTIVE\\u0026customer_id\\u003dYOUR_XIAOMI_CUSTOMER_ID\", \"APP_ACTIVE\")"));
    }

    @Test
    public void pointerEventSwitchesTheGameViewsDoubleTouch() {
        AppNative.supportPointerEvent("{\"isDouble\":true}");
        idle();
        assertTrue(Cocos2dxGLSurfaceView.isDouble);
        // An object without isDouble turns the flag back off.
        AppNative.supportPointerEvent("{}");
        idle();
        assertFalse(Cocos2dxGLSurfaceView.isDouble);
    }
}
