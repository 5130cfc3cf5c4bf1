/*
 * Maps Company objects to rows of the COMPANY SQLite table for greenDAO's AbstractDao, which calls
 * these methods: createTable and dropTable issue the DDL, bindValues fills a prepared insert or
 * update statement from an entity, and readKey and both readEntity methods turn a cursor row back
 * into one. Four places share one column order: the Property ordinals, the CREATE statement, the
 * statement indexes (ordinal plus one) and the cursor positions (offset plus ordinal). Adding or
 * moving a column means changing all four together.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.Company;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COMPANY".
 */
public class CompanyDao extends AbstractDao<Company, Long> {

    /**
     * greenDAO's DaoConfig reads this field by reflection to learn the table name, so it must stay
     * public, static and named as it is.
     */
    public static final String TABLENAME = "COMPANY";

    /**
     * Properties of entity Company, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column's position in the CREATE statement and in every cursor read below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property Image1 = new Property(3, String.class, "image1", false, "IMAGE1");
        public final static Property Image2 = new Property(4, String.class, "image2", false, "IMAGE2");
        public final static Property Image3 = new Property(5, String.class, "image3", false, "IMAGE3");
        public final static Property BookingLink = new Property(6, String.class, "bookingLink", false, "BOOKING_LINK");
        public final static Property MecMobileUrl = new Property(7, String.class, "mecMobileUrl", false, "MEC_MOBILE_URL");
        public final static Property AppStore = new Property(8, String.class, "appStore", false, "APP_STORE");
        public final static Property GooglePlay = new Property(9, String.class, "googlePlay", false, "GOOGLE_PLAY");
        public final static Property PartnerUrl = new Property(10, String.class, "partnerUrl", false, "PARTNER_URL");
        /**
         * A nullable Boolean kept in an INTEGER column as 1 or 0, with SQL NULL for null, so it
         * has three states.
         */
        public final static Property Booking = new Property(11, Boolean.class, "booking", false, "BOOKING");
        /**
         * Primitive long, hence the NOT NULL column: it is bound and read without any null check.
         */
        public final static Property Version = new Property(12, long.class, "version", false, "VERSION");
    }

    public CompanyDao(DaoConfig config) {
        super(config);
    }

    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "COMPANY", so
        // running it against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is an alias of SQLite's rowid, which is what lets a row
        // inserted with a null id receive a fresh number.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"LOGO\" TEXT ," + // 2: logo
                "\"IMAGE1\" TEXT ," + // 3: image1
                "\"IMAGE2\" TEXT ," + // 4: image2
                "\"IMAGE3\" TEXT ," + // 5: image3
                "\"BOOKING_LINK\" TEXT ," + // 6: bookingLink
                "\"MEC_MOBILE_URL\" TEXT ," + // 7: mecMobileUrl
                "\"APP_STORE\" TEXT ," + // 8: appStore
                "\"GOOGLE_PLAY\" TEXT ," + // 9: googlePlay
                "\"PARTNER_URL\" TEXT ," + // 10: partnerUrl
                "\"BOOKING\" INTEGER ," + // 11: booking
                "\"VERSION\" INTEGER NOT NULL);"); // 12: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that isn't there makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Company entity) {
        // greenDAO reuses one compiled statement for many entities; clearing first means a field
        // that is null here is written as SQL NULL instead of keeping the value bound for the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound (NULL), so SQLite picks the next rowid and
        // updateKeyAfterInsert stores it back into the entity.
        if (id != null) {
            // Statement parameters count from 1, so each index is the Property ordinal plus one:
            // id (ordinal 0) is 1, version (ordinal 12) is 13.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }

        String image1 = entity.getImage1();
        if (image1 != null) {
            stmt.bindString(4, image1);
        }

        String image2 = entity.getImage2();
        if (image2 != null) {
            stmt.bindString(5, image2);
        }

        String image3 = entity.getImage3();
        if (image3 != null) {
            stmt.bindString(6, image3);
        }

        String bookingLink = entity.getBookingLink();
        if (bookingLink != null) {
            stmt.bindString(7, bookingLink);
        }

        String mecMobileUrl = entity.getMecMobileUrl();
        if (mecMobileUrl != null) {
            stmt.bindString(8, mecMobileUrl);
        }

        String appStore = entity.getAppStore();
        if (appStore != null) {
            stmt.bindString(9, appStore);
        }

        String googlePlay = entity.getGooglePlay();
        if (googlePlay != null) {
            stmt.bindString(10, googlePlay);
        }

        String partnerUrl = entity.getPartnerUrl();
        if (partnerUrl != null) {
            stmt.bindString(11, partnerUrl);
        }

        Boolean booking = entity.getBooking();
        if (booking != null) {
            // true binds 1 and false binds 0; null skips the bind and the column stays NULL.
            stmt.bindLong(12, booking ? 1L: 0L);
        }
        // Always bound, since getVersion returns a primitive long; a version of 0 is stored as 0,
        // not NULL.
        stmt.bindLong(13, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Cursor columns count from 0 starting at offset, which is 0 for a plain query on this
        // table and larger when the row sits inside a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Company readEntity(Cursor cursor, int offset) {
        // Builds a new Company with values in constructor order; each nullable column is tested
        // with isNull first so a NULL becomes a Java null rather than 0 or false. BOOKING becomes
        // a Boolean again through getShort != 0, so a stored 1 gives true and 0 gives false.
        Company entity = new Company( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logo
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image1
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image2
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image3
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookingLink
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mecMobileUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // appStore
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // googlePlay
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // partnerUrl
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // booking
                cursor.getLong(offset + 12) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        // Overwrites every field of an existing instance from the row, id included, with the same
        // null handling and column positions as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookingLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMecMobileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAppStore(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGooglePlay(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPartnerUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Same three-state mapping as bindValues: NULL becomes null, 0 becomes false, any other
        // number true.
        entity.setBooking(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setVersion(cursor.getLong(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(Company entity, long rowId) {
        // Receives the rowid SQLite assigned on insert; copying it into the entity lets later
        // update or delete calls find the row by this key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Company entity) {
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
