/*
 * Runs the app the way a user does, through TvHost, against local stubs for the gateway (its data
 * file, HTTP and SSDP parts) and for the update server. Key presses drive it, and the focused
 * window's texts are checked. The test shows that the Setting row leads to the devices monitor,
 * the help pages and the upgrade check.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.soldedex.startv.R;
import com.soldedex.startv.TvHost;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import gwstub.GatewayStub;
import gwstub.HttpPart;
import gwstub.SsdpPart;
import updstub.UpdateStub;

/**
 * The Setting row of the programme menu opens the settings screen; its
 * Devices monitor lists what the gateway's clients watch, Help opens the call-centre and about
 * pages, System upgrade shows the version and checks the update server (stand-in: no newer one).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayStub stub;
    private HttpPart http;
    private SsdpPart ssdp;
    private UpdateStub update;
    private TvHost tv;

    /**
     * Closes the app first, while the stubs it talks to still run, then the stubs in reverse order
     * of creation; each is null-checked because the test may fail before creating it.
     */
    @After
    public void tearDown() throws Exception {
        if (tv != null) tv.close();
        if (update != null) update.close();
        if (ssdp != null) ssdp.close();
        if (http != null) http.close();
        if (stub != null) stub.close();
    }

    @Test
    public void settingRowOpensDevicesMonitorHelpPagesAndSystemUpgrade() throws Exception {
        // Drops DbManager's state before launch, as TvHost.close does at the end.
        DbManager.destroy();
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        http = new HttpPart(stub, 80);
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        update = new UpdateStub(new File("stubs/update/update-data.txt"), UpdateStub.PORT);
        // Marks the current version as confirmed, so that with the gateway found the splash goes
        // to Home rather than to the network screen.
        PreferenceHelper.putString(app, "settings", "version_success", AppUtil.getVersionName(app, true));
        tv = new TvHost();
        tv.launch();
        waitFor(() -> tv.top() instanceof HomeActivity && HomeVariable.currentChannel != null, 20000);
        keys("KEYCODE_DPAD_CENTER", "KEYCODE_DPAD_CENTER"); // help overlay off, menu on
        keys("KEYCODE_DPAD_LEFT", "KEYCODE_DPAD_UP", "KEYCODE_DPAD_UP", "KEYCODE_DPAD_RIGHT"); // All Channels → Settings
        assertTrue(tv.top() instanceof SettingsActivity);

        String watching = "[TV-" + Build.BRAND + Build.MODEL + "_" + app.getString(R.string.watching_live) + "_001_One] ";
        waitFor(() -> tv.texts().endsWith(watching), 3000); // the gateway's resource info: this box plays channel 001
        // The exact text also pins the order: the three menu entries, then the one watching line.
        assertEquals("[Device Monitor] [Help] [System Upgrade] " + watching, tv.texts());

        keys("KEYCODE_DPAD_DOWN");
        // Focus is now on Help, whose two entries replace the watching line.
        assertEquals("[Device Monitor] [Help] [System Upgrade] [Call Center] [About Us] ", tv.texts());
        keys("KEYCODE_DPAD_RIGHT", "KEYCODE_DPAD_RIGHT");
        assertTrue(tv.top() instanceof CallCenterActivity);
        keys("KEYCODE_BACK", "KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_RIGHT");
        assertTrue(tv.top() instanceof AboutUsActivity);
        assertTrue(tv.texts(), tv.texts().contains(" " + AppUtil.getVersionName(app, false) + "] "));
        keys("KEYCODE_BACK", "KEYCODE_DPAD_LEFT", "KEYCODE_DPAD_DOWN");
        assertTrue(tv.top() instanceof SettingsActivity);
        // With focus on System Upgrade the screen shows version 1.0 and the check entry.
        assertEquals("[Device Monitor] [Help] [System Upgrade] [1.0] [" + app.getString(R.string.detect_upgrade) + "] ", tv.texts());

        keys("KEYCODE_DPAD_RIGHT", "KEYCODE_DPAD_CENTER");
        // The upgrade check goes over the network to the update stub, so the result screen is
        // awaited rather than asserted right away.
        waitFor(() -> tv.top() instanceof NoNewVersionActivity, 5000);
        assertEquals("[Current version: 1.0] [Version 1.0 : première version.\nLive TV, programme guide, play history.] [OK] ", tv.texts());
    }

    private void keys(String... names) throws Exception {
        for (String name : names) tv.key(name);
    }

    /**
     * Checks first and pumps 100 ms only while not done, so a condition already true costs no
     * time; the deadline is in real time, and each pump also lets at least 100 ms of real time
     * pass.
     */
    private void waitFor(BooleanSupplier done, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); tv.pump(100)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
