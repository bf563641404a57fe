/*
 * Shows a three-column grid of video entries taken from a listing web page, with a full-width
 * header at position 0 that holds four filter groups (flag, type, area, year). okGet fetches a
 * page with OkHttp and parses the entry fields, the filter links and the next-page link from the
 * HTML with CSS selectors. On the main thread it then either replaces the entry lists or appends
 * to them, and hands the lists to the adapter. A load starts from swipe-to-refresh, from the page
 * becoming visible while empty, from a filter tap in the header, or from scrolling near the end.
 * isLoadMore keeps requests from overlapping, isRestart allows one scroll-triggered load per page,
 * and isUpdateSelet makes the next response replace the content instead of adding to it.
 */
package com.bridavan.s.ui.splash.fragment.fragment_a_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.fragment.adapter.ScreenRecyclerViewAdapter;
import com.bridavan.s.ui.videodata.NewRexVideoDataActivity;
import com.bridavan.s.utils.DataToListUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The entry and filter list fields are reassigned as well as changed in place, so any code that
 * keeps a list reference can go stale after a response.
 */
public class A_DFragment extends Fragment {

    private View view;
    private RecyclerView a_b_recyclerview;
    /**
     * Three spans per row; the span lookup set after each response gives position 0 all three, so
     * the header fills a whole row.
     */
    private GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
    private ScreenRecyclerViewAdapter screenRecyclerViewAdapter;

    private SwipeRefreshLayout a_b_swiperefreshlayout;

    /**
     * These four lists run in parallel: index i in each describes the same grid cell. Index 0 is
     * an empty placeholder that stands for the header row, so entry positions match adapter
     * positions.
     */
    private List<String> img_list = new ArrayList<>();
    private List<String> title_list = new ArrayList<>();
    private List<String> score_list = new ArrayList<>();
    private List<String> url_list = new ArrayList<>();

    /**
     * Each label list pairs by index with its url list. Both come from the same selector, and each
     * response replaces them whole.
     */
    private List<String> screen_flag_list = new ArrayList<>();
    private List<String> screen_flag_url_list = new ArrayList<>();

    private List<String> screen_type_list = new ArrayList<>();
    private List<String> screen_type_url_list = new ArrayList<>();

    private List<String> screen_area_list = new ArrayList<>();
    private List<String> screen_area_url_list = new ArrayList<>();

    private List<String> screen_year_list = new ArrayList<>();
    private List<String> screen_year_url_list = new ArrayList<>();

    /**
     * Absolute link to the following page. It stays empty until the first response, and the scroll
     * listener loads it only when it is neither empty nor the bare site prefix.
     */
    private String nextUrl = "";

    /**
     * Set when okGet starts a request and cleared in either callback, so only one request is in
     * flight at a time.
     */
    private boolean isLoadMore = false;

    //滑动位置
    private int lastPosition = 0;
    //滑动偏移
    private int lastOffset = 0;
    /**
     * Set when scrolling near the end starts a load, and cleared once that response is shown or
     * fails. Scroll events keep firing near the bottom, and without this each one would ask for
     * the next page again.
     */
    private boolean isRestart =false;

