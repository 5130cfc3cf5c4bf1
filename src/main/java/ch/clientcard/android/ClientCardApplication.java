/*
 * Runs once per process before any activity starts: readies the Settings singleton, then opens the
 * database file through greenDAO and gives DaoServiceFactory one session over it.
 */
package ch.clientcard.android;

import android.app.Application;

import ch.clientcard.android.dao.db.DaoMaster;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.utils.Settings;

/**
 * Initialises the settings and the database session that every screen reads through.
 */
public class ClientCardApplication extends Application {

    private static final String DATABASE_NAME = "clientcard-db";

    @Override
    public void onCreate() {
        super.onCreate();
        Settings.getInstance().init(this);
        // greenDAO's DevOpenHelper drops and recreates every table when the schema version rises,
        // so stored rows are lost.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DATABASE_NAME, null);
        DaoServiceFactory.getInstance().init(new DaoMaster(helper.getWritableDatabase()).newSession());
    }
}
