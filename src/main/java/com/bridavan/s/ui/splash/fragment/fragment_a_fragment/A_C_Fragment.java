/*
 * Shows a paged grid of listings with four filter groups, filled by fetching an HTML page over
 * HTTP and picking fields out of it with CSS selectors. okGet is the single entry point. It
 * refuses to start while a request is pending, fetches on OkHttp's threads, parses listings,
 * filter links and the next-page link, and then, on the UI thread, replaces or extends the four
 * index-aligned listing lists and hands them to the adapter with the filter lists. Index 0 of
 * every listing list is an empty entry that fills a full-width grid row, so item positions match
 * list indices. Loads start from page visibility, pull-to-refresh, a filter tap, or scrolling near
 * the end, which follows the next-page link.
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
 * The fields are written both on OkHttp's callback thread and on the UI thread. Some loads replace
 * the list fields with new objects, so the current lists must always be read through the fields.
 */
public class A_C_Fragment extends Fragment {

    private View view;
    private RecyclerView a_b_recyclerview;
    private SwipeRefreshLayout a_b_swiperefreshlayout;
    /**
     * Three columns; the span lookup set after each load makes position 0 span all three.
     */
    private GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
    private ScreenRecyclerViewAdapter screenRecyclerViewAdapter;
    /**
     * The img, title, score and url lists are index-aligned, one entry per item, with an empty
     * entry at index 0 for the full-width first row.
     */
    private List<String> img_list = new ArrayList<>();
    private List<String> title_list = new ArrayList<>();
    private List<String> score_list = new ArrayList<>();
    private List<String> url_list = new ArrayList<>();
    /**
     * Each filter group is a pair of lists, labels and links, parsed from the same anchors so
     * their indices match; every response replaces all eight.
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
     * Holds an absolute address for the following page, or "" before any response. A page without
     * one leaves just the site root, which the scroll checks treat as no further page.
     */
    private String nextUrl = "";
    /**
     * True while a request is outstanding; okGet returns at once while it is set, and both
     * callbacks clear it.
     */
    private boolean isLoadMore = false;
    /**
     * Position and pixel offset of the first visible child, refreshed on every scroll event.
     */
    private int lastPosition = 0;
    private int lastOffset = 0;
    /**
     * Set once a near-bottom scroll has fired a load, so later scroll events do not fire again
     * until a response or failure clears it.
     */
    private boolean isRestart = false;
    /**
     * Set by a filter tap so the next response discards the current listings instead of appending
     * to them.
     */
    private boolean isUpdateSelet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_a__c_, container, false);
        initView(view);
        a_b_swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        a_b_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefresh true makes the response replace the listings rather than append to
                // them.
                a_b_swiperefreshlayout.setRefreshing(true);
                okGet(true, "http://m.kkkkmao.com/tv/index_1_______1.html");
            }
        });
        // A page the pager marked visible before its view existed loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible and the list holds at most the leading empty
        // entry, so switching back to this page does not refetch. Before the view exists,
        // onCreateView loads instead.
        if (isVisibleToUser & img_list.size() <= 1 & view != null) {
            a_b_swiperefreshlayout.setRefreshing(true);
            okGet(true, "http://m.kkkkmao.com/tv/index_1_______1.html");
        }
    }

    private void initView(View view) {
        a_b_recyclerview = view.findViewById(R.id.a_b_recyclerview);
        a_b_swiperefreshlayout = view.findViewById(R.id.a_b_swiperefreshlayout);
    }

    /**
     * isRefresh chooses between replacing (true) and appending (false) the listings. url is
     * fetched as given, so callers pass absolute addresses. A call made while another is pending
     * is dropped, not queued.
     */
    public void okGet(boolean isRefresh, String url) {
        if (isLoadMore) return;
        isLoadMore = true;
        // The first call adds the empty index-0 entry so the grid has its full-width row while
        // loading, and later calls find it and add nothing. Only img_list is checked, since the
        // four lists gain and lose entries together.
        if (!img_list.contains("")) {
            img_list.add("");
            title_list.add("");
            url_list.add("");
            score_list.add("");
        }
        // A new client is built for each call. enqueue returns at once, and the callbacks run on
        // OkHttp's dispatcher threads, not on this thread or the UI thread.
        new Thread() {
            @Override
            public void run() {
                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                // Ten-second timeouts, no automatic retry, and idle connections are kept for
                // only one second, at most five of them.
                okHttpClientBuilder
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                        .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
                OkHttpClient okHttpClient = okHttpClientBuilder.build();
                Request request = new Request.Builder()
                        .url(url).build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Clearing isRestart lets the next near-bottom scroll retry the page, and
                        // clearing isUpdateSelet keeps a failed filter tap from resetting a later
                        // load.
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
                        String body = response.body().string();

                        // Picking a filter resets the listings to just the empty entry, so the
                        // append below starts a fresh list instead of adding to the old one. The
                        // page is parsed here; the lists the adapter holds change on the UI thread.
                        final boolean reset = title_list.size() == 0 | score_list.size() == 0 | screen_year_list.size() == 0 | isUpdateSelet;
                        isUpdateSelet = false;
                        // Images and titles come from the same img elements, so those two lists
                        // align. Scores and links come from separate selectors and align only if
                        // the page has one of each per item.
                        final List<String> imgs = DataToListUtils.getXpath(body, "div.picsize > img.loading", "src");
                        final List<String> scores = DataToListUtils.getXpath(body, "div.picsize > label.title", "");
                        final List<String> titles = DataToListUtils.getXpath(body, "div.picsize > img.loading", "alt");
                        final List<String> urls = DataToListUtils.getXpath(body, "ul.list_tab_img > li > a", "href");

                        // The filter lists are replaced here on the network thread, while the
                        // listing lists change later on the UI thread.
                        screen_flag_list = DataToListUtils.getXpath(body, "li#first_list > div.con > a", "");
                        screen_flag_url_list = DataToListUtils.getXpath(body, "li#first_list > div.con > a", "href");
                        screen_type_list = DataToListUtils.getXpath(body, "li#mcid_list > div.con > a", "");
                        screen_type_url_list = DataToListUtils.getXpath(body, "li#mcid_list > div.con > a", "href");
                        screen_area_list = DataToListUtils.getXpath(body, "li#second_list > div.con > a", "");
                        screen_area_url_list = DataToListUtils.getXpath(body, "li#second_list > div.con > a", "href");
                        screen_year_list = DataToListUtils.getXpath(body, "li#year_list > div.con > a", "");
                        screen_year_url_list = DataToListUtils.getXpath(body, "li#year_list > div.con > a", "href");

                        nextUrl = DataToListUtils.handleDataText(body, "a:containsOwn(下一页)", "href");
                        // A relative href beginning with a slash is joined to the site root. An
                        // empty result becomes the bare root, which the scroll checks skip.
                        nextUrl = nextUrl.startsWith("http") ? nextUrl : "http://m.kkkkmao.com" + nextUrl;
                        // The callback runs on an OkHttp thread, so all view work goes through the
                        // UI thread, and none once the fragment has left.
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reset swaps in new lists holding just the empty entry, so items
                                // from an earlier filter are not kept.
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
                                // Refresh adopts the parsed lists themselves and puts the empty
                                // entry at their front. Example: a page with 24 items gives lists
                                // of size 25, with the first listing at index 1.
                                if (isRefresh) {
                                    img_list = imgs;
                                    score_list = scores;
                                    title_list = titles;
                                    url_list = urls;

                                    img_list.add(0, "");
                                    title_list.add(0, "");
                                    url_list.add(0, "");
                                    score_list.add(0, "");
                                } else {
                                    // Appending keeps the empty entry at index 0 and adds the page
                                    // after the existing items, which after a reset means right
                                    // after that entry.
                                    img_list.addAll(imgs);
                                    score_list.addAll(scores);
                                    title_list.addAll(titles);
                                    url_list.addAll(urls);
                                }
                                a_b_swiperefreshlayout.setRefreshing(false);
                                a_b_recyclerview.setLayoutManager(manager);
                                // With no item animator, changed rows are redrawn without
                                // animation.
                                a_b_recyclerview.setItemAnimator(null);
                                // A new adapter is built for a refresh or when none exists yet.
                                // Otherwise notifiChang receives the current list objects, which
                                // may be new ones after a reset.
                                if (screenRecyclerViewAdapter == null | isRefresh) {
                                    screenRecyclerViewAdapter = new ScreenRecyclerViewAdapter(getActivity(),
                                            screen_flag_list, screen_flag_url_list,
                                            screen_type_list, screen_type_url_list,
                                            screen_area_list, screen_area_url_list,
                                            screen_year_list, screen_year_url_list,
                                            img_list, title_list, score_list, url_list);
                                    a_b_recyclerview.setAdapter(screenRecyclerViewAdapter);
                                } else
                                    screenRecyclerViewAdapter.notifiChang(
                                            screen_flag_list, screen_flag_url_list,
                                            screen_type_list, screen_type_url_list,
                                            screen_area_list, screen_area_url_list,
                                            screen_year_list, screen_year_url_list,
                                            img_list, title_list, score_list, url_list);
                                // Re-arms the near-bottom trigger now that this page is in the
                                // lists.
                                isRestart = false;
                                screenRecyclerViewAdapter.setOnItemClickListener(new ScreenRecyclerViewAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemLongClick(View view, int position) {

                                    }

                                    @Override
                                    public void onItemClick(View view, int position, String url) {
                                        // title_list is indexed by the clicked position, relying
                                        // on the empty entry at index 0 to keep grid positions and
                                        // list indices equal.
                                        startActivity(
                                                new Intent(getActivity(), NewRexVideoDataActivity.class)
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                        .putExtra("title", title_list.get(position))
                                                        .putExtra("url", url)
                                        );
                                    }

                                    @Override
                                    public void onItemUrl(String url) {
                                        a_b_swiperefreshlayout.setRefreshing(true);
                                        // Only for a request that starts: while one is pending,
                                        // okGet drops the tap.
                                        if (!isLoadMore) isUpdateSelet = true;
                                        // Paths beginning with a slash are made absolute against
                                        // the site root; other addresses are used unchanged.
                                        url = url.startsWith("/") ? "http://m.kkkkmao.com"+url : url;
                                        // isRefresh false, together with isUpdateSelet, gives a
                                        // reset followed by an append. The filtered page's items
                                        // land right after the empty entry, and the existing
                                        // adapter is updated in place rather than rebuilt.
                                        okGet(false, url);
                                    }
                                });
                                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        // Position 0 spans all three columns; every listing takes
                                        // one.
                                        if (position == 0) return 3;
                                        else return 1;
                                    }
                                });
                                // Every response adds a scroll listener, so the old ones are
                                // removed first; otherwise every earlier listener would also fire
                                // loads.
                                a_b_recyclerview.clearOnScrollListeners();
                                a_b_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (manager != null) {
                                            View topView = manager.getChildAt(0);//获取可视的第一个view
                                            if (topView != null) {
                                                lastOffset = topView.getTop();//获取与该view的顶部的偏移量
                                                lastPosition = manager.getPosition(topView);//得到该View的数组位置
                                            }
                                            // isRestart lets only one event per loaded page fire a
                                            // load. When no next page exists it stays set, so no
                                            // further loads fire until another response or failure
                                            // clears it.
                                            if (!isRestart & isSlideToBottom(recyclerView)) {
                                                isRestart = true;
                                                if (!(nextUrl.equals("") | nextUrl.equals("http://m.kkkkmao.com")))
                                                    okGet(false, nextUrl);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        if (manager != null) {
                                            View topView = manager.getChildAt(0);//获取可视的第一个view
                                            if (topView != null) {
                                                lastOffset = topView.getTop();//获取与该view的顶部的偏移量
                                                lastPosition = manager.getPosition(topView);//得到该View的数组位置
                                            }
                                            // Same check as in onScrollStateChanged. Running it on
                                            // every scroll step catches the near-end state while a
                                            // fling is still moving.
                                            if (!isRestart & isSlideToBottom(recyclerView)) {
                                                isRestart = true;
                                                if (!(nextUrl.equals("") | nextUrl.equals("http://m.kkkkmao.com")))
                                                    okGet(false, nextUrl);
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
     * Reports true once the last visible position is within eight of the end of score_list.
     * Example: 25 entries give a threshold of 17, so seeing item 17 or later counts. With only the
     * empty entry the threshold is -7, which even the -1 returned for a grid with no children
     * passes.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (manager != null) {
            int lastitem = manager.findLastVisibleItemPosition();
            int firstitem = manager.findFirstVisibleItemPosition();
            if (lastitem >= score_list.size() - 8)
                return true;
        }
        return false;
    }

}
