/*
 * A recorded video file built on VideoItem: it adds a path, a lock type, size, description, date,
 * duration and rate, and uses the inherited id, name, video type and stream type. Two files are
 * equal when their names are equal, and hashing uses the name as well, so lookups in lists and
 * sets go by name alone. isLockedType compares the type field with LOCKED_TYPE.
 */
package com.soldedex.startv.bean;

import java.util.Objects;

public class VideoFile extends VideoItem {

    /**
     * Value of type that marks a file as locked; any other value, including 0, counts as unlocked.
     */
    static final int LOCKED_TYPE = 1;

    //文件路径
    private String path;
    //类型 0-非锁定 1-锁定
    private Integer type;
    //文件大小
    private Long size;
    //描述
    private String descrip;
    //录制日期
    private Long date;
    //持续时间
    private Long duration;
    //下载速率
    private Integer rate;

    public VideoFile() {
    }

    public VideoFile(Long id) {
        this.id = id;
    }

    /**
     * Assigns the inherited id, name, videoType and streamType directly, since VideoItem's fields
     * are package-private.
     */
    public VideoFile(Long id, String name, Integer videoType, Integer streamType, String path,
                     Integer type, Long size, String descrip, Long date, Long duration, Integer rate) {
        this.id = id;
        this.name = name;
        this.videoType = videoType;
        this.streamType = streamType;
        this.path = path;
        this.type = type;
        this.size = size;
        this.descrip = descrip;
        this.date = date;
        this.duration = duration;
        this.rate = rate;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        // Uses instanceof, so a subclass instance can still equal a VideoFile with the same name.
        if(!(obj instanceof VideoFile)){
            return false;
        }
        // This file's name must be non-null. Example: two files named a.ts with different paths
        // and sizes are equal.
        return getName().equals(((VideoFile)obj).getName());
    }

    @Override
    public int hashCode() {
        // Objects.hashCode returns 0 for a null name, so unnamed files all share one bucket.
        return Objects.hashCode(getName());
    }

    public Long getDate() {
        return date;
    }

    public String getDescrip() {
        return descrip;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Integer getRate() {
        return rate;
    }

    public Long getSize() {
        return size;
    }

    public Integer getStreamType() {
        return streamType;
    }

    public Integer getType() {
        return type;
    }

    public Integer getVideoType() {
        return videoType;
    }

    public boolean isLockedType() {
        // Unboxes type for the comparison, so type must be non-null; 1 gives true and 0 gives
        // false.
        return type == LOCKED_TYPE;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }
}
