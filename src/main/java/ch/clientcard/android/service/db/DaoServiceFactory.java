/*
 * Process-wide registry that lazily creates each database service on first request and caches it
 * by class. Every service is built over the session last passed to init. Calling init again
 * empties the cache, so later requests get services over the new session. All public methods are
 * synchronized on the single instance.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one service per class over the current database session.
 */
public class DaoServiceFactory {

    private static DaoServiceFactory instance;

    /**
     * Stays null until init is called, so init must run before getService, or the services are
     * built over a null session.
     */
    private DaoSession mDaoSession;
    private final Map<Class<?>, BaseDBService<?>> mServices = new HashMap<>();

    public static synchronized DaoServiceFactory getInstance() {
        if (instance == null) {
            instance = new DaoServiceFactory();
        }
        return instance;
    }

    /**
     * Sets the session the services work on; services made for an earlier session are dropped.
     */
    public synchronized void init(DaoSession daoSession) {
        mDaoSession = daoSession;
        // Dropping cached services forces getService to rebuild them over the new session.
        mServices.clear();
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        BaseDBService<?> service = mServices.get(serviceClass);
        if (service == null) {
            service = createService(serviceClass);
            mServices.put(serviceClass, service);
        }
        // Class.cast cannot fail here, because each cache entry is made by createService for that
        // same class.
        return serviceClass.cast(service);
    }

    private BaseDBService<?> createService(Class<?> serviceClass) {
        if (serviceClass == CompanyDBService.class) {
            return new CompanyDBService(mDaoSession);
        } else if (serviceClass == LocationDBService.class) {
            return new LocationDBService(mDaoSession);
        } else if (serviceClass == NewsDBService.class) {
            return new NewsDBService(mDaoSession);
        } else if (serviceClass == RewardDBService.class) {
            return new RewardDBService(mDaoSession);
        } else if (serviceClass == UserDBService.class) {
            return new UserDBService(mDaoSession);
        } else if (serviceClass == NotificationInfoDBService.class) {
            return new NotificationInfoDBService(mDaoSession);
        }
        // Any class not listed above is rejected, and nothing is cached for it.
        throw new IllegalArgumentException("No database service " + serviceClass.getName());
    }
}
