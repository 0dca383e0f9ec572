/*
 * Builds and holds the nine DAOs of one session. For each DAO, it clones the DaoConfig that
 * DaoMaster registered and gives the clone an identity scope of the requested type. It then builds
 * the DAO with that clone and this session, and registers the DAO under its entity class. The
 * getters return these same instances for the life of the session.
 */
package com.soldedex.startv.dao;

import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.EpgProgram;
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.bean.CatCha;
import com.soldedex.startv.bean.VideoFile;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.bean.ChannelCurrentAudioSubtitle;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one session, each with its own copy of the DAO config and so its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of DaoMaster's configs, each with its own identity scope, so objects
     * cached by one session are not handed out by another.
     */
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig channelDaoConfig;
    private final DaoConfig epgProgramDaoConfig;
    private final DaoConfig audioDaoConfig;
    private final DaoConfig subtitleDaoConfig;
    private final DaoConfig catChaDaoConfig;
    private final DaoConfig videoFileDaoConfig;
    private final DaoConfig playRecordDaoConfig;
    private final DaoConfig channelCurrentAudioSubtitleDaoConfig;

    private final CategoryDao categoryDao;
    private final ChannelDao channelDao;
    private final EpgProgramDao epgProgramDao;
    private final AudioDao audioDao;
    private final SubtitleDao subtitleDao;
    private final CatChaDao catChaDao;
    private final VideoFileDao videoFileDao;
    private final PlayRecordDao playRecordDao;
    private final ChannelCurrentAudioSubtitleDao channelCurrentAudioSubtitleDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Gives this session the database that its DAOs run their statements on.
        super(db);

        // Cloning before initIdentityScope keeps the config in DaoMaster's shared map untouched.
        // get returns null for a class DaoMaster did not register, and the clone call then throws
        // NullPointerException.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        epgProgramDaoConfig = daoConfigMap.get(EpgProgramDao.class).clone();
        epgProgramDaoConfig.initIdentityScope(type);

        audioDaoConfig = daoConfigMap.get(AudioDao.class).clone();
        audioDaoConfig.initIdentityScope(type);

        subtitleDaoConfig = daoConfigMap.get(SubtitleDao.class).clone();
        subtitleDaoConfig.initIdentityScope(type);

        catChaDaoConfig = daoConfigMap.get(CatChaDao.class).clone();
        catChaDaoConfig.initIdentityScope(type);

        videoFileDaoConfig = daoConfigMap.get(VideoFileDao.class).clone();
        videoFileDaoConfig.initIdentityScope(type);

        playRecordDaoConfig = daoConfigMap.get(PlayRecordDao.class).clone();
        playRecordDaoConfig.initIdentityScope(type);

        channelCurrentAudioSubtitleDaoConfig = daoConfigMap.get(ChannelCurrentAudioSubtitleDao.class).clone();
        channelCurrentAudioSubtitleDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are ready, and each one receives this session;
        // ChannelDao and EpgProgramDao keep it to hand to their entities.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        channelDao = new ChannelDao(channelDaoConfig, this);
        epgProgramDao = new EpgProgramDao(epgProgramDaoConfig, this);
        audioDao = new AudioDao(audioDaoConfig, this);
        subtitleDao = new SubtitleDao(subtitleDaoConfig, this);
        catChaDao = new CatChaDao(catChaDaoConfig, this);
        videoFileDao = new VideoFileDao(videoFileDaoConfig, this);
        playRecordDao = new PlayRecordDao(playRecordDaoConfig, this);
        channelCurrentAudioSubtitleDao = new ChannelCurrentAudioSubtitleDao(channelCurrentAudioSubtitleDaoConfig, this);

        // Maps each entity class to its DAO, so session-wide calls such as insert or delete on an
        // object can find the right DAO from the object's class.
        registerDao(Category.class, categoryDao);
        registerDao(Channel.class, channelDao);
        registerDao(EpgProgram.class, epgProgramDao);
        registerDao(Audio.class, audioDao);
        registerDao(Subtitle.class, subtitleDao);
        registerDao(CatCha.class, catChaDao);
        registerDao(VideoFile.class, videoFileDao);
        registerDao(PlayRecord.class, playRecordDao);
        registerDao(ChannelCurrentAudioSubtitle.class, channelCurrentAudioSubtitleDao);
    }

    /**
     * Each getter returns the one DAO built in the constructor; its identity scope lives as long
     * as this session.
     */
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public EpgProgramDao getEpgProgramDao() {
        return epgProgramDao;
    }

    public AudioDao getAudioDao() {
        return audioDao;
    }

    public SubtitleDao getSubtitleDao() {
        return subtitleDao;
    }

    public CatChaDao getCatChaDao() {
        return catChaDao;
    }

    public VideoFileDao getVideoFileDao() {
        return videoFileDao;
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public ChannelCurrentAudioSubtitleDao getChannelCurrentAudioSubtitleDao() {
        return channelCurrentAudioSubtitleDao;
    }

}
