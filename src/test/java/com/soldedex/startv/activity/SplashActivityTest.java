/*
 * Resolves the package's launcher intent and checks that it names SplashActivity. It then builds
 * that activity through its full start-up and checks that the first text in its content view is
 * the app's name.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldedex.startv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensSplashWithItsLayout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, cls);

        Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
        assertEquals(app.getString(R.string.app_name), firstText(splash.findViewById(android.R.id.content)));
    }

    /**
     * Depth-first, children in order: returns the first TextView's text, even an empty one, so a
     * Button (a TextView subclass) counts too; returns null when the tree holds no TextView.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = firstText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
