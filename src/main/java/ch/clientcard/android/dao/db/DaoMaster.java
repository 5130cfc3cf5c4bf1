/*
 * greenDAO entry point for a schema of six entity tables. It creates or drops all of them together
 * and registers each DAO class so that its configuration lands in daoConfigMap, which newSession
 * passes to every DaoSession. OpenHelper builds the tables on a fresh database. DevOpenHelper
 * handles a version change by dropping and recreating everything, discarding all stored rows.
 */
package ch.clientcard.android.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes existing databases go through onUpgrade on
     * their next open.
     */
    public static final int SCHEMA_VERSION = 11;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CompanyDao.createTable(db, ifNotExists);
        LocationDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        RewardDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        NotificationInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CompanyDao.dropTable(db, ifExists);
        LocationDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        RewardDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        NotificationInfoDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it supplies only onCreate; each subclass must decide how onUpgrade migrates
     * data.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because a freshly created database has no tables yet, so a plain
            // CREATE TABLE is enough.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a missing table does not abort the drop; onCreate then
            // rebuilds the tables for the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, and DaoSession looks these up by DAO
        // class, so a DAO left out here would be missing when a session is built.
        registerDaoClass(CompanyDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(RewardDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(NotificationInfoDao.class);
    }

    public DaoSession newSession() {
        // Defaults to session-scoped identity caching, so each session keeps its own entity cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
