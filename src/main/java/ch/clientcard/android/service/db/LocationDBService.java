/*
 * Database service for company locations, versioned by the Version column, with an extra lookup by
 * server id.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.LocationDao;
import ch.clientcard.android.dao.db.models.Location;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.List;

public class LocationDBService extends BaseDBService<Location> {
    protected LocationDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<Location, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getLocationDao();
    }

    @Override
    protected Property getVersionProperty() {
        return LocationDao.Properties.Version;
    }

    /**
     * Server ids are text here. Both conditions must hold, so a location present only in an older
     * load is not returned.
     */
    public List<Location> readByServerId(String serverId, long version) {
        return getDaoObject(getSession()).queryBuilder()
                .where(LocationDao.Properties.ServerId.eq(serverId), LocationDao.Properties.Version.eq(version))
                .list();
    }
}
