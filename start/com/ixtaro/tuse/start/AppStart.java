/*
 * The README's start of the app (not a test). Robolectric, the Android host here, creates App from
 * the manifest and launches AppActivity; this class then does the game engine's part and no more:
 * it reads bridge calls `name argument`, one a line, calls AppNative.name(argument) on the main
 * thread, and after each prints the scripts the app sent back to the game, the toasts (and the
 * clipboard and the game view's isDouble when they change), and the screen now on top with its
 * visible texts. A screen the app starts is opened as Android would open it (the one below pauses,
 * a result goes back when it finishes). It starts the backend stand-in (stubs/apistub) and points
 * the app at it (System property tuse.api.url).
 *
 * Run:  mvn -q test -Dtest=AppStart -Dstart.input=FILE
 *   or  mvn -q test -Dtest=AppStart -DforkCount=0 < FILE       (standard input)
 * -Dstart.manufacturer=Xiaomi makes the device a Xiaomi one; permission prompts are allowed unless
 * -Dstart.permissions=deny. As on a fresh install on Android 13+, notifications start switched off.
 *
 * Input lines ("#" starts a comment; ${api} is the backend stand-in's base URL, ${files} a local
 * web server for the input file's folder and ${dir} that folder's path):
 *   name argument      a bridge call; the rest of the line is the one String argument
 *   .tap TEXT          taps the shown view whose text (or id name) is TEXT, in the dialog if one shows
 *   .type NAME TEXT    types TEXT into the shown edit field whose id name (or hint) is NAME
 *   .back              presses back (on the dialog if one shows)
 *   .home              leaves the app for the home screen and comes back to it
 *   .wait MS           lets MS milliseconds pass
 */
package com.ixtaro.tuse.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.tuse.AppActivity;
import com.ixtaro.tuse.AppNative;
import com.sun.net.httpserver.HttpServer;

