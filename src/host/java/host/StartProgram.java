/*
 * The start command's host side (README, "Start the program"; ./start runs it). It is the device and the
 * person at its screen, and holds no app logic: it boots Robolectric, installs the device's media store
 * stand-in (DeviceMediaStore), serves the theme files on loopback (ThemeServer), puts the images, videos and audio of -Dmedia=DIR into the device's
 * storage, grants the permissions the manifest asks for as a user would, starts the manifest's launcher
 * activity (or the launcher entry named by -Dactivity=NAME), and takes the steps of -Dsteps. It follows
 * each activity and service the app starts, answers permission requests, and hands results back to the
 * caller when an activity finishes. After each step it prints the activity in front, a showing dialog,
 * the toasts shown and the files the app wrote since the step before. With -Daction=ACTION (and -Dmime=MIME) it
 * starts the activity that answers another app's intent instead, and prints the result it hands back (with its
 * extras). A NAME that is no launcher entry is started for a result over the main screen (reached from the launcher
 * by the start screen's txt_start) as another part of the app would start it, with the string extras of -Dextras
 * (KEY=VALUE lines; VALUE sdcard/<path> is that file in the device's storage), and its result is printed. Files of
 * -Dmedia under Android/data/<package>/files go to the app's own folder. It is a JUnit class only so that
 * Maven runs it under Robolectric; surefire's default includes don't match its name.
 *
 * Steps (separated by blanks, or by line breaks when a text holds blanks):
 *   tap:ID          tap the view with that id name (in a showing dialog, else in the front activity)
 *   type:ID=TEXT    type TEXT into that text field (replacing what it held)
 *   item:ID=N       tap item N (from 0) of that list (RecyclerView, ListView, GridView, other AdapterView, or the
 *                   one a pager shows), or tab N of a tab row
 *   hold:ID=N       press and hold item N of that list (a long press)
 *   press:ID[=N]/MS a finger down on the view (or item N), held MS ms on the main looper's clock, then up
 *   drag:ID[=N]/DX,DY  a finger down, moved DX,DY dp over 300 ms, then up
 *   doubletap:ID[=N]   two taps 100 ms apart
 *                   (press, drag and doubletap take @X,Y: the point X,Y dp from the view's top left, default its middle)
 *   back            press the back key
 *   notification:N  tap notification N (from 0) in the shade
 *   wait:MS         wait MS milliseconds (the main looper's clock, and as long in real time for threads)
 *   png:FILE        save the screen as a PNG
 * A step on a view waits up to 10 s for it to show up (the app's id of that name, else the platform's), as a person
 * waits for a screen, and each step but wait and png is followed by 300 ms in which the app goes on, as a hand moves on.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSpinner;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private static final long PATIENCE_MS = 10_000;
    private static final long SLICE_MS = 100;
    private static final long HAND_MS = 300;
    private static final long MOVE_MS = 20;
    private static final String[] STORAGE_FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS};

    /** An activity on the back stack, with what started it. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode = -1;
        Activity caller;
        boolean resumed = true;
        boolean stopped;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private Map<String, long[]> files = new TreeMap<>();
    private int toastsSeen;
    private int serviceStarts;
    private volatile Throwable backgroundCrash;

    @Test
    public void start() throws Throwable {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("crash on thread " + thread.getName() + ": " + e);
            backgroundCrash = e;
        });
        DeviceMediaStore.install();
        Microphone.install();
        ThemeServer.start();
        ThemeServer.start(ThemeServer.EDITOR_FOLDER, "editor.server.url");
        feedbackserver.FeedbackServer.start();
        ThemeServer.startMusic();
        CameraDevice.install(System.getProperty("cameraImage", "").isEmpty() ? null : given(System.getProperty("cameraImage")));
        String media = System.getProperty("media", "");
        if (!media.isEmpty()) putMedia(given(media));
        files = snapshot();
        grantManifestPermissions();
        String raw = System.getProperty("steps", "").trim();
        List<String> steps = new ArrayList<>(raw.isEmpty() ? List.of()
                : Arrays.asList(raw.contains("\n") ? raw.split("\n") : raw.split("\\s+")));
        steps.removeIf(String::isEmpty);
        try {
            System.out.println("== start");
            String action = System.getProperty("action", ""), activity = System.getProperty("activity", "");
            Intent entry = action.isEmpty() ? launcherIntent(activity) : null;
            if (!action.isEmpty()) start(askedByAnotherApp(action, System.getProperty("mime", "")));
            else if (entry != null) launch(entry);
            else {
                Screen asked = askedByTheApp(activity);
                launch(launcherIntent(""));
                reachMainScreen();
                start(asked);
            }
            settle();
            report();
            for (int i = 0; i < steps.size(); i++) {
                String step = steps.get(i);
                System.out.println("== step " + (i + 1) + ": " + step);
                if (stack.isEmpty()) throw new AssertionError("no activity left for step " + step);
                take(step);
                settle();
                report();
            }
        } catch (Throwable e) {
            System.out.println("stopped: " + e);
            throw e;
        }
    }

    /** A path given on the command line, read from where the command was typed (-Dcwd). */
    private static File given(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(System.getProperty("cwd", "."), path);
    }

    // ---- the device before the start ----

    private void putMedia(File dir) throws IOException {
        if (!dir.isDirectory()) throw new IllegalArgumentException("-Dmedia is no folder: " + dir);
        File storage = Environment.getExternalStorageDirectory();
        Path base = dir.toPath();
        Path own = Path.of("Android", "data", app.getPackageName(), "files");
        try (Stream<Path> walk = Files.walk(base)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                Path rel = base.relativize(p);
                String mime = DeviceMediaStore.mimeOf(p.getFileName().toString());
                File to;
                if (rel.startsWith(own)) {
                    // The app's own folder keeps any file, as a person copies it there.
                    to = new File(app.getExternalFilesDir(null), own.relativize(rel).toString());
                } else if (mime == null) {
                    continue;
                } else {
                    String top = rel.getNameCount() > 1 ? rel.getName(0).toString() : "";
                    String folder = Arrays.asList(STORAGE_FOLDERS).contains(top) ? ""
                            : mime.startsWith("image/") ? Environment.DIRECTORY_PICTURES
                            : mime.startsWith("video/") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC;
                    to = new File(new File(storage, folder), rel.toString());
                }
                to.getParentFile().mkdirs();
                Files.copy(p, to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                System.out.println("put into storage: " + label(to));
            }
        }
    }

    private void grantManifestPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions == null) return;
        shadowOf(app).grantPermissions(info.requestedPermissions);
        SystemUi.grantOverlays(info.requestedPermissions);
        System.out.println("granted: " + String.join(", ", info.requestedPermissions));
    }

    /** The manifest's launcher entries in the manifest's order; the first one unless another is named (null: none is). */
    private Intent launcherIntent(String name) throws PackageManager.NameNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(main, 0)) entries.add(ri.activityInfo.name);
        List<String> order = new ArrayList<>();
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            order.add(a.name);
        }
        entries.sort((a, b) -> Integer.compare(order.indexOf(a), order.indexOf(b)));
        String chosen = null;
        for (String entry : entries) {
            if (name.isEmpty() || entry.equals(name) || entry.endsWith("." + name)) {
                chosen = entry;
                break;
            }
        }
        if (chosen == null) return null;
        return new Intent(main).setPackage(null).setComponent(new ComponentName(app, chosen))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Another app's startActivityForResult of ACTION (android.intent.action.ACTION for a bare name) with MIME: the
     * manifest's first activity that answers it. No activity of the app asked, so its result is printed.
     */
    private Screen askedByAnotherApp(String action, String type) {
        Intent intent = new Intent(action.contains(".") ? action : "android.intent.action." + action);
        if (!type.isEmpty()) intent.setType(type);
        List<ResolveInfo> answers = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (answers.isEmpty()) throw new IllegalArgumentException("no activity of the manifest answers " + intent);
        System.out.println("asked by another app: " + intent + ", answered by " + answers.get(0).activityInfo.name);
        Screen screen = new Screen();
        screen.intent = intent.setClassName(answers.get(0).activityInfo.packageName, answers.get(0).activityInfo.name);
        screen.requestCode = 1;
        return screen;
    }

    /** From the launcher to the main screen as a person goes there (the start screen's txt_start), then a second on it. */
    private void reachMainScreen() throws Throwable {
        settle();
        take("tap:txt_start");
        for (long waited = 0; !top().activity.getClass().getSimpleName().equals("New_MainActivity"); waited += SLICE_MS) {
            if (waited >= PATIENCE_MS) throw new AssertionError("the main screen did not show in " + PATIENCE_MS + " ms");
            passTime(SLICE_MS);
        }
        passTime(1000);
    }

    /**
     * The manifest's activity NAME started for a result by another part of the app, with the string extras of -Dextras
     * (KEY=VALUE lines; a VALUE sdcard/<path> is that file in the device's storage). No caller is kept: its result is printed.
     */
    private Screen askedByTheApp(String name) throws PackageManager.NameNotFoundException {
        Intent intent = null;
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (a.name.equals(name) || a.name.endsWith("." + name)) intent = new Intent().setClassName(app, a.name);
        }
        if (intent == null) throw new IllegalArgumentException("no activity " + name + " in the manifest");
        for (String extra : System.getProperty("extras", "").split("\n")) {
            if (extra.isEmpty()) continue;
            int eq = extra.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("--extra wants KEY=VALUE: " + extra);
            String value = extra.substring(eq + 1);
            intent.putExtra(extra.substring(0, eq), value.startsWith("sdcard/")
                    ? new File(Environment.getExternalStorageDirectory(), value.substring(7)).getAbsolutePath() : value);
        }
        System.out.println("asked by the app over its main screen: " + intent + extrasOf(intent));
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = 1;
        return screen;
    }

    // ---- the activity manager's part ----

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void launch(Intent intent) {
        Screen screen = new Screen();
        screen.intent = intent;
        start(screen);
    }

    /** Starts an activity over the front one, as the system does with the flags and launch mode it names. */
    @SuppressWarnings("unchecked")
    private void start(Screen screen) {
        Intent intent = screen.intent;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && screen.caller != null) {
            answerPermissions(screen);
            return;
        }
        if (SystemUi.isCaptureConsent(intent) && screen.caller != null && screen.requestCode >= 0) {
            System.out.println("screen capture: Start now");
            shadowOf(screen.caller).receiveResult(intent, Activity.RESULT_OK, SystemUi.captureAllowed());
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null) component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> type = null;
        try {
            if (component != null) type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            type = null;
        }
        if (type == null) {
            boolean ours = component != null && component.getPackageName().equals(app.getPackageName());
            System.out.println((ours ? "not in the build: " : "outside the app (nothing here handles it): ") + intent);
            if (screen.requestCode >= 0 && screen.caller != null) {
                shadowOf(screen.caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK;
        if (clearTop) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass() != type) continue;
                while (stack.size() > i + 1) finishNow(stack.size() - 1);
                if (singleTop || launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK) {
                    Screen existing = top();
                    existing.controller.newIntent(intent);
                    bringToFront(existing);
                    return;
                }
                finishNow(i);
                break;
            }
        } else if (singleTop && top() != null && top().activity.getClass() == type) {
            top().controller.newIntent(intent);
            return;
        }
        List<Screen> below = new ArrayList<>(stack);
        Screen previous = top();
        if (previous != null && previous.resumed) {
            previous.controller.pause();
            previous.resumed = false;
        }
        screen.controller = Robolectric.buildActivity(type, intent);
        screen.activity = screen.controller.get();
        stack.add(screen);
        screen.controller.setup();
        if (previous != null && !previous.stopped && !previous.activity.isFinishing()) {
            previous.controller.saveInstanceState(new Bundle()).stop();
            previous.stopped = true;
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen old : below) {
                if (!old.activity.isFinishing()) old.activity.finish();
            }
        }
    }

    private void bringToFront(Screen screen) {
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        if (!screen.resumed) {
            screen.controller.resume().topActivityResumed(true);
            screen.resumed = true;
        }
    }

    /** Takes an activity that finished off the stack, handing its result to the one that asked for it. */
    private void finishNow(int index) {
        Screen screen = stack.remove(index);
        if (!screen.activity.isFinishing()) screen.activity.finish();
        if (screen.resumed) screen.controller.pause();
        Screen front = top();
        // A screen that finishes too (a broadcast closed it) is not brought back: the system destroys it unseen.
        boolean uncovered = index == stack.size() && front != null && !front.activity.isFinishing();
        if (uncovered && front.stopped) {
            front.controller.restart();
            front.stopped = false;
        }
        ShadowActivity finished = shadowOf(screen.activity);
        if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isDestroyed()) {
            shadowOf(screen.caller).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
        } else if (screen.requestCode >= 0 && screen.caller == null) {
            int code = finished.getResultCode();
            Intent data = finished.getResultIntent();
            System.out.println("result to the app that asked: " + (code == Activity.RESULT_OK ? "RESULT_OK"
                    : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : String.valueOf(code))
                    + ", data " + (data == null ? null : data.getData()) + extrasOf(data));
        }
        if (uncovered) bringToFront(front);
        if (!screen.stopped) screen.controller.stop();
        screen.controller.destroy();
    }

    /** Runs what is due on the main thread and does the system's part until nothing more happens. */
    private void settle() throws Throwable {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (backgroundCrash != null) throw backgroundCrash;
            boolean acted = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(next);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult next : started) {
                Screen screen = new Screen();
                screen.intent = next.intent;
                screen.requestCode = next.requestCode;
                screen.caller = top() == null ? null : top().activity;
                start(screen);
                acted = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && (stack.get(i).activity.isFinishing() || stack.get(i).activity.isDestroyed())) {
                    finishNow(i);
                    acted = true;
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; acted = true) startService(intent);
            if (!acted) return;
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri != null) component = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        Class<? extends Service> type;
        try {
            type = (Class<? extends Service>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("service outside the app (nothing here runs it): " + intent);
            return;
        }
        ServiceController<? extends Service> controller = services.get(component);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(component, controller);
            System.out.println("service started: " + type.getName());
        }
        controller.withIntent(intent).startCommand(0, ++serviceStarts);
    }

    /** The system's permission dialog, answered as the user answered at the start: the manifest's are granted. */
    private void answerPermissions(Screen request) {
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null) names = new String[0];
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) results[i] = app.checkSelfPermission(names[i]);
        System.out.println("permissions asked for: " + String.join(", ", names));
        shadowOf(request.caller).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    // ---- the person ----

    private void take(String step) throws Throwable {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        int eq = arg.indexOf('=');
        switch (verb) {
            case "tap":
                tapView(waitFor(arg, step));
                break;
            case "type":
                if (eq < 0) throw new IllegalArgumentException("type wants ID=TEXT: " + step);
                View field = waitFor(arg.substring(0, eq), step);
                if (!(field instanceof TextView)) throw new AssertionError(step + ": " + field + " takes no text");
                tapView(field);
                settle();
                ((TextView) field).setText(arg.substring(eq + 1));
                if (field instanceof EditText) ((EditText) field).setSelection(((EditText) field).length());
                break;
            case "item":
            case "hold":
                if (eq < 0) throw new IllegalArgumentException(verb + " wants ID=N: " + step);
                tapItem(waitFor(arg.substring(0, eq), step), Integer.parseInt(arg.substring(eq + 1)), step,
                        verb.equals("hold") ? View::performLongClick : this::tapView);
                break;
            case "press":
            case "drag":
            case "doubletap":
                touch(verb, arg, step);
                break;
            case "back":
                pressBack();
                break;
            case "notification":
                SystemUi.tapNotification(app, Integer.parseInt(arg));
                break;
            case "wait":
                passTime(Long.parseLong(arg));
                return;
            case "png":
                savePng(given(arg));
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step
                        + " (steps: tap:ID type:ID=TEXT item:ID=N hold:ID=N press:ID[=N]/MS drag:ID[=N]/DX,DY doubletap:ID[=N]"
                        + " back notification:N wait:MS png:FILE)");
        }
        passTime(HAND_MS);
    }

    /** Lets time pass on the main looper's clock, and as much real time for the app's own threads. */
    private void passTime(long ms) throws Throwable {
        for (long done = 0; done < ms; done += SLICE_MS) {
            long slice = Math.min(SLICE_MS, ms - done);
            long began = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            settle();
            drawFrame();
            long left = slice - (System.nanoTime() - began) / 1_000_000;
            if (left > 0) Thread.sleep(left);
        }
    }

    /** Lets time pass in short slices until the main looper's clock reads end (each frame the display draws moves it too). */
    private void passTimeUntil(long end) throws Throwable {
        for (long now; (now = SystemClock.uptimeMillis()) < end; ) passTime(Math.min(MOVE_MS, end - now));
    }

    private Bitmap frame;

    /** The display's next frame: windows that asked to be redrawn are drawn (pagers and scrollers move while drawn). */
    private void drawFrame() {
        for (View root : windows()) {
            if (!root.isDirty() || root.getWidth() == 0 || root.getHeight() == 0) continue;
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** Waits, as a person does, until a view with that id name (the app's, else the platform's) shows on the front window. */
    private View waitFor(String idName, String step) throws Throwable {
        int[] ids = idsOf(idName);
        for (long waited = 0; ; waited += SLICE_MS) {
            View view = null;
            for (int i = 0; i < ids.length && view == null; i++) view = ids[i] == 0 ? null : find(ids[i]);
            if (view != null) {
                if (waited > 0) System.out.println("waited " + waited + " ms for " + idName);
                return view;
            }
            if (waited >= PATIENCE_MS || stack.isEmpty()) {
                report();
                throw new AssertionError(step + ": no view " + idName + " showed on the screen in " + PATIENCE_MS + " ms");
            }
            passTime(SLICE_MS);
        }
    }

    /** The app's id of that name and the platform's (0 where there is none): both may be on the screen. */
    private int[] idsOf(String name) {
        int[] ids = {app.getResources().getIdentifier(name, "id", app.getPackageName()),
                app.getResources().getIdentifier(name, "id", "android")};
        if (ids[0] == 0 && ids[1] == 0) throw new IllegalArgumentException("no id named " + name + " in the resources");
        return ids;
    }

    /** Windows a person sees, the front one first: popup windows and showing dialogs of the front activity, then the activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity front = top() == null ? null : top().activity;
        for (View popup : SystemUi.popups(app)) if (front != null && activityOf(popup.getContext()) == front) roots.add(popup);
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            Activity owner = activityOf(d.getContext());
            if (d.isShowing() && d.getWindow() != null && (owner == null || owner == front)) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        if (front != null && front.getWindow() != null) roots.add(front.getWindow().getDecorView());
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The view with that id that a person can see: on a window over other apps, else in the front window (a dialog covers what is below it). */
    private View find(int id) {
        List<View> roots = windows();
        roots.addAll(0, SystemUi.overlays(app));
        for (View root : roots) {
            View found = findIn(root, id);
            if (found != null || !SystemUi.overlays(app).contains(root)) return found;
        }
        return null;
    }

    private static View findIn(View root, int id) {
        View any = null;
        for (View v : descendants(root)) {
            if (v.getId() != id || !v.isShown()) continue;
            if (v.getGlobalVisibleRect(new Rect())) return v;
            if (any == null) any = v;
        }
        return any;
    }

    private static List<View> descendants(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) out.add(g.getChildAt(j));
            }
        }
        return out;
    }

    /** A finger's tap on the middle of the view's visible part; off screen, the view is clicked directly. */
    private void tapView(View view) throws Throwable {
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || rect.isEmpty()) {
            View target = view;
            while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            System.out.println("(not on the screen: clicked directly)");
            (target == null ? view : target).performClick();
            return;
        }
        tapAt(view.getRootView(), new float[]{rect.exactCenterX(), rect.exactCenterY()});
    }

    /** A finger down on the window at p (its pixels), lifted 50 ms later. */
    private static void tapAt(View root, float[] p) {
        long downTime = SystemClock.uptimeMillis();
        finger(root, downTime, MotionEvent.ACTION_DOWN, p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        finger(root, downTime, MotionEvent.ACTION_UP, p);
    }

    private static void finger(View root, long downTime, int action, float[] p) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The target of a press, drag or double tap: ID[=N], then @X,Y, then /MS or /DX,DY (the point may also come last). */
    private static final Pattern TOUCH = Pattern.compile("(\\w+)(?:=(\\d+))?(?:@([-\\d.]+),([-\\d.]+))?(?:/([^@]+))?(?:@([-\\d.]+),([-\\d.]+))?");

    /**
     * A finger that goes down on the view (or on item N of that list), at X,Y dp from its top left or in the middle of
     * what shows of it, and: stays MS ms on the main looper's clock (press), moves DX,DY dp over 300 ms (drag), or
     * comes up and goes down again 100 ms later (doubletap); then comes up.
     */
    private void touch(String verb, String arg, String step) throws Throwable {
        Matcher m = TOUCH.matcher(arg);
        if (!m.matches() || verb.equals("doubletap") != (m.group(5) == null) || (m.group(3) != null && m.group(6) != null)) {
            throw new IllegalArgumentException(step + ": wants " + verb + ":ID[=N][@X,Y]" + (verb.equals("press") ? "/MS"
                    : verb.equals("drag") ? "/DX,DY" : ""));
        }
        View[] target = {waitFor(m.group(1), step)};
        if (m.group(2) != null) tapItem(target[0], Integer.parseInt(m.group(2)), step, item -> target[0] = item);
        View view = target[0], root = view.getRootView();
        float density = view.getResources().getDisplayMetrics().density;
        float[] p;
        String x = m.group(3) != null ? m.group(3) : m.group(6), y = m.group(3) != null ? m.group(4) : m.group(7);
        if (x != null) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            p = new float[]{at[0] + Float.parseFloat(x) * density, at[1] + Float.parseFloat(y) * density};
        } else {
            Rect rect = new Rect();
            if (!view.getGlobalVisibleRect(rect) || rect.isEmpty()) throw new AssertionError(step + ": " + m.group(1) + " is not on the screen");
            p = new float[]{rect.exactCenterX(), rect.exactCenterY()};
        }
        long downTime = SystemClock.uptimeMillis();
        switch (verb) {
            case "press":
                finger(root, downTime, MotionEvent.ACTION_DOWN, p);
                passTimeUntil(downTime + Long.parseLong(m.group(5)));
                finger(root, downTime, MotionEvent.ACTION_UP, p);
                break;
            case "drag":
                String[] by = m.group(5).split(",");
                if (by.length != 2) throw new IllegalArgumentException(step + ": wants drag:ID[=N][@X,Y]/DX,DY");
                float dx = Float.parseFloat(by[0]) * density, dy = Float.parseFloat(by[1]) * density;
                finger(root, downTime, MotionEvent.ACTION_DOWN, p);
                for (int i = 1; i <= HAND_MS / MOVE_MS; i++) {
                    passTimeUntil(downTime + i * MOVE_MS);
                    float f = i * MOVE_MS / (float) HAND_MS;
                    finger(root, downTime, MotionEvent.ACTION_MOVE, new float[]{p[0] + dx * f, p[1] + dy * f});
                }
                finger(root, downTime, MotionEvent.ACTION_UP, new float[]{p[0] + dx, p[1] + dy});
                break;
            default:
                tapAt(root, p);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                tapAt(root, p);
        }
    }

    /** What a finger does to a list's item. */
    private interface Finger {
        void on(View item) throws Throwable;
    }

    /** How many items the list holds once it holds item position, or after 10 s: a person waits for a list that is loading. */
    private int itemsOf(View list, int position) throws Throwable {
        for (long waited = 0; ; waited += SLICE_MS) {
            int count = list instanceof RecyclerView ? (((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount())
                    : ((AdapterView<?>) list).getAdapter() == null ? 0 : ((AdapterView<?>) list).getAdapter().getCount();
            if (count > position || waited >= PATIENCE_MS) return count;
            passTime(SLICE_MS);
        }
    }

    private void tapItem(View list, int position, String step, Finger finger) throws Throwable {
        View item = null;
        if (!(list instanceof RecyclerView) && !(list instanceof AdapterView) && list instanceof ViewGroup) {
            // A pager or frame around a list without an id of its own: the list it shows.
            for (View v : descendants(list)) {
                if ((v instanceof RecyclerView || v instanceof AdapterView) && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
                    list = v;
                    break;
                }
            }
        }
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            int count = itemsOf(rv, position);
            if (position >= count) throw new AssertionError(step + ": the list holds " + count + " items");
            rv.scrollToPosition(position);
            passTime(SLICE_MS);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            item = holder == null ? null : holder.itemView;
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            int count = itemsOf(av, position);
            if (position >= count) throw new AssertionError(step + ": the list holds " + count + " items");
            if (av instanceof AbsSpinner) {
                av.setSelection(position);
                return;
            }
            if (av instanceof AbsListView) {
                av.setSelection(position);
                passTime(SLICE_MS);
            }
            item = av.getChildAt(position - av.getFirstVisiblePosition());
            if (item == null) {
                av.performItemClick(null, position, av.getItemIdAtPosition(position));
                return;
            }
        } else if (list instanceof ViewGroup) {
            // A row of tabs (a tab strip): its N-th tab, below any wrapper that holds just the row.
            ViewGroup row = (ViewGroup) list;
            while (row.getChildCount() == 1 && row.getChildAt(0) instanceof ViewGroup) row = (ViewGroup) row.getChildAt(0);
            if (position >= row.getChildCount()) throw new AssertionError(step + ": the row holds " + row.getChildCount() + " tabs");
            item = row.getChildAt(position);
        } else {
            throw new AssertionError(step + ": " + list.getClass().getName() + " is no list");
        }
        if (item == null) throw new AssertionError(step + ": item " + position + " is not laid out");
        finger.on(item);
    }

    /** The back key, pressed and let go on the front window (a dialog's, else the activity's). */
    private void pressBack() {
        List<View> roots = windows();
        View root = roots.get(0);
        long now = SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        handled |= root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        if (!handled && roots.size() == 1) top().activity.onBackPressed();
    }

    /** The screen as a person sees it: the front activity, with showing dialogs over it. */
    private void savePng(File file) throws IOException {
        List<View> roots = windows();
        View decor = roots.get(roots.size() - 1);
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) throw new AssertionError("the screen is not laid out yet");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (int i = roots.size() - 2; i >= 0; i--) {
            View dialog = roots.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) dialog.getLayoutParams();
            if (lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            int gravity = lp == null ? Gravity.CENTER : lp.gravity;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK, horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            float x = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? w - dialog.getWidth() : (w - dialog.getWidth()) / 2f;
            float y = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? h - dialog.getHeight() : (h - dialog.getHeight()) / 2f;
            canvas.save();
            canvas.translate(x, y);
            dialog.draw(canvas);
            canvas.restore();
        }
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
    }

    // ---- what the person sees after each step ----

    private void report() {
        Screen front = top();
        System.out.println("front: " + (front == null ? "(none: the app has closed)" : front.activity.getClass().getName()));
        List<View> roots = windows();
        if (roots.size() > 1) {
            List<String> texts = new ArrayList<>();
            for (View v : descendants(roots.get(0))) {
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                    texts.add("\"" + ((TextView) v).getText() + "\"");
                }
            }
            System.out.println("dialog: " + String.join(" ", texts));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) System.out.println("toast: \"" + textOf(toasts.get(toastsSeen)) + "\"");
        Map<String, long[]> now = snapshot();
        for (Map.Entry<String, long[]> e : now.entrySet()) {
            long[] before = files.get(e.getKey());
            if (before == null) System.out.println("wrote: " + e.getKey() + " (" + e.getValue()[0] + " bytes)");
            else if (!Arrays.equals(before, e.getValue())) System.out.println("changed: " + e.getKey() + " (" + e.getValue()[0] + " bytes)");
        }
        for (String path : files.keySet()) if (!now.containsKey(path)) System.out.println("removed: " + path);
        files = now;
        if (!roots.isEmpty()) System.out.println("on screen: " + String.join(" ", idsOn(roots.get(0))));
        for (View over : SystemUi.overlays(app)) System.out.println("over other apps: " + String.join(" ", idsOn(over)));
    }

    private static String textOf(Toast toast) {
        Object text = ReflectionHelpers.getField(shadowOf(toast), "text");
        if (text != null) return text.toString();
        List<String> texts = new ArrayList<>();
        if (toast.getView() != null) {
            for (View v : descendants(toast.getView())) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        return String.join(" ", texts);
    }

    /** The id names a person could act on: shown views with an id that take taps, text or items. */
    private Set<String> idsOn(View root) {
        Set<String> names = new LinkedHashSet<>();
        for (View v : descendants(root)) {
            if (v.getId() == View.NO_ID || v.getId() == 0 || !v.isShown()) continue;
            boolean list = v instanceof RecyclerView || v instanceof AdapterView;
            if (!list && !v.isClickable() && !(v instanceof EditText)) continue;
            try {
                String name = v.getResources().getResourceEntryName(v.getId());
                if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                    name += "[" + ((RecyclerView) v).getAdapter().getItemCount() + "]";
                } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                    name += "[" + ((AdapterView<?>) v).getAdapter().getCount() + "]";
                }
                names.add(name);
            } catch (RuntimeException e) {
                // an id made at run time has no name
            }
        }
        return names;
    }

    private Map<String, long[]> snapshot() {
        Map<String, long[]> out = new TreeMap<>();
        walk(app.getDataDir(), out);
        walk(Environment.getExternalStorageDirectory(), out);
        File external = app.getExternalFilesDir(null);
        if (external != null && !label(external).startsWith("sdcard/")) walk(external, out);
        return out;
    }

    private void walk(File f, Map<String, long[]> out) {
        File[] children = f.listFiles();
        if (children == null) {
            if (f.isFile()) out.put(label(f), new long[]{f.length(), f.lastModified()});
            return;
        }
        for (File child : children) walk(child, out);
    }

    /** An intent's extras as ", KEY=VALUE": paths through label(), lists and arrays as [a, b]. */
    private String extrasOf(Intent data) {
        StringBuilder out = new StringBuilder();
        Bundle extras = data == null ? null : data.getExtras();
        List<String> keys = new ArrayList<>(extras == null ? Set.of() : extras.keySet());
        keys.sort(null);
        for (String key : keys) out.append(", ").append(key).append('=').append(shown(extras.get(key)));
        return out.toString();
    }

    private String shown(Object value) {
        if (value instanceof Object[]) value = Arrays.asList((Object[]) value);
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) items.add(shown(item));
            return "[" + String.join(", ", items) + "]";
        }
        return value instanceof String && ((String) value).startsWith("/") ? label(new File((String) value)) : String.valueOf(value);
    }

    /** A path as the person reads it: sdcard/... for the device's storage, data/... for the app's own files. */
    private String label(File f) {
        String path = f.getAbsolutePath();
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String data = app.getDataDir().getAbsolutePath() + "/";
        if (path.startsWith(storage)) return "sdcard/" + path.substring(storage.length());
        if (path.startsWith(data)) return "data/" + path.substring(data.length());
        return path;
    }
}
