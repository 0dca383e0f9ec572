package com.soldedex.startv.bean;

import com.soldedex.startv.dao.CategoryDao;
import com.soldedex.startv.dao.DaoSession;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * Join row between a category and a channel. It has no primary key. catId is the category's
 * database id (Category.getId(), not Category.getCatId()) and channelId the channel's database id.
 */
@Entity
public class CatCha {
    private Long catId;
    private Long channelId;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @ToOne(joinProperty = "catId")
    private Category category;

    @Generated
    private transient Long category__resolvedKey;

    @Generated
    public CatCha(Long catId, Long channelId) {
        this.catId = catId;
        this.channelId = channelId;
    }

    public Long getCatId() {
        return catId;
    }

    public void setCatId(Long catId) {
        this.catId = catId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public Category getCategory() {
        Long __key = this.catId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
