/*
 * Base class for playable items, holding an id, a name, a video type and a stream type, along with
 * the TYPE_LIVE and TYPE_RECORD constants. Subclasses in this package extend it.
 */
package com.soldedex.startv.bean;

public class VideoItem {
    public static final int TYPE_LIVE = 0;

    public static final int TYPE_RECORD = 1;

    //节目编号
    Long id;
    //节目名称
    String name;
    /**
     * The fields are package-private, so subclasses in this package, such as VideoFile, assign
     * them directly.
     */
    Integer videoType;
    Integer streamType;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getStreamType() {
        return streamType;
    }

    public Integer getVideoType() {
        return videoType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }

    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        // Subclasses that hide id or name, such as PlayRecord, override this method, so this text
        // shows only the fields declared here.
        return "VideoItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", videoType=" + videoType +
                ", streamType=" + streamType +
                '}';
    }
}
