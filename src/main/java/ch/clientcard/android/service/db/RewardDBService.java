/*
 * Database service for rewards, versioned by the Version column. It offers lookups by server id
 * within one load or across all loads.
 */
package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.RewardDao;
import ch.clientcard.android.dao.db.models.Reward;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.List;

public class RewardDBService extends BaseDBService<Reward> {
    protected RewardDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<Reward, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getRewardDao();
    }

    @Override
    protected Property getVersionProperty() {
        return RewardDao.Properties.Version;
    }

    /**
     * This overload of readAll also filters by server id (MId), so the result holds only that
     * reward's rows of the given version, normally zero or one.
     */
    public List<Reward> readAll(long version, Integer serverId) {
        return getDaoObject(getSession()).queryBuilder()
                .where(RewardDao.Properties.Version.eq(version), RewardDao.Properties.MId.eq(serverId))
                .list();
    }

    /**
     * The reward with the server id given as text, from the newest load that has it, or null.
     */
    public Reward findRewardByID(String serverId) {
        // The descending version order with a limit of 1 returns the copy from the highest
        // version. With rows at versions 2 and 4, the version 4 row is returned.
        List<Reward> result = getDaoObject(getSession()).queryBuilder()
                .where(RewardDao.Properties.MId.eq(serverId))
                .orderDesc(RewardDao.Properties.Version)
                .limit(1)
                .list();
        return result.isEmpty() ? null : result.get(0);
    }
}
