/*
 * Looks up stored notification records through greenDAO by their category string and server id.
 * The DAO comes from the session held by BaseDBService.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.NotificationInfoDao;
import ch.clientcard.android.dao.db.models.NotificationInfo;
import ch.clientcard.android.models.NotificationInfoType;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NotificationInfoDBService extends BaseDBService<NotificationInfo> {
    protected NotificationInfoDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<NotificationInfo, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getNotificationInfoDao();
    }

    /**
     * Both conditions must match, on the type's string value and the server id. Returns the first
     * row in query order, or null when nothing matches. A null type throws NullPointerException
     * before the query runs.
     */
    public NotificationInfo find(NotificationInfoType type, Integer id) {
        QueryBuilder<NotificationInfo> qb = getDaoObject(getSession()).queryBuilder();

        qb.where(NotificationInfoDao.Properties.TypeNotification.eq(type.getValue()),
                NotificationInfoDao.Properties.ServerId.eq(id));

        List<NotificationInfo> result = qb.list();

        if (result != null && !result.isEmpty()) {
            return result.get(0);
        }

        return null;
    }

}
