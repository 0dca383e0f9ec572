/*
 * Converts a list of VideoItem into a list of Channel by casting each element.
 */
package com.soldedex.startv.util;

import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelUtil {

    public static List<Channel> toChannels(List<VideoItem> videoItems) {
        // Null input gives null, not an empty list.
        if (videoItems == null) {
            return null;
        }
        List<Channel> channels = new ArrayList<>();
        for (VideoItem item : videoItems) {
            // An element that is not a Channel throws ClassCastException.
            channels.add((Channel) item);
        }
        return channels;
    }
}
