/*
 * Maps EpgProgram objects to the EPG_PROGRAM table using the same position scheme as the other
 * DAOs, and also serves the list of programs for one channel. Each row holds a CHANNEL_ID of type
 * Long. _queryChannel_Programs returns all rows whose CHANNEL_ID equals a given value. It uses one
 * query built lazily on first use and then handed out per thread. Like ChannelDao, this DAO keeps
 * its session and passes it to each entity in attachEntity.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.EpgProgram;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "EPG_PROGRAM".
 */
public class EpgProgramDao extends AbstractDao<EpgProgram, Long> {

    public static final String TABLENAME = "EPG_PROGRAM";

    /**
     * Properties of entity EpgProgram.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * startTime, endTime and duration are Long values stored as INTEGER. CHANNEL_ID at ordinal
         * 9 is a Long as well, unlike the Integer CHANNEL_ID of the channel tables.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, Integer.class, "eventId", false, "EVENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StartTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, Long.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(5, Long.class, "duration", false, "DURATION");
        public final static Property NetworkId = new Property(6, Integer.class, "networkId", false, "NETWORK_ID");
        public final static Property TsId = new Property(7, Integer.class, "tsId", false, "TS_ID");
        public final static Property ServiceId = new Property(8, Integer.class, "serviceId", false, "SERVICE_ID");
        public final static Property ChannelId = new Property(9, Long.class, "channelId", false, "CHANNEL_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use in _queryChannel_Programs and reused afterwards; it is created while
     * holding this DAO's monitor.
     */
    private Query<EpgProgram> channel_ProgramsQuery;

    public EpgProgramDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session kept here is what attachEntity gives to each EpgProgram.
     */
    public EpgProgramDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHANNEL_ID is a plain INTEGER column with no foreign key, so a program row may name a
        // channel id that has no matching row.
        db.execSQL("CREATE TABLE " + constraint + "\"EPG_PROGRAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"NAME\" TEXT," + // 2: name
                "\"START_TIME\" INTEGER," + // 3: startTime
                "\"END_TIME\" INTEGER," + // 4: endTime
                "\"DURATION\" INTEGER," + // 5: duration
                "\"NETWORK_ID\" INTEGER," + // 6: networkId
                "\"TS_ID\" INTEGER," + // 7: tsId
                "\"SERVICE_ID\" INTEGER," + // 8: serviceId
                "\"CHANNEL_ID\" INTEGER);"); // 9: channelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EPG_PROGRAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EpgProgram entity) {
        // Clearing first makes every null field bind as NULL, instead of keeping the previous
        // entity's value on this reused statement.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        // The three time values are bound independently, and nothing here checks that duration
        // equals endTime minus startTime; start 1000 with end 4000 is stored with whatever
        // duration the entity carries.
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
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

        // A null channelId is stored as NULL. Such a row is never returned by
        // _queryChannel_Programs, because an SQL = comparison never matches NULL.
        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(10, channelId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; both must keep
     * the same ten indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EpgProgram entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(4, startTime);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(5, endTime);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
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

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(10, channelId);
        }
    }

    /**
     * Reads the key from the first column of this entity's part of the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The isNull checks keep NULL columns as null fields, since getLong and getInt would otherwise
     * return 0, for example a startTime of 0.
     */
    @Override
    public EpgProgram readEntity(Cursor cursor, int offset) {
        EpgProgram entity = new EpgProgram( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // networkId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tsId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // serviceId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // channelId
        );
        return entity;
    }

    /**
     * Refreshes an existing EpgProgram in place from the same ten columns.
     */
    @Override
    public void readEntity(Cursor cursor, EpgProgram entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNetworkId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTsId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setServiceId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setChannelId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    /**
     * Writes the assigned rowid into the entity, so a program inserted as row 5 then has id 5.
     */
    @Override
    protected final Long updateKeyAfterInsert(EpgProgram entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(EpgProgram entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId without a null check, so a null entity throws NullPointerException.
     */
    @Override
    public boolean hasKey(EpgProgram entity) {
        return entity.getId() != null;
    }

    /**
     * Allows greenDAO's update and refresh to work on EpgProgram entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * After the super call, the program gets the session stored by the two-argument constructor;
     * with the one-argument constructor that session is null.
     */
    @Override
    protected final void attachEntity(EpgProgram entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve the "programs" to-many relationship of Channel. */
    public List<EpgProgram> _queryChannel_Programs(Long channelId) {
        // The lock covers only the lazy build, so two threads cannot both create the query. The
        // work below needs no lock because each thread runs its own copy.
        synchronized (this) {
            if (channel_ProgramsQuery == null) {
                QueryBuilder<EpgProgram> queryBuilder = queryBuilder();
                // null is only a placeholder at build time. It reserves parameter 0, which
                // setParameter fills with the real channel id on every call.
                queryBuilder.where(Properties.ChannelId.eq(null));
                channel_ProgramsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own Query instance, so setting parameter 0
        // here does not change the value another thread is about to run with.
        Query<EpgProgram> query = channel_ProgramsQuery.forCurrentThread();
        query.setParameter(0, channelId);
        // No order is given, so programs come back in whatever order SQLite returns them, not
        // sorted by startTime. A channel id with no rows gives an empty list.
        return query.list();
    }

}
