/*
 * Maps Location objects to rows of the LOCATION SQLite table for greenDAO's AbstractDao:
 * createTable and dropTable issue the DDL, bindValues copies an entity into a prepared statement,
 * and readKey and the two readEntity methods rebuild one from a cursor. Besides name, address and
 * phone it holds a position as two floats, fourteen text fields in start/end pairs numbered 1 to
 * 7, a version, and a companyIdKey holding a COMPANY key. Each column's Property ordinal fixes its
 * place in the CREATE statement, its bind index (ordinal plus one) and its cursor position (offset
 * plus ordinal).
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.Location;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCATION".
 */
public class LocationDao extends AbstractDao<Location, Long> {

    /**
     * greenDAO's DaoConfig looks this field up by reflection for the table name, so its name and
     * modifiers must stay as they are.
     */
    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * Id is the primary key, and every ordinal must equal the column's position in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ServerId is its own TEXT column beside the local _id key; nothing in this class uses it
         * to find rows.
         */
        public final static Property ServerId = new Property(1, String.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        /**
         * Lat and Lon are nullable Floats in REAL columns; either one can be NULL on its own,
         * since each is bound and read separately.
         */
        public final static Property Lat = new Property(5, Float.class, "lat", false, "LAT");
        public final static Property Lon = new Property(6, Float.class, "lon", false, "LON");
        /**
         * Each numbered day has a start and an end property, both free TEXT with no format check
         * here; day N start sits at ordinal 5 + 2N and its end at 6 + 2N, so day 3 is at 11 and
         * 12.
         */
        public final static Property Day1start = new Property(7, String.class, "day1start", false, "DAY1START");
        public final static Property Day1end = new Property(8, String.class, "day1end", false, "DAY1END");
        public final static Property Day2start = new Property(9, String.class, "day2start", false, "DAY2START");
        public final static Property Day2end = new Property(10, String.class, "day2end", false, "DAY2END");
        public final static Property Day3start = new Property(11, String.class, "day3start", false, "DAY3START");
        public final static Property Day3end = new Property(12, String.class, "day3end", false, "DAY3END");
        public final static Property Day4start = new Property(13, String.class, "day4start", false, "DAY4START");
        public final static Property Day4end = new Property(14, String.class, "day4end", false, "DAY4END");
        public final static Property Day5start = new Property(15, String.class, "day5start", false, "DAY5START");
        public final static Property Day5end = new Property(16, String.class, "day5end", false, "DAY5END");
        public final static Property Day6start = new Property(17, String.class, "day6start", false, "DAY6START");
        public final static Property Day6end = new Property(18, String.class, "day6end", false, "DAY6END");
        public final static Property Day7start = new Property(19, String.class, "day7start", false, "DAY7START");
        public final static Property Day7end = new Property(20, String.class, "day7end", false, "DAY7END");
        /**
         * Version is a primitive long, so its column is NOT NULL and it is bound and read with no
         * null check.
         */
        public final static Property Version = new Property(21, long.class, "version", false, "VERSION");
        /**
         * CompanyIdKey follows Version at ordinal 22, so it binds at index 23 and reads at offset
         * + 22.
         */
        public final static Property CompanyIdKey = new Property(22, Long.class, "companyIdKey", false, "COMPANY_ID_KEY");
    }

