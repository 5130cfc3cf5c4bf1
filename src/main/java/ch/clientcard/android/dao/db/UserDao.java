/*
 * Maps User objects to and from rows of the USER SQLite table through greenDAO's AbstractDao. The
 * base class calls bindValues to bind the twelve fields to an insert statement in Properties
 * order, and then updateKeyAfterInsert with the new row id. For loads, it calls readKey and
 * readEntity with the cursor offset where this entity's columns begin. The two flags are stored as
 * 0/1 integers, and version is the only column declared NOT NULL. createTable must have run on the
 * database before the DAO is used.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the field's column position in CREATE TABLE and in readEntity, and one
         * less than its bind index; Points, for example, is ordinal 8, column POINTS and bind
         * index 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MId = new Property(1, Integer.class, "mId", false, "M_ID");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property ProfileImage = new Property(7, String.class, "profileImage", false, "PROFILE_IMAGE");
        public final static Property Points = new Property(8, Integer.class, "points", false, "POINTS");
        public final static Property SendPush = new Property(9, Boolean.class, "sendPush", false, "SEND_PUSH");
        public final static Property RewardBanner = new Property(10, Boolean.class, "rewardBanner", false, "REWARD_BANNER");
        public final static Property Version = new Property(11, long.class, "version", false, "VERSION");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call does nothing when USER exists; with false, SQLite
        // fails the statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" INTEGER ," + // 1: mId
                "\"EMAIL\" TEXT ," + // 2: email
                "\"FIRST_NAME\" TEXT ," + // 3: firstName
                "\"LAST_NAME\" TEXT ," + // 4: lastName
                "\"PHONE\" TEXT ," + // 5: phone
                "\"GENDER\" TEXT ," + // 6: gender
                "\"PROFILE_IMAGE\" TEXT ," + // 7: profileImage
                "\"POINTS\" INTEGER ," + // 8: points
                "\"SEND_PUSH\" INTEGER ," + // 9: sendPush
                "\"REWARD_BANNER\" INTEGER ," + // 10: rewardBanner
                "\"VERSION\" INTEGER NOT NULL);"); // 11: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Without this reset, a statement reused for several users would keep, for a null field,
        // the value bound for the previous user, since only non-null fields are bound below.
        stmt.clearBindings();

        Long id = entity.getId();
        // Unbound, a null id stays NULL and SQLite gives the INTEGER PRIMARY KEY a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(2, mId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }

        String profileImage = entity.getProfileImage();
        if (profileImage != null) {
            stmt.bindString(8, profileImage);
        }

        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(9, points);
        }

        Boolean sendPush = entity.getSendPush();
        if (sendPush != null) {
            // Flags are stored as 1 for true and 0 for false; a null flag is left NULL, so the
            // column keeps three states.
            stmt.bindLong(10, sendPush ? 1L: 0L);
        }

        Boolean rewardBanner = entity.getRewardBanner();
        if (rewardBanner != null) {
            stmt.bindLong(11, rewardBanner ? 1L: 0L);
        }
        // version is a primitive with no null case, so it is always bound to the NOT NULL column.
        stmt.bindLong(12, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset is read, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Each field comes from column offset plus its ordinal, e.g. rewardBanner from offset +
        // 10; flags read as true for any nonzero short, so a stored 0 gives false and 1 or any
        // other nonzero number gives true.
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // profileImage
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // points
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // sendPush
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // rewardBanner
                cursor.getLong(offset + 11) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing User, id included, using the same offsets and null
        // rules as the constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProfileImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPoints(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSendPush(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setRewardBanner(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        // No isNull check here because the column is NOT NULL.
        entity.setVersion(cursor.getLong(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies the SQLite rowid into the entity, so a user inserted with a null id afterwards
        // holds its key, and returns the rowid unchanged to the base class.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null user gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true; existing User instances are changed through setters by the refill form of
        // readEntity and by updateKeyAfterInsert.
        return true;
    }

}
