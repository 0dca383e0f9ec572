package com.soldedex.startv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ThreadedRenderer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.live.EpgMenuDialog;
import com.soldedex.startv.live.MessageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.FileOutputStream;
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
 * The host's part under Robolectric: Android as a TV box on a wired network. It starts the app from
 * its launcher, creates each activity and service the app starts, grants the permissions a user is
 * asked for, delivers keys to the focused window and keeps the main looper turning. Used by
 * AppRun (./run.sh) and by the tests that start the app the way a user does.
 */
public class TvHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Application app = RuntimeEnvironment.getApplication();
    private final Picture frame = new Picture();

    public TvHost() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        // No render thread runs here to advance its animations (a radio button's check mark):
        // windows are drawn in software, by drawFrames().
        ThreadedRenderer.sRendererEnabled = false;
        ShadowSystemProperties.override("persist.hmc.gateway_ip", "127.0.0.1");
        ShadowSystemProperties.override("persist.hmc.update_host", "127.0.0.1:8090"); // stubs/update stand-in
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wired = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, wired);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(wired);
    }

    /** Starts the app from its launcher entry. */
    public void launch() throws Exception {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Presses a key (down, then up); Home goes to the app as the system's broadcast. */
    public void key(String name) throws Exception {
        if (name.equals("KEYCODE_HOME")) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            pump(200);
            return;
        }
        int code = KeyEvent.keyCodeFromString(name);
        dispatch(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        pump(50);
        dispatch(new KeyEvent(KeyEvent.ACTION_UP, code));
        pump(200);
    }

    public boolean running() {
        return !stack.isEmpty();
    }

    /** Ends the app as its process would end: activities, services, gateway link and static state. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            (stopped.remove(c.get()) ? c : c.pause().stop()).destroy();
        }
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        services.clear();
        GatewayManager.getInstance().disconnect();
        HomeVariable.clear();
        MessageManager.resetInstance();
        EpgMenuDialog.clearInstance();
        DbManager.destroy();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The window that has the focus: the top activity's newest showing dialog, else the activity's. */
    private View focusedWindow() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context owner = d.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner == top() && d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
        }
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
    public void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawFrames();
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

    /** The view roots' part: each shown window that changed since its last frame is drawn again. */
    private void drawFrames() {
        if (top() == null) return;
        for (View root : new View[] {top().getWindow().getDecorView(), focusedWindow()}) {
            if (root.isDirty()) {
                root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
                frame.endRecording();
            }
        }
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

    /** Draws the top activity's window, and a dialog shown above it, into a PNG file. */
    public void shot(String file) throws Exception {
        View base = top().getWindow().getDecorView();
        View window = focusedWindow();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        if (window != base) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The visible texts of the focused window, each in brackets. */
    public String texts() {
        StringBuilder texts = new StringBuilder();
        if (top() != null) collect(focusedWindow(), texts);
        return texts.toString();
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