    public LocationDao(DaoConfig config) {
        super(config);
    }

    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "LOCATION" (...), which
        // leaves an existing table and its rows untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // COMPANY_ID_KEY is declared as plain INTEGER with no REFERENCES clause, so SQLite does
        // not check it against COMPANY._id; keeping the two in step is left to the code that
        // writes them.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_ID\" TEXT ," + // 1: serverId
                "\"NAME\" TEXT ," + // 2: name
                "\"ADDRESS\" TEXT ," + // 3: address
                "\"PHONE\" TEXT ," + // 4: phone
                "\"LAT\" REAL ," + // 5: lat
                "\"LON\" REAL ," + // 6: lon
                "\"DAY1START\" TEXT ," + // 7: day1start
                "\"DAY1END\" TEXT ," + // 8: day1end
                "\"DAY2START\" TEXT ," + // 9: day2start
                "\"DAY2END\" TEXT ," + // 10: day2end
                "\"DAY3START\" TEXT ," + // 11: day3start
                "\"DAY3END\" TEXT ," + // 12: day3end
                "\"DAY4START\" TEXT ," + // 13: day4start
                "\"DAY4END\" TEXT ," + // 14: day4end
                "\"DAY5START\" TEXT ," + // 15: day5start
                "\"DAY5END\" TEXT ," + // 16: day5end
                "\"DAY6START\" TEXT ," + // 17: day6start
                "\"DAY6END\" TEXT ," + // 18: day6end
                "\"DAY7START\" TEXT ," + // 19: day7start
                "\"DAY7END\" TEXT ," + // 20: day7end
                "\"VERSION\" INTEGER NOT NULL ," + // 21: version
                "\"COMPANY_ID_KEY\" INTEGER);"); // 22: companyIdKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Location entity) {
        // The same compiled statement serves many entities; clearing it first turns each field
        // that is null on this entity into SQL NULL instead of a value left over from the previous
        // bind.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid, which
        // updateKeyAfterInsert then writes into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        Float lat = entity.getLat();
        if (lat != null) {
            // bindDouble widens the float exactly and readEntity narrows it back with getFloat, so
            // a stored 47.25f comes back as 47.25f.
            stmt.bindDouble(6, lat);
        }

        Float lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(7, lon);
        }

        String day1start = entity.getDay1start();
        if (day1start != null) {
            // Index 8 for day1start is ordinal 7 plus one; the pairs continue two by two up to
            // index 21 for day7end.
            stmt.bindString(8, day1start);
        }

        String day1end = entity.getDay1end();
        if (day1end != null) {
            stmt.bindString(9, day1end);
        }

        String day2start = entity.getDay2start();
        if (day2start != null) {
            stmt.bindString(10, day2start);
        }

        String day2end = entity.getDay2end();
        if (day2end != null) {
            stmt.bindString(11, day2end);
        }

        String day3start = entity.getDay3start();
        if (day3start != null) {
            stmt.bindString(12, day3start);
        }

        String day3end = entity.getDay3end();
        if (day3end != null) {
            stmt.bindString(13, day3end);
        }

        String day4start = entity.getDay4start();
        if (day4start != null) {
            stmt.bindString(14, day4start);
        }

        String day4end = entity.getDay4end();
        if (day4end != null) {
            stmt.bindString(15, day4end);
        }

        String day5start = entity.getDay5start();
        if (day5start != null) {
            stmt.bindString(16, day5start);
        }

        String day5end = entity.getDay5end();
        if (day5end != null) {
            stmt.bindString(17, day5end);
        }

        String day6start = entity.getDay6start();
        if (day6start != null) {
            stmt.bindString(18, day6start);
        }

        String day6end = entity.getDay6end();
        if (day6end != null) {
            stmt.bindString(19, day6end);
        }

        String day7start = entity.getDay7start();
        if (day7start != null) {
            stmt.bindString(20, day7start);
        }

        String day7end = entity.getDay7end();
        if (day7end != null) {
            stmt.bindString(21, day7end);
        }
        // Version is bound unconditionally at 22 (ordinal 21 plus one); a version of 0 is stored
        // as 0, never as NULL.
        stmt.bindLong(22, entity.getVersion());

        Long companyIdKey = entity.getCompanyIdKey();
        if (companyIdKey != null) {
            // A null companyIdKey leaves parameter 23 NULL, so the location is stored with no
            // company key.
            stmt.bindLong(23, companyIdKey);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset; a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // Creates a new Location from the row with arguments in ordinal order; every column except
        // VERSION is tested with isNull first so NULL maps to Java null rather than 0 or 0.0. With
        // offset 0, day7end is read from column 20 and companyIdKey from column 22.
        Location entity = new Location( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
                cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // lat
                cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // lon
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // day1start
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // day1end
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // day2start
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // day2end
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // day3start
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // day3end
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // day4start
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // day4end
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // day5start
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // day5end
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // day6start
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // day6end
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // day7start
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // day7end
                cursor.getLong(offset + 21), // version
                cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22) // companyIdKey
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Overwrites every field of an existing instance, id included, using the same column
        // positions and null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getFloat on a REAL column gives the float nearest the stored double, which for values
        // written by bindValues is the original float.
        entity.setLat(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setLon(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setDay1start(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDay1end(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDay2start(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDay2end(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDay3start(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDay3end(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDay4start(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDay4end(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDay5start(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDay5end(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDay6start(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDay6end(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDay7start(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDay7end(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // VERSION is NOT NULL, so it is read directly with no isNull test.
        entity.setVersion(cursor.getLong(offset + 21));
        // A NULL COMPANY_ID_KEY becomes a null companyIdKey, not 0.
        entity.setCompanyIdKey(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
    }

    @Override
    protected Long updateKeyAfterInsert(Location entity, long rowId) {
        // Receives the rowid SQLite assigned on insert; storing it in the entity lets later update
        // or delete calls address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Location entity) {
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
