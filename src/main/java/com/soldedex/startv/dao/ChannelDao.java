/*
 * Maps Channel objects to the CHANNEL table. It uses the same scheme as the other DAOs here: for
 * all twelve columns, the Properties ordinal, the CREATE TABLE column order, the bind index minus
 * one and the cursor offset line up. Unlike ChannelCurrentAudioSubtitleDao, it keeps the
 * DaoSession it was built with and gives it to each Channel in attachEntity, so a Channel can load
 * related rows itself. NETWORK_ID, TS_ID and SERVICE_ID are plain columns here, the same three ids
 * that ChannelCurrentAudioSubtitleDao.queryEntity matches on.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.Channel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL".
 * The current audio and subtitle choice is not a column: it is kept per channel in
 * CHANNEL_CURRENT_AUDIO_SUBTITLE (see ChannelAudioSubtitleManager).
 */
public class ChannelDao extends AbstractDao<Channel, Long> {

    /**
     * Must equal the quoted name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the Long key. The other eleven columns are Integer or String, and their
         * order here is the order the constructor in readEntity expects its arguments.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, Integer.class, "channelId", false, "CHANNEL_ID");
        public final static Property VideoType = new Property(2, Integer.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * NUMBER is a String stored as TEXT, so ordering by it compares characters: "10" sorts
         * before "9", and "07" and "7" are different values.
         */
        public final static Property Number = new Property(4, String.class, "number", false, "NUMBER");
        public final static Property SourceType = new Property(5, Integer.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property NetworkId = new Property(6, Integer.class, "networkId", false, "NETWORK_ID");
        public final static Property TsId = new Property(7, Integer.class, "tsId", false, "TS_ID");
        public final static Property ServiceId = new Property(8, Integer.class, "serviceId", false, "SERVICE_ID");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property StreamType = new Property(10, Integer.class, "streamType", false, "STREAM_TYPE");
        public final static Property ImageUri = new Property(11, String.class, "imageUri", false, "IMAGE_URI");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to every Channel.
     */
    private DaoSession daoSession;

    public ChannelDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor; the kept session is what attachEntity gives to each
     * entity.
     */
    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, no column carries a constraint, so several rows may share a CHANNEL_ID
        // or the same network, transport stream and service ids.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" INTEGER," + // 1: channelId
                "\"VIDEO_TYPE\" INTEGER," + // 2: videoType
                "\"NAME\" TEXT," + // 3: name
                "\"NUMBER\" TEXT," + // 4: number
                "\"SOURCE_TYPE\" INTEGER," + // 5: sourceType
                "\"NETWORK_ID\" INTEGER," + // 6: networkId
                "\"TS_ID\" INTEGER," + // 7: tsId
                "\"SERVICE_ID\" INTEGER," + // 8: serviceId
                "\"TYPE\" INTEGER," + // 9: type
                "\"STREAM_TYPE\" INTEGER," + // 10: streamType
                "\"IMAGE_URI\" TEXT);"); // 11: imageUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
        // Resetting first makes fields that are null on this entity bind as NULL, instead of
        // keeping whatever the previous entity bound on this reused statement.
        stmt.clearBindings();

        // With no id, slot 1 stays NULL and SQLite assigns the next rowid, which
        // updateKeyAfterInsert copies back into the Channel.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }

        Integer videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindLong(3, videoType);
        }

        // A null name or number leaves its slot at NULL after clearBindings; nothing here turns it
        // into an empty string.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(5, number);
        }

        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(6, sourceType);
        }

        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(7, networkId);
        }

        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(8, tsId);
        }

        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(9, serviceId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }

        Integer streamType = entity.getStreamType();
        if (streamType != null) {
            stmt.bindLong(11, streamType);
        }

        // imageUri is the last column: ordinal 11, bind index 12.
        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(12, imageUri);
        }
    }

    /**
     * Copy of the DatabaseStatement overload for a raw SQLiteStatement. Any column change must be
     * made in both, with the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }

        Integer videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindLong(3, videoType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(5, number);
        }

        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(6, sourceType);
        }

        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(7, networkId);
        }

        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(8, tsId);
        }

        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(9, serviceId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }

        Integer streamType = entity.getStreamType();
        if (streamType != null) {
            stmt.bindLong(11, streamType);
        }

        String imageUri = entity.getImageUri();
        if (imageUri != null) {
            stmt.bindString(12, imageUri);
        }
    }

    /**
     * The key sits at offset + 0, the first column of this entity's part of the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Arguments are passed in ordinal order. Swapping two of the same type, such as networkId and
     * tsId, would still compile but store each value in the other field.
     */
    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        Channel entity = new Channel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // channelId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // videoType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // number
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sourceType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // networkId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tsId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // serviceId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // streamType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // imageUri
        );
        return entity;
    }

    /**
     * Refreshes an existing Channel in place from the cursor. NULL columns become null fields
     * here, not 0.
     */
    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setVideoType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSourceType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setNetworkId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTsId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setServiceId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setStreamType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setImageUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * The rowid SQLite assigned becomes the Channel's id, so a later update or delete of the same
     * object targets that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Channel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null for a null Channel and for a Channel not yet inserted.
     */
    @Override
    public Long getKey(Channel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId without a null check, so it throws NullPointerException for a null Channel.
     */
    @Override
    public boolean hasKey(Channel entity) {
        return entity.getId() != null;
    }

    /**
     * Allows greenDAO's update and refresh to work on Channel entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * greenDAO calls this when it links an entity to this DAO. After the super call, the Channel
     * gets the stored session, so it can load related data through that session, such as its
     * programs via EpgProgramDao._queryChannel_Programs.
     */
    @Override
    protected final void attachEntity(Channel entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
