package com.soldedex.startv.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Subtitle track of a channel. channelId is the key Channel.getSubtitles() matches against the
 * channel's database id.
 */
@Entity
public class Subtitle {
    @Id
    private Long id;
    private Integer subtitleId;
    private String language;
    private Long channelId;

    @Generated
    public Subtitle(Long id, Integer subtitleId, String language, Long channelId) {
        this.id = id;
        this.subtitleId = subtitleId;
        this.language = language;
        this.channelId = channelId;
    }

    @Generated
    public Subtitle() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSubtitleId() {
        return subtitleId;
    }

    public void setSubtitleId(Integer subtitleId) {
        this.subtitleId = subtitleId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }
}
