/*
 * Exercises NewRexVideoDataActivity under Robolectric. Tests reach it from a home cell or from a
 * bare intent, then check the shown fields, the browse_history and collection_history rows in
 * MainApplication.dataBaseOpenHelper, dialogs, toasts and started intents. The static helpers
 * open, detail, ended and hits are reused by NextVideoInfoFragmentTest, so their waiting rules
 * matter to both files. maopaoSort is tested directly on plain beans.
 */
package com.bridavan.s.ui.videodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.splash.SplashActivity;
import com.bridavan.s.ui.videodata.adapter.NewRexVideoDataAdapter;
import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;
import com.bridavan.s.ui.videoplay.WebVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewRexVideoDataActivityTest {
    /**
     * The name and page url most tests open; the first test checks that the stored visit holds
     * this url.
     */
    static final String NAME = "星河彼岸", URL = "http://m.kkkkmao.com/movie/1.html";

    static ActivityController<NewRexVideoDataActivity> open(Intent intent) throws Exception {
        // Each call restarts SiteStandIn before draining calls and building the screen.
        SiteStandIn.start();
        // an earlier screen's search shares GetReptileUtils' counter: let its calls finish first
        java.lang.reflect.Field client = com.bridavan.s.utils.OkHttpUtils2.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(com.bridavan.s.utils.OkHttpUtils2.getInstance())).dispatcher();
        Screen.until(() -> calls.runningCallsCount() == 0, 20000);
        return Robolectric.buildActivity(NewRexVideoDataActivity.class, intent).setup();
    }

    static Intent detail(String title, String url) {
        return new Intent().putExtra("title", title).putExtra("url", url);
    }

    static String text(NewRexVideoDataActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The search has ended with count hits, all of them listed. */
    static boolean ended(NewRexVideoDataActivity a, int count) {
        RecyclerView list = a.findViewById(R.id.viewodata_recyclerView);
        // Both conditions must hold: the status text reports count, and the adapter holds one item
        // beyond the hits, e.g. 72 hits give 73 items.
        return text(a, R.id.source_tv).equals("搜索完成，共" + count + "条结果") && list.getAdapter().getItemCount() == count + 1;
    }

    static List<NewVideoDataBean> hits(NewRexVideoDataActivity a) {
        return ((NewRexVideoDataAdapter) ((RecyclerView) a.findViewById(R.id.viewodata_recyclerView)).getAdapter()).getData();
    }

    static int rows(String table, String title) {
        // Counts the rows of table whose title_ column equals title.
        return MainApplication.dataBaseOpenHelper.query(table, null, "title_ = ?", new String[]{title}, null, null, null).getCount();
    }

    @Test
    public void fromAHomeCellShowsThePageRecordsTheVisitAndListsEveryHitOfEverySite() throws Exception {
        SiteStandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView home = splash.findViewById(R.id.recyclerview);
        home.scrollToPosition(7); // the sixth movie cell (header and section title come first)
        // The cell's view holder exists only after layout, so the test polls before clicking it.
        assertTrue(Screen.until(() -> home.findViewHolderForAdapterPosition(7) != null, 15000));
        home.findViewHolderForAdapterPosition(7).itemView.performClick();
        // The intent the click started is passed to open, so the detail screen gets exactly the
        // extras the home cell sent.
        ActivityController<NewRexVideoDataActivity> controller = open(shadowOf(splash).getNextStartedActivity());
        NewRexVideoDataActivity a = controller.get();
        // 3 titles contain the name, on each of the 24 sites
        assertTrue(Screen.until(() -> ended(a, 72), 20000));
        // Every listed hit title must contain NAME.
        for (NewVideoDataBean hit : hits(a)) {
            assertTrue(hit.getTitle(), hit.getTitle().contains(NAME));
        }
        // All six fields are compared as one list, so a failure shows every value at once: name,
        // status, cast, type/region/year, director and description.
        assertEquals(Arrays.asList(NAME, "状态：HD", "主演：李明 / 王芳 / 张伟", "类型：科幻 地区：大陆 年份：2018", "导演：陈刚",
                        "一艘远航飞船在星河尽头失去联络，年轻的领航员必须独自把船员带回家。"),
                Arrays.asList(text(a, R.id.videodata_name), text(a, R.id.videodata_status), text(a, R.id.videodata_user),
                        text(a, R.id.videodata_flag), text(a, R.id.videodata_author), text(a, R.id.videodata_content)));
        // The cover image arrives after the text, so it is polled separately.
        assertTrue(Screen.until(() -> ((ImageView) a.findViewById(R.id.videodata_iv)).getDrawable() != null, 5000));
        // Opening the screen must write exactly one browse_history row for NAME, holding the page
        // url and the cover image url.
        Cursor row = MainApplication.dataBaseOpenHelper.query("browse_history", new String[]{"url_", "image_"}, "title_ = ?", new String[]{NAME}, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToNext();
        assertEquals(URL, row.getString(0));
        assertEquals("http://m.kkkkmao.com/img/cover/1.jpg", row.getString(1));
        controller.destroy();
        // a page without a description
        ActivityController<NewRexVideoDataActivity> bare = open(detail("无此片", "http://m.kkkkmao.com/movie/999.html"));
        // When the page has no description, the content view shows the placeholder text 暂无简介.
        assertTrue(Screen.until(() -> text(bare.get(), R.id.videodata_content).equals("暂无简介"), 5000));
        bare.destroy();
    }

    @Test
    public void collectingTogglesRowAndIconReopeningShowsItAndSwitchOpensTheOldScreen() throws Exception {
        ActivityController<NewRexVideoDataActivity> first = open(detail(NAME, URL));
        NewRexVideoDataActivity a = first.get();
        ImageView icon = a.findViewById(R.id.collection_img);
        // Waiting for the loaded name makes collecting happen after the details are in place.
        assertTrue(Screen.until(() -> text(a, R.id.videodata_name).equals(NAME), 5000));
        assertEquals(NAME, text(a, R.id.title)); // shown once the bar collapses
        a.findViewById(R.id.collection).performClick();
        // The row is checked right after the click without waiting, so the collection write has
        // finished by the time the click returns.
        assertEquals(1, rows("collection_history", NAME));
        assertTrue(shows(icon, R.mipmap.been_collected));
        // A second screen for the same title starts with the collected icon. Clicking it there
        // removes the row and restores the plain icon, which the first screen's state does not
        // affect.
        ActivityController<NewRexVideoDataActivity> again = open(detail(NAME, URL));
        ImageView shown = again.get().findViewById(R.id.collection_img);
        assertTrue(shows(shown, R.mipmap.been_collected));
        again.get().findViewById(R.id.collection).performClick();
        assertEquals(0, rows("collection_history", NAME));
        assertTrue(shows(shown, R.mipmap.collection));

        // Switching passes the same url and title to VideoDataActivity and finishes this screen.
        a.findViewById(R.id.switch_oldvideodata).performClick();
        Intent old = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDataActivity.class.getName(), old.getComponent().getClassName());
        assertEquals(Arrays.asList(URL, NAME), Arrays.asList(old.getStringExtra("url"), old.getStringExtra("title")));
        assertTrue(a.isFinishing());
        first.destroy();
        again.destroy();
    }

    @Test
    public void disclaimerDoubanAndTheReSearchDialogWhichRefusesBlankInput() throws Exception {
        ActivityController<NewRexVideoDataActivity> controller = open(detail(NAME, URL));
        NewRexVideoDataActivity a = controller.get();
        assertTrue(Screen.until(() -> ended(a, 72), 20000));
        // The right text opens a dialog whose message contains the disclaimer about not storing
        // sources.
        a.findViewById(R.id.righttext).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("本软件不提供片源资源存储"));

        // search_db opens WebVideoPlayActivity with a search url built from NAME and type=movie.
        a.findViewById(R.id.search_db).performClick();
        Intent douban = shadowOf(a).getNextStartedActivity();
        assertEquals(WebVideoPlayActivity.class.getName(), douban.getComponent().getClassName());
        assertEquals("https://m.douban.com/search/?query=" + NAME + "&type=movie", douban.getStringExtra("url"));

        // blank or spaces-only input: toast, the dialog again, no search
        a.findViewById(R.id.update_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog).setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the toast and the reopened dialog post before they are read.
        Screen.idle(1000);
        assertEquals("搜索内容不可为空", ShadowToast.getTextOfLatestToast());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog replaces the old one, and the 72-hit result is unchanged, so no search ran
        // for the blank input.
        assertNotSame(dialog, retry);
        assertTrue(ended(a, 72));
        input(retry).setText("长安");
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid query replaces the list with 24 hits, the first titled 长安夜话.
        assertTrue(Screen.until(() -> ended(a, 24), 20000));
        assertEquals("长安夜话", hits(a).get(0).getTitle());
        controller.destroy();
    }

    static boolean shows(ImageView icon, int mipmap) {
        // Compares bitmap pixels with a fresh decode of the mipmap, because drawable objects from
        // separate decodes are never the same instance.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(icon.getResources(), mipmap));
    }

    static EditText input(AlertDialog dialog) {
        // The dialog's custom slot holds a layout whose first child is the EditText, so this
        // lookup depends on that exact nesting.
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        return (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void maopaoSortOrdersByEditDistanceToTheNameKeepingTiesInOrder() {
        List<NewVideoDataBean> list = new ArrayList<>();
        for (String title : new String[]{"星河彼岸之远航", "星河彼岸3", "长安夜话", "星河彼岸2", NAME, "星河"}) {
            list.add(new NewVideoDataBean(title));
        }
        // maopaoSort reorders the list in place by edit distance to NAME.
        NewRexVideoDataActivity.maopaoSort(list, NAME);
        List<String> order = new ArrayList<>();
        for (NewVideoDataBean bean : list) {
            order.add(bean.getTitle());
        }
        // Trace: NAME itself is at distance 0. 星河彼岸3 and 星河彼岸2 are at 1 each and keep their input
        // order. 星河 is at 2 (two deletions), 星河彼岸之远航 at 3 (three insertions), and 长安夜话 at 4 (every
        // character substituted).
        assertEquals(Arrays.asList(NAME, "星河彼岸3", "星河彼岸2", "星河", "星河彼岸之远航", "长安夜话"), order);
    }
}
