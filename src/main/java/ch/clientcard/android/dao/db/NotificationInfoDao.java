/*
 * Maps NotificationInfo objects to and from rows of the NOTIFICATION_INFO SQLite table through
 * greenDAO's AbstractDao, which calls the overrides here. On insert, the base class has bindValues
 * fill a statement whose parameters follow the Properties ordinals, then passes the new row id to
 * updateKeyAfterInsert. On load, it passes cursors to readKey and readEntity. The static
 * createTable and dropTable manage the schema, and the table must exist before any query runs
 * through this DAO.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.NotificationInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION_INFO".
 */
public class NotificationInfoDao extends AbstractDao<NotificationInfo, Long> {

    public static final String TABLENAME = "NOTIFICATION_INFO";

    /**
     * Properties of entity NotificationInfo, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the field's column position in the CREATE TABLE statement and in the
         * cursor read by readEntity, and is one less than its bind index in bindValues; reordering
         * one place without the others shifts every value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Integer.class, "serverId", false, "SERVER_ID");
        public final static Property TypeNotification = new Property(2, String.class, "typeNotification", false, "TYPE_NOTIFICATION");
        public final static Property TimeShowed = new Property(3, Long.class, "timeShowed", false, "TIME_SHOWED");
    }

    public NotificationInfoDao(DaoConfig config) {
        super(config);
    }

    public NotificationInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" INTEGER ," + // 1: serverId
                "\"TYPE_NOTIFICATION\" TEXT ," + // 2: typeNotification
                "\"TIME_SHOWED\" INTEGER);"); // 3: timeShowed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationInfo entity) {
        // Clearing first makes every field left unbound below insert as NULL; without it, a reused
        // statement would keep the previous entity's value for that parameter.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the parameter NULL, so SQLite assigns the next rowid to the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }

        String typeNotification = entity.getTypeNotification();
        if (typeNotification != null) {
            stmt.bindString(3, typeNotification);
        }

        Long timeShowed = entity.getTimeShowed();
        if (timeShowed != null) {
            stmt.bindLong(4, timeShowed);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull so that a NULL key comes back as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotificationInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so field i is read at
        // offset + i; with offset 4, timeShowed comes from column 7.
        NotificationInfo entity = new NotificationInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // serverId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeNotification
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // timeShowed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotificationInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTypeNotification(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeShowed(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(NotificationInfo entity, long rowId) {
        // Stores the rowid SQLite assigned, so an entity inserted with a null id carries its new
        // key afterwards, e.g. id 42 when the insert returned rowid 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
