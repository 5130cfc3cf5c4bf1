package ch.clientcard.android.service.db;

import ch.clientcard.android.dao.db.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.List;

/**
 * Reads and writes one table through the session's DAO. Every row of one data load carries the
 * load's version stamp.
 */
public abstract class BaseDBService<T> {

    private final DaoSession mDaoSession;

    protected BaseDBService(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    protected abstract AbstractDao<T, Long> getDaoObject(DaoSession daoSession);

    /**
     * The version column of the table; only the services of loaded data have one.
     */
    protected Property getVersionProperty() {
        // readAll(long) and deleteAll(long) call this, so a service that keeps null here must not
        // use them.
        return null;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    /**
     * Inserts a new row or replaces the stored one with the same key; the key is set on the item.
     */
    public void save(T item) {
        getDaoObject(mDaoSession).insertOrReplace(item);
    }

    public void saveAll(List<T> items) {
        // All items are written in one transaction, so a failure leaves none of them stored.
        getDaoObject(mDaoSession).insertOrReplaceInTx(items);
    }

    /**
     * Only rows stamped with this version come back; rows of other loads are left out.
     */
    public List<T> readAll(long version) {
        return getDaoObject(mDaoSession).queryBuilder()
                .where(getVersionProperty().eq(version))
                .list();
    }

    public void deleteAll() {
        // Removes every row of every version.
        getDaoObject(mDaoSession).deleteAll();
    }

    /**
     * Deletes the rows of every other version, i.e. of older loads; the rows of the given version
     * stay. Call clear() afterwards.
     */
    public void deleteAll(long version) {
        // Rows are deleted without detaching them, so they stay in the session's cache; that is
        // why clear() has to follow.
        getDaoObject(mDaoSession).queryBuilder()
                .where(getVersionProperty().notEq(version))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Empties the session's cache of loaded entities, so the next reads come from the database.
     */
    public void clear() {
        mDaoSession.clear();
    }
}
