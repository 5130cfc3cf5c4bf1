/*
 * Holds one instance of each of the six DAOs for a single session. Each DAO gets a copy of the
 * master's configuration carrying an identity scope of the requested type, so cached entities are
 * not shared with other sessions. DAOs are also registered by entity class, which lets the base
 * session's generic entity operations find the right DAO. clear empties every cache without
 * touching stored rows.
 */
package ch.clientcard.android.dao.db;

import android.database.sqlite.SQLiteDatabase;

import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.NotificationInfo;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig companyDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig rewardDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig notificationInfoDaoConfig;

    private final CompanyDao companyDao;
    private final LocationDao locationDao;
    private final UserDao userDao;
    private final RewardDao rewardDao;
    private final NewsDao newsDao;
    private final NotificationInfoDao notificationInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope initialised next belongs to this session
        // alone and does not change the master's shared map.
        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        rewardDaoConfig = daoConfigMap.get(RewardDao.class).clone();
        rewardDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        notificationInfoDaoConfig = daoConfigMap.get(NotificationInfoDao.class).clone();
        notificationInfoDaoConfig.initIdentityScope(type);

        // Built only after every config has its identity scope, and each DAO receives this
        // session.
        companyDao = new CompanyDao(companyDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        rewardDao = new RewardDao(rewardDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        notificationInfoDao = new NotificationInfoDao(notificationInfoDaoConfig, this);

        // Maps each entity class to its DAO so generic calls on the session, such as insert or
        // delete with an entity, are routed by the entity's class.
        registerDao(Company.class, companyDao);
        registerDao(Location.class, locationDao);
        registerDao(User.class, userDao);
        registerDao(Reward.class, rewardDao);
        registerDao(News.class, newsDao);
        registerDao(NotificationInfo.class, notificationInfoDao);
    }
    
    /**
     * Drops cached entity instances so later loads read fresh rows from the database; database
     * contents are unchanged.
     */
    public void clear() {
        companyDaoConfig.getIdentityScope().clear();
        locationDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        rewardDaoConfig.getIdentityScope().clear();
        newsDaoConfig.getIdentityScope().clear();
        notificationInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance made in the constructor, so every call during the session gets the same
     * DAO and shares its identity cache.
     */
    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public RewardDao getRewardDao() {
        return rewardDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public NotificationInfoDao getNotificationInfoDao() {
        return notificationInfoDao;
    }

}
