/*
 * Maps Audio beans to the AUDIO table through greenDAO's AbstractDao: Properties fixes each
 * field's column position, createTable builds the columns in that order, the two bindValues
 * methods write a bean into a statement and the readEntity methods rebuild one from a cursor. The
 * _id column is the key, and after an insert updateKeyAfterInsert copies SQLite's row id back into
 * the bean. Rows belong to a channel only through CHANNEL_ID, which _queryChannel_Audios filters
 * on, while queryAudio looks a row up by track id alone.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.Audio;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "AUDIO".
 */
public class AudioDao extends AbstractDao<Audio, Long> {

    public static final String TABLENAME = "AUDIO";

    /**
     * Properties of entity Audio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in createTable and in cursor reads, and its
         * bind index is that position plus one; changing one place without the others puts values
         * in the wrong columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AudioId = new Property(1, Integer.class, "audioId", false, "AUDIO_ID");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
        public final static Property ChannelId = new Property(3, Long.class, "channelId", false, "CHANNEL_ID");
    }

    /**
     * Built once on first use by _queryChannel_Audios and then reused; creating it happens under
     * this DAO's lock.
     */
    private Query<Audio> channel_AudiosQuery;

    public AudioDao(DaoConfig config) {
        super(config);
    }

    public AudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id alias, so an insert with a null id gets a
        // fresh row id, which updateKeyAfterInsert stores.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AUDIO_ID\" INTEGER," + // 1: audioId
                "\"LANGUAGE\" TEXT," + // 2: language
                "\"CHANNEL_ID\" INTEGER);"); // 3: channelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Audio entity) {
        // Clearing first makes every null field of this bean go in as NULL instead of the value
        // left over from the previous entity bound to this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(2, audioId);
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

    /**
     * Same binding as the DatabaseStatement variant, for Android's SQLiteStatement; a column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Audio entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(2, audioId);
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
        // offset is where this entity's columns start in the cursor row; with offset 4 the key is
        // read from column 4 and channelId from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Audio readEntity(Cursor cursor, int offset) {
        Audio entity = new Audio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // audioId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // language
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // channelId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Audio entity, int offset) {
        // Refills an existing bean in place, setting each field to null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAudioId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannelId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Audio entity, long rowId) {
        // rowId is the value SQLite assigned; with _id as the row id alias it is the stored
        // primary key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Audio entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Audio entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "audios" to-many relationship of Channel. */
    public List<Audio> _queryChannel_Audios(Long channelId) {
        synchronized (this) {
            if (channel_AudiosQuery == null) {
                QueryBuilder<Audio> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the channel id is set on each call below.
                queryBuilder.where(Properties.ChannelId.eq(null));
                channel_AudiosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setting the
        // parameter does not clash with other threads.
        Query<Audio> query = channel_AudiosQuery.forCurrentThread();
        query.setParameter(0, channelId);
        return query.list();
    }

    /**
     * First row with this track id, or null. Track ids are not unique across channels, so the row
     * may belong to another channel.
     */
    public Audio queryAudio(int audioId) {
        QueryBuilder<Audio> queryBuilder = queryBuilder();
        // No ordering is given, so which matching row limit(1) keeps is up to SQLite.
        queryBuilder.where(Properties.AudioId.eq(audioId)).limit(1);
        List<Audio> list = queryBuilder.list();
        return list.isEmpty() ? null : list.get(0);
    }

}
