/*
 * Maps ZGLDownLoaderBean objects to rows of one SQLite table for greenDAO's AbstractDao, which
 * runs every read and write through the overrides here. Properties fixes each column's ordinal.
 * createTable lays the columns out in that order. bindValues writes entity fields to statement
 * slots ordinal + 1, and readEntity reads them back from cursor column offset + ordinal, so all
 * four must change together. On insert SQLite picks the key, and updateKeyAfterInsert copies the
 * new row id back into the entity.
 */
package com.pelvavex.live.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.pelvavex.live.bean.ZGLDownLoaderBean;

/**
 * DAO for table "ZGLDOWN_LOADER_BEAN".
 * One offline download (a room code): its folder, status (0 not, 1 done, 2 downloading, 3 paused) and progress. CODE is unique.
*/
public class ZGLDownLoaderBeanDao extends AbstractDao<ZGLDownLoaderBean, Long> {

    /**
     * Name of the table used in the SQL below; createTable and dropTable spell it out again as a
     * literal, so a rename has to change all three places.
     */
    public static final String TABLENAME = "ZGLDOWN_LOADER_BEAN";

    /**
     * Properties of entity ZGLDownLoaderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * Id is the only key and maps to SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property RoomName = new Property(2, String.class, "roomName", false, "ROOM_NAME");
        public final static Property DownloadPath = new Property(3, String.class, "downloadPath", false, "DOWNLOAD_PATH");
        /**
         * Status is the only primitive field, which is why its column is NOT NULL and why it is
         * bound and read with no null check.
         */
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Progress = new Property(5, String.class, "progress", false, "PROGRESS");
        public final static Property ExtensionId = new Property(6, String.class, "extensionId", false, "EXTENSION_ID");
        public final static Property RoomType = new Property(7, String.class, "roomType", false, "ROOM_TYPE");
        public final static Property ExtensionStr1 = new Property(8, String.class, "extensionStr1", false, "EXTENSION_STR1");
        public final static Property ExtensionStr2 = new Property(9, String.class, "extensionStr2", false, "EXTENSION_STR2");
        public final static Property ExtensionStr3 = new Property(10, String.class, "extensionStr3", false, "EXTENSION_STR3");
    }


    public ZGLDownLoaderBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the session on to AbstractDao.
     */
    public ZGLDownLoaderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open; with false a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A null id is left unbound, so SQLite assigns the next rowid, and AUTOINCREMENT keeps the
        // ids of deleted rows from being handed out again. Because of CODE UNIQUE, a plain insert
        // of a second row with the same code fails with a constraint error, while rows whose code
        // is null are never treated as equal.
        db.execSQL("CREATE TABLE " + constraint + "\"ZGLDOWN_LOADER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT UNIQUE ," + // 1: code
                "\"ROOM_NAME\" TEXT ," + // 2: roomName
                "\"DOWNLOAD_PATH\" TEXT ," + // 3: downloadPath
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"PROGRESS\" TEXT ," + // 5: progress
                "\"EXTENSION_ID\" TEXT ," + // 6: extensionId
                "\"ROOM_TYPE\" TEXT ," + // 7: roomType
                "\"EXTENSION_STR1\" TEXT ," + // 8: extensionStr1
                "\"EXTENSION_STR2\" TEXT ," + // 9: extensionStr2
                "\"EXTENSION_STR3\" TEXT);"); // 10: extensionStr3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes every stored download row along with the table; with ifExists false it fails
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZGLDOWN_LOADER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZGLDownLoaderBean entity) {
        // Bindings are cleared first because greenDAO reuses compiled statements: a slot skipped
        // below for a null field would otherwise keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // Slots are ordinal + 1, e.g. Code has ordinal 1 and goes to slot 2, and Status has
        // ordinal 4 and goes to slot 5.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }

        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(4, downloadPath);
        }
        // status has no null case; a field never set is stored as 0.
        stmt.bindLong(5, entity.getStatus());

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(6, progress);
        }

        String extensionId = entity.getExtensionId();
        if (extensionId != null) {
            stmt.bindString(7, extensionId);
        }

        String roomType = entity.getRoomType();
        if (roomType != null) {
            stmt.bindString(8, roomType);
        }

        String extensionStr1 = entity.getExtensionStr1();
        if (extensionStr1 != null) {
            stmt.bindString(9, extensionStr1);
        }

        String extensionStr2 = entity.getExtensionStr2();
        if (extensionStr2 != null) {
            stmt.bindString(10, extensionStr2);
        }

        String extensionStr3 = entity.getExtensionStr3();
        if (extensionStr3 != null) {
            stmt.bindString(11, extensionStr3);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZGLDownLoaderBean entity) {
        // Same bindings for Android's own SQLiteStatement; both overloads must fill the same
        // slots, or rows written through one path read back wrong.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }

        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(4, downloadPath);
        }
        stmt.bindLong(5, entity.getStatus());

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(6, progress);
        }

        String extensionId = entity.getExtensionId();
        if (extensionId != null) {
            stmt.bindString(7, extensionId);
        }

        String roomType = entity.getRoomType();
        if (roomType != null) {
            stmt.bindString(8, roomType);
        }

        String extensionStr1 = entity.getExtensionStr1();
        if (extensionStr1 != null) {
            stmt.bindString(9, extensionStr1);
        }

        String extensionStr2 = entity.getExtensionStr2();
        if (extensionStr2 != null) {
            stmt.bindString(10, extensionStr2);
        }

        String extensionStr3 = entity.getExtensionStr3();
        if (extensionStr3 != null) {
            stmt.bindString(11, extensionStr3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, taken at offset because a joined query may place this table's
        // columns after another table's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZGLDownLoaderBean readEntity(Cursor cursor, int offset) {
        // Field i is read from cursor column offset + i; e.g. with offset 3 the id comes from
        // column 3 and status from column 7. A NULL text column gives a null field.
        ZGLDownLoaderBean entity = new ZGLDownLoaderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadPath
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // progress
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extensionId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // roomType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extensionStr1
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extensionStr2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // extensionStr3
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZGLDownLoaderBean entity, int offset) {
        // Overwrites every field of an entity that is already held, using the same column offsets
        // as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setProgress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtensionId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRoomType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtensionStr1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtensionStr2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtensionStr3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ZGLDownLoaderBean entity, long rowId) {
        // rowId is the value SQLite assigned; since _id is INTEGER PRIMARY KEY it equals the
        // stored _id, so the entity can be updated or deleted by key right after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZGLDownLoaderBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZGLDownLoaderBean entity) {
        // A non-null id marks the entity as already stored, and greenDAO's save uses this to
        // choose update over insert; unlike getKey, this method needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true: the entity has setters, which the in-place readEntity above relies on.
        return true;
    }
    
}
