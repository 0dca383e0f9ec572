package com.soldedex.startv.bean;

import com.soldedex.startv.dao.CatChaDao;
import com.soldedex.startv.dao.CategoryDao;
import com.soldedex.startv.dao.DaoSession;
import com.soldedex.startv.enums.CategoryType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Category {
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_RECORD = 1;

    @Id
    private Long id;
    private Integer catId;
    private String name;
    private Integer type;

    private CategoryType categoryType;

    private List<VideoItem> videoItems = new ArrayList<>();
    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 1280247315)
    private transient CategoryDao myDao;

    @Generated(hash = 503324906)
    private List<CatCha> catChaList;

    public Category() {
    }

    public Category(Long id) {
        this.id = id;
    }

    @Generated(hash = 1634858144)
    public Category(Long id, Integer catId, String name, Integer type) {
        this.id = id;
        this.catId = catId;
        this.name = name;
        this.type = type;
    }

    public Integer getCatId() {
        return catId;
    }

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Category{" +
                "id=" + id +
                ", catId=" + catId +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", videoItems=" + videoItems +
                '}';
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public List<VideoItem> getVideoItems() {
        return videoItems;
    }

    public void setVideoItems(List<VideoItem> videoItems) {
        this.videoItems = videoItems;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1286361683)
    public List<CatCha> getCatChaList() {
        if (catChaList == null) {
            __throwIfDetached();
            CatChaDao targetDao = daoSession.getCatChaDao();
            List<CatCha> catChaListNew = targetDao._queryCategory_CatChaList(id);
            synchronized (this) {
                if (catChaList == null) {
                    catChaList = catChaListNew;
                }
            }
        }
        return catChaList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 1538438444)
    public synchronized void resetCatChaList() {
        catChaList = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 128553479)
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 1942392019)
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 713229351)
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 837354436)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCategoryDao() : null;
    }

    /** Throws an exception if this entity is detached from a DaoSession. */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
