package com.soldedex.startv.bean;

import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.dao.AudioDao;
import com.soldedex.startv.dao.ChannelDao;
import com.soldedex.startv.dao.DaoSession;
import com.soldedex.startv.dao.EpgProgramDao;
import com.soldedex.startv.dao.SubtitleDao;
import com.soldedex.startv.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Keep;

@Entity
public class Channel extends VideoItem {
    private Integer channelId;
    private String number;
    private Integer sourceType;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;
    private Integer type;
    private String imageUri;

    private List<EpgProgram> programs;
    private List<Audio> audios;
    private Integer curAudioId = -1;
    private List<Subtitle> subtitles;
    private Integer curSubtitleId = -1;
    private boolean enableSubtitle = true;

    private boolean isLive;

    static final Map<String, String> languageMap = new HashMap<String, String>() {
        {
            put("Chinese", "zh");
            put("English", "en");
            put("Français", "fr");
            put("Kiswahili", "sw");
            put("Português", "pt");
        }
    };


    /* Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;
    /* Used for active entity operations. */
    @Generated(hash = 2017418604)
    private transient ChannelDao myDao;

    @Generated(hash = 277681853)
    public Channel(Long id, Integer channelId, Integer videoType, String name, String number,
            Integer sourceType, Integer networkId, Integer tsId, Integer serviceId,
            Integer type, Integer streamType, String imageUri) {
        this.id = id;
        this.channelId = channelId;
        this.videoType = videoType;
        this.name = name;
        this.number = number;
        this.sourceType = sourceType;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.type = type;
        this.streamType = streamType;
        this.imageUri = imageUri;
    }



    @Generated(hash = 72151897)
    public Channel(Long id, Integer channelId, Integer videoType, String name,
            String number, Integer sourceType, Integer networkId, Integer tsId,
            Integer serviceId, Integer type, Integer streamType, String imageUri,
            Integer curAudioId, Integer curSubtitleId) {
        this.id = id;
        this.channelId = channelId;
        this.videoType = videoType;
        this.name = name;
        this.number = number;
        this.sourceType = sourceType;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.type = type;
        this.streamType = streamType;
        this.imageUri = imageUri;
        this.curAudioId = curAudioId;
        this.curSubtitleId = curSubtitleId;
    }

    public Channel() {
        this.curAudioId = -1;
        this.curSubtitleId = -1;
        this.enableSubtitle = true;
    }

    @Generated(hash = 2068161337)
    public Channel(Long id) {
        this.curAudioId = -1;
        this.curSubtitleId = -1;
        this.enableSubtitle = true;
        this.id = id;
    }


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "\nchannelId=" + channelId +
                "\n, number='" + number + '\'' +
                "\n, name='" + name + '\'' +
                "\n, sourceType=" + sourceType +
                "\n, networkId=" + networkId +
                "\n, tsId=" + tsId +
                "\n, serviceId=" + serviceId +
                "\n, type=" + type +
                '}';
    }

    @Keep
    public  boolean isLockedType() {
        return (type & 0x2) > 0;
    }


    @Keep
    public boolean isScrambleType() {
        return (type & 0x4) == 0x4;
    }


    @Keep
    public boolean isLike() {
        return (type & 0x80) == 0x80;
    }

    @Override
    public Integer getStreamType() {
        return streamType;
    }

    @Override
    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public EpgProgram getCurrentProgram() {
        if (programs == null  || programs.isEmpty()) {
            return null;
        }
        int time = StarApplication.currentTime;
        for (EpgProgram program: programs) {
            if (program.getStartTime() <= time && program.getEndTime() >= time) {
                return program;
            }
        }
        return null;
    }

    public EpgProgram getNextProgram() {
        if (programs == null  || programs.isEmpty()) {
            return null;
        }
        int time = StarApplication.currentTime;
        for (EpgProgram program: programs) {
            if (program.getStartTime() > time) {
                return program;
            }
        }
        return null;
    }

    @Override
    public Integer getVideoType() {
        return videoType;
    }

    @Override
    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Channel)) return false;
         Channel channel = (Channel) obj;
         if (channel.getServiceId().intValue() == serviceId.intValue()
                 && channel.getTsId().intValue() == tsId.intValue()
                 && channel.getNetworkId().intValue() == networkId.intValue()) {
             return true;
         }
         return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(networkId, tsId, serviceId);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 2143219253)
    public List<EpgProgram> getPrograms() {
        if (programs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EpgProgramDao targetDao = daoSession.getEpgProgramDao();
            List<EpgProgram> programsNew = targetDao._queryChannel_Programs(id);
            synchronized (this) {
                if (programs == null) {
                    programs = programsNew;
                }
            }
        }
        return programs;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 2117636291)
    public synchronized void resetPrograms() {
        programs = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1414484132)
    public List<Audio> getAudios() {
        if (audios == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AudioDao targetDao = daoSession.getAudioDao();
            List<Audio> audiosNew = targetDao._queryChannel_Audios(id);
            synchronized (this) {
                if (audios == null) {
                    audios = audiosNew;
                }
            }
        }
        return audios;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 1481847504)
    public synchronized void resetAudios() {
        audios = null;
    }

    @Keep
    public Integer getCurAudioId() {
        if (curAudioId == -1 && (audios != null && !audios.isEmpty())) {
            curAudioId = getDefaultAudioId();
        }
        return curAudioId;
    }

    @Keep
    public Integer getDefaultAudioId() {
        String systemLanguage = AppUtil.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (audios != null && !audios.isEmpty()) {
            for (Audio audio: audios) {
                if (systemLanguage.equalsIgnoreCase(languageMap.get(audio.getLanguage()))) {
                    return audio.getAudioId();
                }
            }
            return audios.get(0).getAudioId();
        }
        return -1;
    }

    @Keep
    public Integer getDefaultSubtitleId() {
        String systemLanguage = AppUtil.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (subtitles != null && !subtitles.isEmpty()) {
            for (Subtitle subtitle: subtitles) {
                if (systemLanguage.equalsIgnoreCase(languageMap.get(subtitle.getLanguage()))) {
                    return subtitle.getSubtitleId();
                }
            }
            return subtitles.get(0).getSubtitleId();
        }
        return -1;
    }

    @Keep
    public void setCurAudioId(Integer curAudioId) {
        this.curAudioId = curAudioId;
    }

    @Keep
    public boolean isEnableSubtitle() {
        return enableSubtitle;
    }

    @Keep
    public void setEnableSubtitle(boolean enableSubtitle) {
        this.enableSubtitle = enableSubtitle;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 665302767)
    public List<Subtitle> getSubtitles() {
        if (subtitles == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SubtitleDao targetDao = daoSession.getSubtitleDao();
            List<Subtitle> subtitlesNew = targetDao._queryChannel_Subtitles(id);
            synchronized (this) {
                if (subtitles == null) {
                    subtitles = subtitlesNew;
                }
            }
        }
        return subtitles;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 348473340)
    public synchronized void resetSubtitles() {
        subtitles = null;
    }

    @Keep
    public Integer getCurSubtitleId() {
        if (!isEnableSubtitle()) {
            return -1;
        }

        if (curSubtitleId == -1 && (subtitles != null && !subtitles.isEmpty())) {
            curSubtitleId = getDefaultSubtitleId();
        }
        return curSubtitleId;
    }

    @Keep
    public void setCurSubtitleId(Integer curSubtitleId) {
        this.curSubtitleId = curSubtitleId;
    }

    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    public void setPrograms(List<EpgProgram> programs) {
        this.programs = programs;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1504928360)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getChannelDao() : null;
    }
}
