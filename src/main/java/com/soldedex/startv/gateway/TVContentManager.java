/*
 * Fetches the gateway's channel list over HTTP, writes the raw JSON to a fixed file and turns the
 * parsed ResultData into app Category objects. loadCategories sets the shared baseUrl, then
 * fetches and parses, then calls buildCategories. buildCategories converts every service into a
 * Channel keyed by gateway channel id, builds live categories that look channels up in that map,
 * adds a Favorite category of liked channels and inserts a Recordings category second. resolveUrl
 * reads the static baseUrl during channel conversion, so image URIs resolve against whichever host
 * loadCategories set last. Local ids come from counters: channels get 1, 2, 3 in service order,
 * and categories skip 2, which Favorite takes.
 */
package com.soldedex.startv.gateway;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.soldedex.gateway.model.Audio;
import com.soldedex.gateway.model.Program;
import com.soldedex.gateway.model.RecordFile;
import com.soldedex.gateway.model.ResultData;
import com.soldedex.gateway.model.Service;
import com.soldedex.gateway.model.Subtitle;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.util.HttpUtil;
import com.soldedex.startv.util.IOUtil;
import com.soldedex.startv.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVContentManager {
    static String TAG = TVContentManager.class.getSimpleName();
    /**
     * Receives the raw response text after each fetch that passes the code check.
     */
    private static String cacheFilePath = "/data/data/com.soldedex.hometv/files/cache.json";
    /**
     * Shared by all calls: loadCategories overwrites it before parsing, and resolveUrl reads it. A
     * direct call to buildCategories therefore uses the last host set, or the initial empty
     * string.
     */
    private static String baseUrl = "";

    /**
     * The recordings category always has type 1; buildCategories gives it an id after every other
     * category's.
     */
    private static Category buildRecordingsCategory(List<RecordFile> recordFiles) {
        // Each record file becomes a TYPE_RECORD VideoFile, and a null list yields an empty
        // category. Each file's date and duration must be non-null, because longValue unboxes
        // them.
        Category category = new Category();
        category.setName("Recordings");
        category.setType(Category.TYPE_RECORD);

        List<VideoItem> videoItemList = new ArrayList<>();
        if (recordFiles != null) {
            for (RecordFile file : recordFiles) {
                VideoFile videoFile = new VideoFile();
                videoFile.setVideoType(VideoItem.TYPE_RECORD);
                videoFile.setName(file.getFileName());
                videoFile.setStreamType(file.getServiceType());
                videoFile.setPath(file.getFilePath());
                videoFile.setSize(file.getFileSize());
                videoFile.setDate(file.getDate().longValue());
                videoFile.setDuration(file.getDuration().longValue());
                videoFile.setType(file.getType());
                // Folds the service, stream and network ids, the service name and the event name
                // into one description string.
                videoFile.setDescrip("serviceID " + file.getServiceId() + " tsID " + file.getTsId() + " netID "
                        + file.getNetworkId() + " serviceName " + file.getServiceName() + " event " + file.getEventName());
                videoFile.setRate(file.getServiceRate());
                videoItemList.add(videoFile);
                Log.e(TAG, " name = " + videoFile.getName()
                        + " path = " + videoFile.getPath()
                        + " size = " + videoFile.getSize()
                        + " date = " + videoFile.getDate()
                        + " duration = " + videoFile.getDuration()
                        + " type = " + videoFile.getType()
                        + " rate = " + videoFile.getRate()
                        + " des = " + videoFile.getDescrip()
                );
            }
        }

        category.setVideoItems(videoItemList);
        return category;
    }

    /**
     * Returns null, empty and absolute URIs unchanged; anything starting with "http" counts as
     * absolute, which also matches https. The rest gets baseUrl prefixed with no separator, so the
     * URI's own leading slash, if any, is the only one between host and path.
     */
    private static String resolveUrl(String imgUri) {
        if (imgUri != null && !imgUri.isEmpty() && !imgUri.startsWith("http")) {
            return baseUrl + imgUri;
        }
        return imgUri;
    }


    public static List<Category> buildCategories(ResultData resultData, Context context) {
        HashMap<Integer, Channel> channelMap = new HashMap<>();
        // A repeated gateway id keeps the channel converted last. getService must return a
        // non-null list, because convertChannels iterates it directly.
        for (Channel channel : convertChannels(resultData.getService())) {
            channelMap.put(channel.getChannelId(), channel);
        }
        // Categories find their channels through this map, so it has to be filled before they are
        // built.
        List<Category> categories = buildCategoryList(resultData.getCategory(), channelMap, context);

        List<RecordFile> recordFiles = resultData.getRecordFiles();
        if (recordFiles != null && !recordFiles.isEmpty()) {
            Category recordCategory = buildRecordingsCategory(recordFiles);
            // The other ids are 1..size+1 (2 is Favorite's), so this one is free and sorts last.
            recordCategory.setId(categories.size() + 2L);
            // Inserted at index 1, right after the first live category, or at 0 when there are
            // none. Example: live categories A and B plus Favorite become A, Recordings, B,
            // Favorite, and Recordings gets id 3 + 2 = 5.
            categories.add(!categories.isEmpty() ? 1 : 0, recordCategory);
        }

        return categories;
    }

    public static List<Category> loadCategories(String host, Context context) {
        ResultData resultData = null;
        String gatewayUrl;
        String resultText = null;
        // Set before the fetch, so image URIs converted later in this same call resolve against
        // this host.
        TVContentManager.baseUrl = "http://" + host;
        // The host fills the placeholder ahead of the fixed port 80.
        gatewayUrl = "http://server_ip:80/cgi-bin/cgi_channel_list.cgi".replace("server_ip", host);
        Bundle data = new Bundle();
        data.putString("flag", "0");
        data.putString("service_type", "3");
        try {
            resultText = IOUtil.readStreamToString(HttpUtil.get(gatewayUrl, data));
            resultData = JsonUtil.fromJson(resultText, ResultData.class);
        } catch (IOException e) {
            Log.e(TVContentManager.TAG, e.toString());
        }


        List<Category> categories = new ArrayList<>();

        // Requires a positive code. Null data or a code of zero or below gives an empty list and
        // skips the cache write.
        if (resultData != null && resultData.getCode() > 0) {
            // The raw text is written, not the parsed data, and only after the code check.
            IOUtil.writeFile(cacheFilePath, resultText, false);
            categories = buildCategories(resultData, context);
        }

        return categories;
    }

    /**
     * Entries with a null id are dropped. Kept entries are tied to the local channel id passed in,
     * not to the gateway id.
     */
    private static List<com.soldedex.startv.bean.Audio> convertAudios(List<Audio> list, int channelId) {
        List<com.soldedex.startv.bean.Audio> audios = new ArrayList<>();
        for (Audio gatewayAudio : list) {
            if (gatewayAudio.getId() != null) {
                com.soldedex.startv.bean.Audio audio = new com.soldedex.startv.bean.Audio();
                audio.setAudioId(gatewayAudio.getId());
                audio.setLanguage(gatewayAudio.getLanguage());
                audio.setChannelId((long) channelId);
                Log.e(TAG, "audio id = " + gatewayAudio.getId() + " language = " + gatewayAudio.getLanguage());
                audios.add(audio);
            }
        }
        return audios;
    }

    /**
     * A null list gives an empty result, and null programs or programs without an id are skipped.
     * Duration is end minus start in the gateway's units: start 1000 and end 4600 give 3600. The
     * service's network, stream and service ids are copied onto each event.
     */
    private static List<EpgProgram> convertPrograms(List<Program> list, Service service, long channelId) {
        List<EpgProgram> programs = new ArrayList<>();

        if (list != null) {
            for (Program program : list) {
                EpgProgram epgProgram = new EpgProgram();
                if (program == null || program.getId() == null) {
                    continue;
                }
                epgProgram.setEventId(program.getId());
                epgProgram.setName(program.getName());
                epgProgram.setStartTime(program.getStartime());
                epgProgram.setEndTime(program.getEndtime());
                epgProgram.setDuration(program.getEndtime() - program.getStartime());
                epgProgram.setNetworkId(service.getNetworkId());
                epgProgram.setTsId(service.getTsId());
                epgProgram.setServiceId(service.getServiceId());
                epgProgram.setChannelId(channelId);
                programs.add(epgProgram);
                Log.e(TAG, "service name = " + service.getName() + " event id = " + program.getId() + " name = " + program.getName()
                        + " starttime = " + program.getStartime() + " endtime = " + program.getEndtime());
            }
        }
        return programs;
    }

    /**
     * Mirrors convertAudios: entries with a null id are dropped, and kept ones are keyed by the
     * local channel id.
     */
    private static List<com.soldedex.startv.bean.Subtitle> convertSubtitles(List<Subtitle> list, int channelId) {
        List<com.soldedex.startv.bean.Subtitle> subtitles = new ArrayList<>();
        for (Subtitle gatewaySubtitle : list) {
            com.soldedex.startv.bean.Subtitle subtitle = new com.soldedex.startv.bean.Subtitle();
            if (gatewaySubtitle.getId() != null) {
                subtitle.setSubtitleId(gatewaySubtitle.getId());
                subtitle.setLanguage(gatewaySubtitle.getLanguage());
                subtitle.setChannelId((long) channelId);
                Log.e(TAG, "subtitle id = " + subtitle.getSubtitleId() + " language = " + subtitle.getLanguage());
                subtitles.add(subtitle);
            }
        }

        return subtitles;
    }

    /**
     * Each gateway category with a non-null id becomes a TYPE_LIVE category; categories with a
     * null id are skipped and consume no id. After the first id, 2 is skipped, so three categories
     * get ids 1, 3 and 4.
     */
    private static List<Category> buildCategoryList(List<com.soldedex.gateway.model.Category> list, HashMap<Integer, Channel> map, Context context) {
        List<Category> categories = new ArrayList<>();
        long id = 0;

        for (com.soldedex.gateway.model.Category gatewayCategory : list) {
            if (gatewayCategory.getId() != null) {
                Category category = new Category();
                List<VideoItem> channels = new ArrayList<>();
                category.setCatId(gatewayCategory.getId());
                category.setName(gatewayCategory.getName());

                category.setType(Category.TYPE_LIVE);
                id++;
                category.setId(id);
                Log.e(TAG, "cat id = " + category.getId() + " name = " + category.getName());

                // A channel id missing from the map adds a null entry, and channel order follows
                // getChannelIds.
                for (Integer channelId : gatewayCategory.getChannelIds()) {
                    channels.add(map.get(channelId));
                }

                category.setVideoItems(channels);
                categories.add(category);

                // id 2 is reserved for the favorite category
                if (id == 1) {
                    id++;
                }
            }
        }

        // Favorite is considered only when at least one live category exists, and it draws from
        // all converted channels, not only those listed in categories.
        if (categories.size() > 0) {
            List<VideoItem> likedChannels = new ArrayList<>();
            List<Channel> channelList = new ArrayList<>();
            for (Map.Entry<Integer, Channel> entry : map.entrySet()) {
                channelList.add(entry.getValue());
            }

            for (Channel channel : channelList) {
                if (channel != null) {
                    if (channel.isLike()) {
                        likedChannels.add(channel);
                    }
                }
            }

            // Sorting by ascending gateway channel id gives a fixed order, since HashMap iteration
            // order is not defined.
            Collections.sort(likedChannels, new Comparator<VideoItem>() {
                @Override
                public int compare(VideoItem o1, VideoItem o2) {
                    return compareByChannelId(o1, o2);
                }

                public int compareByChannelId(VideoItem o1, VideoItem o2) {
                    return ((Channel) o1).getChannelId().intValue() - ((Channel) o2).getChannelId().intValue();
                }
            });

            // With no liked channel there is no Favorite category, and id 2 stays unused.
            if (likedChannels.size() > 0) {
                Category favoriteCategory = new Category();
                favoriteCategory.setCatId(3);
                favoriteCategory.setName("Favorite");
                favoriteCategory.setType(Category.TYPE_LIVE);
                // The fixed id 2 matches the gap left above. Favorite is appended after all live
                // categories.
                favoriteCategory.setId(2L);
                favoriteCategory.setVideoItems(likedChannels);
                categories.add(favoriteCategory);
                Log.e(TAG, "cat id = 2 name = " + favoriteCategory.getName());
            }
        }

        return categories;
    }

    /**
     * Left-pads with zeros and keeps the last three characters: "7" gives "007", "42" gives "042"
     * and "1234" gives "234".
     */
    private static String formatChannelNumber(String number) {
        String s = "000" + number;
        try {
            return s.subSequence(s.length() - 3, s.length()).toString();
        } catch (Exception e) {
            // Nothing to do
        }

        return number;
    }

    private static List<Channel> convertChannels(List<Service> list) {
        List<Channel> channels = new ArrayList<>();
        long id = 0;
        // Services with a null id are skipped and don't advance the counter, so local ids stay
        // consecutive: 1, 2, 3 for the first three kept services.
        for (Service service : list) {
            if (service.getId() != null) {
                Channel channel = new Channel();
                id++;
                // The local id is separate from channelId, which holds the gateway's id and keys
                // the map in buildCategories.
                channel.setId(id);
                channel.setVideoType(VideoItem.TYPE_LIVE);
                channel.setChannelId(service.getId());
                channel.setName(service.getName());
                channel.setNumber(formatChannelNumber(service.getNumber()));
                channel.setServiceId(service.getServiceId());
                channel.setNetworkId(service.getNetworkId());
                channel.setTsId(service.getTsId());
                channel.setSourceType(service.getTunerType());
                channel.setType(service.getType());
                channel.setStreamType(service.getServiceType());
                // Relative image paths become absolute through baseUrl, which must already hold
                // this host.
                channel.setImageUri(resolveUrl(service.getImageUrl()));
                // Audios and subtitles must be non-null lists, because their converters iterate
                // them directly. Programs may be null. Their rows are keyed by the local id, which
                // the channel's to-many getters query by.
                channel.setAudios(convertAudios(service.getAudios(), (int) id));
                channel.setSubtitles(convertSubtitles(service.getSubtitles(), (int) id));
                // Programs receive both the gateway service, for its ids, and the local id.
                channel.setPrograms(convertPrograms(service.getPrograms(), service, id));
                channels.add(channel);
                Log.e(TAG, "channel id = " + channel.getChannelId() + " name = " + channel.getName()
                        + " streame type = " + channel.getStreamType()
                        + " isLock = " + channel.isLockedType() + " icon = " + channel.getImageUri());
            }
        }

        return channels;
    }


}
