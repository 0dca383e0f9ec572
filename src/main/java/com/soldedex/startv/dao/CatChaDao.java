/*
 * Maps CatCha join rows to the two-column CAT_CHA table through greenDAO's AbstractDao, with Void
 * as the key type because the table has no key column. Binding and reading follow the Properties
 * order, catId then channelId. attachEntity hands each attached row the DAO session so
 * CatCha.getCategory can load its Category by CAT_ID, and _queryCategory_CatChaList returns the
 * rows for one category id.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.CatCha;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CAT_CHA".
 * Join rows between CATEGORY and CHANNEL: CAT_ID is CATEGORY._id and CHANNEL_ID is CHANNEL._id.
 * The table has no primary key, so its rows are never held in the identity scope.
 */
public class CatChaDao extends AbstractDao<CatCha, Void> {

    public static final String TABLENAME = "CAT_CHA";

    /**
     * Properties of entity CatCha.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CatId = new Property(0, Long.class, "catId", false, "CAT_ID");
        public final static Property ChannelId = new Property(1, Long.class, "channelId", false, "CHANNEL_ID");
    }

    /**
     * Kept here so attachEntity can give it to each row it attaches.
     */
    private DaoSession daoSession;

    private Query<CatCha> category_CatChaListQuery;

    public CatChaDao(DaoConfig config) {
        super(config);
    }

    public CatChaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no unique constraint or key, so inserting the same category and channel pair
        // twice stores two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CAT_CHA\" (" + //
                "\"CAT_ID\" INTEGER," + // 0: catId
                "\"CHANNEL_ID\" INTEGER);"); // 1: channelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAT_CHA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CatCha entity) {
        // A null catId or channelId stays unbound after the clear and is stored as NULL.
        stmt.clearBindings();

        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(1, catId);
        }

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CatCha entity) {
        stmt.clearBindings();

        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(1, catId);
        }

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read and null is returned for every row.
        return null;
    }

    @Override
    public CatCha readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor row: catId is at offset and channelId
        // at offset + 1.
        CatCha entity = new CatCha( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // catId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // channelId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CatCha entity, int offset) {
        entity.setCatId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    /**
     * rowId is dropped because no field holds it; the row is found again only by its column
     * values.
     */
    @Override
    protected final Void updateKeyAfterInsert(CatCha entity, long rowId) {
        // No primary key
        return null;
    }

    @Override
    public Void getKey(CatCha entity) {
        return null;
    }

    /**
     * Returning false reports that a CatCha never has a key to look it up by.
     */
    @Override
    public boolean hasKey(CatCha entity) {
        // No primary key
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(CatCha entity) {
        // The base call runs first, then the session is set; without that session getCategory
        // throws DaoException for rows that came through here.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve the "catChaList" to-many relationship of Category. */
    public List<CatCha> _queryCategory_CatChaList(Long catId) {
        synchronized (this) {
            if (category_CatChaListQuery == null) {
                QueryBuilder<CatCha> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which each call replaces with the category's _id.
                queryBuilder.where(Properties.CatId.eq(null));
                category_CatChaListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the cached query, so the parameter set next belongs
        // only to this call.
        Query<CatCha> query = category_CatChaListQuery.forCurrentThread();
        query.setParameter(0, catId);
        return query.list();
    }

}
