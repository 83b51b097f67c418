/*
 * Drives the login and registration screens end to end under Robolectric against the HTTP server
 * that ApiStubServer starts, whose address reaches the app through the tuse.api.url system
 * property. Each test starts from the game screen or a screen it builds directly, fills the
 * account and password fields with type, taps, and then checks toasts, the screen's finishing
 * state and result code, and the newest script in Cocos2dxJavascriptJavaBridge.SCRIPTS. Account
 * names carry a time-based suffix, so each test registers an account of its own.
 */
package com.ixtaro.tuse;

import static com.ixtaro.tuse.Waiting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixtaro.tuse.ui.login.LoginAccountActivity;
import com.ixtaro.tuse.ui.login.LoginActivity;
import com.ixtaro.tuse.ui.login.RegisterActivity;

import apistub.ApiStubServer;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and registration, from the bridge call `loginNative` on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private ActivityController<AppActivity> gameController;

    @Before
    public void setUp() throws Exception {
        // The property is set before AppActivity is built, so the address returned by start() is
        // in place from the first screen on.
        System.setProperty("tuse.api.url", ApiStubServer.start());
        gameController = Robolectric.buildActivity(AppActivity.class).setup();
        // Emptied after setup, so scripts run while the game screen started are not taken for the
        // test's own.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
    }

    @Test
    public void agreementFirstThenAccountLoginReachesTheScript() {
        String account = newAccount();
        AppNative.loginNative("");
        idle();
        // open checks that the next intent started from the game screen names LoginActivity, then
        // builds that screen from the same intent.
        LoginActivity login = open(gameController.get(), LoginActivity.class);

        // Unticked: the tap only asks, and confirming ticks the box without going on.
        login.findViewById(R.id.tvAccount).performClick();
        // With the agreement box unticked, the tap starts no screen and only brings up the dialog
        // whose confirm button is pressed next.
        assertNull(shadowOf(login).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.cbAgreement)).isChecked());
        pauseForThrottle();
        login.findViewById(R.id.tvAccount).performClick();
        LoginAccountActivity screen = open(login, LoginAccountActivity.class);

        // "ab" is paired with the valid password, so only the account rule can produce the toast
        // checked next.
        type(screen, "ab", "secret12");
        screen.findViewById(R.id.tvLogin).performClick();
        assertEquals(screen.getString(R.string.ui_validate_account_rule), ShadowToast.getTextOfLatestToast());
        // A valid account with a space inside the password, so this time the password rule alone
        // produces the toast.
        type(screen, account, "secret 12");
        pauseForThrottle();
        screen.findViewById(R.id.tvLogin).performClick();
        assertEquals(screen.getString(R.string.ui_validate_password_rule), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt closes the screen.
        assertFalse(screen.isFinishing());

        type(screen, account, "secret12");
        pauseForThrottle();
        screen.findViewById(R.id.tvLogin).performClick();
        // The login goes through the server, so the test polls until the screen finishes rather
        // than checking at once.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The game screen goes through pause and resume before the scripts are read, because the
        // test relies on that resume to deliver the login callback.
        gameController.pause().resume();
        // The last entry in SCRIPTS is the newest script.
        String script = Cocos2dxJavascriptJavaBridge.SCRIPTS.get(Cocos2dxJavascriptJavaBridge.SCRIPTS.size() - 1);
        assertTrue(script, script.startsWith("window.AppNative.loginNativeCallback(true,"));
        // The Java literal expands to backslash-escaped quotes, so for account log_6789012 the
        // script must contain \"account\":\"log_6789012\" inside its escaped JSON argument.
        assertTrue(script, script.contains("\\\"account\\\":\\\"" + account + "\\\""));
    }

    @Test
    public void registeringAsChangeOfAccountAndATakenAccount() {
        // nanoTime % 10000000 keeps at most seven digits; for example, 123456789012 gives
        // reg_6789012.
        String account = "reg_" + System.nanoTime() % 10000000;
        // changeAccount true makes the registration a change of account, answered through
        // changeUserNativeCallback rather than loginNativeCallback.
        RegisterActivity first = register(true, account);
        await(first::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        gameController.pause().resume();
        String script = Cocos2dxJavascriptJavaBridge.SCRIPTS.get(Cocos2dxJavascriptJavaBridge.SCRIPTS.size() - 1);
        assertTrue(script, script.startsWith("window.AppNative.changeUserNativeCallback("));
        assertTrue(script, script.contains("token"));

        // The same account is registered a second time; the server's refusal shows up only as a
        // toast, and the screen stays open.
        RegisterActivity again = register(false, account);
        await(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    private RegisterActivity register(boolean changeAccount, String account) {
        // The extras come from RegisterActivity.build, so the screen sees changeAccount exactly as
        // it would when another screen starts it.
        Intent intent = new Intent(gameController.get(), RegisterActivity.class).putExtras(RegisterActivity.build(changeAccount));
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The submit button stays disabled until both fields are filled, and the assertion after
        // type checks that it turns on.
        assertFalse(screen.findViewById(R.id.tvSubmit).isEnabled());
        type(screen, account, "secret12");
        assertTrue(screen.findViewById(R.id.tvSubmit).isEnabled());
        screen.findViewById(R.id.tvSubmit).performClick();
        // The screen is returned right after the tap; each caller waits for its own expected
        // outcome.
        return screen;
    }

    /** An account registered on the stand-in beforehand, with password secret12. */
    private String newAccount() {
        // The log_ prefix keeps these names apart from the reg_ accounts of the registration test.
        String account = "log_" + System.nanoTime() % 10000000;
        RegisterActivity screen = register(false, account);
        await(screen::isFinishing);
        return account;
    }

    /**
     * Sets both fields, replacing whatever an earlier call typed.
     */
    private static void type(Activity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.etAccount)).setText(account);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Runs idle first so a start posted by the click has happened before the queue of started
        // intents is read.
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so a later open sees only starts
        // made after this one.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
