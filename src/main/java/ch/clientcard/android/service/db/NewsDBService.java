/*
 * Database service for news, versioned by the Version column. It offers lookups by server id
 * within one load or across all loads.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.NewsDao;
import ch.clientcard.android.dao.db.models.News;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.List;

public class NewsDBService extends BaseDBService<News> {
    protected NewsDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<News, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getNewsDao();
    }

    @Override
    protected Property getVersionProperty() {
        return NewsDao.Properties.Version;
    }

    /**
     * The version comes first and the server id second. The server id is matched against MId, not
     * the row key.
     */
    public List<News> readByServerId(long version, Integer serverId) {
        return getDaoObject(getSession()).queryBuilder()
                .where(NewsDao.Properties.Version.eq(version), NewsDao.Properties.MId.eq(serverId))
                .list();
    }

    /**
     * The news with the server id given as text, from the newest load that has it, or null.
     */
    public News findNewsByID(String serverId) {
        // Sorting by version descending and keeping one row picks the row from the highest
        // version. For example, rows with versions 3 and 5 yield the version 5 row.
        List<News> result = getDaoObject(getSession()).queryBuilder()
                .where(NewsDao.Properties.MId.eq(serverId))
                .orderDesc(NewsDao.Properties.Version)
                .limit(1)
                .list();
        return result.isEmpty() ? null : result.get(0);
    }
}
