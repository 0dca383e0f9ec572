/*
 * Maps VideoFile objects to the eleven-column VIDEO_FILE table for greenDAO, with no queries
 * beyond those of the base class. Writes go through bindValues, and reads go through readKey and
 * the two readEntity forms. After an insert, updateKeyAfterInsert stores the new row id on the
 * entity. Each field sits at one position shared by its Property ordinal, its CREATE TABLE column,
 * its bind index minus one and its cursor offset, so adding or reordering a field means editing
 * all of these together. Every column is nullable, and a null field is stored as NULL and read
 * back as null.
 */
package com.soldedex.startv.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldedex.startv.bean.VideoFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_FILE".
 */
public class VideoFileDao extends AbstractDao<VideoFile, Long> {

    /**
     * Same name as the one used in createTable and dropTable.
     */
    public static final String TABLENAME = "VIDEO_FILE";

    /**
     * Properties of entity VideoFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 10 without gaps and give each field's column position; Id is the
         * only primary key and lives in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property VideoType = new Property(2, Integer.class, "videoType", false, "VIDEO_TYPE");
        public final static Property StreamType = new Property(3, Integer.class, "streamType", false, "STREAM_TYPE");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        /**
         * Size, Date and Duration are Long, stored as SQLite INTEGER and read with getLong, so
         * values beyond the int range are kept whole.
         */
        public final static Property Size = new Property(6, Long.class, "size", false, "SIZE");
        /**
         * These property and column names form the database schema, so renaming one changes the
         * table layout.
         */
        public final static Property Descrip = new Property(7, String.class, "descrip", false, "DESCRIP");
        public final static Property Date = new Property(8, Long.class, "date", false, "DATE");
        public final static Property Duration = new Property(9, Long.class, "duration", false, "DURATION");
        public final static Property Rate = new Property(10, Integer.class, "rate", false, "RATE");
    }

    /**
     * Used when there is no session.
     */
    public VideoFileDao(DaoConfig config) {
        super(config);
    }

    public VideoFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" aliases SQLite's row id, so inserting with no id lets SQLite
        // choose one.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VIDEO_TYPE\" INTEGER," + // 2: videoType
                "\"STREAM_TYPE\" INTEGER," + // 3: streamType
                "\"PATH\" TEXT," + // 4: path
                "\"TYPE\" INTEGER," + // 5: type
                "\"SIZE\" INTEGER," + // 6: size
                "\"DESCRIP\" TEXT," + // 7: descrip
                "\"DATE\" INTEGER," + // 8: date
                "\"DURATION\" INTEGER," + // 9: duration
                "\"RATE\" INTEGER);"); // 10: rate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoFile entity) {
        // Without clearing, a reused statement could carry the last entity's bindings into fields
        // that are null now; after clearing, those fields are written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind index 1 holds ordinal 0, and every later field follows the same
            // ordinal-plus-one rule, up to rate at index 11.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindLong(3, videoType);
        }

        Integer streamType = entity.getStreamType();
        if (streamType != null) {
            stmt.bindLong(4, streamType);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        Long size = entity.getSize();
        if (size != null) {
            // Bound as a long directly, so a size above the int limit is kept whole.
            stmt.bindLong(7, size);
        }

        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(8, descrip);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, date);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(10, duration);
        }

        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(11, rate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoFile entity) {
        // Twin of the DatabaseStatement overload for Android's SQLiteStatement; the two must bind
        // the same fields at the same indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindLong(3, videoType);
        }

        Integer streamType = entity.getStreamType();
        if (streamType != null) {
            stmt.bindLong(4, streamType);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }

        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(8, descrip);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, date);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(10, duration);
        }

        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(11, rate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is this entity's first column, found at offset with nothing added.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoFile readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin; for example, offset 4 reads name from
        // column 5 and rate from column 14. isNull is checked first, so NULL columns become null
        // fields instead of 0.
        VideoFile entity = new VideoFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // videoType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // streamType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // size
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // descrip
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // date
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // duration
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // rate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoFile entity, int offset) {
        // Refills an existing object from the same columns as the constructor form and overwrites
        // every field, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStreamType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDescrip(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDuration(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setRate(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoFile entity, long rowId) {
        // rowId is the id SQLite assigned; storing it lets later updates and deletes of this
        // object find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoFile entity) {
        // Null-safe: a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoFile entity) {
        // Requires a non-null entity; a null id marks a video file that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update and refresh stored entities.
        return true;
    }

}
