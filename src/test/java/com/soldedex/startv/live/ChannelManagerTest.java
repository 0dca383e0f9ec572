/*
 * Loads the channel list from the HTTP side of a GatewayStub on loopback port 80 in setUp and
 * writes it through ChannelManager. Each test then reads it back: menu categories in order,
 * channel flags, tracks and programmes, lookups, the favourite category after updates, and stored
 * audio and subtitle rows. DbManager.destroy is called before loading, after saving, in tearDown
 * and between the steps of some tests. This makes each read go through a new session instead of
 * objects held by an earlier one.
 */
package com.soldedex.startv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.ChannelCurrentAudioSubtitle;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.enums.CategoryType;
import com.soldedex.startv.gateway.TVContentManager;
import com.soldedex.startv.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gwstub.GatewayStub;
import gwstub.HttpPart;

/** The channel list from the gateway stand-in's HTTP answer (loopback port 80) into the database and back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    private GatewayStub stub;
    private HttpPart http;

    @Before
    public void setUp() throws Exception {
        DbManager.destroy();
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 0);
        http = new HttpPart(stub, 80);
        // The categories are fetched over HTTP from HOST and stored, and every test reads them
        // from storage, not from this returned list.
        ChannelManager.saveCategories(TVContentManager.loadCategories(HOST, AppUtil.getAppContext()));
        DbManager.destroy(); // what follows reads a fresh session
    }

    @After
    public void tearDown() throws Exception {
        http.close();
        stub.close();
        DbManager.destroy();
    }

    @Test
    public void reloadGivesTheMenuCategoriesWithTheirItems() {
        List<Category> categories = ChannelManager.loadCategories();
        // All Channels and Favorite come first, then the gateway's own categories, then
        // Recordings, matching the types ALL, LIKE, DEFAULT, DEFAULT and Recording.
        assertEquals(Arrays.asList("All Channels", "Favorite", "News & Sport", "Family", "Recordings"), names(categories));
        assertEquals(Arrays.asList(CategoryType.ALL, CategoryType.LIKE, CategoryType.DEFAULT, CategoryType.DEFAULT,
                CategoryType.Recording), types(categories));
        // All Channels holds the eight channels in list order, while News & Sport holds only three
        // of them. The Family category's items are not checked.
        assertEquals(Arrays.asList("One", "News", "Movies", "Sport", "World", "Kids", "Music", "Nature"),
                names(categories.get(0).getVideoItems()));
        assertEquals(Arrays.asList("One"), names(categories.get(1).getVideoItems()));
        assertEquals(Arrays.asList("News", "Sport", "World"), names(categories.get(2).getVideoItems()));
        assertEquals(Arrays.asList("Evening Film", "Match Replay"), names(categories.get(4).getVideoItems()));

        assertEquals("Family", ChannelManager.getCategoryById(categories.get(3).getId()).getName());
        assertEquals(8, ChannelManager.getAllChannelsCategory().getVideoItems().size());
    }

    @Test
    public void eachChannelKeepsItsOwnFlagsTracksAndProgrammes() {
        // The app clock is set to now before reading channels, so the current and next programme
        // checks below are made against the present time.
        StarApplication.currentTime = (int) (System.currentTimeMillis() / 1000);
        List<VideoItem> all = ChannelManager.getAllChannelsCategory().getVideoItems();
        // The indexes follow the All Channels order: 0 One, 2 Movies, 3 Sport, 4 World.
        Channel one = (Channel) all.get(0), movies = (Channel) all.get(2), sport = (Channel) all.get(3),
                world = (Channel) all.get(4);
        assertTrue(one.isLike() && !one.isLockedType() && !one.isScrambleType());
        assertTrue(movies.isLockedType() && !movies.isLike());
        assertTrue(sport.isScrambleType());
        assertEquals("http://" + HOST + "/logo/one.png", one.getImageUri());

        List<String> audios = new ArrayList<>(), subtitles = new ArrayList<>(), programs = new ArrayList<>();
        for (Audio a : world.getAudios()) audios.add(a.getAudioId() + ":" + a.getLanguage());
        for (Subtitle s : world.getSubtitles()) subtitles.add(s.getSubtitleId() + ":" + s.getLanguage());
        for (EpgProgram p : world.getPrograms()) programs.add(p.getName());
        assertEquals(Arrays.asList("1:Français", "2:Kiswahili"), audios);
        assertEquals(Arrays.asList("1:Français", "2:English"), subtitles);
        assertEquals(Arrays.asList("Journal", "Documentary"), programs);
        assertEquals("Journal", world.getCurrentProgram().getName());
        assertEquals("Documentary", world.getNextProgram().getName());
        assertEquals(2, movies.getAudios().size());
        assertEquals("Night Film", movies.getCurrentProgram().getName());
    }

    @Test
    public void lookupsFindChannelsRecordingsAndTheirCategory() {
        Channel movies = ChannelManager.findChannel(1, 2, 201);
        assertEquals("Movies", movies.getName());
        // For a channel, getCategoryOfItem gives All Channels, while for the recording below it
        // gives Recordings.
        assertEquals("All Channels", ChannelManager.getCategoryOfItem(movies).getName());

        // Numbers come back as three-digit text, so 7 finds "007" and 12 finds "012". No channel
        // has number 9, which gives an empty list.
        assertEquals(Arrays.asList("007"), numbers(ChannelManager.getChannelsByNumber(7)));
        assertEquals(Arrays.asList("012"), numbers(ChannelManager.getChannelsByNumber(12)));
        assertTrue(ChannelManager.getChannelsByNumber(9).isEmpty());

        VideoFile replay = ChannelManager.getVideoFileByName("Match Replay");
        assertEquals("/rec/match-replay.ts", replay.getPath());
        assertEquals("Recordings", ChannelManager.getCategoryOfItem(replay).getName());
    }

    @Test
    public void gatewayUnreachableGivesAnEmptyListAndKeepsTheStoredChannels() {
        // Closing the HTTP part makes the fetch fail, and it must return an empty list. The five
        // categories and eight channels stored in setUp must still be there.
        http.close();
        assertTrue(TVContentManager.loadCategories(HOST, AppUtil.getAppContext()).isEmpty());
        assertEquals(5, ChannelManager.loadCategories().size());
        assertEquals(8, ChannelManager.getAllChannelsCategory().getVideoItems().size());
    }

    @Test
    public void updateFavoriteDropsAndAddsTheFavoriteCategory() {
        Channel one = ChannelManager.findChannel(1, 1, 101);
        // Bit 0x80 of the type marks a favourite, as isLike on News after setting it shows.
        // Clearing it on One, the only favourite, must drop the Favorite category altogether.
        one.setType(one.getType() & ~0x80);
        ChannelManager.updateFavorite(one);
        // Destroying the session before reloading makes loadCategories read the stored rows, not
        // the channel objects changed in memory.
        DbManager.destroy();
        assertFalse(names(ChannelManager.loadCategories()).contains("Favorite"));

        Channel news = ChannelManager.findChannel(1, 1, 102);
        news.setType(news.getType() | 0x80);
        ChannelManager.updateFavorite(news);
        DbManager.destroy();
        List<Category> categories = ChannelManager.loadCategories();
        assertEquals("Favorite", categories.get(1).getName());
        assertEquals(Arrays.asList("News"), names(categories.get(1).getVideoItems()));
        assertTrue(ChannelManager.findChannel(1, 1, 102).isLike());
    }

    @Test
    public void audioSubtitleChoiceKeepsOneRowPerChannel() {
        Channel world = ChannelManager.findChannel(1, 2, 203);
        world.setCurAudioId(2);
        world.setCurSubtitleId(2);
        // World is saved twice and must keep one row, updated in place. Saving One adds a second
        // row, so two rows in all.
        ChannelAudioSubtitleManager.saveChannel(world);
        world.setCurAudioId(1);
        world.setEnableSubtitle(false);
        ChannelAudioSubtitleManager.saveChannel(world);
        ChannelAudioSubtitleManager.saveChannel(ChannelManager.findChannel(1, 1, 101));

        List<ChannelCurrentAudioSubtitle> rows = DbManager.getInstance(AppUtil.getAppContext()).getDaoSession()
                .getChannelCurrentAudioSubtitleDao().loadAll();
        assertEquals(2, rows.size());
        // World's row holds the second save's values: audio 1, and subtitle -1 because subtitles
        // were disabled, not the chosen id 2.
        assertEquals(Integer.valueOf(203), rows.get(0).getServiceId());
        assertEquals(Integer.valueOf(1), rows.get(0).getAudioId());
        assertEquals(Integer.valueOf(-1), rows.get(0).getSubtitleId());
    }

    private static List<String> names(List<? extends Object> items) {
        List<String> names = new ArrayList<>();
        // Takes categories and video items alike, reading the name through whichever type each
        // element is.
        for (Object o : items) names.add(o instanceof Category ? ((Category) o).getName() : ((VideoItem) o).getName());
        return names;
    }

    private static List<CategoryType> types(List<Category> categories) {
        List<CategoryType> types = new ArrayList<>();
        for (Category c : categories) types.add(c.getCategoryType());
        return types;
    }

    private static List<String> numbers(List<Channel> channels) {
        List<String> numbers = new ArrayList<>();
        for (Channel c : channels) numbers.add(c.getNumber());
        return numbers;
    }
}
