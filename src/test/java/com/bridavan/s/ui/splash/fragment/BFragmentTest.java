package com.bridavan.s.ui.splash.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.splash.SplashActivity;
import com.bridavan.s.ui.splash.bean.IssueBean;
import com.bridavan.s.ui.splash.bean.TrailerBean;
import com.bridavan.s.ui.splash.fragment.adapter.IssueItemAdapter;
import com.bridavan.s.ui.splash.fragment.adapter.MovieCoverAdapter;
import com.bridavan.s.ui.splash.fragment.adapter.TrailerGridAdapter;
import com.bridavan.s.ui.videodata.CustomVideoDataActivity;
import com.bridavan.s.ui.videoplay.IssueActivity;
import com.bridavan.s.ui.videoplay.WebVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class BFragmentTest {
    private SplashActivity activity;
    private Fragment page;

    /** 点底部"发现"，再切到发现页的第 index 页，返回那一页的列表 */
    private RecyclerView open(int index) throws Exception {
        SiteStandIn.start();
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((BottomNavigationBar) activity.findViewById(R.id.splash_bottom_bar)).selectTab(1);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView().findViewById(R.id.recyclerview);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** 第一页来了，正好 n 条 */
    private static void firstPage(RecyclerView list, int n) throws Exception {
        assertTrue(Screen.until(() -> count(list) == n, 10000));
        Screen.idle(300);
        assertEquals(n, count(list));
    }

    /** 滑到底，等列表长到 n 条 */
    private static boolean scrollUntil(RecyclerView list, int n) throws Exception {
        list.scrollToPosition(count(list) - 1);
        return Screen.until(() -> count(list) >= n, 10000);
    }

    /** 点第 position 条，返回它打开的界面 */
    private Intent tap(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Screen.idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sourceSitesShowTitleAndTilesAndOpenTheBrowser() throws Exception {
        RecyclerView list = open(0);
        assertEquals(10, count(list));
        assertEquals("影视", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText());
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        assertTrue("tile images", Screen.until(() -> {
            for (int i = 1; i < 10; i++) {
                if (((ImageView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.grid_item_iv)).getDrawable() == null) return false;
            }
            return true;
        }, 10000));
        Intent intent = tap(list, 3);
        assertEquals(WebVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.v.qq.com/index.html", intent.getStringExtra("url"));
    }

    @Test
    public void trailersPageUntilAnEmptyPageAndOpenTheTrailerVideo() throws Exception {
        RecyclerView list = open(1);
        firstPage(list, 10);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        for (int n = 20; n <= 40; n += 10) assertTrue("page of " + n, scrollUntil(list, n));
        assertTrue(scrollUntil(list, 44));
        // 第 6 页是空的：加载到此为止，再滑到底也不再请求
        list.scrollToPosition(43);
        assertTrue(Screen.until(() -> (int) ReflectionHelpers.getField(page, "page") == 6, 10000));
        Screen.idle(1000);
        list.scrollToPosition(0);
        Screen.idle(100);
        list.scrollToPosition(43);
        Screen.idle(1000);
        assertEquals(6, (int) ReflectionHelpers.getField(page, "page"));
        assertEquals(44, count(list));

        Intent intent = tap(list, 0);
        assertEquals(CustomVideoDataActivity.class.getName(), intent.getComponent().getClassName());
        TrailerBean first = ((TrailerGridAdapter) list.getAdapter()).getData().get(0);
        String id = intent.getStringExtra("url").replaceAll("http://m\\.yugaopian\\.cn/movie/(\\d+)/", "$1");
        assertTrue(id, id.matches("\\d+"));
        assertEquals(first.getTitle(), intent.getStringExtra("title"));
        assertEquals("http://m.yugaopian.cn/img/poster/" + id + ".jpg", intent.getStringExtra("img"));

        CustomVideoDataActivity detail = Robolectric.buildActivity(CustomVideoDataActivity.class, intent).setup().get();
        RecyclerView names = detail.findViewById(R.id.viewodata_recyclerView);
        assertTrue(Screen.until(() -> names.getChildCount() > 0, 10000));
        assertEquals("预告片1", ((TextView) names.getChildAt(0)).getText());
        names.getChildAt(0).performClick();
        assertTrue(Screen.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.smtt.tbs.video.PLAY", video.getAction());
        Bundle data = video.getBundleExtra("extraData");
        assertEquals("https://yugaopian.cn/trailer/" + id + "1.mp4", data.getString("videoUrl"));
        assertNotNull("X5 video screen declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(video, 0));
    }

    @Test
    public void doubanHotListLoadsTwentyAtATimeAndOpensTheBrowser() throws Exception {
        RecyclerView list = open(2);
        firstPage(list, 20);
        assertTrue(scrollUntil(list, 40));
        Intent intent = tap(list, 21);
        assertEquals(WebVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((MovieCoverAdapter) list.getAdapter()).getData().get(21).getUrl(), intent.getStringExtra("url"));
        assertTrue(intent.getStringExtra("url").startsWith("https://movie.douban.com/subject/"));
    }

    @Test
    public void boardListsPostsUpToTheReplyEntryAndOpensThePost() throws Exception {
        RecyclerView list = open(3);
        firstPage(list, 8);
        assertTrue(scrollUntil(list, 16));
        Screen.idle(300);
        assertEquals(16, count(list));
        for (IssueBean post : ((IssueItemAdapter) list.getAdapter()).getData()) {
            assertFalse(post.title, post.title.contains("条回复"));
        }
        Intent intent = tap(list, 9);
        assertEquals(IssueActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((IssueItemAdapter) list.getAdapter()).getData().get(9).getUrl(), intent.getStringExtra("url"));
        assertTrue(intent.getStringExtra("url").startsWith("http://m.yugaopian.cn/?view=bbs_thread&id="));
        IssueActivity post = Robolectric.buildActivity(IssueActivity.class, intent).setup().get();
        TextView body = post.findViewById(R.id.issue_content);
        assertTrue(Screen.until(() -> body.getText().toString().startsWith("导演："), 10000));
    }
}
