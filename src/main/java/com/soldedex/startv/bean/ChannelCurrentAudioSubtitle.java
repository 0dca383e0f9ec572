package com.soldedex.startv.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ChannelCurrentAudioSubtitle {
    @Id
    private Long id;

    private Integer channelId;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;
    private Integer audioId;
    private Integer subtitleId;
    private String audioName;
    private String subtitleName;

    @Generated(hash = 1045726250)
    public ChannelCurrentAudioSubtitle(Long id, Integer channelId, Integer networkId,
            Integer tsId, Integer serviceId, Integer audioId, Integer subtitleId,
            String audioName, String subtitleName) {
        this.id = id;
        this.channelId = channelId;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.audioId = audioId;
        this.subtitleId = subtitleId;
        this.audioName = audioName;
        this.subtitleName = subtitleName;
    }

    @Generated(hash = 704646868)
    public ChannelCurrentAudioSubtitle() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public Integer getTsId() {
        return tsId;
    }

    public void setTsId(Integer tsId) {
        this.tsId = tsId;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getAudioId() {
        return audioId;
    }

    public void setAudioId(Integer audioId) {
        this.audioId = audioId;
    }

    public Integer getSubtitleId() {
        return subtitleId;
    }

    public void setSubtitleId(Integer subtitleId) {
        this.subtitleId = subtitleId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getSubtitleName() {
        return subtitleName;
    }

    public void setSubtitleName(String subtitleName) {
        this.subtitleName = subtitleName;
    }
}
