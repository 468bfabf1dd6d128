/*
 * Defines the greenDAO schema for the address-item, role and print-device tables at version 2 and
 * creates sessions over one shared database. Building an MdlDaoMaster registers the three DAO
 * classes, and newSession passes their configs to MdlDaoSession. The nested helpers run
 * createAllTables when a database is first created. DevOpenHelper handles any version change by
 * dropping and rebuilding every table, so stored rows are lost on upgrade.
 */
package com.jalrofen.onnled.jcmes.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class MdlDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and OpenHelper. Raising it makes the platform call onUpgrade on an
     * existing database, which in DevOpenHelper empties all three tables.
     */
    public static final int SCHEMA_VERSION = 2;

    public MdlDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO must be registered here, because MdlDaoSession reads each config from daoConfigMap
     * and gets null for one that is missing.
     */
    public MdlDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MdlAddressItemDao.class);
        registerDaoClass(MdlRoleDao.class);
        registerDaoClass(MdlPrintDeviceDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        MdlAddressItemDao.createTable(db, ifNotExists);
        MdlRoleDao.createTable(db, ifNotExists);
        MdlPrintDeviceDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MdlAddressItemDao.dropTable(db, ifExists);
        MdlRoleDao.dropTable(db, ifExists);
        MdlPrintDeviceDao.dropTable(db, ifExists);
    }

    @Override
    public MdlDaoSession newSession() {
        // Session scope keeps one entity object per key for the life of the session, so loading
        // the same row twice returns the same instance.
        return new MdlDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public MdlDaoSession newSession(IdentityScopeType type) {
        return new MdlDaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // With false, plain CREATE TABLE is issued. That works here only because onCreate runs
            // for a database with no tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade and recreates them.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
