/*
 * Tests a locked channel and its PIN entry. The PIN is read from the gateway data file, live TV is
 * started with ChannelSettingTest.watchLive, and stream paths are checked with that test's lastUrl
 * and path. A wrong PIN is tried first and must leave the locked channel unrequested. The right
 * PIN must then make it the latest URL.
 */
package com.soldedex.startv.live;

import static com.soldedex.startv.live.ChannelSettingTest.lastUrl;
import static com.soldedex.startv.live.ChannelSettingTest.path;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldedex.startv.R;
import com.soldedex.startv.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import gwstub.GatewayStub;
import gwstub.HttpPart;
import gwstub.SsdpPart;

/** A locked channel asks for the PIN; the gateway checks it; the channel plays, or the entry says it was wrong. */
@RunWith(RobolectricTestRunner.class)
public class LockedChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayStub stub;
    private HttpPart http;
    private SsdpPart ssdp;
    private TvHost tv;

    @After
    public void tearDown() throws Exception {
        tv.close();
        ssdp.close();
        http.close();
        stub.close();
    }

    @Test
    public void theLockedChannelPlaysOnceTheGatewayAcceptsThePin() throws Exception {
        File data = new File("stubs/gateway/gateway-data.txt");
        String pin = null;
        // The PIN is the text after "pin|"; if there are several such lines, the last one wins.
        for (String line : Files.readAllLines(data.toPath())) if (line.startsWith("pin|")) pin = line.substring(4);
        stub = new GatewayStub(data, 3000);
        http = new HttpPart(stub, 80);
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        tv = new TvHost();
        ChannelSettingTest.watchLive(tv);
        // Baseline: channel 001 is playing before the locked channel is chosen.
        assertEquals("/live/1-1-101?audio=1&subtitle=1", path(lastUrl()));

        tv.key("KEYCODE_3"); // 003 Movies, locked
        tv.pump(2500);
        assertTrue(tv.texts(), tv.texts().contains("[" + app.getString(R.string.livecontrol_pwdedite_hint_input) + "]"));

        // A PIN that cannot equal the real one: 1111 if the real PIN is 0000, else 0000.
        type(pin.equals("0000") ? "1111" : "0000");
        tv.pump(1000);
        assertTrue(tv.texts(), tv.texts().contains("[" + app.getString(R.string.livecontrol_pwdedite_hint_input_error) + "]"));
        // The locked stream, 1-2-201, has not been requested.
        assertFalse(path(lastUrl()).startsWith("/live/1-2-201"));

        type(pin);
        tv.pump(1500);
        // The entry disappears once the gateway accepts the PIN.
        assertFalse(tv.texts(), tv.texts().contains("password"));
        assertEquals("/live/1-2-201?audio=1&subtitle=1", path(lastUrl()));
    }

    private void type(String digits) throws Exception {
        // Each character becomes a KEYCODE_ name, so only digits can be typed.
        for (char c : digits.toCharArray()) tv.key("KEYCODE_" + c);
    }
}
