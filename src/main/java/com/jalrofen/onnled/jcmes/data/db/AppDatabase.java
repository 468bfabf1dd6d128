/*
 * Lazily opens the SQLite database "Jcmes" through MdlDaoMaster.DevOpenHelper and caches one
 * readable and one writable MdlDaoSession. setContext must be called before the first session is
 * requested, because the helper is built from the stored context. Once a session exists it is
 * reused, and later context changes have no effect on it.
 */
package com.jalrofen.onnled.jcmes.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AppDatabase {

    private Context context;

    /**
     * Shared by both database getters, so only one helper is ever created.
     */
    private MdlDaoMaster.DevOpenHelper helper = null;
    private MdlDaoSession daoSession = null;
    private MdlDaoSession writableDaoSession = null;

    public static AppDatabase getInstance() {
        return AppDatabase.InstanceHolder.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private SQLiteDatabase getReadableDatabase() {
        if (helper == null)
            helper = new MdlDaoMaster.DevOpenHelper(context, "Jcmes", null);
        return helper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (helper == null)
            helper = new MdlDaoMaster.DevOpenHelper(context, "Jcmes", null);
        return helper.getWritableDatabase();
    }


    public MdlDaoSession getReadableSession() {
        if (daoSession == null) {
            daoSession = new MdlDaoMaster(getReadableDatabase()).newSession();
        }
        return daoSession;
    }

    public MdlDaoSession getWritableSession() {
        if (writableDaoSession == null)
            writableDaoSession = new MdlDaoMaster(getWritableDatabase()).newSession();
        return writableDaoSession;
    }

    private static class InstanceHolder {
        private static final AppDatabase instance = new AppDatabase();
    }

}
