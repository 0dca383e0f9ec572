package com.soldedex.startv.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Audio track of a channel. channelId is the key Channel.getAudios() matches against the
 * channel's database id.
 */
@Entity
public class Audio {
    @Id
    private Long id;
    private Integer audioId;
    private String language;
    private Long channelId;

    @Generated
    public Audio(Long id, Integer audioId, String language, Long channelId) {
        this.id = id;
        this.audioId = audioId;
        this.language = language;
        this.channelId = channelId;
    }

    @Generated
    public Audio() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAudioId() {
        return audioId;
    }

    public void setAudioId(Integer audioId) {
        this.audioId = audioId;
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
