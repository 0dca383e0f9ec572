/*
 * Reads and writes the live-TV channel store through greenDAO: categories, channels with their
 * audio, subtitle and EPG rows, the category-to-channel link rows, and recorded video files. Every
 * method that touches the database holds the monitor of the DbManager singleton, so calls from
 * different threads run one at a time. Java monitors are reentrant, so methods that call each
 * other under the lock, such as updateFavorite calling loadCategories and saveCategories, do not
 * block themselves. loadCategories rebuilds each category's item list in memory from the link
 * rows. saveCategories writes a full category list back by emptying and refilling every table, so
 * edits work by loading the list, changing it and saving it whole.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.util.Log;

import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.CatCha;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dao.AudioDao;
import com.soldedex.startv.dao.CatChaDao;
import com.soldedex.startv.dao.CategoryDao;
import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DaoSession;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.EpgProgramDao;
import com.soldedex.startv.dao.SubtitleDao;
import com.soldedex.startv.dao.VideoFileDao;
import com.soldedex.startv.enums.CategoryType;
import com.soldedex.startv.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 获取频道管理器(包含分组)
 */
public class ChannelManager {
    static String logTag = "ChannelManager";

    /**
     * Runs a full loadCategories, so the returned category already has its items filled; null when
     * no category has that id.
     */
    public static Category getCategoryById(long id) {
        List<Category> categories = loadCategories();
        for (Category category : categories) {
            if (id == category.getId()) {
                return category;
            }
        }
        return null;
    }

