/*
 * Exercises DataBaseOpenHelper through the shared MainApplication.dataBaseOpenHelper. It covers
 * the SQL that createTable builds, Inc and Dec on a counted column, deletInsert replacing rows
 * that share a key, and the browse and collection history helpers, including titles with a single
 * quote. All tests use the same helper instance, so a test that counts every row clears its table
 * first.
 */
package com.bridavan.s.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridavan.s.ui.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOpenHelperTest {

    /**
     * Joins one column of every row, in _id order, as "v;v;". An empty table gives "".
     */
    private static String rows(DataBaseOpenHelper db, String table, String column) {
        StringBuilder b = new StringBuilder();
        try (Cursor cursor = db.query(table, "order by _id")) {
            while (cursor.moveToNext()) {
                b.append(cursor.getString(cursor.getColumnIndex(column))).append(';');
            }
        }
        return b.toString();
    }

    /** createTable 拼出的建表语句能执行；Inc / Dec 改匹配行的值，Dec 不低于 0，无匹配返回 0。 */
    @Test
    public void createTableSqlAndIncDecStoppingAtZero() {
        String sql = DataBaseOpenHelper.createTable("counts", true, new String[]{"title_", "n"},
                new String[]{DataBaseOpenHelper.text, DataBaseOpenHelper.integer});
        // With the flag set, an autoincrement _id column comes first. Without it, two spaces are
        // left before the first column.
        assertEquals("create table counts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, title_ text, n integer);", sql);
        assertEquals("create table plain (  title_ text);",
                DataBaseOpenHelper.createTable("plain", false, new String[]{"title_"}, new String[]{DataBaseOpenHelper.text}));
        DataBaseOpenHelper db = MainApplication.dataBaseOpenHelper;
        db.execSQL(sql, new Object[0]);
        ContentValues row = new ContentValues();
        row.put("title_", "a");
        row.put("n", 3);
        db.insert("counts", row);
        String[] a = {"a"};
        // Inc returns the number of matched rows (1) and adds 2: 3 + 2 = 5.
        assertEquals(1, db.Inc("counts", "n", "title_ = ?", a, 2));
        assertEquals("5;", rows(db, "counts", "n"));
        db.Dec("counts", "n", "title_ = ?", a, 1);
        assertEquals("4;", rows(db, "counts", "n"));
        // Dec by 9 from 4 clamps at 0 instead of reaching -5.
        db.Dec("counts", "n", "title_ = ?", a, 9);
        assertEquals("0;", rows(db, "counts", "n"));
        // A where clause that matches nothing makes Inc return 0.
        assertEquals(0, db.Inc("counts", "n", "title_ = ?", new String[]{"b"}, 1));
    }

    /** deletInsert 以同键（含单引号）替换旧行；“title_ is not null” 的清空留下无标题的行。 */
    @Test
    public void deletInsertReplacesTheSameKeyAndClearingKeepsNullTitles() {
        DataBaseOpenHelper db = MainApplication.dataBaseOpenHelper;
        // the helper is a singleton: rows other tests wrote may still be there
        db.execSQL("delete from " + DataBaseOpenHelper.BROWSEHISTORY, new Object[0]);
        String[] keys = {"title_", "url_"};
        // The third call has the same quoted title as the first, so it replaces u1; u2 and u3
        // remain, in that _id order.
        db.deletInsert(DataBaseOpenHelper.BROWSEHISTORY, "title_", keys, new String[]{"O'Neil", "u1"});
        db.deletInsert(DataBaseOpenHelper.BROWSEHISTORY, "title_", keys, new String[]{"Other", "u2"});
        db.deletInsert(DataBaseOpenHelper.BROWSEHISTORY, "title_", keys, new String[]{"O'Neil", "u3"});
        assertEquals("u2;u3;", rows(db, DataBaseOpenHelper.BROWSEHISTORY, "url_"));

        ContentValues untitled = new ContentValues();
        untitled.put("url_", "u4");
        db.insert(DataBaseOpenHelper.BROWSEHISTORY, untitled);
        // Only rows that have a title are deleted, so the untitled u4 row stays.
        db.delete(DataBaseOpenHelper.BROWSEHISTORY, "title_ is not null", new String[]{});
        assertEquals("u4;", rows(db, DataBaseOpenHelper.BROWSEHISTORY, "url_"));
    }

    /**
     * Reads the image_ column of rows whose title equals the bound argument.
     */
    static Cursor titled(String table, String title) {
        return MainApplication.dataBaseOpenHelper.query(table, new String[]{"image_"}, "title_ = ?", new String[]{title}, null, null, null);
    }

    @Test
    public void historyReplacesTheSameTitleAndCollectingAddsAndRemovesAlsoWithAQuote() {
        DataBaseOpenHelper db = MainApplication.dataBaseOpenHelper;
        assertTrue(db.insterHistory("城市之光", "c.jpg", "/tv/14.html", true));
        for (String title : new String[]{"长安夜话", "It's 长安"}) {
            assertTrue(db.insterHistory(title, "a.jpg", "/tv/13.html", true));
            // The second insert with the same title replaces the row, so one row remains, with
            // image b.jpg.
            assertTrue(db.insterHistory(title, "b.jpg", "/tv/13.html", true));
            Cursor history = titled("browse_history", title);
            assertEquals(title, 1, history.getCount());
            history.moveToNext();
            assertEquals("b.jpg", history.getString(0));

            assertTrue(db.insterCllected(title, "b.jpg", "/tv/13.html", true));
            assertEquals(title, 1, titled("collection_history", title).getCount());
            // Passing false removes the collected row, so the count drops back to 0.
            db.insterCllected(title, "b.jpg", "/tv/13.html", false);
            assertEquals(title, 0, titled("collection_history", title).getCount());
        }
        // Replacing other titles leaves the first 城市之光 row untouched.
        assertEquals(1, titled("browse_history", "城市之光").getCount());
    }
}
