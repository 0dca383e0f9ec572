/*
 * Maps ChannelCurrentAudioSubtitle objects to and from the CHANNEL_CURRENT_AUDIO_SUBTITLE table
 * for greenDAO. Properties gives each column a position, and createTable lays the columns out in
 * that order. bindValues writes an entity into an insert or update statement at that position plus
 * one, and the readEntity methods rebuild it from a cursor at offset plus that position. The key
 * is the _id column: it is taken from the entity's id, or assigned by SQLite on insert and written
 * back by updateKeyAfterInsert. queryEntity adds a lookup of one row by its network, transport
 * stream and service ids.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.ChannelCurrentAudioSubtitle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CHANNEL_CURRENT_AUDIO_SUBTITLE".
 * One row per channel, keyed in practice by NETWORK_ID, TS_ID and SERVICE_ID.
 */
public class ChannelCurrentAudioSubtitleDao extends AbstractDao<ChannelCurrentAudioSubtitle, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable put into their SQL.
     */
    public static final String TABLENAME = "CHANNEL_CURRENT_AUDIO_SUBTITLE";

    /**
     * Properties of entity ChannelCurrentAudioSubtitle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Each ordinal must equal three things: the column's place in
         * createTable, its cursor offset in readEntity, and its bind index minus one. Adding or
         * moving a column means changing all of these together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, Integer.class, "channelId", false, "CHANNEL_ID");
        public final static Property NetworkId = new Property(2, Integer.class, "networkId", false, "NETWORK_ID");
        public final static Property TsId = new Property(3, Integer.class, "tsId", false, "TS_ID");
        public final static Property ServiceId = new Property(4, Integer.class, "serviceId", false, "SERVICE_ID");
        public final static Property AudioId = new Property(5, Integer.class, "audioId", false, "AUDIO_ID");
        public final static Property SubtitleId = new Property(6, Integer.class, "subtitleId", false, "SUBTITLE_ID");
        public final static Property AudioName = new Property(7, String.class, "audioName", false, "AUDIO_NAME");
        public final static Property SubtitleName = new Property(8, String.class, "subtitleName", false, "SUBTITLE_NAME");
    }

    public ChannelCurrentAudioSubtitleDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds this DAO through this constructor with its own cloned config. Unlike
     * ChannelDao, this DAO neither stores the session nor overrides attachEntity, so the entities
     * it loads are not handed a session.
     */
    public ChannelCurrentAudioSubtitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false, running CREATE
        // TABLE on an existing table fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats _id INTEGER PRIMARY KEY as the rowid, so a row inserted with a NULL _id
        // gets the next free rowid. No column is UNIQUE, so the schema itself allows two rows with
        // the same three channel ids.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_CURRENT_AUDIO_SUBTITLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" INTEGER," + // 1: channelId
                "\"NETWORK_ID\" INTEGER," + // 2: networkId
                "\"TS_ID\" INTEGER," + // 3: tsId
                "\"SERVICE_ID\" INTEGER," + // 4: serviceId
                "\"AUDIO_ID\" INTEGER," + // 5: audioId
                "\"SUBTITLE_ID\" INTEGER," + // 6: subtitleId
                "\"AUDIO_NAME\" TEXT," + // 7: audioName
                "\"SUBTITLE_NAME\" TEXT);"); // 8: subtitleName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_CURRENT_AUDIO_SUBTITLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelCurrentAudioSubtitle entity) {
        // The compiled statement is reused across entities. Clearing first makes every field
        // skipped below for being null end up as SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        // A null id leaves slot 1 unbound, so on insert SQLite picks the key, for example 12,
        // which updateKeyAfterInsert then writes into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Integer fields go through bindLong, which widens them without loss. The index is the
        // Properties ordinal plus one because SQLite parameters count from 1.
        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }

        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(3, networkId);
        }

        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(4, tsId);
        }

        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(5, serviceId);
        }

        Integer audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(6, audioId);
        }

        Integer subtitleId = entity.getSubtitleId();
        if (subtitleId != null) {
            stmt.bindLong(7, subtitleId);
        }

        // An empty name is bound as an empty string and stays distinct from NULL; only a null name
        // leaves the column NULL.
        String audioName = entity.getAudioName();
        if (audioName != null) {
            stmt.bindString(8, audioName);
        }

        String subtitleName = entity.getSubtitleName();
        if (subtitleName != null) {
            stmt.bindString(9, subtitleName);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but against a raw Android SQLiteStatement.
     * The two bodies must be kept identical, or rows written by the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelCurrentAudioSubtitle entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }

        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(3, networkId);
        }

        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(4, tsId);
        }

        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(5, serviceId);
        }

        Integer audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(6, audioId);
        }

        Integer subtitleId = entity.getSubtitleId();
        if (subtitleId != null) {
            stmt.bindLong(7, subtitleId);
        }

        String audioName = entity.getAudioName();
        if (audioName != null) {
            stmt.bindString(8, audioName);
        }

        String subtitleName = entity.getSubtitleName();
        if (subtitleName != null) {
            stmt.bindString(9, subtitleName);
        }
    }

    /**
     * Reads only the key at offset + 0. The offset lets the same code read rows whose columns do
     * not start at cursor position 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Every column is checked with isNull first, because getInt and getLong return 0 for SQL NULL;
     * without the check a missing audioId would come back as 0 instead of null.
     */
    @Override
    public ChannelCurrentAudioSubtitle readEntity(Cursor cursor, int offset) {
        ChannelCurrentAudioSubtitle entity = new ChannelCurrentAudioSubtitle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // channelId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // networkId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // tsId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // serviceId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // audioId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // subtitleId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // audioName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // subtitleName
        );
        return entity;
    }

    /**
     * Overwrites every field of an object the caller already holds instead of creating a new one,
     * so that object is refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, ChannelCurrentAudioSubtitle entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNetworkId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTsId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setServiceId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAudioId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSubtitleId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAudioName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubtitleName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * SQLite passes in the rowid of the new row. Since _id is the rowid, that value is the key, so
     * a row inserted as rowid 12 leaves the entity with id 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChannelCurrentAudioSubtitle entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(ChannelCurrentAudioSubtitle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId on the argument directly, so a null entity throws
     * NullPointerException. A non-null entity that has no id yet returns false.
     */
    @Override
    public boolean hasKey(ChannelCurrentAudioSubtitle entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO's update and refresh operations run on these entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** The row stored for the channel with these network, transport stream and service ids, or null. */
    public ChannelCurrentAudioSubtitle queryEntity(Integer networkId, Integer tsId, Integer serviceId) {
        // The three conditions in one where call are joined with AND, so all three ids must match.
        // unique() returns null when no row matches and throws greenDAO's DaoException when more
        // than one row does, which the table's schema does not prevent.
        QueryBuilder<ChannelCurrentAudioSubtitle> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.NetworkId.eq(networkId), Properties.TsId.eq(tsId),
                Properties.ServiceId.eq(serviceId));
        return queryBuilder.unique();
    }

}
