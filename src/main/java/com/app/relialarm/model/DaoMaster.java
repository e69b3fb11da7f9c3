/*
 * Sets up the greenDAO schema at version 1, which holds the AlarmDao and MathProblemDao tables,
 * and hands out DaoSession objects over one open Database. The static helpers create or drop both
 * tables in the same order. OpenHelper runs the create path when the database file is new, and
 * DevOpenHelper handles any upgrade by dropping and recreating everything. The constructor
 * registers both DAO classes, which fills the daoConfigMap that each new session copies.
 */
package com.app.relialarm.model;

import android.content.Context;
import android.util.Log;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        AlarmDao.createTable(db, ifNotExists);
        MathProblemDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        AlarmDao.dropTable(db, ifExists);
        MathProblemDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The 1 passed here is the schema version; a higher version makes the helper call
            // onUpgrade.
            super(context, name, 1);
        }

        /**
         * Creates all tables of the schema.
         */
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false creates the tables without an if-not-exists guard, because onCreate runs only
            // for a fresh database.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in both tables is lost on upgrade; true lets the drop skip any table that
            // is absent.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, 1);
        registerDaoClass(AlarmDao.class);
        registerDaoClass(MathProblemDao.class);
    }

    public DaoSession newSession() {
        // With Session scope, entities loaded through the returned session are cached and reused
        // by key inside that session.
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
