/*
 * Exercises the four pages under the second bottom tab of SplashActivity: a fixed grid of source
 * sites, a paged trailer grid, a list loaded twenty at a time, and a board of posts. open()
 * rebuilds the activity for each use and keeps the controller, activity and page fragment in
 * fields that tap() and the reflection checks read later. The later tests hold back or break the
 * network by repointing the proxy ports. They wait on the OkHttp client inside OkHttpUtils2, so
 * replies arrive before the main thread has run.
 */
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
import com.bridavan.s.utils.OkHttpUtils2;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class BFragmentTest {
    /**
     * Set by each open() call. tap() starts from activity, the trailer tests read the page counter
     * of page by reflection, and the crash test destroys through controller.
     */
    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;
    private Fragment page;

    /** 点底部"发现"，再切到发现页的第 index 页，返回那一页的列表 */
    private RecyclerView open(int index) throws Exception {
        SiteStandIn.start();
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        activity = controller.get();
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
        // Polls until exactly n items are present, then idles 300 ms and checks again, so a second
        // batch arriving unasked fails the test.
        assertTrue(Screen.until(() -> count(list) == n, 10000));
        Screen.idle(300);
        assertEquals(n, count(list));
    }

    /** 滑到底，等列表长到 n 条 */
    private static boolean scrollUntil(RecyclerView list, int n) throws Exception {
        // Scrolling to the last item is what makes the adapter ask for more. Returns false if the
        // list has not reached n within 10 s.
        list.scrollToPosition(count(list) - 1);
        return Screen.until(() -> count(list) >= n, 10000);
    }

    /** 点第 position 条，返回它打开的界面 */
    private Intent tap(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Screen.idle(100);
        // The item is scrolled into view and laid out first, since
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sourceSitesShowTitleAndTilesAndOpenTheBrowser() throws Exception {
        RecyclerView list = open(0);
        // No wait is needed here: the ten items exist right after open(). Position 0 is a title
        // spanning all 4 columns, and positions 1 to 9 are tiles whose images must all load.
        assertEquals(10, count(list));
        assertEquals("影视", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText());
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        assertTrue("tile images", Screen.until(() -> {
            for (int i = 1; i < 10; i++) {
                if (((ImageView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.grid_item_iv)).getDrawable() == null) return false;
            }
            return true;
        }, 10000));
        // Tile 3 opens WebVideoPlayActivity with that site's home page as its url.
        Intent intent = tap(list, 3);
        assertEquals(WebVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.v.qq.com/index.html", intent.getStringExtra("url"));
    }

    @Test
    public void trailersPageUntilAnEmptyPageAndOpenTheTrailerVideo() throws Exception {
        RecyclerView list = open(1);
        firstPage(list, 10);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Pages of ten arrive one per scroll to the bottom: 20, 30, 40, then a fifth page of 4
        // makes 44.
        for (int n = 20; n <= 40; n += 10) assertTrue("page of " + n, scrollUntil(list, n));
        assertTrue(scrollUntil(list, 44));
        // 第 6 页是空的：加载到此为止，再滑到底也不再请求
        list.scrollToPosition(43);
        // Waits for the fragment's page counter to reach 6 before checking that scrolling away and
        // back leaves it at 6 with 44 items.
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
        // The url must be the movie path around a numeric id. The id is cut out and reused to
        // build the expected poster and video addresses.
        String id = intent.getStringExtra("url").replaceAll("http://m\\.yugaopian\\.cn/movie/(\\d+)/", "$1");
        assertTrue(id, id.matches("\\d+"));
        assertEquals(first.getTitle(), intent.getStringExtra("title"));
        assertEquals("http://m.yugaopian.cn/img/poster/" + id + ".jpg", intent.getStringExtra("img"));

        // The detail screen is built from the exact intent the tap produced, so it receives the
        // same url, title and img extras.
        CustomVideoDataActivity detail = Robolectric.buildActivity(CustomVideoDataActivity.class, intent).setup().get();
        RecyclerView names = detail.findViewById(R.id.viewodata_recyclerView);
        assertTrue(Screen.until(() -> names.getChildCount() > 0, 10000));
        assertEquals("预告片1", ((TextView) names.getChildAt(0)).getText());
        names.getChildAt(0).performClick();
        // The play intent is started through the application, so it is looked up on the
        // application's shadow rather than the activity's. The last check requires the manifest to
        // declare an activity for its action.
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
        // The first batch is 20 and one scroll brings the next 20, so item 21 comes from the
        // second batch.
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
        // Eight posts per page, then sixteen after one scroll, and still sixteen 300 ms later. No
        // title may keep the reply-count text.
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
        // The post screen fills its body later, so this waits up to 10 s for the text the body
        // starts with.
        assertTrue(Screen.until(() -> body.getText().toString().startsWith("导演："), 10000));
    }

    /**
     * First-batch size per page index, read by the loops over pages 1 to 3.
     */
    private static final int[] FIRST = {0, 10, 20, 8};

    /** 列表滑到底时交给适配器的"加载更多" */
    private static void loadMore(RecyclerView list) {
        ((BaseQuickAdapter.RequestLoadMoreListener) ReflectionHelpers.getField(list.getAdapter(), "mLoadMoreListener")).onLoadMoreRequested();
    }

    /** 不跑主线程，等到所有请求都回来 */
    private static OkHttpClient repliesIn() throws Exception {
        // Takes the client out of OkHttpUtils2 by reflection. It sleeps in 50 ms steps, at most
        // 200 times (10 s), while any call is running. It returns after that even if calls are
        // still open.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils2.getInstance(), "client");
        for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) Thread.sleep(50);
        return client;
    }

    /** 断网（代理端口不通）或恢复 */
    private static void siteDown(boolean down) throws Exception {
        // Port 1 serves as the unreachable proxy port; false restores the port from the site.port
        // property. Evicting pooled connections forces the next request to connect again through
        // the new port instead of reusing an open one.
        String port = down ? "1" : System.getProperty("site.port");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
        repliesIn().connectionPool().evictAll();
    }

    /** 下一页的回应到了、界面线程还没跑时，列表不变；跑过之后才长出新条目 */
    @Test
    public void nextPageReachesEachListOnlyOnTheUiThread() throws Exception {
        for (int index = 1; index <= 3; index++) {
            RecyclerView list = open(index);
            // FIRST is indexed by the same page index that open() selects.
            int first = FIRST[index];
            firstPage(list, first);
            // Calls the adapter's listener directly, so the request starts without any scroll or
            // layout pass.
            loadMore(list);
            repliesIn();
            // The reply has arrived but is still queued, so the count is unchanged. It may only
            // grow once Screen.until has polled.
            assertEquals("tab " + index, first, count(list));
            assertTrue(Screen.until(() -> count(list) > first, 10000));
        }
    }

    /** 离开界面后才回来的回应（成功或断网）不再碰页面，不崩 */
    @Test
    public void repliesAfterLeavingTheScreenCrashNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        for (int index = 1; index <= 3; index++) {
            RecyclerView list = open(index);
            firstPage(list, FIRST[index]);
            repliesIn();
            // Installed after the first page is in, so only failures from the late replies are
            // collected.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
            // The activity is destroyed first. Then one load-more succeeds and one fails against
            // the destroyed page.
            controller.pause().stop().destroy();
            loadMore(list);
            repliesIn();
            siteDown(true);
            loadMore(list);
            repliesIn();
            siteDown(false);
            // Gives any callback delivered on another thread 300 ms to throw before the check.
            Thread.sleep(300);
            assertTrue("tab " + index + ": " + crashes, crashes.isEmpty());
        }
    }

    /** 断网时没拿到的第 2 页，恢复后再滑到底时重新请求，不被跳过 */
    @Test
    public void trailerPageThatFailedIsAskedForAgain() throws Exception {
        RecyclerView list = open(1);
        firstPage(list, 10);
        // The second-page request fails while the port is closed. After the restore, one scroll
        // must bring 20 items with the counter at 2, not 3.
        siteDown(true);
        loadMore(list);
        repliesIn();
        siteDown(false);
        assertTrue(scrollUntil(list, 20));
        assertEquals(2, (int) ReflectionHelpers.getField(page, "page"));
    }
}
