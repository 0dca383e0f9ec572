/*
 * Runs ContentService under Robolectric against a GatewayStub served through HttpPart, plus, in
 * some tests, an SsdpPart that answers discovery. The data value of every content-update broadcast
 * is appended to updates, and tests compare it with expected sequences. start() sends the first
 * start as the splash does, and command() sends later flags to the same service. waitFor() polls
 * background progress while running the main looper without moving its clock, so timed fallbacks
 * fire only when a test calls idle(ms). DbManager is destroyed before and after each test so
 * content loaded in one test does not carry into the next.
 */
package com.soldedex.startv.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.live.ChannelManager;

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
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import gwstub.GatewayStub;
import gwstub.HttpPart;
import gwstub.SsdpPart;

/** ContentService finds the gateway stand-in (discovery, saved device, default address), connects, obeys commands. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {
    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * Port 49152 matches the port given to every SsdpPart, so the discovered URL base equals this
     * string.
     */
    private static final String URL_BASE = "http://" + HOST + ":49152/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final GatewayManager gateway = GatewayManager.getInstance();
    private final List<Integer> updates = new ArrayList<>(); // "data" of each content-update broadcast
    private GatewayStub stub;
    private HttpPart http;
    private SsdpPart ssdp;
    private ServiceController<ContentService> service;
    /**
     * Set once a test destroys the service itself, so tearDown does not stop and destroy it a
     * second time.
     */
    private boolean destroyed;

    @Before
    public void setUp() throws Exception {
        DbManager.destroy();
        // Gives the service loopback as its default gateway address, used when nothing is
        // discovered or saved.
        ShadowSystemProperties.override("persist.hmc.gateway_ip", HOST);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wired = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        // A connected, active ethernet network, so the service sees a wired connection from the
        // start.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, wired);
        shadowOf(cm).setActiveNetworkInfo(wired);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -2 marks a broadcast without a data extra, distinct from the -1, 0 and 1 values
                // the tests expect.
                updates.add(intent.getIntExtra("data", -2));
            }
        }, new IntentFilter("com.soldedex.content.update"));
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        http = new HttpPart(stub, 80);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null && !destroyed) {
            // Flag 2 stops the service and disconnects, as stopCommandDisconnectsAndStops checks,
            // before the controller destroys it.
            command(2);
            service.destroy();
        }
        gateway.disconnect();
        // Only the tests that need discovery to answer create ssdp.
        if (ssdp != null) ssdp.close();
        http.close();
        stub.close();
        DbManager.destroy();
    }

    @Test
    public void discoveryFindsSavesAndConnectsTheGateway() throws Exception {
        // The SSDP address comes from the environment.
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        start();
        waitFor(() -> gateway.isConnected() && !updates.isEmpty());
        SharedPreferences device = app.getSharedPreferences("device", Context.MODE_PRIVATE);
        // The expected uid is the name-based UUID of "gwstub HMC Gateway", so a different device
        // name in the stub would change it.
        assertEquals(UUID.nameUUIDFromBytes("gwstub HMC Gateway".getBytes(UTF_8)).toString(), device.getString("uid", null));
        assertEquals("HMC Gateway", device.getString("name", null));
        assertEquals(URL_BASE, device.getString("ip", null));
        assertEquals(HOST, gateway.getServerHost());
        // Exactly one update, with data -1, after the first connection.
        assertEquals(Arrays.asList(-1), updates);
        // The 8 channels come from the stub's data file.
        assertEquals(8, ChannelManager.getAllChannelsCategory().getVideoItems().size());
    }

    @Test
    public void savedDeviceIsProbedAndUsedWhenDiscoveryIsSilent() throws Exception {
        app.getSharedPreferences("device", Context.MODE_PRIVATE).edit()
                .putString("uid", "saved-uid").putString("name", "HMC Saved").putString("ip", URL_BASE).commit();
        start();
        waitFor(() -> gateway.isConnected() && !updates.isEmpty()); // before the 7 s fallback: the clock stands still
        // No SSDP part answers and the fallback never comes due, so only the saved URL can have
        // produced this connection; the saved name also survives unchanged.
        assertEquals("HMC Saved", app.getSharedPreferences("device", Context.MODE_PRIVATE).getString("name", null));
    }

    @Test
    public void withNothingFoundOrSavedTheDefaultAddressIsTriedAfterSevenSeconds() throws Exception {
        start();
        // 6900 ms of clock puts the fallback 100 ms away; the real sleep gives background threads
        // time to connect if anything were scheduled earlier.
        idle(6900);
        Thread.sleep(300);
        assertFalse(gateway.isConnected());
        // The last 100 ms reaches 7 s, and the service then tries the overridden default address.
        idle(100);
        waitFor(() -> gateway.isConnected() && !updates.isEmpty());
        // After connecting, the default address is saved as a URL base.
        assertEquals(URL_BASE, app.getSharedPreferences("device", Context.MODE_PRIVATE).getString("ip", null));
    }

    @Test
    public void aNetworkChangeRestartsDiscovery() throws Exception {
        start();
        Thread.sleep(300); // the first search has gone unanswered; the next is 5 s away
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        // The SSDP part answers only from now on, so connecting within 3 s, not at the next search
        // 5 s later, shows that the connectivity broadcast restarted the search at once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long t0 = System.currentTimeMillis();
        waitFor(gateway::isConnected);
        assertTrue(System.currentTimeMillis() - t0 < 3000);
        waitFor(() -> !updates.isEmpty());
        assertEquals("HMC Gateway", app.getSharedPreferences("device", Context.MODE_PRIVATE).getString("name", null));
    }

    @Test
    public void reloadCommandAndListChangeEventsReloadTheContent() throws Exception {
        connect();
        // Flag 3 reloads the content; together with the connection's update this gives two -1
        // values.
        command(3);
        waitFor(() -> updates.size() == 2);
        // Event type 0 with payload 1. The real sleep lets it arrive, then 1200 ms of clock lets
        // the reload it schedules run, and that reload reports 1.
        stub.broadcast(GatewayStub.event(0, new byte[]{1})); // channel list changed
        Thread.sleep(300);
        idle(1200);
        waitFor(() -> updates.size() == 3);
        assertEquals(Arrays.asList(-1, -1, 1), updates);

        // After this event, a reload reports 0 and no categories remain.
        stub.broadcast(GatewayStub.event(0, new byte[]{0})); // channel list emptied
        Thread.sleep(300);
        command(3);
        waitFor(() -> updates.size() == 4);
        assertEquals(0, (int) updates.get(3));
        assertTrue(ChannelManager.loadCategories().isEmpty());
    }

    @Test
    public void stopCommandDisconnectsAndStops() throws Exception {
        connect();
        command(2);
        // Asserted right after command(), which idles only at zero delay, so the disconnect
        // happens within the command's handling.
        assertFalse(gateway.isConnected());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        destroyed = true;
        idle(7000); // the start's 7 s fallback must not bring the connection back
        Thread.sleep(300);
        assertFalse(gateway.isConnected());
    }

    @Test
    public void aDroppedConnectionIsRetriedThreeTimes() throws Exception {
        connect();
        // Each of three drops is followed by a reconnect within waitFor's 5 s.
        for (int i = 0; i < 3; i++) {
            gateway.disconnect();
            waitFor(gateway::isConnected);
        }
        // A fourth drop is not retried: half a second later the gateway is still down.
        gateway.disconnect();
        Thread.sleep(500);
        assertFalse(gateway.isConnected());
    }

    /** Starts the service as the splash does (flag 1). */
    private void start() {
        Intent intent = new Intent(app, ContentService.class);
        // The service reads the flag from the intent; START_STICKY is used for its value, 1.
        intent.setFlags(Service.START_STICKY);
        // Flags 0 and start id 1; later commands use start id 2 on the same controller.
        service = Robolectric.buildService(ContentService.class, intent).create().startCommand(0, 1);
    }

    private void connect() throws Exception {
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        start();
        // Ready once connected and the first content update, -1, has arrived.
        waitFor(() -> gateway.isConnected() && updates.size() == 1);
    }

    private void command(int flag) {
        service.withIntent(new Intent(app, ContentService.class).setFlags(flag)).startCommand(0, 2);
        // Runs tasks already due on the main looper, without moving its clock, so the command's
        // handling is done before this returns.
        idle(0);
    }

    private static void idle(long ms) {
        // Moving the clock by ms runs delayed tasks such as the 7 s fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, without moving its clock, while background threads work; at most 5 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms; assertTrue fails the test once 5 s pass.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
