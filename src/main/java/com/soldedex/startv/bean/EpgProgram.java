/*
 * A greenDAO entity for one scheduled programme event: its ids, name, start, end and duration
 * times, and a foreign key to a Channel. __setDaoSession attaches the entity to a session. After
 * that, delete, refresh and update go to the EpgProgramDao, and getChannel loads the linked
 * Channel on demand. Each of these throws DaoException while no session is attached. The loaded
 * Channel is cached together with the key it was loaded for, and it is reloaded once channelId no
 * longer matches that key.
 */
package com.soldedex.startv.bean;

import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DaoSession;
import com.soldedex.startv.dao.EpgProgramDao;

import org.greenrobot.greendao.DaoException;

public class EpgProgram {

    private Long id;
    private Integer eventId;
    private String name;
    private Long startTime;
    private Long endTime;
    private Long duration;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;
    /**
     * Foreign key of the to-one Channel relation; getChannel compares it with channel__resolvedKey
     * to tell whether the cached channel is stale.
     */
    private Long channelId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient EpgProgramDao myDao;

    private Channel channel;
    /**
     * Key the cached channel belongs to; it stays null until getChannel or setChannel first runs,
     * and a null value always forces a load.
     */
    private transient Long channel__resolvedKey;


    public EpgProgram() {
    }

    public EpgProgram(Long id) {
        this.id = id;
    }

    public EpgProgram(Long id, Integer eventId, String name, Long startTime, Long endTime, Long duration, Integer networkId, Integer tsId, Integer serviceId, Long channelId) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.channelId = channelId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is derived from the session, so passing null clears both and makes delete,
        // refresh and update throw until a session is attached again.
        myDao = daoSession != null ? daoSession.getEpgProgramDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Channel getChannel() {
        // Reads channelId once, so the comparison, the load and the stored key all use the same
        // value.
        Long __key = this.channelId;
        // Example: setChannel on a Channel with id 5 leaves both keys at 5, and a later
        // setChannelId(7) makes them differ, so this branch loads Channel 7. A null channelId
        // stores a null resolved key, so it is queried again on every call.
        if (channel__resolvedKey == null || !channel__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChannelDao targetDao = daoSession.getChannelDao();
            // The query runs outside the lock; only the two assignments are synchronized, so the
            // channel and its key are updated as a pair.
            Channel channelNew = targetDao.load(__key);
            synchronized (this) {
                channel = channelNew;
                channel__resolvedKey = __key;
            }
        }
        return channel;
    }

    public Long getChannelId() {
        return channelId;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getEventId() {
        return eventId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getTsId() {
        return tsId;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setChannel(Channel channel) {
        synchronized (this) {
            this.channel = channel;
            // Keeps the foreign key and the resolved key equal to the given channel's id, so the
            // next getChannel returns it without a query; null clears both.
            channelId = channel == null ? null : channel.getId();
            channel__resolvedKey = channelId;
        }
    }

    public void setChannelId(Long channelId) {
        // Leaves the cached channel in place; getChannel sees the key mismatch and reloads.
        this.channelId = channelId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setTsId(Integer tsId) {
        this.tsId = tsId;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public String toString() {
        // Prints one field per line, covering scalar fields only; the cached Channel and the
        // session are not printed.
        return "EpgProgram{" + "\n" +
                "id=" + id + "\n" +
                ", eventId=" + eventId + "\n" +
                ", name='" + name + '\'' + "\n" +
                ", startTime=" + startTime + "\n" +
                ", endTime=" + endTime + "\n" +
                ", duration=" + duration + "\n" +
                ", networkId=" + networkId + "\n" +
                ", tsId=" + tsId + "\n" +
                ", serviceId=" + serviceId + "\n" +
                ", channelId=" + channelId +
                '}';
    }
}
