/*
 * Runs the whole app in a TvHost against a GatewayStub on port 3000, its HTTP part on port 80 and
 * an SSDP part, pressing remote keys and pumping time. setUp copies the gateway data to a temp
 * file, so a test may rewrite it or touch its modification time. The first test uses the touch to
 * make the app reload its channels, seen as a new content-update broadcast. Results are read back
 * from StarIjkMediaPlayer's log, for the last stream URL, and from drawn views, where counted
 * painted pixels stand for a radio or check box state.
 */
package com.soldedex.startv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.EventPlayRecord;
import com.soldedex.gateway.protocol.EventPlayService;
import com.soldedex.startv.TvHost;
import com.soldedex.startv.dialog.ChannelSettingDialog;
import com.soldedex.startv.player.StarIjkMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gwstub.GatewayStub;
import gwstub.HttpPart;
import gwstub.SsdpPart;

/**
 * MENU on the live screen opens the channel settings; audio and subtitle choices go to the
 * gateway stand-in, which answers with a new stream URL, and are kept per channel; Share sends the
 * programme to another client of the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi") // the panes are drawn on a TV's screen
public class ChannelSettingTest {
    static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> updates = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updates.add(intent);
        }
    };
    private File data;
    private GatewayStub stub;
    private HttpPart http;
    private SsdpPart ssdp;
    private TvHost tv;
    private GatewayService other;

    @Before
    public void setUp() throws Exception {
        // A private copy keeps a test's rewrites and touches out of the shared file under
        // stubs/gateway.
        data = File.createTempFile("gateway-data", ".txt");
        Files.copy(new File("stubs/gateway/gateway-data.txt").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        stub = new GatewayStub(data, 3000);
        http = new HttpPart(stub, 80);
        // The SSDP address comes from the UPNP_SSDP_ADDR environment variable.
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        // Every content-update broadcast is collected, so a reload shows up as this list growing.
        LocalBroadcastManager.getInstance(app).registerReceiver(updateReceiver, new IntentFilter("com.soldedex.content.update"));
        tv = new TvHost();
    }

    @After
    public void tearDown() throws Exception {
        // The app is closed first, before the second client and the servers it talks to; the temp
        // data file goes last.
        tv.close();
        if (other != null) other.stop();
        ssdp.close();
        http.close();
        stub.close();
        data.delete();
    }

    @Test
    public void audioAndSubtitleChoicesAreAskedOfTheGatewayAndKeptForTheChannel() throws Exception {
        watchLive(tv);
        keys("KEYCODE_5"); // channel 5, World: audio Français/Kiswahili, subtitles Français/English
        tv.pump(2500);
        assertEquals("/live/1-2-203?audio=1&subtitle=2", path(lastUrl()));

        keys("KEYCODE_MENU", "KEYCODE_DPAD_LEFT"); // Audio Language pane, on the current track
        assertTrue(tv.texts(), tv.texts().contains("[Français] [Kiswahili]"));
        // Down from the current first track and center choose Kiswahili, so the URL changes to
        // audio 2 with the subtitle untouched.
        keys("KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_CENTER");
        tv.pump(1000);
        assertEquals("/live/1-2-203?audio=2&subtitle=2", path(lastUrl()));

        keys("KEYCODE_DPAD_RIGHT", "KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_LEFT"); // Subtitles pane
        assertTrue(tv.texts(), tv.texts().contains("[Off] [Français] [English]"));
        // Up from English lands on Français, so the subtitle id becomes 1.
        keys("KEYCODE_DPAD_UP", "KEYCODE_DPAD_CENTER");
        tv.pump(1000);
        assertEquals("/live/1-2-203?audio=2&subtitle=1", path(lastUrl()));
        // In the subtitle pane the buttons are Off, Français and English, top to bottom.
        List<Integer> marks = marks();
        assertTrue(marks.toString(), marks.get(1) > marks.get(0) && marks.get(1) > marks.get(2)); // Français shows checked
        keys("KEYCODE_DPAD_UP", "KEYCODE_DPAD_CENTER"); // Off: display only, no new stream
        tv.pump(1000);
        assertEquals("/live/1-2-203?audio=2&subtitle=1", path(lastUrl()));
        keys("KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_CENTER"); // on again, with English
        tv.pump(1000);
        assertEquals("/live/1-2-203?audio=2&subtitle=2", path(lastUrl()));
        keys("KEYCODE_DPAD_UP", "KEYCODE_DPAD_UP", "KEYCODE_DPAD_CENTER"); // Off

        // Back closes the menu and 1 switches to One, with its own audio 1 and subtitle 1. Going
        // back to 5 must restore World's audio 2 with subtitles off, sent as -1.
        keys("KEYCODE_BACK", "KEYCODE_1");
        tv.pump(2500);
        assertEquals("/live/1-1-101?audio=1&subtitle=1", path(lastUrl()));
        keys("KEYCODE_5");
        tv.pump(2500);
        assertEquals("/live/1-2-203?audio=2&subtitle=-1", path(lastUrl()));

        // The gateway's list changes: the channels are read again, and the choices come back from
        // ChannelAudioSubtitleManager when World plays again.
        int before = updates.size();
        // The data file's modification time is moved 2 s ahead. The loop then pumps in 100 ms
        // steps, for at most 8 s, until a new update broadcast arrives.
        assertTrue(data.setLastModified(data.lastModified() + 2000));
        for (long end = System.currentTimeMillis() + 8000; updates.size() == before; ) {
            assertTrue("no reload", System.currentTimeMillis() < end);
            tv.pump(100);
        }
        keys("KEYCODE_1");
        tv.pump(2500);
        keys("KEYCODE_5");
        tv.pump(2500);
        // After the reload, World must still get audio 2 with subtitles off, so the stored choice
        // outlives the reloaded channel list.
        assertEquals("/live/1-2-203?audio=2&subtitle=-1", path(lastUrl()));
    }

    @Test
    public void theAudioPaneOpensAgainOnATrackBelowItsFirstRows() throws Exception {
        // Builds sixteen audio tracks, Français then Track 2 to Track 16, and puts them in place
        // of World's two-track field in the copied file before launch.
        StringBuilder tracks = new StringBuilder("1:Français");
        for (int i = 2; i <= 16; i++) tracks.append(',').append(i).append(":Track ").append(i);
        String text = new String(Files.readAllBytes(data.toPath()), "UTF-8");
        Files.write(data.toPath(), text.replace("|1:Français,2:Kiswahili|", "|" + tracks + "|").getBytes("UTF-8"));
        watchLive(tv);
        keys("KEYCODE_5");
        tv.pump(2500);
        keys("KEYCODE_MENU", "KEYCODE_DPAD_LEFT");
        // Fifteen presses of Down move from the first row to Track 16, which is chosen as audio
        // 16.
        for (int i = 1; i < 16; i++) keys("KEYCODE_DPAD_DOWN");
        keys("KEYCODE_DPAD_CENTER");
        tv.pump(1000);
        assertEquals("/live/1-2-203?audio=16&subtitle=2", path(lastUrl()));

        keys("KEYCODE_BACK", "KEYCODE_MENU", "KEYCODE_DPAD_LEFT"); // the pane again: track 16 is not laid out
        // The texts must start from the top rows, so reopening with a current track far down still
        // lays the list out from its first entry.
        assertTrue(tv.texts(), tv.texts().startsWith("[Français] [Track 2] [Track 3]"));
    }

    @Test
    public void shareSendsTheProgrammeToTheChosenDevice() throws Exception {
        List<EventPlayService> played = new CopyOnWriteArrayList<>();
        // A second client of the same stub; only its onPlayService events are kept, as the
        // programme shared to it.
        other = new GatewayService(app);
        other.setServerHost(HOST);
        other.setServerPort(3000);
        other.addEventNotify(new GatewayService.EventNotify() {
            @Override
            public void onPlayService(EventPlayService packet) {
                played.add(packet);
            }

            @Override
            public void onPlayRecord(EventPlayRecord packet) {
            }

            @Override
            public void onEvent(int cmd, int event, int id, int streamId, int state) {
            }
        });
        other.start();
        watchLive(tv); // channel 001, One

        // Two presses of Down reach the share entry, and Left opens its pane, which must list a
        // gateway client whose name starts with "client-".
        keys("KEYCODE_MENU", "KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_LEFT");
        assertTrue(tv.texts(), tv.texts().contains("[client-"));
        // The first mark is the listed device's check box, and its pixel count before ticking is
        // the baseline.
        int unticked = marks().get(0);
        keys("KEYCODE_DPAD_CENTER"); // tick the device
        tv.pump(1000);
        assertTrue(marks().get(0) > unticked); // its check box shows the tick
        keys("KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_CENTER"); // Share
        // Pumps in 100 ms steps for at most 3 s until the second client gets the event.
        for (long end = System.currentTimeMillis() + 3000; played.isEmpty(); ) {
            assertTrue("nothing shared", System.currentTimeMillis() < end);
            tv.pump(100);
        }
        assertEquals(1, played.size());
        // The shared programme must be One, with service 101 on ts 1 and network 1.
        assertEquals("One", played.get(0).getName());
        assertEquals(101, played.get(0).getServiceId());
        assertEquals(1, played.get(0).getTsId());
        assertEquals(1, played.get(0).getNetworkId());
    }

    /** Launcher → network screen (connected) → Home → help hidden: the live screen plays. */
    static void watchLive(TvHost tv) throws Exception {
        tv.launch();
        tv.pump(7000);
        tv.key("KEYCODE_DPAD_CENTER");
        tv.pump(1500);
        tv.key("KEYCODE_DPAD_CENTER");
        tv.pump(1000);
    }

    /** How much of each radio button or check box of the shown pane is drawn, top to bottom. */
    private static List<Integer> marks() {
        List<Integer> marks = new ArrayList<>();
        collectMarks(ChannelSettingDialog.getInstance().getCurrentFragment().getView(), marks);
        return marks;
    }

    private static void collectMarks(View v, List<Integer> marks) {
        if (v instanceof CompoundButton) {
            // Each compound button is drawn into its own ARGB bitmap, and pixels with nonzero
            // alpha are counted, so a checked mark that paints more gives a larger number.
            Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(drawn));
            int ink = 0;
            for (int x = 0; x < drawn.getWidth(); x++) {
                for (int y = 0; y < drawn.getHeight(); y++) ink += Color.alpha(drawn.getPixel(x, y)) > 0 ? 1 : 0;
            }
            marks.add(ink);
        } else if (v instanceof ViewGroup) {
            // Children are visited in index order, depth first.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectMarks(((ViewGroup) v).getChildAt(i), marks);
        }
    }

    private void keys(String... names) throws Exception {
        for (String name : names) tv.key(name);
    }

    /** The stream URL the player was last given. */
    static String lastUrl() {
        String url = null;
        // Later log lines overwrite earlier ones, so the last setDataSource wins. With no such
        // line, the result is null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StarIjkMediaPlayer.class.getName())) {
            if (item.msg.startsWith("setDataSource uri = ")) url = item.msg.substring("setDataSource uri = ".length());
        }
        return url;
    }

    static String path(String url) {
        // Drops the scheme and host and keeps everything from "/live/" on, so checks do not depend
        // on the host; a null url stays null.
        return url == null ? null : url.substring(url.indexOf("/live/"));
    }
}
