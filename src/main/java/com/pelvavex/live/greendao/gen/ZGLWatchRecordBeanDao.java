/*
 * Maps ZGLWatchRecordBean objects to one SQLite table for greenDAO's AbstractDao. Every field
 * apart from the key is a nullable string: createTable declares it TEXT, bindValues skips it when
 * null so it is stored as NULL, and readEntity turns NULL back into null. The ordinals in
 * Properties, the column order, the bind slots (ordinal + 1) and the cursor offsets must stay
 * aligned. No column is unique, so storing the same record twice without an id yields two rows
 * with different ids.
 */
package com.pelvavex.live.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.pelvavex.live.bean.ZGLWatchRecordBean;

/**
 * DAO for table "ZGLWATCH_RECORD_BEAN".
 * Playback watch records kept while offline.
*/
public class ZGLWatchRecordBeanDao extends AbstractDao<ZGLWatchRecordBean, Long> {

    public static final String TABLENAME = "ZGLWATCH_RECORD_BEAN";

    /**
     * Properties of entity ZGLWatchRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key, mapped to SQLite's _id column; the other seven properties are plain
         * text columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        /**
         * MAX_WATCH, RECENTLY_WATCH and CREATE_TIME are text, so ordering on them in a query
         * compares strings: "9" sorts after "10" unless the values share a fixed width.
         */
        public final static Property Max_watch = new Property(4, String.class, "max_watch", false, "MAX_WATCH");
        public final static Property Recently_watch = new Property(5, String.class, "recently_watch", false, "RECENTLY_WATCH");
        public final static Property Create_time = new Property(6, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Watch_type = new Property(7, String.class, "watch_type", false, "WATCH_TYPE");
    }


    public ZGLWatchRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ZGLWatchRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false a
        // second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A null id is left unbound, so SQLite assigns a new rowid, and AUTOINCREMENT keeps the
        // rowids of deleted rows from coming back.
        db.execSQL("CREATE TABLE " + constraint + "\"ZGLWATCH_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT\" TEXT ," + // 1: account
                "\"UUID\" TEXT ," + // 2: uuid
                "\"NICKNAME\" TEXT ," + // 3: nickname
                "\"MAX_WATCH\" TEXT ," + // 4: max_watch
                "\"RECENTLY_WATCH\" TEXT ," + // 5: recently_watch
                "\"CREATE_TIME\" TEXT ," + // 6: create_time
                "\"WATCH_TYPE\" TEXT);"); // 7: watch_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes every stored watch record together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZGLWATCH_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZGLWatchRecordBean entity) {
        // Clearing is required because the statement is reused: a field skipped below for being
        // null would otherwise keep the previous record's string.
        stmt.clearBindings();

        // Slots run ordinal + 1, from id at slot 1 to watch_type at slot 8.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String max_watch = entity.getMax_watch();
        if (max_watch != null) {
            stmt.bindString(5, max_watch);
        }

        String recently_watch = entity.getRecently_watch();
        if (recently_watch != null) {
            stmt.bindString(6, recently_watch);
        }

        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(7, create_time);
        }

        String watch_type = entity.getWatch_type();
        if (watch_type != null) {
            stmt.bindString(8, watch_type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZGLWatchRecordBean entity) {
        // Must match the DatabaseStatement overload slot for slot, or records written through one
        // path read back shifted.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String max_watch = entity.getMax_watch();
        if (max_watch != null) {
            stmt.bindString(5, max_watch);
        }

        String recently_watch = entity.getRecently_watch();
        if (recently_watch != null) {
            stmt.bindString(6, recently_watch);
        }

        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(7, create_time);
        }

        String watch_type = entity.getWatch_type();
        if (watch_type != null) {
            stmt.bindString(8, watch_type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this table's columns start partway through a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZGLWatchRecordBean readEntity(Cursor cursor, int offset) {
        // Field i is read from column offset + i; e.g. with offset 2, account comes from column 3
        // and watch_type from column 9.
        ZGLWatchRecordBean entity = new ZGLWatchRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // max_watch
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recently_watch
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // create_time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // watch_type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZGLWatchRecordBean entity, int offset) {
        // Refills a held entity in place, using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMax_watch(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecently_watch(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreate_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWatch_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ZGLWatchRecordBean entity, long rowId) {
        // The rowId from the insert equals _id, so the entity carries its key once the insert
        // returns.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZGLWatchRecordBean entity) {
        // A null entity yields null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZGLWatchRecordBean entity) {
        // Needs a non-null entity; a null id tells greenDAO's save that the record is not stored
        // yet, so it inserts instead of updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true: the entity has setters, as the in-place readEntity above requires.
        return true;
    }
    
}
