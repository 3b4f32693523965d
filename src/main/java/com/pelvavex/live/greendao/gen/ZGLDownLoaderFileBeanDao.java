/*
 * Maps ZGLDownLoaderFileBean objects to one SQLite table for greenDAO's AbstractDao. The column
 * ordinals in Properties, the column list in createTable, the bind slots (ordinal + 1) and the
 * cursor offsets in readEntity must stay in step. Rows are kept distinct by a unique index over
 * three columns, which createTable builds together with the table. On insert SQLite picks the key,
 * and updateKeyAfterInsert writes it back into the entity.
 */
package com.pelvavex.live.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.pelvavex.live.bean.ZGLDownLoaderFileBean;

/**
 * DAO for table "ZGLDOWN_LOADER_FILE_BEAN".
 * One file of an offline download (segment, whiteboard file); status 1 = saved. (CODE, DOWNLOAD_URL, WB_INDEX) is unique, so insertOrReplace of an equal file replaces its row.
*/
public class ZGLDownLoaderFileBeanDao extends AbstractDao<ZGLDownLoaderFileBean, Long> {

    public static final String TABLENAME = "ZGLDOWN_LOADER_FILE_BEAN";

    /**
     * Properties of entity ZGLDownLoaderFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property DownloadUrl = new Property(2, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        /**
         * Status and Wb_index are primitive ints, so their columns are NOT NULL and both are bound
         * and read with no null check.
         */
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property ExtensionId = new Property(4, String.class, "extensionId", false, "EXTENSION_ID");
        public final static Property Wb_index = new Property(5, int.class, "wb_index", false, "WB_INDEX");
        public final static Property DownloadPath = new Property(6, String.class, "downloadPath", false, "DOWNLOAD_PATH");
    }


    public ZGLDownLoaderFileBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ZGLDownLoaderFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the index statement, so with ifNotExists true a repeated call
        // skips both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index treats NULL as distinct, so two rows with a null CODE or a null
        // DOWNLOAD_URL never clash; only files with both set are deduplicated. For example, rows
        // (c, u, 0) and (c, u, 1) can coexist, while a second (c, u, 0) fails on a plain insert.
        db.execSQL("CREATE TABLE " + constraint + "\"ZGLDOWN_LOADER_FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT ," + // 1: code
                "\"DOWNLOAD_URL\" TEXT ," + // 2: downloadUrl
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"EXTENSION_ID\" TEXT ," + // 4: extensionId
                "\"WB_INDEX\" INTEGER NOT NULL ," + // 5: wb_index
                "\"DOWNLOAD_PATH\" TEXT);"); // 6: downloadPath
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ZGLDOWN_LOADER_FILE_BEAN_CODE_DOWNLOAD_URL_WB_INDEX ON \"ZGLDOWN_LOADER_FILE_BEAN\"" +
                " (\"CODE\" ASC,\"DOWNLOAD_URL\" ASC,\"WB_INDEX\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZGLDOWN_LOADER_FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZGLDownLoaderFileBean entity) {
        // Bindings are cleared first because the compiled statement is reused; a null field
        // skipped below would otherwise keep the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }
        // Ordinal 3 binds to slot 4; in the same way wb_index, ordinal 5, binds to slot 6.
        stmt.bindLong(4, entity.getStatus());

        String extensionId = entity.getExtensionId();
        if (extensionId != null) {
            stmt.bindString(5, extensionId);
        }
        stmt.bindLong(6, entity.getWb_index());

        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(7, downloadPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZGLDownLoaderFileBean entity) {
        // Must bind exactly as the DatabaseStatement overload above does, slot for slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }
        stmt.bindLong(4, entity.getStatus());

        String extensionId = entity.getExtensionId();
        if (extensionId != null) {
            stmt.bindString(5, extensionId);
        }
        stmt.bindLong(6, entity.getWb_index());

        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(7, downloadPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this table's columns, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ZGLDownLoaderFileBean readEntity(Cursor cursor, int offset) {
        // Field i comes from cursor column offset + i; e.g. with offset 0, status is read from
        // column 3 and wb_index from column 5.
        ZGLDownLoaderFileBean entity = new ZGLDownLoaderFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downloadUrl
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // extensionId
            cursor.getInt(offset + 5), // wb_index
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // downloadPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ZGLDownLoaderFileBean entity, int offset) {
        // Overwrites every field of an entity that is already held, using the same offsets as
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setExtensionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWb_index(cursor.getInt(offset + 5));
        entity.setDownloadPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ZGLDownLoaderFileBean entity, long rowId) {
        // The rowId SQLite returns equals _id, since _id is INTEGER PRIMARY KEY, so the entity
        // holds its key once the insert returns.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ZGLDownLoaderFileBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ZGLDownLoaderFileBean entity) {
        // Needs a non-null entity; a null id means the file row is not stored yet, so greenDAO's
        // save inserts it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true: the entity has setters, which the in-place readEntity above uses.
        return true;
    }
    
}
