/*
 * A play record for a channel: its channel id, a type tag, name, number, logo string and update
 * time, plus the network, ts and service ids, built on VideoItem. Equality and hashing use only
 * networkId, tsId and serviceId. Two records with the same three ids therefore count as the same
 * in sets and list lookups, whatever their names or update times.
 */
package com.soldedex.startv.bean;

import java.util.Objects;

public class PlayRecord extends VideoItem {

    /**
     * Values for the type field; they repeat VideoItem's constants of the same names and hide
     * them.
     */
    public static final int TYPE_LIVE = 0;

    public static final int TYPE_RECORD = 1;

    /**
     * These id and name fields hide VideoItem's fields of the same names; the getters and setters
     * below override the parent's, so they read and write this class's copies.
     */
    private Long id;
    /** 频道 */
    private Integer channelId;
    /** 栏目 0-频道 1-点播 */
    private Integer type;
    /** 频道名称 */
    private String name;
    /** 频道号 */
    private String number = "";
    /** 网络编号 */
    private Integer networkId;
    /** ts编号 */
    private Integer tsId;
    /** 服务id */
    private Integer serviceId;
    /** 频道logo */
    private String image = "";
    /** 更新时间 */
    private Long updateTime;

    public PlayRecord() {
    }

    public PlayRecord(Long id) {
        this.id = id;
    }

    /**
     * Assigns every argument as given, so a null number or image replaces the empty-string
     * defaults.
     */
    public PlayRecord(Long id, Integer channelId, Integer type, String name,
                      String number, Integer networkId, Integer tsId,
                      Integer serviceId, String image, Long updateTime) {
        this.id = id;
        this.channelId = channelId;
        this.type = type;
        this.name = name;
        this.number = number;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.image = image;
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // PlayRecord.
        if(getClass() != obj.getClass()){
            return false;
        }
        PlayRecord p = (PlayRecord) obj;

        // Calls equals on this record's ids, so all three must be non-null here, while null ids on
        // the other record simply compare unequal. Example: ids (1, 2, 3) equal (1, 2, 3) even
        // when name and number differ.
        return getNetworkId().equals(p.getNetworkId())
                && getTsId().equals(p.getTsId())
                && getServiceId().equals(p.getServiceId());
    }

    /** From the same three ids as equals, so equal records hash alike. */
    @Override
    public int hashCode() {
        // Objects.hash accepts null ids and still returns a value.
        return Objects.hash(getNetworkId(), getTsId(), getServiceId());
    }

    public Integer getChannelId() {
        return channelId;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public String getNumber() {
        return number;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public Integer getTsId() {
        return tsId;
    }

    public Integer getType() {
        return type;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public void setTsId(Integer tsId) {
        this.tsId = tsId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Leaves out id, type, image and updateTime.
        return "PlayRecord{" +
                "channelId=" + channelId +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", networkId=" + networkId +
                ", tsId=" + tsId +
                ", serviceId=" + serviceId +
                '}';
    }
}