import apistub.ApiStubServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** A screen on the task: one of the app's activities, or a system app's screen (no controller). */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        String outside;
        int requestCode = -1;
    }

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private int scriptsSeen;
    private int toastsSeen;
    private String lastScreen = "";
    private String lastClip = "";
    private boolean lastIsDouble = Cocos2dxGLSurfaceView.isDouble;

    @Test
    public void start() throws Exception {
        String input = System.getProperty("start.input", "");
        File folder = (input.isEmpty() ? new File(".") : new File(input).getAbsoluteFile().getParentFile()).getAbsoluteFile();
        String api = ApiStubServer.start();
        System.setProperty("tuse.api.url", api);
        String files = serveFolder(folder);
        app = RuntimeEnvironment.getApplication();
        addSystemScreens();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ShadowBuild.setManufacturer(System.getProperty("start.manufacturer", Build.MANUFACTURER));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // Like a device: starting a screen that nothing handles throws ActivityNotFoundException.
        shadowOf(app).checkActivities(true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screen root = new Screen();
        root.controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        root.activity = root.controller.get();
        stack.add(root);
        System.out.println("backend stand-in: " + api + "   files: " + files);
        step("(launch)");

        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                input.isEmpty() ? System.in : new FileInputStream(input), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim().replace("${api}", api).replace("${files}", files).replace("${dir}", folder.getPath());
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (stack.isEmpty()) {
                    System.out.println("> " + line + "\n  (the app is closed)");
                    continue;
                }
                System.out.println("> " + line);
                try {
                    long waitMs = run(line);
                    settle(waitMs);
                } catch (Throwable e) {
                    settle(0);
                    System.out.println("  error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
                report();
            }
        }
    }

    private void step(String title) {
        System.out.println("> " + title);
        settle(0);
        report();
    }

    /** Runs one input line on the main thread; returns how long to let pass at least. */
    private long run(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case ".tap":
                View target = findView(rest, false);
                while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                if (target == null) {
                    throw new IllegalArgumentException("nothing shown to tap: " + rest);
                }
                target.performClick();
                return 0;
            case ".type":
                String[] nameText = rest.split("\\s+", 2);
                View field = findView(nameText[0], true);
                if (!(field instanceof EditText)) {
                    throw new IllegalArgumentException("no edit field: " + nameText[0]);
                }
                ((EditText) field).setText(nameText.length > 1 ? nameText[1] : "");
                return 0;
            case ".back":
                Dialog dialog = shownDialog();
                Screen top = stack.get(stack.size() - 1);
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (top.activity != null) {
                    top.activity.onBackPressed();
                } else {
                    close(top, Activity.RESULT_CANCELED, null);
                }
                return 0;
            case ".home":
                Screen shown = stack.get(stack.size() - 1);
                if (shown.controller != null) {
                    shown.controller.pause().stop();
                    shown.controller.restart().resume();
                }
                return 0;
            case ".wait":
                return Long.parseLong(rest.trim());
            default:
                callBridge(parts[0], parts.length > 1 ? rest : null);
                return 0;
        }
    }

    /** As the game script does: AppNative's static method of that name, one String or none. */
    private static void callBridge(String name, String argument) throws Exception {
        for (Method m : AppNative.class.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length == 1 && types[0] == String.class) {
                m.invoke(null, argument == null ? "" : argument);
                return;
            }
            if (types.length == 0 && argument == null) {
                m.invoke(null);
                return;
            }
        }
        throw new NoSuchMethodException("no bridge call AppNative." + name + (argument == null ? "()" : "(String)"));
    }

    /**
     * Lets the app work: runs the main looper with its clock following real time, opens and
     * closes screens, until nothing new has happened for 600 ms (at most 30 s).
     */
    private void settle(long atLeastMs) {
        long start = System.currentTimeMillis();
        long lastChange = start;
        String last = "";
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            moveScreens();
            String now = Cocos2dxJavascriptJavaBridge.SCRIPTS.size() + "/" + shadowOf(app).getShownToasts().size()
                    + "/" + stack.size() + "/" + shownDialog();
            long time = System.currentTimeMillis();
            if (!now.equals(last)) {
                last = now;
                lastChange = time;
            }
            if ((time - start >= atLeastMs && time - lastChange >= 600) || time - start > 30000) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Opens the screens the app started and closes those that finished, as Android would. */
    private void moveScreens() {
        boolean moved = true;
        while (moved && !stack.isEmpty()) {
            moved = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult f; (f = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, f);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult f : started) {
                open(f.intent, f.requestCode);
                moved = true;
            }
            for (Screen screen : new ArrayList<>(stack)) {
                if (screen.activity != null && screen.activity.isFinishing()) {
                    ShadowActivity shadow = shadowOf(screen.activity);
                    close(screen, shadow.getResultCode(), shadow.getResultIntent());
                    moved = true;
                }
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        Screen below = stack.get(stack.size() - 1);
        if (PERMISSIONS.equals(intent.getAction()) && below.activity != null) {
            answerPermissions(below.activity, intent);
            return;
        }
        Screen screen = new Screen();
        screen.requestCode = requestCode;
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        ComponentName cn = intent.getComponent() != null ? intent.getComponent()
                : info != null ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name) : null;
        if (below.controller != null) {
            below.controller.pause();
        }
        if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
            try {
                Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
                screen.controller = Robolectric.buildActivity(cls, intent).setup();
                screen.activity = screen.controller.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else {
            screen.outside = (cn == null ? "?" : cn.getPackageName()) + " " + intent.getAction()
                    + (intent.getData() != null ? " " + intent.getData() : "");
        }
        if (below.controller != null) {
            below.controller.stop();
        }
        stack.add(screen);
    }

    /** The system's permission prompt, answered as -Dstart.permissions says (allow unless deny). */
    private void answerPermissions(Activity activity, Intent request) {
        String[] names = request.getStringArrayExtra(PERMISSIONS_NAMES);
        boolean allow = !"deny".equals(System.getProperty("start.permissions"));
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(names);
        }
        System.out.println("  permission prompt: " + String.join(", ", names) + (allow ? " -> allowed" : " -> denied"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra(PERMISSIONS_RESULTS, results));
    }

    /** Closes a screen; when it was on top, the one below gets its result and comes back. */
    private void close(Screen screen, int resultCode, Intent data) {
        boolean onTop = screen == stack.get(stack.size() - 1);
        stack.remove(screen);
        if (screen.controller != null && onTop) {
            screen.controller.pause();
        }
        if (onTop && !stack.isEmpty()) {
            Screen back = stack.get(stack.size() - 1);
            if (back.controller != null) {
                if (screen.requestCode >= 0) {
                    shadowOf(back.activity).callOnActivityResult(screen.requestCode, resultCode, data);
                }
                back.controller.restart().resume();
            }
        }
        if (screen.controller != null) {
            screen.controller.stop().destroy();
        }
    }

    /** Prints what the app sent back since the last report and the screen on top. */
    private void report() {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.SCRIPTS;
        for (; scriptsSeen < scripts.size(); scriptsSeen++) {
            System.out.println("  script: " + scripts.get(scriptsSeen));
        }
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        String clip = clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : "";
        if (!clip.equals(lastClip)) {
            System.out.println("  clipboard: " + clip);
            lastClip = clip;
        }
        if (Cocos2dxGLSurfaceView.isDouble != lastIsDouble) {
            lastIsDouble = Cocos2dxGLSurfaceView.isDouble;
            System.out.println("  game view: isDouble=" + lastIsDouble);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
            System.out.println("  toast: " + text);
        }
        if (stack.isEmpty()) {
            System.out.println("  screen: (the app is closed)");
            return;
        }
        Screen top = stack.get(stack.size() - 1);
        StringBuilder sb = new StringBuilder();
        if (top.activity != null) {
            sb.append("  screen: ").append(top.activity.getClass().getSimpleName()).append('\n');
            texts(top.activity.getWindow().getDecorView(), sb);
        } else {
            sb.append("  screen: outside the app: ").append(top.outside).append('\n');
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            sb.append("  dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
            texts(dialog.getWindow().getDecorView(), sb);
        }
        String now = sb.toString();
        System.out.print(now.equals(lastScreen) ? now.substring(0, now.indexOf('\n') + 1).replace("\n", " (unchanged)\n") : now);
        lastScreen = now;
    }

    private static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (view instanceof EditText) {
                sb.append("    [").append(idName(view)).append(": ").append(text.isEmpty() ? "(" + tv.getHint() + ")" : text).append("]\n");
            } else if (!text.trim().isEmpty()) {
                String box = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
                sb.append("    ").append(box).append(text.replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The latest dialog, when it shows over the screen on top. */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || stack.isEmpty()) {
            return null;
        }
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == stack.get(stack.size() - 1).activity ? dialog : null;
    }

    /** The shown view named by its text or id name (fields also by hint), in a shown dialog first. */
    private View findView(String name, boolean editOnly) {
        Dialog dialog = shownDialog();
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), name, editOnly);
        Screen top = stack.get(stack.size() - 1);
        if (found == null && dialog == null && top.activity != null) {
            found = find(top.activity.getWindow().getDecorView(), name, editOnly);
        }
        return found;
    }

    private static View find(View view, String name, boolean editOnly) {
        if (!view.isShown()) {
            return null;
        }
        boolean byText = view instanceof TextView && (name.equals(((TextView) view).getText().toString().trim())
                || (editOnly && name.equals(String.valueOf(((TextView) view).getHint()))));
        if ((!editOnly || view instanceof EditText) && (byText || name.equals(idName(view)))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name, editOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screens any phone has: a browser, settings pages, the permission prompt and installer. */
    private void addSystemScreens() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        IntentFilter permissions = new IntentFilter(PERMISSIONS);
        permissions.addCategory(Intent.CATEGORY_DEFAULT);
        // The package Robolectric names as the permission controller.
        addScreen(pm, new ComponentName("org.robolectric.permissioncontroller", "GrantPermissionsActivity"), permissions);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.addDataScheme("http");
        browser.addDataScheme("https");
        addScreen(pm, new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), browser);
        IntentFilter notify = new IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        notify.addCategory(Intent.CATEGORY_DEFAULT);
        addScreen(pm, new ComponentName("com.android.settings", "com.android.settings.AppNotificationSettings"), notify);
        IntentFilter details = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("package");
        addScreen(pm, new ComponentName("com.android.settings", "com.android.settings.InstalledAppDetails"), details);
        IntentFilter install = new IntentFilter(Intent.ACTION_VIEW);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        install.addDataScheme("content");
        install.addDataScheme("file");
        try {
            install.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        addScreen(pm, new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart"), install);
    }

    private static void addScreen(ShadowPackageManager pm, ComponentName cn, IntentFilter filter) {
        pm.addActivityIfNotPresent(cn);
        try {
            pm.addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small local web server for the files next to the input (for example an update package). */
    private static String serveFolder(File folder) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
            boolean ok = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            byte[] body = ok ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }
}
