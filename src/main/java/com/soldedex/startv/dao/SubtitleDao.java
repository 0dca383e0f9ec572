/*
 * Maps Subtitle objects to the four-column SUBTITLE table for greenDAO. Besides the standard
 * binding and reading, it returns the subtitles that belong to one channel by matching CHANNEL_ID.
 * That query is built once and then copied for each thread. It also looks up a row by subtitle
 * track id. The column order in Properties, in CREATE TABLE, in the bind indexes and in the cursor
 * offsets must stay in step.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.Subtitle;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SUBTITLE".
 */
public class SubtitleDao extends AbstractDao<Subtitle, Long> {

    public static final String TABLENAME = "SUBTITLE";

    /**
     * Properties of entity Subtitle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubtitleId = new Property(1, Integer.class, "subtitleId", false, "SUBTITLE_ID");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
        /**
         * CHANNEL_ID holds the owning channel's key as a Long, and it is the column that
         * _queryChannel_Subtitles filters on.
         */
        public final static Property ChannelId = new Property(3, Long.class, "channelId", false, "CHANNEL_ID");
    }

    /**
     * Built lazily on first use and reused afterwards; its creation is guarded by synchronizing on
     * the DAO.
     */
    private Query<Subtitle> channel_SubtitlesQuery;

    public SubtitleDao(DaoConfig config) {
        super(config);
    }

    public SubtitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" lets SQLite assign the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBTITLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SUBTITLE_ID\" INTEGER," + // 1: subtitleId
                "\"LANGUAGE\" TEXT," + // 2: language
                "\"CHANNEL_ID\" INTEGER);"); // 3: channelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBTITLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Subtitle entity) {
        // Clearing stops a reused statement from keeping the previous entity's values for fields
        // that are null now; those parameters become NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer subtitleId = entity.getSubtitleId();
        if (subtitleId != null) {
            stmt.bindLong(2, subtitleId);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(4, channelId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Subtitle entity) {
        // Must bind the same values at the same indexes as the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer subtitleId = entity.getSubtitleId();
        if (subtitleId != null) {
            stmt.bindLong(2, subtitleId);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(4, channelId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Subtitle readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so offset 2 reads the id from column 2 and
        // channelId from column 5; NULL columns give null fields.
        Subtitle entity = new Subtitle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // subtitleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // language
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // channelId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Subtitle entity, int offset) {
        // Overwrites every field of the given object, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubtitleId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannelId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Subtitle entity, long rowId) {
        // Stores the row id SQLite chose for the insert as the entity's id, so the object can be
        // updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Subtitle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Subtitle entity) {
        // Throws on a null entity, unlike getKey; a null id means the base class treats the
        // subtitle as new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "subtitles" to-many relationship of Channel. */
    public List<Subtitle> _queryChannel_Subtitles(Long channelId) {
        // The lock ensures that two threads racing on the first call build only one shared query.
        synchronized (this) {
            if (channel_SubtitlesQuery == null) {
                QueryBuilder<Subtitle> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which is replaced on every call
                // before the query runs.
                queryBuilder.where(Properties.ChannelId.eq(null));
                channel_SubtitlesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting its
        // parameter cannot change the value another thread is using.
        Query<Subtitle> query = channel_SubtitlesQuery.forCurrentThread();
        query.setParameter(0, channelId);
        // A channel with no subtitles gives an empty list.
        return query.list();
    }

    /**
     * First row with this track id, or null. Track ids are not unique across channels, so the row
     * may belong to another channel.
     */
    public Subtitle querySubtitle(int subtitleId) {
        QueryBuilder<Subtitle> queryBuilder = queryBuilder();
        // The int is boxed for the comparison; limit(1) stops after the first match, and since
        // there is no ORDER BY, SQLite decides which match comes first.
        queryBuilder.where(Properties.SubtitleId.eq(subtitleId)).limit(1);
        List<Subtitle> list = queryBuilder.list();
        // Returns null rather than throwing when no row has this track id.
        return list.isEmpty() ? null : list.get(0);
    }

}
