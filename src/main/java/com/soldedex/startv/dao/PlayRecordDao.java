/*
 * Maps PlayRecord objects to rows of the PLAY_RECORD SQLite table for greenDAO, and adds two
 * queries of its own. The Properties ordinals, the CREATE TABLE column order, the 1-based bind
 * indexes and the cursor offsets all describe the same ten columns in the same order, so a new or
 * moved field must be changed in all four places at once. On insert the id may be left null;
 * SQLite then picks the row id, and updateKeyAfterInsert copies it back into the entity.
 * loadAllOrderDsc lists records newest first by update time, and deleteById removes the records
 * that match a network, transport stream and service id triple.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.PlayRecord;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PLAY_RECORD".
 */
public class PlayRecordDao extends AbstractDao<PlayRecord, Long> {

    /**
     * Table name, the same one used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "PLAY_RECORD";

    /**
     * Properties of entity PlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal (the column's position in every row this DAO reads and
         * writes), its Java type, its field name, whether it is the primary key, and its column
         * name; only Id is the key, and it is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, Integer.class, "channelId", false, "CHANNEL_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Number = new Property(4, String.class, "number", false, "NUMBER");
        public final static Property NetworkId = new Property(5, Integer.class, "networkId", false, "NETWORK_ID");
        public final static Property TsId = new Property(6, Integer.class, "tsId", false, "TS_ID");
        public final static Property ServiceId = new Property(7, Integer.class, "serviceId", false, "SERVICE_ID");
        public final static Property Image = new Property(8, String.class, "image", false, "IMAGE");
        /**
         * UpdateTime is the column that loadAllOrderDsc sorts on.
         */
        public final static Property UpdateTime = new Property(9, Long.class, "updateTime", false, "UPDATE_TIME");
    }

    public PlayRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form also passes the session to the base class, which ties the DAO to that session.
     */
    public PlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS", so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the id an alias of SQLite's row id, which is why an
        // insert with no id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL_ID\" INTEGER," + // 1: channelId
                "\"TYPE\" INTEGER," + // 2: type
                "\"NAME\" TEXT," + // 3: name
                "\"NUMBER\" TEXT," + // 4: number
                "\"NETWORK_ID\" INTEGER," + // 5: networkId
                "\"TS_ID\" INTEGER," + // 6: tsId
                "\"SERVICE_ID\" INTEGER," + // 7: serviceId
                "\"IMAGE\" TEXT," + // 8: image
                "\"UPDATE_TIME\" INTEGER);"); // 9: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayRecord entity) {
        // Clearing first matters because statements are reused: a field that is null here is not
        // bound at all, so its cleared parameter is written as NULL rather than as the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal; a null id leaves index
            // 1 as NULL, so SQLite assigns the row id.
            stmt.bindLong(1, id);
        }

        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(5, number);
        }

        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(6, networkId);
        }

        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(7, tsId);
        }

        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(8, serviceId);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayRecord entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's own SQLiteStatement;
        // both must stay identical, or rows written through the two paths would differ.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(2, channelId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(5, number);
        }

        Integer networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(6, networkId);
        }

        Integer tsId = entity.getTsId();
        if (tsId != null) {
            stmt.bindLong(7, tsId);
        }

        Integer serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(8, serviceId);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayRecord readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the same code can
        // read rows whose columns start later; for example, with offset 3 the id comes from column
        // 3 and updateTime from column 12. A NULL column becomes a null field, never 0 or an empty
        // string.
        PlayRecord entity = new PlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // channelId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // number
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // networkId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tsId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // serviceId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayRecord entity, int offset) {
        // Refills an existing object in place, field by field, from the same columns as the
        // constructor form; every field is overwritten, with null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNetworkId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTsId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setServiceId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlayRecord entity, long rowId) {
        // rowId is the id SQLite gave the new row; for example, if SQLite assigns 7, the entity's
        // id becomes 7 and 7 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayRecord entity) {
        // Accepts null and returns null, whereas hasKey below dereferences its argument and needs
        // a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlayRecord entity) {
        // A record with a null id counts as not yet stored, so a save through the base class
        // inserts it instead of updating it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh stored entities from the database.
        return true;
    }

    /** All records, the most recently updated first. */
    public List<PlayRecord> loadAllOrderDsc() {
        QueryBuilder<PlayRecord> queryBuilder = queryBuilder();
        // SQLite sorts NULLs lowest, so in this descending order records without an update time
        // come last.
        queryBuilder.orderDesc(Properties.UpdateTime);
        // An empty table gives an empty list.
        return queryBuilder.list();
    }

    /** Deletes every record of the channel with these network, transport stream and service ids. */
    public void deleteById(Integer networkId, Integer tsId, Integer serviceId) {
        QueryBuilder<PlayRecord> queryBuilder = queryBuilder();
        // The three conditions are ANDed, so a record matches only when all three ids are equal;
        // the same triple can match several records, and all of them are deleted.
        queryBuilder.where(Properties.NetworkId.eq(networkId), Properties.TsId.eq(tsId),
                Properties.ServiceId.eq(serviceId));
        // The matching records are loaded first and then deleted in one transaction; when nothing
        // matches, the list is empty and no row is deleted.
        deleteInTx(queryBuilder.list());
    }

}
