/*
 * Database service for the user profile, versioned by the Version column, with a delete of every
 * stored row of one user.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.UserDao;
import ch.clientcard.android.dao.db.models.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class UserDBService extends BaseDBService<User> {
    protected UserDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<User, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getUserDao();
    }

    @Override
    protected Property getVersionProperty() {
        return UserDao.Properties.Version;
    }

    /**
     * Deletes every stored row of the user with this server id, whatever its version.
     */
    public void deleteOldUserData(Integer serverId) {
        AbstractDao<User, Long> dao = getDaoObject(getSession());
        // The matching rows are loaded first and then deleted together in a single transaction.
        dao.deleteInTx(dao.queryBuilder().where(UserDao.Properties.MId.eq(serverId)).list());
    }
}
