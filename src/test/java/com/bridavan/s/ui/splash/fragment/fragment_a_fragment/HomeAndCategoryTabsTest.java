/*
 * Covers the home page and the four category pages inside the first tab of SplashActivity. start()
 * builds the activity, shows one inner pager page and stores the controller, activity and pager in
 * fields that tap() and the category tests use. Home tests check the banner, the sections and the
 * 29-item list. Category tests check filters, paging and the refresh spinner. The nested Gate is a
 * proxy the tests install on http.proxyPort. It holds chosen requests until pass, or closes its
 * socket so that requests fail.
 */
package com.bridavan.s.ui.splash.fragment.fragment_a_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.splash.SplashActivity;
import com.bridavan.s.ui.splash.adpater.ViewPagerAdapter;
import com.bridavan.s.ui.splash.bean.NewHomeBean;
import com.bridavan.s.ui.videodata.NewRexVideoDataActivity;
import com.bridavan.s.utils.OkHttpUtils2;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

/** 首页 (New_A_A_Fragment) 与四个分类页 (A_B/A_C/A_D/A_E)，都从 SplashActivity 起，对着站点替身。 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndCategoryTabsTest {
    /**
     * Url path prefix of each category, in pager order 1 to 4. Home sections 0 to 3 use the same
     * order.
     */
    private static final String[] DIRS = {"/movie/", "/tv/", "/Animation/", "/Arts/"};
    private ActivityController<SplashActivity> app;
    private SplashActivity activity;
    private ViewPager tabs;

    @Test
    public void homeShowsBannerAndSectionsAndOpensWhatIsTapped() throws Exception {
        View home = start(0);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        List<NewHomeBean> data = ((BaseQuickAdapter) list.getAdapter()).getData();
        // 29 items are four sections of one title and six cells (4 × 7 = 28), plus a final THERE
        // item at index 28.
        assertTrue(Screen.until(() -> data.size() == 29, 10000));
        List<String> shown = Screen.texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("电影热映", "更多 >", "HD")));
        assertEquals(NewHomeBean.THERE, data.get(28).getItemType());

        // The banner's first child is its ViewPager, which holds five pages.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(5, banner.getAdapter().getCount());
        // Advances the main looper clock by 3 s, within which the banner must move on from page 0
        // to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, banner.getCurrentItem());

        // Adapter positions are data index plus one, with a header at 0. Position 2 is therefore
        // data index 1, the first cell of the first section.
        Intent open = tap(holder(list, 2).itemView);
        assertEquals(NewRexVideoDataActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("星河彼岸2", open.getStringExtra("title"));
        assertEquals("/movie/2.html", open.getStringExtra("url"));

        for (int section = 0; section < 4; section++) {
            // Position section*7+1 is that section's title row, and its more link switches the
            // inner pager to page section+1. For example, section 2 is position 15 and switches to
            // page 3.
            holder(list, section * 7 + 1).itemView.findViewById(R.id.more1).performClick();
            assertEquals(section + 1, tabs.getCurrentItem());
        }

        // The data is emptied first, so reaching 29 again proves the refresh reloaded everything.
        data.clear();
        list.getAdapter().notifyDataSetChanged();
        pull(home);
        assertTrue(Screen.until(() -> data.size() == 29, 10000));
    }

    @Test
    public void bannerTitleIsInsideGuillemetsOrStrippedOfBrackets() throws Exception {
        View home = start(0);
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(Screen.until(() -> banner.getAdapter() != null, 10000));
        // 替身的 em：《星河彼岸2》HD、[极速营救]、长安夜话
        String[][] expected = {{"星河彼岸2", "/movie/2.html"}, {"极速营救", "/movie/7.html"}, {"长安夜话", "/tv/13.html"}};
        for (int i = 0; i < expected.length; i++) {
            banner.setCurrentItem(i, false);
            Screen.idle(100);
            View page = null;
            for (int c = 0; c < banner.getChildCount(); c++) {
                // Nothing is drawn, so the shown page is the child whose left edge equals the
                // pager's scroll position.
                if (banner.getChildAt(c).getLeft() == banner.getScrollX()) page = banner.getChildAt(c);
            }
            Intent open = tap(page);
            assertEquals(expected[i][0], open.getStringExtra("title"));
            assertEquals(expected[i][1], open.getStringExtra("url"));
        }
    }

    @Test
    public void homeKeepsTheSixLabelledCellsOfEachSectionUnderItsTitle() throws Exception {
        RecyclerView list = start(0).findViewById(R.id.recyclerview);
        List<NewHomeBean> data = ((BaseQuickAdapter) list.getAdapter()).getData();
        assertTrue(Screen.until(() -> data.size() == 29, 10000));
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        String[] titles = {"电影热映", "热播电视", "最新动漫", "综艺节目"};
        String[] first = {"星河彼岸2", "长安夜话", "少年剑客", "欢乐周末"};
        // The header at position 0 spans all 6 columns, title rows span 6, and cells span 2, three
        // to a row. Position 29 follows the last cell. For example, section 1 has its title at
        // position 8 and cells at 9 to 14.
        assertEquals(6, spans.getSpanSize(0));
        for (int s = 0; s < 4; s++) {
            // Data index s*7 is the title and s*7+1 to s*7+6 are the cells; span lookups use the
            // index plus one.
            assertEquals(NewHomeBean.ONE, data.get(s * 7).getItemType());
            assertEquals(titles[s], data.get(s * 7).getTitle());
            assertEquals(6, spans.getSpanSize(s * 7 + 1));
            assertEquals(first[s], data.get(s * 7 + 1).getName());
            for (int c = s * 7 + 1; c <= s * 7 + 6; c++) {
                assertEquals(NewHomeBean.TWO, data.get(c).getItemType());
                assertTrue(data.get(c).getUrl(), data.get(c).getUrl().startsWith(DIRS[s]));
                assertFalse(data.get(c).getTitle().isEmpty());
                assertEquals(2, spans.getSpanSize(c + 1));
            }
        }
        assertEquals(6, spans.getSpanSize(29));
    }

    // 首页的回应：列表只在界面线程里换；离开界面后才到的回应（成功或断网）不再碰页面

    /** 下拉刷新的回应到了、界面线程还没跑时，列表还是原来的条目 */
    @Test
    public void homeRefreshReachesTheListOnlyOnTheUiThread() throws Exception {
        View home = start(0);
        List<NewHomeBean> data = ((BaseQuickAdapter) ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter()).getData();
        assertTrue(Screen.until(() -> data.size() == 29, 10000));
        // Keeps the first cell's object. After the refresh reply is in but before the main looper
        // runs, that same object must sit at index 1; afterwards a new object replaces it.
        NewHomeBean cell = data.get(1);
        pull(home);
        repliesIn();
        assertSame(cell, data.get(1));
        assertTrue(Screen.until(() -> data.get(1) != cell && data.size() == 29, 10000));
    }

    @Test
    public void homeReplyAfterLeavingTheScreenCrashesNothing() throws Exception {
        SiteStandIn.start();
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        // The home view comes from inner pager item 0 of a controller kept local to this test, so
        // the shared fields stay untouched.
        View home = ((ViewPagerAdapter) ((ViewPager) screen.get().findViewById(R.id.fragment_a_viewpager)).getAdapter()).getItem(0).getView();
        List<NewHomeBean> data = ((BaseQuickAdapter) ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter()).getData();
        assertTrue(Screen.until(() -> data.size() == 29, 10000));
        repliesIn();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // After destroy, a refresh is pulled twice: once with the proxy reachable, and once with
        // http.proxyPort set to 1 so that it fails. The pool is emptied so each new port takes
        // effect.
        screen.pause().stop().destroy();
        pull(home);
        repliesIn();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        repliesIn().connectionPool().evictAll();
        pull(home);
        repliesIn();
        // Restores the saved port and empties the pool again, so later requests reach the site.
        System.setProperty("http.proxyPort", port);
        repliesIn().connectionPool().evictAll();
        Thread.sleep(300);
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void eachCategoryTabLoadsItsPagesUnderTheFiltersAndOpensATappedCell() throws Exception {
        start(0);
        // Cell counts per category page; the grid adds one header item, so 13, 13, 11 and 11 are
        // expected.
        int[] sizes = {12, 12, 10, 10};
        for (int page = 1; page <= 4; page++) {
            View root = ((ViewPagerAdapter) tabs.getAdapter()).getItem(page).getView();
            RecyclerView grid = root.findViewById(R.id.a_b_recyclerview);
            // Before its page is shown, a category grid has no adapter at all.
            assertNull(grid.getAdapter());
            tabs.setCurrentItem(page, false);
            int size = sizes[page - 1] + 1;
            assertTrue(Screen.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == size, 10000));
            GridLayoutManager manager = (GridLayoutManager) grid.getLayoutManager();
            assertEquals(3, manager.getSpanCount());
            assertEquals(3, manager.getSpanSizeLookup().getSpanSize(0));
            View header = holder(grid, 0).itemView;
            for (int id : new int[]{R.id.headerrecycler1, R.id.headerrecycler2, R.id.headerrecycler3, R.id.headerrecycler4}) {
                // Each of the four filter rows in the header must show more than one label.
                assertTrue(((RecyclerView) header.findViewById(id)).getAdapter().getItemCount() > 1);
            }
            View cell = holder(grid, 1).itemView;
            Intent open = tap(cell);
            assertEquals(NewRexVideoDataActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(((TextView) cell.findViewById(R.id.a_griditem_title)).getText(), open.getStringExtra("title"));
            assertTrue(open.getStringExtra("url").startsWith(DIRS[page - 1]));

            // A refresh must install a new adapter object with the same count, so the identity
            // check tells a reload from a no-op.
            RecyclerView.Adapter before = grid.getAdapter();
            pull(root);
            assertTrue(Screen.until(() -> grid.getAdapter() != before && grid.getAdapter().getItemCount() == size, 10000));
        }
    }

    @Test
    public void filterTapReplacesTheGridAndPagingStopsWithoutNextLink() throws Exception {
        start(1);
        RecyclerView grid = ((ViewPagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.a_b_recyclerview);
        assertTrue(Screen.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 13, 10000));
        // Scrolling to the last position would ask for a next page. After 1.5 s the count is still
        // 13, so no second page was requested or added.
        holder(grid, 12);
        Screen.idle(1500);
        assertEquals(13, grid.getAdapter().getItemCount());

        RecyclerView years = holder(grid, 0).itemView.findViewById(R.id.headerrecycler4);
        for (int c = 0; c < years.getChildCount(); c++) {
            if (((TextView) years.getChildAt(c)).getText().toString().equals("2020")) years.getChildAt(c).performClick();
        }
        // Choosing 2020 in the fourth filter row replaces the grid with the header plus 2 cells.
        assertTrue(Screen.until(() -> grid.getAdapter().getItemCount() == 3, 10000));
        Screen.idle(1500);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) holder(grid, i).itemView.findViewById(R.id.a_griditem_title)).getText().toString());
        }
        assertEquals(Arrays.asList("星河彼岸2", "极速营救"), names);
    }

    // ---- 分类页：加载的时机、线程与失败 ----

    @Test
    public void categoryTabAsAPagersFirstPageLoadsOnceItsViewExists() throws Exception {
        SiteStandIn.start();
        // Each category fragment is hosted alone in a bare ViewPager inside a plain
        // FragmentActivity, without SplashActivity.
        for (Fragment tab : new Fragment[]{new A_B_Fragment(), new A_C_Fragment(), new A_DFragment(), new A_EFragment()}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ViewPager pager = new ViewPager(host);
            pager.setId(R.id.fragment_a_viewpager);
            host.setContentView(pager);
            // 第一页在它的 onCreateView 之前就被标为可见
            pager.setAdapter(new ViewPagerAdapter(host.getSupportFragmentManager(), Collections.singletonList(tab)));
            assertTrue(Screen.until(() -> tab.getView() != null
                    && ((RecyclerView) tab.getView().findViewById(R.id.a_b_recyclerview)).getAdapter() != null, 10000));
        }
    }

    @Test
    public void nextPageReachesTheGridOnlyOnTheMainThread() throws Exception {
        start(0);
        for (int page = 1; page <= 4; page++) {
            RecyclerView grid = ((ViewPagerAdapter) tabs.getAdapter()).getItem(page).getView().findViewById(R.id.a_b_recyclerview);
            // Try-with-resources closes the Gate after each page, so the next page starts with the
            // proxy port on the site again.
            try (Gate gate = new Gate()) {
                tabs.setCurrentItem(page, false);
                // The first-page request is held and passed at once, only so the next take waits
                // for the second-page request.
                gate.pass(gate.take(DIRS[page - 1]));
                // 第一次布局就要下一页
                assertTrue(Screen.until(() -> grid.getChildCount() > 0, 10000));
                // "_2.html" appears only in the second page's request line.
                Socket next = gate.take("_2.html");
                RecyclerView.Adapter shown = grid.getAdapter();
                // 7 is the header plus the 6 cells of the first reply, while the second page is
                // still held.
                assertEquals(7, shown.getItemCount());
                gate.pass(next);
                // 不跑主线程时，表格不变
                for (int i = 0; i < 30 && shown.getItemCount() == 7; i++) {
                    Thread.sleep(50);
                }
                assertEquals(7, shown.getItemCount());
                assertTrue(Screen.until(() -> shown.getItemCount() > 7, 10000));
            }
        }
    }

    @Test
    public void categoryTabLeftBeforeItsPageArrivesDoesNotCrash() throws Exception {
        for (int page = 1; page <= 4; page++) {
            start(0);
            // Gives the home page 1.5 s to finish its own requests before the Gate takes over the
            // proxy port.
            Screen.idle(1500);
            List<Throwable> crashes = new CopyOnWriteArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            Socket held;
            try (Gate gate = new Gate()) {
                tabs.setCurrentItem(page, false);
                held = gate.take(DIRS[page - 1]);
                // The activity is destroyed while the category request is held, and only then is
                // the reply released.
                app.pause().stop().destroy();
                gate.pass(held);
            }
            Thread.sleep(500);
            // Compared as a string so that a failure shows the collected throwables.
            assertEquals("[]", crashes.toString());
        }
    }

    @Test
    public void failedLoadStopsTheSpinner() throws Exception {
        start(0);
        Screen.idle(1500);
        try (Gate gate = new Gate()) {
            // Closing the listening socket while the proxy port still points at it makes every
            // later request fail to connect.
            gate.socket.close();
            for (int page = 1; page <= 4; page++) {
                SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewPagerAdapter) tabs.getAdapter()).getItem(page).getView()
                        .findViewById(R.id.a_b_swiperefreshlayout);
                tabs.setCurrentItem(page, false);
                // The spinner must be on right after the page is shown, and off within 5 s once
                // the request fails.
                assertTrue(swipe.isRefreshing());
                assertTrue(Screen.until(() -> !swipe.isRefreshing(), 5000));
            }
        }
    }

    @Test
    public void stalledLoadGivesUpWithinSeconds() throws Exception {
        start(0);
        Screen.idle(1500);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewPagerAdapter) tabs.getAdapter()).getItem(4).getView()
                .findViewById(R.id.a_b_swiperefreshlayout);
        try (Gate gate = new Gate()) {
            tabs.setCurrentItem(4, false);
            // 综艺页的请求没有回答
            Socket held = gate.take(DIRS[3]);
            // The held request never gets an answer, so the page must stop the spinner by itself
            // within 15 s. The socket is closed only afterwards.
            assertTrue(Screen.until(() -> !swipe.isRefreshing(), 15000));
            held.close();
        }
    }

    @Test
    public void filterTapWhileTheNextPageLoadsKeepsThatPageBelowTheFirst() throws Exception {
        start(0);
        Screen.idle(1500);
        int[] sizes = {12, 12, 10, 10};
        for (int page = 1; page <= 4; page++) {
            RecyclerView grid = ((ViewPagerAdapter) tabs.getAdapter()).getItem(page).getView().findViewById(R.id.a_b_recyclerview);
            try (Gate gate = new Gate()) {
                tabs.setCurrentItem(page, false);
                gate.pass(gate.take(DIRS[page - 1]));
                assertTrue(Screen.until(() -> grid.getChildCount() > 0, 10000));
                Socket next = gate.take("_2.html");
                // The year label is tapped while the second page is held, then that page is
                // released. The grid must settle at the first page's size plus the header within 5
                // s, for example 12 + 1 = 13 on page 1.
                tapLabel(holder(grid, 0).itemView.findViewById(R.id.headerrecycler4), "2020");
                gate.pass(next);
            }
            int size = sizes[page - 1] + 1;
            assertTrue(Screen.until(() -> grid.getAdapter().getItemCount() == size, 5000));
        }
    }

    @Test
    public void categoryLinkInTheHeaderBringsThatCategorysFilterRows() throws Exception {
        start(1);
        RecyclerView grid = ((ViewPagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.a_b_recyclerview);
        assertTrue(Screen.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 13, 10000));
        Screen.idle(500);
        // Choosing the TV category in the first filter row must bring 6 TV cells plus the header,
        // with a TV title first.
        tapLabel(holder(grid, 0).itemView.findViewById(R.id.headerrecycler1), "电视剧");
        assertTrue(Screen.until(() -> grid.getAdapter().getItemCount() == 7 && grid.findViewHolderForAdapterPosition(1) != null
                && ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a_griditem_title)).getText().toString().equals("长安夜话"), 10000));
        // 全部 + 电视剧的五种类型
        assertEquals(6, ((RecyclerView) holder(grid, 0).itemView.findViewById(R.id.headerrecycler2)).getAdapter().getItemCount());
    }

    /**
     * Overwrites app, activity and tabs on each call and returns the root view of the requested
     * page's fragment.
     */
    private View start(int page) throws Exception {
        SiteStandIn.start();
        app = Robolectric.buildActivity(SplashActivity.class).setup();
        activity = app.get();
        tabs = activity.findViewById(R.id.fragment_a_viewpager);
        tabs.setCurrentItem(page, false);
        return ((ViewPagerAdapter) tabs.getAdapter()).getItem(page).getView();
    }

    /** 不跑主线程，等到所有请求都回来 */
    private static OkHttpClient repliesIn() throws Exception {
        // The same 10 s wait on running calls as in the Discover tests. It never runs the main
        // looper, so delivered replies stay queued.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils2.getInstance(), "client");
        for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) Thread.sleep(50);
        return client;
    }

    /**
     * Scrolls and allows up to 1 s for binding. If the position never gets a holder, it returns
     * null.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Screen.until(() -> list.findViewHolderForAdapterPosition(position) != null, 1000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads started intents from the activity stored by start(), which is where clicks in its
     * fragments' views are recorded.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 下拉刷新：调用页面交给 SwipeRefreshLayout 的监听。 */
    private static void pull(View root) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection and calls it directly.
        // root must itself be the SwipeRefreshLayout, otherwise Field.get throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root)).onRefresh();
    }

    /**
     * Clicks every child whose text equals the label. Children must be TextViews, and labels with
     * no bound view are not found.
     */
    private static void tapLabel(RecyclerView row, String text) {
        for (int c = 0; c < row.getChildCount(); c++) {
            if (((TextView) row.getChildAt(c)).getText().toString().equals(text)) row.getChildAt(c).performClick();
        }
    }

    /** 测试自己的代理：app 的 http 请求停在这里，pass 时才转给站点替身；close 后改回替身。 */
    private static final class Gate implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so this captures the site's port
         * before the proxy property is repointed. pass and close both use it.
         */
        final String site = System.getProperty("http.proxyPort");
        /**
         * Port 0 lets the system choose a free port on the loopback address, with up to 50
         * connections queued for accept.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        Gate() throws IOException {
            // Only http.proxyPort is changed, so https requests keep their own proxy port and
            // never reach the Gate.
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }

        /**
         * Each held socket's raw request, kept until pass sends it on and removes it.
         */
        final Map<Socket, byte[]> requests = new HashMap<>();

        /** 等第一个请求行含 part 的请求并留住它；其余的（如图片）照常转给替身。 */
        Socket take(String part) throws IOException {
            while (true) {
                // Handles one connection at a time. A request whose first line lacks part is
                // forwarded at once, and the next accept waits until its reply has been copied
                // back.
                Socket held = socket.accept();
                byte[] request = new byte[8192];
                // Only the first read, up to 8192 bytes, is stored and forwarded, so each request
                // must arrive in a single read.
                requests.put(held, Arrays.copyOf(request, held.getInputStream().read(request)));
                // Only the request line before the first CRLF is searched. Through an http proxy
                // that line carries the full url, so path parts such as "_2.html" match.
                if (new String(requests.get(held), StandardCharsets.UTF_8).split("\r\n")[0].contains(part)) {
                    return held;
                }
                pass(held);
            }
        }

        /** 把留住的请求转给替身，回答交回 app。 */
        void pass(Socket held) throws IOException {
            // Opens a fresh connection to the site for each request. transferTo copies the reply
            // back until the site closes its stream, then the app's socket is closed.
            try (Socket to = new Socket("127.0.0.1", Integer.parseInt(site))) {
                to.getOutputStream().write(requests.remove(held));
                to.getInputStream().transferTo(held.getOutputStream());
            }
            held.close();
        }

        @Override
        public void close() throws IOException {
            // Puts the site port back before closing, so requests made after close go straight to
            // the site.
            System.setProperty("http.proxyPort", site);
            socket.close();
        }
    }
}
