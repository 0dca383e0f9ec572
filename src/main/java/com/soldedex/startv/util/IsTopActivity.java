/*
 * Checks whether a named activity class is on top of the foreground task, using ActivityManager's
 * running-task list.
 */
package com.soldedex.startv.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class IsTopActivity {

    /**
     * True when className is the top activity of the foreground task.
     */
    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || className == null) {
            return false;
        }
        // Asks for at most one task, the most recent; on newer Android versions this list may hold
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // The match is on the fully qualified class name, so className must include the package.
        return top != null && className.equals(top.getClassName());
    }
}
