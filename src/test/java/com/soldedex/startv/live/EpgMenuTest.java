/*
 * Drives the live screen's programme menu in Robolectric with key presses. Each test checks what
 * shows through view texts, what plays through HomeVariable, which stream HmcPlayer logged and
 * what the PlayRecord table holds. Every test starts from setUp, which brings up GatewayStub with
 * its HTTP and SSDP parts, launches the app, waits for channel One and presses OK once. The keys
 * helper pumps the looper after every key, so each assertion sees the screen after the previous
 * key was handled.
 */
package com.soldedex.startv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldedex.startv.R;
import com.soldedex.startv.TvHost;
import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.enums.CategoryType;
import com.soldedex.startv.player.HmcPlayer;
import com.soldedex.startv.player.IPlayer;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import gwstub.GatewayStub;
import gwstub.HttpPart;
import gwstub.SsdpPart;

/**
 * OK on the live screen opens the programme menu; its categories
 * and channels; choosing a channel plays it; played channels make the History list, whose edit mode
 * deletes one record and clears all after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class EpgMenuTest {
    /**
     * Prefix for matching streams() output; tests append the path and query, e.g.
     * "/live/1-2-202?audio=1&subtitle=1" for Sport.
     */
    private static final String STREAM = "contentUri == http://127.0.0.1:8080";

    /**
     * Robolectric's application, used for preferences, strings, the database and new views.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayStub stub;
    private HttpPart http;
    private SsdpPart ssdp;
    private TvHost tv;

    /** The app from its launcher to the live screen, playing the first channel, help overlay gone. */
    @Before
    public void setUp() throws Exception {
        // Called before launch so the app does not start on a DbManager left from an earlier test
        // in the same JVM.
        DbManager.destroy();
        // HttpPart serves this same gateway on port 80; SsdpPart uses the address from the
        // UPNP_SSDP_ADDR environment variable.
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        http = new HttpPart(stub, 80);
        ssdp = new SsdpPart(System.getenv("UPNP_SSDP_ADDR"), 49152);
        // Written before launch so the app's start sees the running version stored under
        // version_success.
        PreferenceHelper.putString(app, "settings", "version_success", AppUtil.getVersionName(app, true));
        tv = new TvHost();
        tv.launch();
        // Polls for up to 20 seconds, pumping 100 ms at a time, until HomeActivity is on top and
        // One is the current channel; the assertion fails the test once the deadline passes.
        for (long end = System.currentTimeMillis() + 20000; !(tv.top() instanceof HomeActivity && playing("One")); ) {
            assertTrue("live screen timed out", System.currentTimeMillis() < end);
            tv.pump(100);
        }
        // This OK clears the help overlay, so each test's own first OK is the one that opens the
        // menu.
        tv.key("KEYCODE_DPAD_CENTER");
    }

    @After
    public void tearDown() throws Exception {
        // Closed in reverse order of creation: the app first, then SSDP, HTTP and the gateway they
        // serve.
        tv.close();
        ssdp.close();
        http.close();
        stub.close();
    }

    @Test
    public void okOpensTheMenuWhoseCategoriesListTheirChannelsAndAChosenChannelPlays() throws Exception {
        keys("KEYCODE_DPAD_UP", "KEYCODE_BACK"); // channel up, channel bar closed
        assertTrue(playing("News"));
        keys("KEYCODE_DPAD_CENTER");
        assertTrue(menuShowing());
        // History is listed because playing One in setUp and News here already left play records.
        // After the categories come the number and name of every channel in All Channels.
        assertEquals("[Settings] [History] [All Channels] [Favorites] [News & Sport] [Family] [Recordings] [001] [One] [002] [News] "
                + "[003] [Movies] [004] [Sport] [005] [World] [006] [Kids] [007] [Music] [012] [Nature] ", tv.texts());
        assertEquals("[002][News]", focused()); // the playing channel

        // Left moves focus from the channel list to the categories, onto All Channels, so Down
        // reaches Favorites. The list follows the focused category, so it holds only One.
        keys("KEYCODE_DPAD_LEFT", "KEYCODE_DPAD_DOWN");
        assertEquals("[Favorites]", focused());
        assertTrue(tv.texts().endsWith("[Recordings] [001] [One] "));
        // Down to News & Sport: its list is News, Sport and World.
        keys("KEYCODE_DPAD_DOWN");
        assertTrue(tv.texts().endsWith("[Recordings] [002] [News] [004] [Sport] [005] [World] "));
        // Right enters the list on News, and Down moves to Sport.
        keys("KEYCODE_DPAD_RIGHT", "KEYCODE_DPAD_DOWN");
        assertEquals("[004][Sport]", focused());
        // Cleared so streams() holds only what HmcPlayer logs for this choice.
        ShadowLog.clear();
        keys("KEYCODE_DPAD_CENTER");
        assertTrue(playing("Sport"));
        // Playing from a category makes that category the current one.
        assertEquals("News & Sport", HomeVariable.currentCategory.getName());
        // 1-2-202 follows the netId, tsId and serviceId order that LiveTvTest saves in
        // last_play_channel and expects in its URLs.
        assertTrue(streams().contains(STREAM + "/live/1-2-202?audio=1&subtitle=1"));
        assertTrue(menuShowing()); // choosing a channel keeps the menu open

        keys("KEYCODE_BACK");
        assertFalse(menuShowing());
        // OK reopens the menu; the first Left moves from the channel list to the categories, and
        // the second closes the menu.
        keys("KEYCODE_DPAD_CENTER", "KEYCODE_DPAD_LEFT", "KEYCODE_DPAD_LEFT"); // Left on the categories closes it too
        assertFalse(menuShowing());
        assertTrue(playing("Sport"));
    }

    /**
     * The menu's Recordings row opens no list (MenuEpgCategoryFragment leaves it alone on purpose),
     * so the player is asked directly for a recording of that category, as it is for a channel.
     */
    @Test
    public void aRecordingPlaysWithItsPlayRecordStream() throws Exception {
        // Takes the first video item of a Recording category; if several categories are Recording,
        // the last one in the loop wins.
        VideoFile recording = null;
        for (Category category : ChannelManager.loadCategories()) {
            if (category.getCategoryType() == CategoryType.Recording) recording = (VideoFile) category.getVideoItems().get(0);
        }
        assertNotNull(recording);
        // A separate HmcPlayer, given its own video and subtitle surfaces before play is called.
        HmcPlayer player = new HmcPlayer();
        final List<String> prepared = new ArrayList<>();
        player.setVideoSurface(new SurfaceView(app));
        player.setSubtitleSurface(new SurfaceView(app));
        player.setListener(new IPlayer.Listener() {
            public void onBufferingUpdate(IPlayer p, int percent) {}
            public void onCompletion(IPlayer p) {}
            public void onError(IPlayer p, int what, int extra) {}
            // Only onPrepared matters: the wait below ends when this list fills.
            public void onPrepared(IPlayer p) { prepared.add("prepared"); }
            public void onVideoSizeChanged(IPlayer p, int w, int h, int sarNum, int sarDen) {}
        });
        ShadowLog.clear();
        player.play(recording);
        // At most 30 pumps of 100 ms, about three seconds, stopping as soon as onPrepared has
        // fired.
        for (int i = 0; i < 30 && prepared.isEmpty(); i++) tv.pump(100);
        // Released before the assertions, so a failing assertion does not leave the player open.
        player.release();
        assertEquals(1, prepared.size());
        // A recording streams from a /rec/ file path on the same host, not a /live/ id triple.
        assertTrue(streams().contains(STREAM + "/rec/evening-film.ts"));
    }

    @Test
    public void playedChannelsMakeTheHistoryWhoseEditModeDeletesOneAndClearsAllAfterConfirming() throws Exception {
        // Channel down from 001 wraps to 012, Nature, and then goes to 007, Music; Back closes the
        // bar after each.
        keys("KEYCODE_DPAD_DOWN", "KEYCODE_BACK", "KEYCODE_DPAD_DOWN", "KEYCODE_BACK"); // Nature, then Music
        // Opens the menu, moves to the categories, and Up from All Channels reaches History.
        keys("KEYCODE_DPAD_CENTER", "KEYCODE_DPAD_LEFT", "KEYCODE_DPAD_UP");
        assertEquals("[History]", focused());
        // History's list is the Edit header, then Music, Nature and One, the most recently played
        // first.
        assertTrue(tv.texts().endsWith("[Recordings] [History] [Edit] [007] [Music] [012] [Nature] [001] [One] "));
        keys("KEYCODE_DPAD_RIGHT");
        assertEquals("[007][Music]", focused());
        keys("KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_CENTER"); // a record plays its channel
        assertTrue(playing("Nature"));
        // Replaying Nature moves its record to the front instead of adding a second one.
        assertEquals("[Nature, Music, One]", names()); // one record a channel, the last played first

        keys("KEYCODE_DPAD_UP", "KEYCODE_DPAD_UP", "KEYCODE_DPAD_CENTER"); // the header: edit mode
        // Edit mode keeps focus on the first record and changes the header from Edit to Clear all.
        assertEquals("[007][Music]", focused());
        assertTrue(tv.texts().contains("[History] [Clear all] [007]"));
        keys("KEYCODE_DPAD_DOWN", "KEYCODE_DPAD_CENTER"); // deletes Nature's record
        // After a deletion, focus goes to the record that followed it.
        assertEquals("[001][One]", focused());
        assertTrue(tv.texts().endsWith("[Clear all] [007] [Music] [001] [One] "));
        assertEquals("[Music, One]", names());
        keys("KEYCODE_BACK"); // leaves edit mode, not the menu
        assertTrue(menuShowing());
        assertTrue(tv.texts().contains("[History] [Edit] [007]"));

        // Up twice reaches the Edit header, and OK enters edit mode with focus on Music. Up then
        // reaches Clear all, and OK asks for confirmation.
        keys("KEYCODE_DPAD_UP", "KEYCODE_DPAD_UP", "KEYCODE_DPAD_CENTER", "KEYCODE_DPAD_UP", "KEYCODE_DPAD_CENTER");
        // focused() reads the latest dialog, which is now the confirmation, where Cancel has the
        // focus.
        assertEquals("[Clear all history?] [OK] [Cancel] ", tv.texts());
        assertEquals("[Cancel]", focused());
        // Nothing is deleted before OK is chosen.
        assertEquals("[Music, One]", names());
        // Left moves from Cancel to OK.
        keys("KEYCODE_DPAD_LEFT", "KEYCODE_DPAD_CENTER");
        assertTrue(records().isEmpty());
        assertTrue(menuShowing());
        // An empty History drops out of the categories. The menu's own window is read because the
        // latest dialog is now the closed confirmation.
        assertEquals("[Settings] [All Channels] [Favorites] [News & Sport] [Family] [Recordings] [001] [One] [002] [News] "
                + "[003] [Movies] [004] [Sport] [005] [World] [006] [Kids] [007] [Music] [012] [Nature] ",
                visibleTexts(EpgMenuDialog.getInstance().getDialog().getWindow().getDecorView()));
        assertTrue(playing("Nature"));
        assertEquals("[012][Nature]", focused(EpgMenuDialog.getInstance().getDialog())); // the menu's focus: the playing channel
    }

    @Test
    public void aRecordWhoseChannelIsGoneOnlyWarnsAndDeletingTheLastRecordClearsTheHistory() throws Exception {
        // Leaves a single record, numbered 099 and named Gone, whose channel the menu does not
        // list.
        DbManager.getInstance(app).getDaoSession().getPlayRecordDao().deleteAll();
        DbManager.getInstance(app).getDaoSession().getPlayRecordDao()
                .insert(new PlayRecord(null, 99, PlayRecord.TYPE_LIVE, "Gone", "099", 9, 9, 9, null, 1L));
        // Opens the menu, goes to History and enters its list on the Gone record.
        keys("KEYCODE_DPAD_CENTER", "KEYCODE_DPAD_LEFT", "KEYCODE_DPAD_UP", "KEYCODE_DPAD_RIGHT");
        assertTrue(tv.texts().endsWith("[History] [Edit] [099] [Gone] "));
        keys("KEYCODE_DPAD_CENTER");
        // Choosing it keeps One playing and only shows a toast with the
        // recorded_channel_unavailable text.
        assertTrue(playing("One"));
        assertEquals("[" + app.getString(R.string.recorded_channel_unavailable) + "] ", visibleTexts(ShadowToast.getLatestToast().getView()));

        keys("KEYCODE_DPAD_UP", "KEYCODE_DPAD_CENTER", "KEYCODE_DPAD_CENTER"); // edit mode, delete the only record
        assertTrue(records().isEmpty());
        assertTrue(menuShowing());
        // With no records left, History goes away and focus returns to the playing channel, One.
        assertEquals("[001][One]", focused());
        assertTrue(tv.texts().startsWith("[Settings] [All Channels] [Favorites]"));
        assertTrue(tv.texts().endsWith("[Recordings] [001] [One] [002] [News] [003] [Movies] [004] [Sport] [005] [World] [006] [Kids] [007] [Music] [012] [Nature] "));
    }

    /**
     * Sends each key and then pumps 250 ms, so the screen settles before the next key or
     * assertion.
     */
    private void keys(String... names) throws Exception {
        for (String name : names) {
            tv.key(name);
            tv.pump(250);
        }
    }

    private static boolean playing(String name) {
        // True only when there is a current channel whose name equals the argument exactly.
        return HomeVariable.currentChannel != null && name.equals(HomeVariable.currentChannel.getName());
    }

    private static boolean menuShowing() {
        EpgMenuDialog menu = EpgMenuDialog.getInstance();
        // A menu whose dialog is null counts as not showing.
        return menu.getDialog() != null && menu.getDialog().isShowing();
    }

    private List<PlayRecord> records() {
        // Reads the app's own database, in the order names() asserts: the last played first.
        return DbManager.getInstance(app).getDaoSession().getPlayRecordDao().loadAllOrderDsc();
    }

    private String names() {
        List<String> names = new ArrayList<>();
        // Record names in that order, as a list string such as "[Music, One]".
        for (PlayRecord record : records()) names.add(record.getName());
        return names.toString();
    }

    /** The stream URLs HmcPlayer handed to the player since the log was cleared. */
    private static String streams() {
        StringBuilder out = new StringBuilder();
        // Joins every HmcPlayer log message, one per line. Callers test with contains, so other
        // messages under that tag do no harm.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HmcPlayer")) out.append(item.msg).append('\n');
        return out.toString();
    }

    /** The texts of the focused view in the window that has the focus. */
    private static String focused() {
        // Uses the latest dialog as the focused window. Once a later dialog has closed, callers
        // pass the menu's dialog instead, as the History test does.
        return focused(ShadowDialog.getLatestDialog());
    }

    private static String focused(Dialog window) {
        // The focused view can be a whole row, so collect gathers every text under it, e.g.
        // "[002][News]" for a channel.
        View f = window.getWindow().getDecorView().findFocus();
        StringBuilder out = new StringBuilder();
        collect(f, out, false);
        return out.toString();
    }

    /**
     * Same walk as focused but with a space after each text, the format the full-screen assertions
     * use.
     */
    private static String visibleTexts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out, true);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out, boolean spaced) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts add nothing, so only labels that show text appear.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append(spaced ? "] " : "]");
        }
        if (v instanceof ViewGroup) {
            // Children are visited depth first in index order, which fixes the order of the texts.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, spaced);
        }
    }
}
