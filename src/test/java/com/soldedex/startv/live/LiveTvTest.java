/*
 * Launches the app to HomeActivity against GatewayStub and checks live playback. It reads, through
 * reflection, the URL and playing state of the player object inside the live fragment's HmcPlayer.
 * Tests wait for each expected stream with waitPlaying, read the channel bar with assertBar, and
 * use exits to catch the app's System.exit on Back or Home. setUp only builds the servers and the
 * host. Each test decides, before calling home(), whether the help is skipped by writing
 * version_help and which channel is saved.
 */
package com.soldedex.startv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.TvHost;
import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.live.fragment.ChannelLiveFragment;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gwstub.GatewayStub;
import gwstub.HttpPart;
import gwstub.SsdpPart;

/** From the launcher to live TV: help once, last channel, channel keys, channel bar, Back and Home. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * Base of every live URL; waitPlaying appends the netId-tsId-serviceId triple and the audio
     * and subtitle query.
     */
    private static final String URL = "http://127.0.0.1:8080/live/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * lister is set only by the test that serves the channel list from different data than the
     * gateway; otherwise it stays null.
     */
    private GatewayStub stub, lister;
    private HttpPart http;
    private SsdpPart ssdp;
    private TvHost tv;

    @Before
    public void setUp() throws Exception {
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        http = new HttpPart(stub, 80);
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        // Written before launch in every test, as in EpgMenuTest.
        PreferenceHelper.putString(app, "settings", "version_success", AppUtil.getVersionName(app, true));
        tv = new TvHost();
    }

    @After
    public void tearDown() throws Exception {
        tv.close();
        ssdp.close();
        http.close();
        stub.close();
        // Only the test that creates lister needs it closed.
        if (lister != null) lister.close();
    }

    @Test
    public void watchLiveTv() throws Exception {
        home();
        // The help shows because this test has not written version_help.
        View help = tv.top().findViewById(R.id.rl_page_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        waitPlaying("1-1-101?audio=1&subtitle=1"); // no saved channel: the first one
        tv.key("KEYCODE_CHANNEL_UP"); // the help takes every key
        assertEquals(View.VISIBLE, help.getVisibility());
        // OK hides the help and stores the version under version_help, which is how the later
        // tests skip it.
        tv.key("KEYCODE_DPAD_CENTER");
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(AppUtil.getVersionName(app, true), PreferenceHelper.getString(app, "settings", "version_help", ""));

        // Now the channel key reaches the player: 001 to 002.
        tv.key("KEYCODE_CHANNEL_UP");
        waitPlaying("1-1-102?audio=1&subtitle=1");
        assertBar("002", "News", "Headlines", "World Report");
        // Digits collect in the bar's number field, and the 2-second pump lets the entry finish so
        // 012 is tuned.
        tv.key("KEYCODE_1");
        tv.key("KEYCODE_2");
        assertEquals("12", text(R.id.number_text));
        tv.pump(2000);
        waitPlaying("2-1-303?audio=1&subtitle=1");
        assertBar("012", "Nature", "Wild Rivers", "Oceans");
        tv.key("KEYCODE_CHANNEL_UP"); // wraps to the first
        waitPlaying("1-1-101?audio=1&subtitle=1");
        // The like view shows for One, the only channel listed under Favorites in EpgMenuTest.
        assertEquals(View.VISIBLE, bar().findViewById(R.id.like).getVisibility());
        // Down from 001 wraps back to 012.
        tv.key("KEYCODE_CHANNEL_DOWN");
        waitPlaying("2-1-303?audio=1&subtitle=1");

        tv.key("KEYCODE_BACK"); // closes the bar
        assertFalse(bar().isShown());
        // No toast yet, because the first Back only closed the bar.
        assertNull(ShadowToast.getLatestToast());
        tv.key("KEYCODE_BACK");
        // The second Back asks for another press to quit.
        assertEquals(app.getString(R.string.toast_press_again_quit), toast());
        // The third Back must reach System.exit, which exits turns into a caught exception.
        exits(() -> tv.key("KEYCODE_BACK"));
        SharedPreferences last = app.getSharedPreferences("last_play_channel", Context.MODE_PRIVATE);
        // The channel is saved on the way out: service 303, Nature.
        assertEquals(303, last.getInt("serviceId", -1));
    }

    @Test
    public void anotherStartPlaysTheSavedChannelWithoutHelp() throws Exception {
        // A version_help equal to the running version keeps the help hidden.
        PreferenceHelper.putString(app, "settings", "version_help", AppUtil.getVersionName(app, true));
        // Saves 1-2-203, World, as the last channel; commit writes it at once, before launch.
        app.getSharedPreferences("last_play_channel", Context.MODE_PRIVATE).edit()
                .putInt("netId", 1).putInt("tsId", 2).putInt("serviceId", 203).commit();
        home();
        assertEquals(View.GONE, tv.top().findViewById(R.id.rl_page_help).getVisibility());
        waitPlaying("1-2-203?audio=1&subtitle=2");
        assertTrue(bar().isShown());
        assertBar("005", "World", "Journal", "Documentary");
        tv.key("KEYCODE_CHANNEL_UP");
        // 005 to 006 plays 2-1-301.
        waitPlaying("2-1-301?audio=1&subtitle=1");
        tv.key("KEYCODE_BACK"); // the bar hides; a digit shows it again
        // A digit makes the hidden bar show again with the typed number.
        tv.key("KEYCODE_5");
        assertEquals("5", text(R.id.number_text));
        tv.pump(2000);
        waitPlaying("1-2-203?audio=1&subtitle=2");
        assertBar("005", "World", "Journal", "Documentary");
    }

    @Test
    public void homeKeyExitsSavingTheChannel() throws Exception {
        PreferenceHelper.putString(app, "settings", "version_help", AppUtil.getVersionName(app, true));
        home();
        waitPlaying("1-1-101?audio=1&subtitle=1");
        tv.key("KEYCODE_3"); // locked: the PIN entry instead of playing
        // After 2100 ms the digit entry has ended and the PIN entry is up, so the player is not
        // playing.
        tv.pump(2100);
        assertNull(playing());
        // Home exits the same way as the third Back.
        exits(() -> tv.key("KEYCODE_HOME"));
        SharedPreferences last = app.getSharedPreferences("last_play_channel", Context.MODE_PRIVATE);
        // The saved channel is 201, the locked one that was chosen, not 101, which played before.
        assertEquals(201, last.getInt("serviceId", -1));
        tv.pump(100);
        // One more pump, and the host no longer reports the app as running.
        assertFalse(tv.running());
    }

    @Test
    public void aDroppedGatewayIsReconnectedAndTheChannelRequestedAgain() throws Exception {
        PreferenceHelper.putString(app, "settings", "version_help", AppUtil.getVersionName(app, true));
        home();
        waitPlaying("1-1-101?audio=1&subtitle=1");
        // The player object before the drop; the loop waits up to three seconds for ijk() to
        // return a different one.
        Object before = ijk();
        GatewayManager.getInstance().disconnect();
        for (long end = System.currentTimeMillis() + 3000; ijk() == before; tv.pump(50)) {
            assertTrue("not played again", System.currentTimeMillis() < end);
        }
        // The same channel then plays on the new player.
        waitPlaying("1-1-101?audio=1&subtitle=1");
    }

    @Test
    public void aRefusedPlayRequestEndsTheBarsLoadingState() throws Exception {
        // The channel list (HTTP) still has News; the gateway (TCP) no longer knows it.
        File data = File.createTempFile("gateway-data", ".txt");
        // The temporary copy is deleted when the JVM exits.
        data.deleteOnExit();
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/gateway/gateway-data.txt")));
        // Every line starting with "service|12|" is left out of the copy.
        lines.removeIf(line -> line.startsWith("service|12|"));
        Files.write(data.toPath(), lines);
        // The setUp servers are closed so the new ones can take their places, including port 80.
        http.close();
        stub.close();
        // lister reads the full file and feeds HttpPart, so the channel list still holds News.
        // stub reads the trimmed copy and takes 3000, as setUp's gateway did.
        lister = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 0);
        http = new HttpPart(lister, 80);
        stub = new GatewayStub(data, 3000);
        PreferenceHelper.putString(app, "settings", "version_help", AppUtil.getVersionName(app, true));
        home();
        waitPlaying("1-1-101?audio=1&subtitle=1");
        // Up from One requests News, which the gateway no longer knows.
        tv.key("KEYCODE_CHANNEL_UP");
        tv.pump(500);
        // Half a second later the bar shows News and its programmes.
        assertBar("002", "News", "Headlines", "World Report");
    }

    private void home() throws Exception {
        tv.launch();
        // Polls up to 8 seconds, 100 ms per pump, until HomeActivity is on top.
        for (long end = System.currentTimeMillis() + 8000; !(tv.top() instanceof HomeActivity); ) {
            assertTrue("not home: " + tv.top(), System.currentTimeMillis() < end);
            tv.pump(100);
        }
    }

    private ChannelLiveFragment live() {
        // The live fragment, found by its TAG in the top activity's fragment manager.
        return (ChannelLiveFragment) ((FragmentActivity) tv.top()).getSupportFragmentManager().findFragmentByTag(ChannelLiveFragment.TAG);
    }

    /** The ijk stand-in of the live screen's player, or null. */
    private Object ijk() {
        // Two reflective steps, hmcPlayer in the fragment and then player in it; the field names
        // must match the app's classes.
        Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(live(), "hmcPlayer"), "player");
        return player == null ? null : ReflectionHelpers.getField(player, "ijkPlayer");
    }

    /** What the ijk stand-in plays: its URL while playing, else null. */
    private String playing() {
        Object ijk = ijk();
        // isPlaying is checked first, so a player that holds a URL but is not playing gives null.
        return ijk != null && ReflectionHelpers.<Boolean>callInstanceMethod(ijk, "isPlaying") ? ReflectionHelpers.<String>getField(ijk, "dataSource") : null;
    }

    private void waitPlaying(String stream) throws Exception {
        // Up to 3 seconds, pumping 50 ms per round, comparing against the full URL. The failure
        // message names what plays instead.
        for (long end = System.currentTimeMillis() + 3000; !(URL + stream).equals(playing()); tv.pump(50)) {
            if (System.currentTimeMillis() > end) fail("playing " + playing() + ", not " + stream);
        }
    }

    private View bar() {
        // The channel bar is a child fragment of the live fragment, found by the tag
        // ChannelBarFragment.
        return live().getChildFragmentManager().findFragmentByTag("ChannelBarFragment").getView();
    }

    private String text(int id) {
        return ((TextView) tv.top().findViewById(id)).getText().toString();
    }

    private void assertBar(String number, String name, String current, String next) {
        assertEquals(number, text(R.id.number_text));
        assertEquals(name, text(R.id.name_text));
        assertEquals(current, text(R.id.current_program_name_text));
        View nextLayout = tv.top().findViewById(R.id.next_layout);
        // next_layout reuses the id current_program_name_text, so it is searched inside that
        // layout; text() would find the current programme first.
        assertEquals(next, ((TextView) nextLayout.findViewById(R.id.current_program_name_text)).getText().toString());
        long now = System.currentTimeMillis(); // the clock is set each second, in local time
        SimpleDateFormat local = new SimpleDateFormat("HH:mm");
        String clock = text(R.id.time);
        // Accepts the clock for now or 1.5 seconds earlier, because the view may not have updated
        // yet; e.g. at 12:00:01 it may still show 11:59.
        assertTrue(clock, clock.equals(local.format(new Date(now))) || clock.equals(local.format(new Date(now - 1500))));
    }

    /** The text of the latest toast (StarToast has its own view). */
    private static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        while (!(view instanceof TextView)) view = ((ViewGroup) view).getChildAt(0);
        return ((TextView) view).getText().toString();
    }

    /**
     * Like Runnable but allowed to throw, so key presses can be passed as lambdas.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with System.exit turned into an exception; fails unless the app asks to exit. */
    private static void exits(Step step) throws Exception {
        // A local type, so that only this exit check is caught and not other SecurityExceptions.
        class Exit extends SecurityException {
        }
        // Kept so that finally can put it back.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            step.run();
            // Reached only if the step returns without asking to exit.
            fail("no exit");
        } catch (Exit expected) {
        } finally {
            System.setSecurityManager(none);
        }
    }
}
