package com.soldedex.startv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part of a run (./run.sh): Android as a TV box on a wired network, under Robolectric.
 * It starts the app from its launcher, creates each activity and service the app starts, grants
 * the permissions a user is asked for, keeps the main looper turning, and plays the steps of the
 * file named by -Dsteps: "key KEYCODE_X", "wait MS", "shot FILE.png". Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AppRun {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        ShadowSystemProperties.override("persist.hmc.gateway_ip", "127.0.0.1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wired = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, wired);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(wired);

        Runtime.getRuntime().addShutdownHook(new Thread(() -> { if (!stack.isEmpty()) System.out.println("== (app exited)"); }));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        pump(500);
        report("start");
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("steps")))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 2);
                if (w[0].isEmpty() || w[0].startsWith("#")) continue;
                if (w[0].equals("wait")) {
                    pump(Long.parseLong(w[1]));
                } else if (w[0].equals("key") && w[1].equals("KEYCODE_HOME")) {
                    // The system keeps the Home key and tells apps through this broadcast.
                    app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                    pump(200);
                } else if (w[0].equals("key")) {
                    int code = KeyEvent.keyCodeFromString(w[1]);
                    dispatch(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    pump(50);
                    dispatch(new KeyEvent(KeyEvent.ACTION_UP, code));
                    pump(200);
                } else if (w[0].equals("shot")) {
                    shot(w[1]);
                } else {
                    System.out.println("? unknown step: " + line);
                    continue;
                }
                if (stack.isEmpty()) break;
                report(line.trim());
            }
        }
        stack.clear();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The window that has the focus: a showing dialog above the top activity, else the activity's. */
    private View focusedWindow() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /** Keys go to the focused window; an arrow nobody takes moves the focus, as the view root does. */
    private void dispatch(KeyEvent event) {
        View root = focusedWindow();
        if (root.dispatchKeyEvent(event) || event.getAction() != KeyEvent.ACTION_DOWN) return;
        int direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null) next.requestFocus(direction);
    }

    private void start(Intent intent) throws Exception {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) stopped.add(below.stop().get());
        setTopTask();
    }

    private void setTopTask() {
        if (top() == null) return;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top().getClass());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Lets `ms` pass on the clock and in real time, doing the host's part as it goes. */
    private void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
                if (asked != null && answered.add(asked)) { // the user accepts the prompt
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    int[] granted = new int[asked.requestedPermissions.length];
                    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                }
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) startService(next);
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) start(next);
                else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) System.out.println("- the system would open: " + next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    (stopped.remove(a) ? c : c.pause().stop()).destroy();
                    if (i == stack.size() && top() != null) {
                        stopped.remove(top());
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    setTopTask();
                }
            }
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    private void shot(String file) throws Exception {
        Bitmap screen = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void report(String step) {
        StringBuilder texts = new StringBuilder();
        if (top() != null) collect(focusedWindow(), texts);
        System.out.println("== " + step + " | " + (top() == null ? "(app ended)" : top().getClass().getSimpleName())
                + " | " + texts);
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
