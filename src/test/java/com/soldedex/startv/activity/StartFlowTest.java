/*
 * Tests the app's start without TvHost. Activities and the content service are built directly with
 * Robolectric, the main looper's clock is advanced by hand, and what an activity starts is read
 * from the application's started-intent queue. The gateway property points at the loopback host,
 * where GatewayStub listens when a test creates one; with no stub the gateway stays silent. Each
 * test begins on a wired network and ends by tearing down the service, the gateway link, the stubs
 * and DbManager's state.
 */
package com.soldedex.startv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.service.ContentService;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gwstub.GatewayStub;
import gwstub.HttpPart;
import gwstub.SsdpPart;

/** The launcher's splash leads to the network screen or Home; the network screen's button in each state. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Loopback address as a string, used both for the app's gateway property and for direct
     * connects, so the app and GatewayStub meet on the same host.
     */
    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    private final Application app = RuntimeEnvironment.getApplication();
    private final GatewayManager gateway = GatewayManager.getInstance();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private GatewayStub stub;
    private HttpPart http;
    private SsdpPart ssdp;
    private ServiceController<ContentService> service;

    /**
     * Runs before each test and again midway through the button test, restoring the wired network
     * after it was removed; Wi-Fi reports no network.
     */
    @Before
    public void setUp() {
        ShadowSystemProperties.override("persist.hmc.gateway_ip", HOST);
        // Granted up front because no host runs here to answer a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NetworkInfo wired = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, wired);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(wired);
    }

    @After
    public void tearDown() throws Exception {
        // The service exists only after afterSplash ran; it gets one more start command before it
        // is destroyed.
        if (service != null) {
            service.withIntent(new Intent(app, ContentService.class).setFlags(2)).startCommand(0, 2);
            service.destroy();
        }
        // The link is dropped before the stubs close, and DbManager is reset so the next test
        // starts with neither a gateway link nor database state from this one.
        gateway.disconnect();
        if (ssdp != null) ssdp.close();
        if (http != null) http.close();
        if (stub != null) stub.close();
        DbManager.destroy();
    }

    @Test
    public void splashGoesToTheNetworkScreenWithoutGateway() throws Exception {
        // No GatewayStub is created, so nothing answers at the gateway address and the splash
        // leads to the network screen.
        assertEquals(NetworkActivity.class.getName(), afterSplash(false).getComponent().getClassName());
    }

    @Test
    public void splashGoesHomeWhenTheGatewayIsFoundAndThisVersionConfirmed() throws Exception {
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        http = new HttpPart(stub, 80);
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        // The confirmed version is the second condition in this test's name, beside the gateway
        // found through the stub, HTTP and SSDP parts.
        PreferenceHelper.putString(app, "settings", "version_success", AppUtil.getVersionName(app, true));
        assertEquals(HomeActivity.class.getName(), afterSplash(true).getComponent().getClassName());
    }

    @Test
    public void withoutLinkOrGatewayTheButtonOpensTheNetworkSettings() throws Exception {
        // Removes both the wired and the active network, so the screen sees no link at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity network = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        Button button = button(network);
        assertEquals(app.getString(R.string.network_not_connected), status(network));
        assertEquals(app.getString(R.string.go_setting), button.getText().toString());
        button.performClick();
        // The button starts the Wi-Fi settings page, an intent outside the app, read back from the
        // started-activity queue.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        setUp(); // wired, gateway silent: checking, then after 4 s the same button
        network = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        button = button(network);
        assertEquals(app.getString(R.string.network_status_check), status(network));
        assertEquals(View.GONE, button.getVisibility());
        // Advances the looper's clock 4 s, past the check, which leaves the same status and button
        // as with no link.
        idle(4000);
        assertEquals(app.getString(R.string.network_not_connected), status(network));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void connectedTheButtonConfirmsThisVersionAndOpensHome() throws Exception {
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        // Connects to the stub directly, with no HTTP or SSDP part, so the screen opens with the
        // gateway already connected.
        gateway.connect(HOST);
        Activity network = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        Button button = button(network);
        // Connected but with this version never confirmed, the screen shows the out-of-date status
        // and offers the update button.
        assertEquals(app.getString(R.string.network_client_outDate), status(network));
        assertEquals(app.getString(R.string.update), button.getText().toString());
        button.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppUtil.getVersionName(app, true), PreferenceHelper.getString(app, "settings", "version_success", ""));
        assertTrue(network.isFinishing());
    }

    @Test
    public void confirmedVersionLeavesForHomeOnceTheGatewayConnects() throws Exception {
        PreferenceHelper.putString(app, "settings", "version_success", AppUtil.getVersionName(app, true));
        Activity network = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        // Marks NetworkActivity as the top task, as TvHost.setTopTask does in a full run; until
        // the gateway connects, nothing is started.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, NetworkActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertNull(shadowOf(app).getNextStartedActivity());

        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        gateway.connect(HOST);
        // idle(0) runs only the tasks already due, so the move to Home follows from the connection
        // without the clock moving.
        idle(0);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(network.isFinishing());
    }

    /** Opens the launcher's activity, does the host's part (starts the service it asks for), and returns what it opens after 3 s; with the gateway, once the channel list is loaded too. */
    private Intent afterSplash(boolean waitForGateway) throws Exception {
        // Collects each content-update broadcast sent through the local broadcast manager;
        // receiving exactly one is the loaded channel list the wait below looks for.
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.soldedex.content.update"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash's own start request is taken from the started-service queue, then the service
        // is built and given its first start command, as a host would do.
        service = Robolectric.buildService(ContentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Only with the gateway: spins in real time for up to 5 s, running the looper's due tasks
        // every 20 ms without moving the clock, until connected with exactly one update; a second
        // update makes it time out.
        for (long end = System.currentTimeMillis() + 5000; waitForGateway && !(gateway.isConnected() && updates.size() == 1); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The clock has not moved since start-up, so these 2900 ms and 100 ms count from the
        // splash's creation: nothing is started at 2.9 s, and by 3.0 s the splash is finishing and
        // has started its next screen.
        idle(2900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * One button for every state; the tests check only its text, visibility and where a click
     * leads.
     */
    private static Button button(Activity network) {
        return (Button) network.findViewById(R.id.btn_updateVersion_setting);
    }

    private static String status(Activity network) {
        return ((TextView) network.findViewById(R.id.text_state)).getText().toString();
    }

    /**
     * idleFor advances the main looper's clock by ms, running each task that falls due on the way;
     * 0 runs only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
