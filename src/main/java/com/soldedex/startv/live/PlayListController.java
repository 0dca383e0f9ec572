package com.soldedex.startv.live;

import com.soldedex.startv.bean.VideoItem;

import java.util.List;

public class PlayListController {

    List<VideoItem> items;
    int index = -1;
    int count = 0;

    public PlayListController(List<VideoItem> list, VideoItem trail) {
        this.items = list;
        // With no trail item, play starts at 0. An item not found in the list gives -1, which
        // makes next and previous return null, as an empty list does.
        index = trail == null ? 0 : items.indexOf(trail);
        count = items.size();
    }

    public List<VideoItem> getItems() {
        return items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public VideoItem next() {
        if (index == -1 || index > count - 1) {
            return null;
        }
        // Wraps around. With 3 items, index 2 moves to 0.
        index = (index + 1) % items.size();
        return items.get(index);
    }

    public VideoItem previous() {
        if (index == -1 || items.isEmpty()) {
            return null;
        }
        // With 3 items, index 0 wraps to 2.
        index = (index == 0) ? items.size() - 1 : (index - 1) % items.size();
        return items.get(index);
    }

}
