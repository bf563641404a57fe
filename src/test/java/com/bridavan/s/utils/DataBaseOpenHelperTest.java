package com.bridavan.s.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bridavan.s.ui.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOpenHelperTest {

    static Cursor rows(String table, String title) {
        return MainApplication.dataBaseOpenHelper.query(table, new String[]{"image_"}, "title_ = ?", new String[]{title}, null, null, null);
    }

    @Test
    public void historyReplacesTheSameTitleAndCollectingAddsAndRemovesAlsoWithAQuote() {
        DataBaseOpenHelper db = MainApplication.dataBaseOpenHelper;
        assertTrue(db.insterHistory("城市之光", "c.jpg", "/tv/14.html", true));
        for (String title : new String[]{"长安夜话", "It's 长安"}) {
            assertTrue(db.insterHistory(title, "a.jpg", "/tv/13.html", true));
            assertTrue(db.insterHistory(title, "b.jpg", "/tv/13.html", true));
            Cursor history = rows("browse_history", title);
            assertEquals(title, 1, history.getCount());
            history.moveToNext();
            assertEquals("b.jpg", history.getString(0));

            assertTrue(db.insterCllected(title, "b.jpg", "/tv/13.html", true));
            assertEquals(title, 1, rows("collection_history", title).getCount());
            db.insterCllected(title, "b.jpg", "/tv/13.html", false);
            assertEquals(title, 0, rows("collection_history", title).getCount());
        }
        assertEquals(1, rows("browse_history", "城市之光").getCount());
    }
}
