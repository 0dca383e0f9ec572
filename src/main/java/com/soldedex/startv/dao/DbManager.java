package com.soldedex.startv.dao;

import android.content.Context;

/**
 * Holds the one database helper and DAO session of the app. Callers lock on the instance, so it
 * is replaced only after destroy().
 */
public class DbManager {
    private static final String DB_NAME = "hometv.db";

    private static DbManager instance;

    private final DaoMaster.DevOpenHelper helper;
    private final DaoSession daoSession;

    private DbManager(Context context) {
        helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Opens the database if no instance exists yet; an existing instance is kept.
     */
    public static synchronized DbManager createNewInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }
        return instance;
    }

    /**
     * Opens the database on first use, so background callers need not wait for createNewInstance.
     */
    public static synchronized DbManager getInstance(Context context) {
        return createNewInstance(context);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.helper.close();
            instance = null;
        }
    }
}
