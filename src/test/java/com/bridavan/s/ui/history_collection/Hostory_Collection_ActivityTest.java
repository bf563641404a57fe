/*
 * Drives Hostory_Collection_Activity over rows inserted straight into the app's
 * DataBaseOpenHelper. It checks the order of the history and collection lists, the detail screen
 * opened on a tap, and the delete dialog. Helpers find each page's RecyclerView by fragment class,
 * read titles from the adapter data, and open the delete dialog while checking its text. The
 * single test runs as one sequence, so each step depends on the rows and the current pager page
 * the previous step left.
 */
package com.bridavan.s.ui.history_collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.history_collection.fragment.Collection_Fragment;
import com.bridavan.s.ui.history_collection.fragment.History_Fragment;
import com.bridavan.s.ui.splash.bean.TrailerBean;
import com.bridavan.s.ui.videodata.NewRexVideoDataActivity;
import com.bridavan.s.utils.DataBaseOpenHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Hostory_Collection_ActivityTest {
    /**
     * Base of every stored cover and page address; the expected detail url is built from it, so
     * stored and asserted values agree.
     */
    private static final String KK = "http://m.kkkkmao.com";

    /**
     * Compares the exact class rather than using instanceof, and fails with the class name when no
     * such fragment is attached.
     */
    private static RecyclerView list(Hostory_Collection_Activity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError(page.getName());
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // The adapter data is cast to TrailerBean, so both pages must hold that bean type.
        for (Object bean : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((TrailerBean) bean).getTitle());
        }
        return titles;
    }

    /**
     * Clicks the delete icon, takes the dialog shown most recently and lets it lay out for 50 ms.
     * It then requires both the title text and the page-specific message among its visible texts;
     * the caller picks which button to press.
     */
    private static AlertDialog askDelete(Hostory_Collection_Activity activity, String message) throws InterruptedException {
        activity.findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screen.idle(50);
        List<String> texts = Screen.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("删除？") && texts.contains(message));
        return dialog;
    }

    /** 详情页写入的浏览记录与收藏按新到旧列出；点击进详情；删除确认后清空当前页的表，两页都重读。 */
    @Test
    public void listsNewestFirstOpensDetailAndDeletesTheShownTabOnlyAfterConfirming() throws Exception {
        SiteStandIn.start();
        DataBaseOpenHelper db = MainApplication.dataBaseOpenHelper;
        db.insterHistory("星河彼岸", KK + "/img/cover/1.jpg", KK + "/movie/1.html", true);
        db.insterHistory("长夜追凶", KK + "/img/cover/3.jpg", KK + "/movie/3.html", true);
        db.insterCllected("风起南城", KK + "/img/cover/4.jpg", KK + "/movie/4.html", true);
        Hostory_Collection_Activity activity = Robolectric.buildActivity(Hostory_Collection_Activity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView history = list(activity, History_Fragment.class);
        RecyclerView collection = list(activity, Collection_Fragment.class);
        assertEquals(1, pager.getCurrentItem());
        // Rows were inserted in the order 1 then 3, and row 3 comes first, so lists run newest
        // first.
        assertEquals(Arrays.asList("长夜追凶", "星河彼岸"), titles(history));
        assertEquals(Arrays.asList("风起南城"), titles(collection));

        ImageView poster = history.getChildAt(0).findViewById(R.id.a_griditem_iv);
        // Waits up to 10 s for the first cover to load before reading texts. The first text must
        // be a timestamp of the form yyyy-MM-ddTHH:mm:ss.
        assertTrue(Screen.until(() -> poster.getDrawable() != null, 10000));
        List<String> shown = Screen.texts(history);
        assertTrue(shown.toString(), shown.indexOf("长夜追凶") < shown.indexOf("星河彼岸")
                && shown.get(0).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));

        history.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewRexVideoDataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("长夜追凶", detail.getStringExtra("title"));
        assertEquals(KK + "/movie/3.html", detail.getStringExtra("url"));

        // Declining leaves both history rows in place.
        askDelete(activity, "确定要删除浏览历史数据吗？此操作将不可撤回。").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screen.idle(100);
        assertEquals(2, titles(history).size());

        // 在别处新收藏的一条：只有 update_hostory_collection 事件才会让收藏页重读出来
        db.insterCllected("星河彼岸2", KK + "/img/cover/2.jpg", KK + "/movie/2.html", true);
        // After the positive button, history is empty. The collection shows the row added after
        // its first load, ahead of the older one, so the delete made that page reread its table
        // too.
        askDelete(activity, "确定要删除浏览历史数据吗？此操作将不可撤回。").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle(100);
        assertTrue(titles(history).isEmpty());
        assertEquals(Arrays.asList("星河彼岸2", "风起南城"), titles(collection));

        // On page 0 the dialog asks about collections instead. Declining keeps the activity open,
        // and only the back icon finishes it.
        pager.setCurrentItem(0);
        askDelete(activity, "确定要删除收藏数据吗？此操作将不可撤回。").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.backiv).performClick();
        assertTrue(activity.isFinishing());
    }
}
