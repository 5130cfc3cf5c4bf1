/*
 * Maps Reward objects to and from rows of the REWARD SQLite table through greenDAO's AbstractDao.
 * Inserts run bindValues, which binds the fifteen fields in Properties order, and then
 * updateKeyAfterInsert with the new row id. Loads run readKey and readEntity on a cursor, starting
 * at a given column offset. Booleans are stored as 0/1 integers and the float aspect ratio as a
 * REAL, and version is the only column declared NOT NULL. createTable must have run on the
 * database before the DAO is used.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.Reward;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REWARD".
 */
public class RewardDao extends AbstractDao<Reward, Long> {

    public static final String TABLENAME = "REWARD";

    /**
     * Properties of entity Reward, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give each field's column position in CREATE TABLE and in readEntity, and its
         * bind index minus one in bindValues; for example RequiredPoints has ordinal 9, column
         * REQUIRED_POINTS and bind index 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MId = new Property(1, Integer.class, "mId", false, "M_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Notes = new Property(3, String.class, "notes", false, "NOTES");
        public final static Property DateCreated = new Property(4, String.class, "dateCreated", false, "DATE_CREATED");
        public final static Property ValidFor = new Property(5, String.class, "validFor", false, "VALID_FOR");
        public final static Property ValidUntil = new Property(6, String.class, "validUntil", false, "VALID_UNTIL");
        public final static Property OfferValue = new Property(7, String.class, "offerValue", false, "OFFER_VALUE");
        public final static Property DiscountLabel = new Property(8, String.class, "discountLabel", false, "DISCOUNT_LABEL");
        public final static Property RequiredPoints = new Property(9, Integer.class, "requiredPoints", false, "REQUIRED_POINTS");
        public final static Property Currency = new Property(10, String.class, "currency", false, "CURRENCY");
        public final static Property ImageUrl = new Property(11, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property AspectRatio = new Property(12, Float.class, "aspectRatio", false, "ASPECT_RATIO");
        public final static Property IsSeen = new Property(13, Boolean.class, "isSeen", false, "IS_SEEN");
        /**
         * Version alone uses the primitive long type, matching the NOT NULL column and the
         * unconditional bind and read of that column.
         */
        public final static Property Version = new Property(14, long.class, "version", false, "VERSION");
    }

    public RewardDao(DaoConfig config) {
        super(config);
    }

    public RewardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves an existing table alone; with false, SQLite
        // rejects the statement when REWARD already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" INTEGER ," + // 1: mId
                "\"TITLE\" TEXT ," + // 2: title
                "\"NOTES\" TEXT ," + // 3: notes
                "\"DATE_CREATED\" TEXT ," + // 4: dateCreated
                "\"VALID_FOR\" TEXT ," + // 5: validFor
                "\"VALID_UNTIL\" TEXT ," + // 6: validUntil
                "\"OFFER_VALUE\" TEXT ," + // 7: offerValue
                "\"DISCOUNT_LABEL\" TEXT ," + // 8: discountLabel
                "\"REQUIRED_POINTS\" INTEGER ," + // 9: requiredPoints
                "\"CURRENCY\" TEXT ," + // 10: currency
                "\"IMAGE_URL\" TEXT ," + // 11: imageUrl
                "\"ASPECT_RATIO\" REAL ," + // 12: aspectRatio
                "\"IS_SEEN\" INTEGER ," + // 13: isSeen
                "\"VERSION\" INTEGER NOT NULL);"); // 14: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Reward entity) {
        // Resets all fifteen parameters to NULL, so each field skipped below because it is null
        // inserts as NULL instead of a value left from an earlier bind on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound inserts NULL into the INTEGER PRIMARY KEY column, which SQLite
        // fills with a new rowid.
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

        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(4, notes);
        }

        String dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindString(5, dateCreated);
        }

        String validFor = entity.getValidFor();
        if (validFor != null) {
            stmt.bindString(6, validFor);
        }

        String validUntil = entity.getValidUntil();
        if (validUntil != null) {
            stmt.bindString(7, validUntil);
        }

        String offerValue = entity.getOfferValue();
        if (offerValue != null) {
            stmt.bindString(8, offerValue);
        }

        String discountLabel = entity.getDiscountLabel();
        if (discountLabel != null) {
            stmt.bindString(9, discountLabel);
        }

        Integer requiredPoints = entity.getRequiredPoints();
        if (requiredPoints != null) {
            stmt.bindLong(10, requiredPoints);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(11, currency);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }

        Float aspectRatio = entity.getAspectRatio();
        if (aspectRatio != null) {
            // The Float widens to double exactly and readEntity narrows it back with getFloat, so
            // a value such as 1.5f reads back unchanged.
            stmt.bindDouble(13, aspectRatio);
        }

        Boolean isSeen = entity.getIsSeen();
        if (isSeen != null) {
            // true is written as 1 and false as 0; readEntity treats any nonzero value as true, so
            // a stored 2 would also read back as true.
            stmt.bindLong(14, isSeen ? 1L: 0L);
        }
        // Bound without a null check because the field is a primitive and the column is NOT NULL.
        stmt.bindLong(15, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Reward readEntity(Cursor cursor, int offset) {
        // Fields are read at offset plus their ordinal, so with offset 0 version comes from column
        // 14 and with offset 5 from column 19; each nullable column is tested with isNull first,
        // so NULL becomes null instead of a default number.
        Reward entity = new Reward( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notes
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateCreated
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // validFor
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // validUntil
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // offerValue
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // discountLabel
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // requiredPoints
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // currency
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageUrl
                cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // aspectRatio
                cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isSeen
                cursor.getLong(offset + 14) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Reward entity, int offset) {
        // Refills an existing instance in place, overwriting every field including id with the
        // cursor's values, using the same column offsets and NULL handling as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateCreated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValidFor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValidUntil(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOfferValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDiscountLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRequiredPoints(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCurrency(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAspectRatio(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setIsSeen(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        // Read without isNull because the column is declared NOT NULL.
        entity.setVersion(cursor.getLong(offset + 14));
    }

    @Override
    protected Long updateKeyAfterInsert(Reward entity, long rowId) {
        // Writes the assigned rowid back into the entity, so after inserting a Reward with a null
        // id, getId returns the new key, e.g. 7 when SQLite assigned rowid 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Reward entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports Reward instances as updateable; the refill form of readEntity and
        // updateKeyAfterInsert both change an existing instance through its setters.
        return true;
    }

}
