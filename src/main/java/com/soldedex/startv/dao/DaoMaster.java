/*
 * Defines the database schema and starts sessions. createAllTables and dropAllTables run each
 * DAO's table statement, and the constructor registers every DAO class so each has a DaoConfig in
 * daoConfigMap. newSession passes that map to a DaoSession. The OpenHelper classes tie table
 * creation and upgrade to SCHEMA_VERSION when the database file is opened.
 */
package com.soldedex.startv.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Stored as the database file's version. Raising it makes the helper call onUpgrade on the
     * next open, and with DevOpenHelper that drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A DAO missing from this list gets no table, so its first statement fails with an SQL
        // error about the missing table.
        CategoryDao.createTable(db, ifNotExists);
        ChannelDao.createTable(db, ifNotExists);
        EpgProgramDao.createTable(db, ifNotExists);
        AudioDao.createTable(db, ifNotExists);
        SubtitleDao.createTable(db, ifNotExists);
        CatChaDao.createTable(db, ifNotExists);
        VideoFileDao.createTable(db, ifNotExists);
        PlayRecordDao.createTable(db, ifNotExists);
        ChannelCurrentAudioSubtitleDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CategoryDao.dropTable(db, ifExists);
        ChannelDao.dropTable(db, ifExists);
        EpgProgramDao.dropTable(db, ifExists);
        AudioDao.dropTable(db, ifExists);
        SubtitleDao.dropTable(db, ifExists);
        CatChaDao.dropTable(db, ifExists);
        VideoFileDao.dropTable(db, ifExists);
        PlayRecordDao.dropTable(db, ifExists);
        ChannelCurrentAudioSubtitleDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap. DaoSession looks up and clones
        // all nine, so a class missing here makes the session constructor fail on a null config.
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ChannelDao.class);
        registerDaoClass(EpgProgramDao.class);
        registerDaoClass(AudioDao.class);
        registerDaoClass(SubtitleDao.class);
        registerDaoClass(CatChaDao.class);
        registerDaoClass(VideoFileDao.class);
        registerDaoClass(PlayRecordDao.class);
        registerDaoClass(ChannelCurrentAudioSubtitleDao.class);
    }

    /**
     * Session-scoped identity: a row loaded twice in one session is the same object, so what
     * callers set on loaded entities in memory stays visible to later loads.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * IdentityScopeType.None instead makes each load build a new object, so a change made on one
     * copy is not seen on another.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only for a new database, which has no tables
            // yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Any version change, for example from 1 to 2, drops all nine tables and recreates
            // them empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
