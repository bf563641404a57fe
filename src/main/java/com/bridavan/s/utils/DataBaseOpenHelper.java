/*
 * Keeps one SQLiteOpenHelper per database name in a static map and wraps insert, update, delete,
 * query and raw SQL on it; each wrapper looks the helper up again by name and locks on it, so
 * calls from several threads run one at a time. Tables come from CREATE statements passed to the
 * first getInstance call, which createTable can build, and onCreate runs them once. Upgrades go to
 * an optional listener. On top of these sit browse-history and collection-history helpers that
 * stamp new rows with the current time, or remove rows by title.
 */
package com.bridavan.s.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bridavan.s.ui.application.MainApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBaseOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseOpenHelper";
    //数据库名称
    public static final String DATABASENAME = "private_data";
    //历史表1 浏览历史
    public static final String BROWSEHISTORY = "browse_history";
    //历史表2 搜索历史
    public static final String SEARCHHISTORY = "search_history";
    //历史表3 收藏历史
    public static final String COLLECTIONHISTORY = "collection_history";
    //标题 text
    public static final String TITLE_ = "title_";
    //图片 text
    public static final String IMAGE_ = "image_";
    //网址 text
    public static final String URL_ = "url_";
    //简介 text
    public static final String INFO_ = "info_";
    //时间 text
    public static final String TIME_ = "time_";
    //String
    public static final String text = " text";
    /**
     * Each type suffix begins with a space so createTable can append it straight to a column name,
     * e.g. TITLE_ + text gives "title_ text".
     */
    public static final String varchar100 = " varchar(100)";
    public static final String nvarchar100 = " nvarchar(100)";
    public static final String varchar300 = " varchar(300)";
    public static final String varchar600 = " varchar(600)";
    public static final String varchar1000 = " varchar(1000)";
    public static final String integer = " integer";
    public static final String longs = " long";
    public static final String doubles = " double";
    public static final String single = " single";
    /**
     * Holds the caller's CREATE statements, which onCreate runs in list order.
     */
    private List<String> createTableList;
    private OnSqliteUpdateListener onSqliteUpdateListener;
    /**
     * Key under which this helper sits in dbMaps; every wrapper method finds the shared instance
     * through it.
     */
    private String nowDbName;

    /**
     * Static cache with one helper per database name; the map itself has no locking.
     */
    private static Map<String, DataBaseOpenHelper> dbMaps = new HashMap<String, DataBaseOpenHelper>();

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param name    数据库名字
     * @param version 版本
     */
    private DataBaseOpenHelper(Context context, String name, int version, List<String> list) {
        // A null cursor factory means the platform's default cursors are used.
        super(context, name, null, version);
        this.nowDbName = name;
        this.createTableList = new ArrayList<>();
        // Copied so later changes to the caller's list do not alter what onCreate will run.
        createTableList.addAll(list);
    }

    /**
     * Returns the cached helper for this name; when one exists, version and list are not used, so
     * a new table list only takes effect after clear() has dropped the entry.
     */
    public static DataBaseOpenHelper getInstance(Context context, String name, int version, List<String> list) {
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(name);
        if (dataBaseOpenHelper == null) {
            dataBaseOpenHelper = new DataBaseOpenHelper(context, name, version, list);
        }
        dbMaps.put(name, dataBaseOpenHelper);
        return dataBaseOpenHelper;
    }

    //第一次创建数据库时候调用 ，可以在这里建表
    public void onCreate(SQLiteDatabase db) {
        //建表
        for (String table : createTableList) {
            // onCreate runs only when the database file does not exist yet, so a statement added
            // to the list later does not reach an existing install unless a version bump and the
            // upgrade listener handle it.
            db.execSQL(table);
        }
    }


    /**
     * 插入浏览记录 flag:是否移除
     */
    public boolean insterHistory(String title, String img, String url, boolean flag) {
        boolean history;
        // Local time with second precision and no zone suffix, stored as text in TIME_.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        int id = -1;
        // flag true replaces any row with the same title by a fresh one. flag false deletes rows
        // with this title and leaves id at -1, so a removal makes the method return false.
        if (flag) {
            id = deletInsert(BROWSEHISTORY, TITLE_, new String[]{
                    TITLE_, IMAGE_, URL_, TIME_}, new String[]{title, img, url, formatter.format(curDate)});
        } else {
            delete(BROWSEHISTORY, TITLE_ + " = ?", new String[]{title});
        }
        // True only when the insert produced a row id; SQLiteDatabase.insert gives -1 on failure.
        if (id != -1) {
            history = true;
        } else {
            history = false;
        }
        return history;
    }

    /**
     * 插入收藏记录 flag:是否移除
     */
    public boolean insterCllected(String title, String img, String url, boolean flag) {
        boolean collected;
        int id = -1;
        if (flag) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            ContentValues contentValues = new ContentValues();
            contentValues.put(TITLE_, title);
            contentValues.put(IMAGE_, img);
            contentValues.put(URL_, url);
            contentValues.put(TIME_, formatter.format(curDate));
            // Inserts through the helper held by MainApplication, not through this instance.
            id = MainApplication.dataBaseOpenHelper.insert(COLLECTIONHISTORY, contentValues);
        } else {
            //移除收藏记录
            id = delete(COLLECTIONHISTORY
                    , TITLE_ + " = ?"
                    , new String[]{title});
        }
        Log.e(TAG, "insterCllected: " + id);
        if (id != -1) {
            collected = true;
        } else {
            collected = false;
        }
        return collected;
    }

    /**
     * 创建数据表
     * 可通过传入字段的泛型创建对应类型的字段
     */
    public static String createTable(String tableName, boolean setKey, String[] keys, String[] valueTypes) {
        // Example: createTable("t", true, {"a","b"}, {text, integer}) gives "create table t ( _id
        // INTEGER PRIMARY KEY AUTOINCREMENT, a text, b integer);".
        StringBuffer strBuf = new StringBuffer();
        if (setKey) {
            strBuf.append("create table " + tableName + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,");
        } else {
            strBuf.append("create table " + tableName + " ( ");
        }

        // keys and valueTypes are paired by index. The closing ");" is added only with the last
        // key, so keys must be non-empty and valueTypes at least as long.
        for (int i = 0; i < keys.length; i++) {
            if (i == keys.length - 1) {
                strBuf.append(" " + keys[i] + valueTypes[i] + ");");
            } else {
                strBuf.append(" " + keys[i] + valueTypes[i] + ",");
            }

        }

        return strBuf.toString();
    }

    /**
     * 先查询，如果存在先删除再插入，不存在直接插入
     */
    public int deletInsert(String table, String keyName, String[] keys, String[] value) {
        // Requires this name to still be in dbMaps; after clear() the lookup gives null and
        // synchronized on null throws NullPointerException.
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        synchronized (dataBaseOpenHelper) {
            int id = 0;
            // value[0] is the key value and keys[0] the column used in the SELECT, while the match
            // and the delete use keyName, so keys[0] and keyName must name the same column, as
            // insterHistory does with TITLE_.
            String key = value[0];
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < keys.length; i++) {
                contentValues.put(keys[i], value[i]);
            }

            //单引号转义，防止拼接出错
            String sql = "where " + keys[0] + " = " + "\'" + String.valueOf(key).replace("'", "''") + "\'";

            // The key is written into the WHERE text with each ' doubled, so a title it's becomes
            // 'it''s'; query(table, sql) then puts "select * from table" in front.
            Cursor cursor = dataBaseOpenHelper.query(table, sql);

            boolean delet = false;

            // Stops at the first row whose keyName value equals the key exactly.
            while (cursor.moveToNext()) {
                if (key.equals(cursor.getString(cursor.getColumnIndex(keyName)))) {
                    delet = true;
                    break;
                }
            }
            // The cursor is closed before the delete and insert run.
            cursor.close();

            // Both branches insert. The delete only runs when a matching row was seen, so the old
            // row goes and the new one gets a new row id (or -1 on failure).
            if (delet) {
                //有相同的先删除
                dataBaseOpenHelper.delete(table, keyName + " = ?", new String[]{key});
                //插入新的
                id = dataBaseOpenHelper.insert(table, contentValues);
            } else {
                //直接插入
                id = dataBaseOpenHelper.insert(table, contentValues);
            }

            return id;
        }
    }

    /**
     * 将某个字段 根据条件自增自增
     */
        public int Inc(String table, String key, String whereClause, String[] whereArgs, int inc) {
            // Reads the first matching row's value, adds inc, and writes the sum to every row the
            // where clause matches. The result is update's row count, not the new value; 0 when no
            // row matches. Example: first row holds 5 and inc is 2, so 7 is written and the count
            // is returned.
            DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
            synchronized (dataBaseOpenHelper) {
                // Opens the database for writing, creating or upgrading it if needed, before the
                // read; the returned handle is not kept.
                dataBaseOpenHelper.getWritableDatabase();

                Cursor cursor = dataBaseOpenHelper.query(table, null, whereClause, whereArgs, null, null, null);

                int id = 0;
                if (cursor.moveToNext()) {
                    int value = cursor.getInt(cursor.getColumnIndex(key));
                    id = value + inc;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(key, id);
                    id = dataBaseOpenHelper.update(table, contentValues, whereClause, whereArgs);
                }
                cursor.close();
                return id;
            }
        }


    /**
     * 将某个字段 根据条件自减
     */
        public int Dec(String table, String key, String whereClause, String[] whereArgs, int inc) {
            // Works like Inc but subtracts and floors the result at 0; it returns update's row
            // count, or 0 when no row matches.
            DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
            synchronized (dataBaseOpenHelper) {
                dataBaseOpenHelper.getWritableDatabase();

                Cursor cursor = dataBaseOpenHelper.query(table, null, whereClause, whereArgs, null, null, null);

                int id = 0;
                if (cursor.moveToNext()) {
                    int value = cursor.getInt(cursor.getColumnIndex(key));
                    id = value - inc;
                    // Example: value 3 with inc 5 gives -2, which is stored as 0.
                    if (id <= 0) {
                        id = 0;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(key, id);
                    id = dataBaseOpenHelper.update(table, contentValues, whereClause, whereArgs);
                }
                cursor.close();
                return id;
            }
        }


    /**
     * 执行SQL
     */
        public void execSQL(String sql, Object[] objs) {
            // objs supply the values for ? placeholders; meant for statements that return no rows.
            DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
            synchronized (dataBaseOpenHelper) {
                SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
                db.execSQL(sql, objs);
            }
        }


    /**
     * 执行SQL
     */
        public Cursor rawQuery(String sql, String[] selectionArgs) {
            // The lock is held only while the cursor is created; reading and closing it are up to
            // the caller, outside the lock.
            DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
            synchronized (dataBaseOpenHelper) {
                SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
                return db.rawQuery(sql, selectionArgs);
            }
        }



    /**
     * 插入数据
     *
     * @param table   表名
     * @param bindMap 存储实体的map
     */
    public int insert(String table, ContentValues bindMap) {
        // Returns the new row id cast to int, or -1 when SQLiteDatabase.insert fails.
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        synchronized (dataBaseOpenHelper) {
            long id = 0;
            SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
            id = db.insert(table, null, bindMap);

            return (int) id;
        }
    }


    /***
     * 通过条件来更新数据
     *
     * @param table       表名
     * @param bindMap     存储实体的map
     * @param whereClause 条件语句
     * @param whereArgs   条件值
     */
    public int update(String table, ContentValues bindMap, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed; a null whereClause updates every row.
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        synchronized (dataBaseOpenHelper) {

            int count = 0;
            SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
            count = db.update(table, bindMap, whereClause, whereArgs);
            return count;
        }
    }


    /**
     * 通过条件来删除数据
     *
     * @param table       表名
     * @param whereClause 条件语句
     * @param whereArgs   条件值
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed; a null whereClause deletes every row.
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        synchronized (dataBaseOpenHelper) {

            int count = 0;
            SQLiteDatabase db = dataBaseOpenHelper.getWritableDatabase();
            count = db.delete(table, whereClause, whereArgs);
            return count;
        }
    }

    /**
     * 根据条件查询得到结果集并处理数据
     *
     * @param table   表名
     * @param columns 要查询的列
     * @param groupBy 给query的group by 语句传递参数，允许你在group by 之后加 having语句
     * @param orderBy 排序
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The caller owns the returned cursor and must close it.
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        synchronized (dataBaseOpenHelper) {
            Cursor cursor = null;
            SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            return cursor;
        }
    }

    /**
     * 根据条件查询得到结果集并处理数据
     *
     * @param table   表名
     * @param columns 要查询的列
     * @param groupBy 给query的group by 语句传递参数，允许你在group by 之后加 having语句
     * @param orderBy 排序
     * @param limit   限制返回的行数
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // limit is the SQL LIMIT text, such as "20".
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        synchronized (dataBaseOpenHelper) {
            Cursor cursor = null;
            SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            return cursor;
        }
    }

    public Cursor query(String table, String sql) {
        // sql is appended as written after "select * from table ", so it must be a clause such as
        // "where x = 1", giving "select * from t where x = 1".
        sql = "select * from " + table + " " + sql;
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        synchronized (dataBaseOpenHelper) {
            Cursor cursor = null;
            SQLiteDatabase db = dataBaseOpenHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            return cursor;
        }
    }

    /**
     * Closes the database and drops it from the cache. Wrapper calls on this instance then fail on
     * the null lookup, and a later getInstance with the same name builds a new helper.
     */
    public void clear() {
        DataBaseOpenHelper dataBaseOpenHelper = dbMaps.get(nowDbName);
        dataBaseOpenHelper.close();
        dbMaps.remove(nowDbName);
    }

    /**
     * With no listener the tables stay as they were, while SQLiteOpenHelper still records the new
     * version. The listener must therefore be set before the first call that opens the database.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (onSqliteUpdateListener != null)
            onSqliteUpdateListener.onSqliteUpdateListener(db, oldVersion, newVersion);
    }

    public void setOnSqliteUpdateListener(OnSqliteUpdateListener onSqliteUpdateListener) {
        this.onSqliteUpdateListener = onSqliteUpdateListener;
    }

    /**
     * Receives the open database during an upgrade along with the stored and requested version
     * numbers.
     */
    public interface OnSqliteUpdateListener {
        void onSqliteUpdateListener(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
