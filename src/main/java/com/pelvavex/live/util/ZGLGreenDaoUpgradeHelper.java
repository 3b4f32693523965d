package com.pelvavex.live.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvavex.live.greendao.gen.DaoMaster;
import com.pelvavex.live.greendao.gen.ZGLDownLoaderBeanDao;
import com.pelvavex.live.greendao.gen.ZGLDownLoaderFileBeanDao;
import com.pelvavex.live.greendao.gen.ZGLWatchRecordBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Open helper of the SDK database ("zgl-video-db"). Unlike DevOpenHelper it keeps the rows on a
 * schema upgrade: missing tables are created, and columns a newer entity has are added to the
 * existing table (NOT NULL numbers with default 0), so downloads and watch records survive.
 */
public class ZGLGreenDaoUpgradeHelper extends DaoMaster.DevOpenHelper {

    private static final String TAG = "ZGLGreenDaoUpgradeHelper";

    /**
     * Only these tables get missing columns added; a DAO left out of this list still gets its
     * table from createAllTables, but its columns are never patched.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{
            ZGLDownLoaderBeanDao.class,
            ZGLDownLoaderFileBeanDao.class,
            ZGLWatchRecordBeanDao.class
    };

    public ZGLGreenDaoUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        ZGLLogUtils.e(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
        // With ifNotExists true, existing tables and their rows stay. A new table is created with
        // the full current schema, so the loop below finds all of its columns already present.
        DaoMaster.createAllTables(db, true);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            // DaoConfig reads the table name and the Property list from the DAO class, so the
            // entity's current schema comes from the generated code, not from the database.
            DaoConfig config = new DaoConfig(db, daoClass);
            Set<String> existing = existingColumns(db, config.tablename);
            for (Property property : config.properties) {
                // Both sides are upper-cased because SQLite matches column names without regard to
                // case. For example, property "fileSize" matches a stored "FILESIZE", so no second
                // ADD COLUMN is issued, which SQLite would reject as a duplicate.
                if (existing.contains(property.columnName.toUpperCase())) {
                    continue;
                }
                String sql = "ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \"" + property.columnName + "\" "
                        + columnType(property);
                ZGLLogUtils.e(TAG, sql);
                db.execSQL(sql);
            }
        }
    }

    private static Set<String> existingColumns(Database db, String table) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex).toUpperCase());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    private static String columnType(Property property) {
        Class<?> type = property.type;
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == short.class || type == boolean.class
                || type == byte.class) {
            // SQLite refuses ADD COLUMN ... NOT NULL without a non-null default. DEFAULT 0 fills
            // the column in the old rows, so a primitive field reads as 0 or false there.
            return "INTEGER NOT NULL DEFAULT 0";
        }
        if (type == float.class || type == double.class) {
            return "REAL NOT NULL DEFAULT 0";
        }
        // Boxed floating types stay nullable, so old rows hold NULL in the new column.
        if (type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Any other type, such as a boxed Integer or Long, becomes a nullable INTEGER column.
        return "INTEGER";
    }
}
