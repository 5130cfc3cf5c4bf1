/*
 * Maps News objects to rows of the NEWS SQLite table for greenDAO's AbstractDao: createTable and
 * dropTable issue the DDL, bindValues writes an entity into a prepared statement, and readKey and
 * both readEntity methods read one back from a cursor. Each column's Property ordinal fixes its
 * CREATE position, its bind index (ordinal plus one) and its cursor position (offset plus
 * ordinal), so all of these must change together.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.News;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NEWS".
 */
public class NewsDao extends AbstractDao<News, Long> {

    /**
     * greenDAO's DaoConfig reads this field by reflection to get the table name, so it must keep
     * this exact name and stay public static.
     */
    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MId is a nullable Integer in its own INTEGER column, separate from the _id key;
         * bindValues widens it with bindLong and readEntity reads it back with getInt.
         */
        public final static Property MId = new Property(1, Integer.class, "mId", false, "M_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * AspectRatio is a nullable Float in a REAL column; bindDouble widens it exactly, so
         * getFloat returns the same value on reading.
         */
        public final static Property AspectRatio = new Property(5, Float.class, "aspectRatio", false, "ASPECT_RATIO");
        /**
         * DateCreated is kept as TEXT exactly as given; nothing here parses or checks it, so any
         * ordering SQLite applies to this column compares strings.
         */
        public final static Property DateCreated = new Property(6, String.class, "dateCreated", false, "DATE_CREATED");
        /**
         * IsSeen is a nullable Boolean stored as 1, 0 or NULL.
         */
        public final static Property IsSeen = new Property(7, Boolean.class, "isSeen", false, "IS_SEEN");
        public final static Property Version = new Property(8, long.class, "version", false, "VERSION");
    }

    public NewsDao(DaoConfig config) {
        super(config);
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_SEEN has no default, so a row inserted with a null isSeen holds NULL, which
        // readEntity turns back into null rather than false.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" INTEGER ," + // 1: mId
                "\"TITLE\" TEXT ," + // 2: title
                "\"TEXT\" TEXT ," + // 3: text
                "\"IMAGE_URL\" TEXT ," + // 4: imageUrl
                "\"ASPECT_RATIO\" REAL ," + // 5: aspectRatio
                "\"DATE_CREATED\" TEXT ," + // 6: dateCreated
                "\"IS_SEEN\" INTEGER ," + // 7: isSeen
                "\"VERSION\" INTEGER NOT NULL);"); // 8: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // The compiled statement is reused across entities; clearing it makes every field skipped
        // below SQL NULL instead of a stale value from the last bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, letting SQLite assign the next rowid, which
        // updateKeyAfterInsert copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(2, mId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        Float aspectRatio = entity.getAspectRatio();
        if (aspectRatio != null) {
            stmt.bindDouble(6, aspectRatio);
        }

        String dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindString(7, dateCreated);
        }

        Boolean isSeen = entity.getIsSeen();
        if (isSeen != null) {
            // true binds 1, false binds 0, and null leaves the column NULL.
            stmt.bindLong(8, isSeen ? 1L: 0L);
        }
        // Version (ordinal 8) binds at index 9 on every call, since it is a primitive long.
        stmt.bindLong(9, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first of this entity's columns; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public News readEntity(Cursor cursor, int offset) {
        // Builds a new News with arguments in ordinal order, testing each nullable column with
        // isNull first; IS_SEEN becomes a Boolean through getShort != 0, so 1 gives true, 0 false
        // and NULL null.
        News entity = new News( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
                cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // aspectRatio
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dateCreated
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isSeen
                cursor.getLong(offset + 8) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Overwrites every field of an existing instance, id included, with the same positions and
        // null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAspectRatio(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setDateCreated(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Same three-state reading as the constructor form: NULL to null, 0 to false, any other
        // number to true.
        entity.setIsSeen(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setVersion(cursor.getLong(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // Receives the rowid SQLite assigned on insert; storing it in the entity lets later update
        // or delete calls reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(News entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