    /**
     * Marks a filter change that is waiting, so the next response rebuilds the entry lists instead
     * of appending to the old filter's entries.
     */
    private boolean isUpdateSelet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_a__d, container, false);

        initView(view);

        a_b_swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pulling down reloads the first page as a refresh, which replaces every entry.
        a_b_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                a_b_swiperefreshlayout.setRefreshing(true);
                okGet(true, "http://m.kkkkmao.com/Animation/index_1_______1.html");
            }
        });
        // A page the pager marked visible before its view existed loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A size of at most 1 means the lists hold only the header placeholder, so the first page
        // loads only while nothing has been shown yet. Before the view exists, onCreateView loads
        // instead.
        if (isVisibleToUser && img_list.size() <= 1 && view != null) {
            a_b_swiperefreshlayout.setRefreshing(true);
            okGet(true, "http://m.kkkkmao.com/Animation/index_1_______1.html");
        }
    }

    /**
     * Must run before any okGet callback touches the views, and it does, because onCreateView
     * calls it first.
     */
    private void initView(View view) {
        a_b_recyclerview = view.findViewById(R.id.a_b_recyclerview);
        a_b_swiperefreshlayout = view.findViewById(R.id.a_b_swiperefreshlayout);
    }

    /**
     * When isRefresh is true, the parsed page becomes the entry lists. When it is false, the page
     * is appended unless a reset applies. Call it on the main thread, because it reads and changes
     * the entry lists.
     */
    public void okGet(final boolean isRefresh, final String url) {
        // A call made while a request is pending is dropped silently. A spinner the caller already
        // started stays on until the pending request ends.
        if (isLoadMore) return;

        isLoadMore = true;

        // Only the first call on empty lists adds anything. For example, a new fragment goes from
        // four empty lists to four lists of size 1, which is the size the visibility check treats
        // as not yet loaded.
        if (!img_list.contains("")) {
            img_list.add("");
            title_list.add("");
            url_list.add("");
            score_list.add("");
        }

        // The thread only builds the client and enqueues the call. The network work itself runs on
        // OkHttp's own threads.
        new Thread() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                // Each timeout is 10 seconds and failed connections are not retried. The pool
                // keeps at most 5 idle connections, each for 1 second.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                //连接时间
                builder.connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                        .connectionPool(new ConnectionPool(5, 1L, TimeUnit.SECONDS));

                okHttpClient=  builder.build();

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = okHttpClient.newCall(request);
                // The callbacks run on an OkHttp worker thread. The page is parsed here, and the
                // list changes and every view change are posted to the main thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Clearing all three flags lets the next refresh, filter tap or scroll
                        // start a new request. The lists and the adapter keep what they showed
                        // before.
                        isLoadMore = false;
                        isRestart = false;
                        isUpdateSelet = false;
                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                a_b_swiperefreshlayout.setRefreshing(false);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        isLoadMore = false;
                        // string() reads the whole body into memory and closes it. An I/O error
                        // here reaches OkHttp instead of onFailure in this class.
                        final String html = response.body().string();

                        // Decided on the worker thread before any list changes. On the first
                        // response screen_year_list is still empty, so reset is true. It is true
                        // again whenever a page yields no year links or a filter tap is pending.
                        final boolean reset = title_list.size() == 0 | score_list.size() == 0 | screen_year_list.size() == 0 | isUpdateSelet;
                        // Cleared at once, so only the response to the filter tap resets.
                        isUpdateSelet = false;
                        // Images and titles come from the same img elements, so they line up.
                        // Scores and links come from other selectors, and index i in each is taken
                        // as the same entry.
                        final List<String> imgs = DataToListUtils.getXpath(html, "div.picsize > img.loading", "src");
                        final List<String> scores = DataToListUtils.getXpath(html, "div.picsize > label.title", "");
                        final List<String> titles = DataToListUtils.getXpath(html, "div.picsize > img.loading", "alt");
                        final List<String> urls = DataToListUtils.getXpath(html, "ul.list_tab_img > li > a", "href");

                        // These fields are assigned here on the worker thread, before the
                        // main-thread post, and the adapter gets them in that post.
                        screen_flag_list = DataToListUtils.getXpath(html, "li#first_list > div.con > a", "");
                        screen_flag_url_list = DataToListUtils.getXpath(html, "li#first_list > div.con > a", "href");

                        screen_type_list = DataToListUtils.getXpath(html, "li#mcid_list > div.con > a", "");
                        screen_type_url_list = DataToListUtils.getXpath(html, "li#mcid_list > div.con > a", "href");
                        screen_area_list = DataToListUtils.getXpath(html, "li#second_list > div.con > a", "");
                        screen_area_url_list = DataToListUtils.getXpath(html, "li#second_list > div.con > a", "href");
                        screen_year_list = DataToListUtils.getXpath(html, "li#year_list > div.con > a", "");
                        screen_year_url_list = DataToListUtils.getXpath(html, "li#year_list > div.con > a", "href");


                        nextUrl = DataToListUtils.handleDataText(html, "a:containsOwn(下一页)", "href");

                        // Relative links get the site prefix. When the link found is empty,
                        // prefixing leaves just the prefix, which the scroll listener treats as
                        // having no next page.
                        nextUrl = nextUrl.startsWith("http")?nextUrl:"http://m.kkkkmao.com"+nextUrl;

                        // Nothing is shown once the fragment has left.
                        Activity activity = getActivity();
                        // Checked after parsing, so a page fetched for a fragment that has since
                        // left is parsed and then thrown away.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Fresh lists that hold only the placeholder, so the following
                                // append starts right after the header. For example, a filter tap
                                // with 49 old entries leaves lists of size 1, and appending a page
                                // of 24 gives 25.
                                if (reset) {
                                    img_list = new ArrayList<>();
                                    title_list = new ArrayList<>();
                                    url_list = new ArrayList<>();
                                    score_list = new ArrayList<>();

                                    img_list.add(0, "");
                                    title_list.add(0, "");
                                    url_list.add(0, "");
                                    score_list.add(0, "");
                                }
                                // The parsed lists themselves become the fields, and a placeholder
                                // goes in front. A page of 24 entries then gives lists of 25, with
                                // position 0 as the header. This replaces whatever reset built.
                                if(isRefresh) {
                                    img_list = imgs;
                                    score_list = scores;
                                    title_list = titles;
                                    url_list = urls;

                                    img_list.add(0, "");
                                    title_list.add(0, "");
                                    url_list.add(0, "");
                                    score_list.add(0, "");
                                }else {
                                    img_list.addAll(imgs);
                                    score_list.addAll(scores);
                                    title_list.addAll(titles);
                                    url_list.addAll(urls);
                                }

                                a_b_swiperefreshlayout.setRefreshing(false);
                                // Reapplied on every response, to the same manager instance.
                                a_b_recyclerview.setLayoutManager(manager);
                                a_b_recyclerview.setItemAnimator(null);

                                // Lists are reassigned as well as appended to, so the adapter must
                                // be handed the current references each time, either new or
                                // through notifiChang.
                                if(screenRecyclerViewAdapter == null | isRefresh){
                                    screenRecyclerViewAdapter =
                                            new ScreenRecyclerViewAdapter(
                                                    getActivity(),screen_flag_list,screen_flag_url_list,
                                                    screen_type_list,screen_type_url_list,screen_area_list,
                                                    screen_area_url_list,screen_year_list,screen_year_url_list,
                                                    img_list, title_list, score_list, url_list
                                            );
                                    a_b_recyclerview.setAdapter(screenRecyclerViewAdapter);
                                }else {
                                    screenRecyclerViewAdapter.notifiChang(screen_flag_list,screen_flag_url_list,
                                            screen_type_list,screen_type_url_list,screen_area_list,
                                            screen_area_url_list,screen_year_list,screen_year_url_list,
                                            img_list, title_list, score_list, url_list);
                                }

                                // Cleared only after the lists have grown, so the next bottom
                                // check measures against the new size.
                                isRestart = false;
                                // Set again on each response, because the refresh branch can
                                // create a new adapter without a listener.
                                screenRecyclerViewAdapter.setOnItemClickListener(new ScreenRecyclerViewAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position,String url) {
                                        // The title is looked up by adapter position, which works
                                        // because title_list carries the header placeholder at
                                        // index 0, as the adapter's lists do.
                                        startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("title", title_list.get(position))
                                                .putExtra("url", url)
                                        );
                                    }

                                    @Override
                                    public void onItemLongClick(View view, int position) {

                                    }

                                    @Override
                                    public void onItemUrl(String url) {
                                        a_b_swiperefreshlayout.setRefreshing(true);
                                        // Only for a request that starts: while one is pending,
                                        // okGet drops the tap.
                                        if (!isLoadMore) isUpdateSelet = true;
                                        okGet(false, url.startsWith("/")?"http://m.kkkkmao.com"+url:url);
                                    }
                                });


                                // Position 0 is the header and takes all three spans. Every other
                                // entry takes one, so entries show three to a row.
                                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if(position==0){
                                            return 3;
                                        }
                                        return 1;
                                    }
                                });

                                // Clearing first leaves exactly one scroll listener after each
                                // response. Without it, the listeners would pile up and each would
                                // try to load the next page.
                                a_b_recyclerview.clearOnScrollListeners();
                                a_b_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (manager != null) {
                                            // Records the adapter position and top offset of the
                                            // first child on screen, on each scroll state change.
                                            View topView = manager.getChildAt(0);//获取可视的第一个view
                                            if (topView != null) {
                                                //获取与该view的顶部的偏移量
                                                lastOffset = topView.getTop();
                                                //得到该View的数组位置
                                                lastPosition = manager.getPosition(topView);
                                            }
                                            // Only the first trigger per page counts. isRestart
                                            // stays set until that page's response is shown or
                                            // fails.
                                            if (!isRestart && isSlideToBottom(recyclerView)) {
                                                isRestart = true;
                                                // Empty means no page has loaded yet, and the bare
                                                // prefix means no next link was found.
                                                if (!nextUrl.equals("")) {
                                                    if(!nextUrl.equals("http://m.kkkkmao.com")){
                                                        okGet(false,nextUrl);
                                                    }
                                                }

                                            }
                                        }
                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        if (manager != null) {
                                            View topView = manager.getChildAt(0);//获取可视的第一个view
                                            if (topView != null) {
                                                //获取与该view的顶部的偏移量
                                                lastOffset = topView.getTop();
                                                //得到该View的数组位置
                                                lastPosition = manager.getPosition(topView);
                                            }
                                            // The same check also runs on every scroll step, so a
                                            // fling that reaches the end starts a load without
                                            // waiting for the scroll state to change.
                                            if (!isRestart && isSlideToBottom(recyclerView)) {
                                                isRestart = true;
                                                if (!nextUrl.equals("")) {
                                                    if(!nextUrl.equals("http://m.kkkkmao.com")){
                                                        okGet(false,nextUrl);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }.start();

    }

    /**
     * This uses partially visible positions. It returns true once the
     * last visible position is within 8 of the end of score_list. With 25 entries (placeholder
     * plus 24), that happens from position 17 on.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // Nothing is near the end while there is no manager.
        if (manager != null) {
            int lastVisiblePosition = manager.findLastVisibleItemPosition();
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();

            // score_list size stands for the item count, because the four entry lists grow
            // together.
            if (lastVisiblePosition >= score_list.size() - 8) {
                return true;
            }
        }
        return false;
    }
}