    /**
     * Looks up the category of the record type; the video file plays no part in the query.
     * greenDAO's unique() gives null when no row matches and throws when more than one does.
     */
    private static Category getRecordingCategory(VideoFile videoFile) {
        Category category = null;
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            QueryBuilder categoryQb = dbManager.getDaoSession().getCategoryDao().queryBuilder();
            categoryQb.where(CategoryDao.Properties.Type.eq(Category.TYPE_RECORD));

            category = (Category) categoryQb.unique();
        }
        return category;
    }

    /**
     * Live items resolve through their link rows and recordings through the record-type category;
     * any other video type yields null.
     */
    public static Category getCategoryOfItem(VideoItem videoItem) {
        Category category = null;
        switch (videoItem.getVideoType()) {
            case VideoItem.TYPE_LIVE:
                Channel channel = (Channel)videoItem;
                category = getCategoryOfChannel(channel);
                break;
            case VideoItem.TYPE_RECORD:
                VideoFile videoFile  = (VideoFile)videoItem;
                category = getRecordingCategory(videoFile);
                break;
        }
        return category;
    }

    /**
     * Finds the channel that matches all three of network, transport stream and service id. Any
     * failure is printed and turns into null, including unique() finding several matches.
     */
    public static Channel findChannel(int nId,int tsId,int sId) {
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            Channel channel = null;
            try {
                ChannelDao channelDao = dbManager.getDaoSession().getChannelDao();

                QueryBuilder channelQb = channelDao.queryBuilder();
                channelQb.where(ChannelDao.Properties.ServiceId.eq(sId), ChannelDao.Properties.TsId.eq(tsId), ChannelDao.Properties.NetworkId.eq(nId));
                channel = (Channel) channelQb.unique();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return channel;
        }
    }

    /**
     * Unlike findChannel there is no catch, so a query error or a name stored more than once
     * reaches the caller as an exception.
     */
    public static VideoFile getVideoFileByName(String name) {
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            QueryBuilder qb = dbManager.getDaoSession().getVideoFileDao().queryBuilder();
            qb.where(VideoFileDao.Properties.Name.eq(name));
            return (VideoFile) qb.unique();
        }
    }

    /**
     * 获取分类频道List
     *
     * @return {@link Category}
     */
    @SuppressWarnings("unchecked")
    public static List<Category> loadCategories() {
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            DaoSession daoSession = dbManager.getDaoSession();

            // All three tables are loaded in one pass under the lock, and channels are then wired
            // into categories in memory.
            List<Category> categories = daoSession.getCategoryDao().loadAll();
            List<Channel> allChannels = daoSession.getChannelDao().loadAll();
            List recordings = daoSession.getVideoFileDao().loadAll();

            Log.e(logTag, categories.size() + " " + allChannels.size());
            // Keyed by the database id, which is the value the link rows store as their channel
            // id.
            Map<Long, Channel> channelsMap = new HashMap<>();
            for (Channel channel : allChannels) {
                channelsMap.put(channel.getId(), channel);
                //init various lists convert from toMany
                channel.getAudios();
                channel.getSubtitles();
                channel.getPrograms();
            }
            for (Category category : categories) {
                // Only a category whose item list is still empty gets filled, so a category entity
                // that already carries items is not appended to a second time.
                if (category.getVideoItems().isEmpty()) {
                    if (category.getType() == Category.TYPE_LIVE) {
                        List<CatCha> catChas = category.getCatChaList();
                        // Items follow the order of the link rows; a link whose channel id has no
                        // stored channel is skipped.
                        for (CatCha catCha : catChas) {
                            Log.e(logTag, "in videosize = " + category.getVideoItems().size() +
                                    "catChas size = " + catChas.size());
                            Channel channel = channelsMap.get(catCha.getChannelId());
                            if (channel != null) {
                                category.getVideoItems().add(channel);
                            }
                            Log.e(logTag, "out videosize = " + category.getVideoItems().size() +
                                    "catChas size = " + catChas.size());
                            Log.e(logTag, "catId = " + category.getId() + " catId = " + catCha.getCatId() + " channelId = " + catCha.getChannelId());
                        }
                    } else {
                        // Every non-live category is given the full list of recorded files.
                        category.setVideoItems(recordings);
                    }
                }
            }

            // The category type comes from the stored type and, for live categories, a
            // case-insensitive name match: "all channels" becomes ALL, "FAVORITE" becomes LIKE,
            // any other live name DEFAULT, and every non-live category Recording.
            for (Category category : categories) {
                if (category.getType() == Category.TYPE_LIVE) {
                    if (category.getName().equalsIgnoreCase("All Channels")) {
                        category.setCategoryType(CategoryType.ALL);
                    } else if (category.getName().equalsIgnoreCase("Favorite")) {
                        category.setCategoryType(CategoryType.LIKE);
                    } else {
                        category.setCategoryType(CategoryType.DEFAULT);
                    }
                }else {
                    category.setCategoryType(CategoryType.Recording);
                }
            }
            return categories;
        }
    }

    /**
     * Compares the number string parsed as an int, so "007" matches 7. A number that does not
     * parse matches nothing, and the scan goes on.
     */
    public static List<Channel> getChannelsByNumber(int targetNumber) {
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            List<Channel> channels = new ArrayList<>();
            try {
                ChannelDao channelDao = dbManager.getDaoSession().getChannelDao();
                // Every channel is scanned in memory rather than queried, because the stored
                // number is a string and the match is on its integer value.
                List<Channel> allChannels = channelDao.loadAll();

                for (Channel channel : allChannels) {
                    int number;
                    try {
                        number = Integer.parseInt(channel.getNumber());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (number == targetNumber) {
                        channels.add(channel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return channels;
        }
    }

    /**
     * 保存所有分组频道
     *
     * @param categories 分组
     */
    @SuppressWarnings("unchecked")
    public static void saveCategories(List<Category> categories) {
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            EpgProgramDao epgProgramDao = dbManager.getDaoSession().getEpgProgramDao();
            ChannelDao channelDao = dbManager.getDaoSession().getChannelDao();
            AudioDao audioDao = dbManager.getDaoSession().getAudioDao();
            SubtitleDao subtitleDao = dbManager.getDaoSession().getSubtitleDao();
            CategoryDao categoryDao = dbManager.getDaoSession().getCategoryDao();
            CatChaDao catChaDao = dbManager.getDaoSession().getCatChaDao();
            VideoFileDao videoFileDao = dbManager.getDaoSession().getVideoFileDao();

            // Keyed by getChannelId, so a channel listed in several categories is saved once, and
            // when two entries share that key the later one wins. Example: channel 12 in both All
            // Channels and Favorite gives one channel row and two link rows.
            Map<Integer, Channel> channelsMap = new HashMap<>();
            List<Channel> needSaveChannels = new ArrayList<>();
            List<EpgProgram> needSavePrograms = new ArrayList<>();
            List<Audio> needSaveAudios = new ArrayList<>();
            List<Subtitle> needSaveSubs = new ArrayList<>();
            List<CatCha> needSaveCatCha = new ArrayList<>();
            List videoFiles = new ArrayList<>();
            for (Category category : categories) {
                if (category.getType() == Category.TYPE_LIVE) {
                    for (VideoItem videoItem : category.getVideoItems()) {
                        Channel channel = (Channel) videoItem;
                        channelsMap.put(channel.getChannelId(), channel);
                        // One link row per category membership, built from the database ids of the
                        // category and the channel.
                        needSaveCatCha.add(new CatCha(category.getId(), channel.getId()));
                    }
                } else {
                    // Recordings come from the last non-live category in the list; any earlier one
                    // is overwritten here.
                    videoFiles = category.getVideoItems();
                }
            }

            // EPG programs, audio and subtitle tracks are gathered only from the deduplicated
            // channels, so a shared channel's rows are not queued twice.
            for (Map.Entry<Integer, Channel> entry : channelsMap.entrySet()) {
                Channel value = entry.getValue();
                needSaveChannels.add(value);
                needSavePrograms.addAll(value.getPrograms());
                needSaveAudios.addAll(value.getAudios());
                needSaveSubs.addAll(value.getSubtitles());
            }

            // Every table is emptied before any insert, so anything not reachable from the given
            // categories, including channels that belong to no category, is gone afterwards.
            channelDao.deleteAll();
            epgProgramDao.deleteAll();
            audioDao.deleteAll();
            subtitleDao.deleteAll();
            categoryDao.deleteAll();
            catChaDao.deleteAll();
            videoFileDao.deleteAll();

            // Each insertInTx runs as its own transaction; channels go in before the link rows
            // that point at them.
            channelDao.insertInTx(needSaveChannels);
            epgProgramDao.insertInTx(needSavePrograms);
            audioDao.insertInTx(needSaveAudios);
            subtitleDao.insertInTx(needSaveSubs);
            categoryDao.insertInTx(categories);
            catChaDao.insertInTx(needSaveCatCha);
            videoFileDao.insertInTx(videoFiles);
        }
    }

    /**
     * Copies the type of the given channel onto the stored row found by network, transport stream
     * and service id. Returns false for null input or any failure, and true otherwise, including
     * when no stored row matched.
     */
    public static boolean updateChannelType(Channel channel) {
        if (channel == null) {
            return false;
        }

        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            try {
                ChannelDao channelDao = dbManager.getDaoSession().getChannelDao();
                // findChannel takes the same monitor again, which reentrancy allows inside this
                // block.
                Channel newChannel = findChannel(channel.getNetworkId(), channel.getTsId(), channel.getServiceId());
                if (newChannel != null) {
                    newChannel.setType(channel.getType());
                    channelDao.update(newChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the name exactly and case-sensitively, unlike loadCategories, which compares names
     * ignoring case.
     */
    public static Category getAllChannelsCategory() {
        List<Category> categories = loadCategories();
        for (Category category : categories) {
            if (category.getName().equals("All Channels")) {
                return category;
            }
        }
        return null;
    }

    /**
     * Adds or removes one channel in the Favorite category to match its isLike flag, keeps that
     * list sorted by channel id, and saves the whole category list; when the flag already matches
     * membership nothing is written.
     */
    @SuppressWarnings("unchecked")
    public static void updateFavorite(final Channel channel) {
        if (channel == null) {
            return;
        }

        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            List<Category> categories = loadCategories();
            // Items of every category named Favorite, ignoring case, are pooled into one list.
            List<VideoItem> favoriteList = new ArrayList<>();
            for (Category category : categories) {
                if (category.getName().equalsIgnoreCase("Favorite")) {
                    List<VideoItem> videoItems = category.getVideoItems();
                    favoriteList.addAll(videoItems);
                }
            }

            // With no favorites yet, a new live Favorite category with database id 2 and catId 3
            // is appended, holding this same list object so later additions land in it.
            if (favoriteList.size() == 0) {
                Category favoriteCat = new Category();
                favoriteCat.setCatId(3);
                favoriteCat.setName("Favorite");
                favoriteCat.setType(Category.TYPE_LIVE);
                favoriteCat.setId(2L);
                favoriteCat.setVideoItems(favoriteList);
                categories.add(favoriteCat);
            }

            // Membership goes through the list's contains, so it relies on how Channel defines
            // equality. A liked channel that is absent is added, an unliked one that is present is
            // removed, and either other case returns without saving, so a freshly made empty
            // Favorite category is never stored.
            if (channel.isLike() && !favoriteList.contains(channel)) {
                favoriteList.add(channel);
            } else if (!channel.isLike() && favoriteList.contains(channel)) {
                favoriteList.remove(channel);
            } else {
                return;
            }

            if (favoriteList.size() > 0) {
                // Ascending by channel id: favorites 12 and 5 plus a newly liked 8 end up as 5, 8,
                // 12.
                Collections.sort(favoriteList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        int id1 = ((Channel) o1).getChannelId();
                        int id2 = ((Channel) o2).getChannelId();
                        return id1 - id2;
                    }
                });

                // Only the first category named Favorite receives the sorted list.
                for (Category category : categories) {
                    if (category.getName().equalsIgnoreCase("Favorite")) {
                        category.setVideoItems(favoriteList);
                        break;
                    }
                }
            } else {
                // An emptied list drops the Favorite category itself; breaking right after the
                // removal stops the loop before it steps over the changed list.
                for (Category category : categories) {
                    if (category.getName().equalsIgnoreCase("Favorite")) {
                        categories.remove(category);
                        break;
                    }
                }
            }

            // Rewrites every table from the updated list while still holding the same lock.
            saveCategories(categories);
        }
    }

    /**
     * Returns the category of the channel's link row with the lowest category id, or null when the
     * channel has no link. Example: a channel linked to categories 1 and 3 yields category 1. The
     * loop over all rows only logs each linked category.
     */
    private static Category getCategoryOfChannel(Channel channel) {
        Category category = null;
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            QueryBuilder qb = dbManager.getDaoSession().getCatChaDao().queryBuilder();
            qb.where(CatChaDao.Properties.ChannelId.eq(channel.getId()));
            qb.orderAsc(CatChaDao.Properties.CatId);
            List<CatCha> list = qb.list();
            if (list == null || list.isEmpty()) {
                return null;
            }
            CatCha catCha = list.get(0);
            category = catCha.getCategory();
            for (CatCha row : list) {
                Category rowCategory = row.getCategory();
                Log.e(logTag, "cat id = " + rowCategory.getId() + " name = " + rowCategory.getName());
            }
            if (category != null) {
                Log.e(logTag, "result cat id = " + category.getId() + " name = " + category.getName());
            }
            return category;
        }
    }

    /**
     * Empties the same seven tables that saveCategories replaces, without writing anything back.
     */
    public static void clearAll() {
        Context context = AppUtil.getAppContext();
        DbManager dbManager = DbManager.getInstance(context);
        synchronized (dbManager) {
            EpgProgramDao epgProgramDao = dbManager.getDaoSession().getEpgProgramDao();
            ChannelDao channelDao = dbManager.getDaoSession().getChannelDao();
            AudioDao audioDao = dbManager.getDaoSession().getAudioDao();
            SubtitleDao subtitleDao = dbManager.getDaoSession().getSubtitleDao();
            CategoryDao categoryDao = dbManager.getDaoSession().getCategoryDao();
            CatChaDao catChaDao = dbManager.getDaoSession().getCatChaDao();
            VideoFileDao videoFileDao = dbManager.getDaoSession().getVideoFileDao();

            channelDao.deleteAll();
            epgProgramDao.deleteAll();
            audioDao.deleteAll();
            subtitleDao.deleteAll();
            categoryDao.deleteAll();
            catChaDao.deleteAll();
            videoFileDao.deleteAll();
        }
    }
}
