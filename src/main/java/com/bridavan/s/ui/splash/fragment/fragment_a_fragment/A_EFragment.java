/*
 * Loads a paged HTML listing with OkHttp, parses its items and filter links with DataToListUtils,
 * and shows them in a three-column RecyclerView grid whose first row is a full-width header.
 * Loading starts from the visibility hint, onCreateView, pull-to-refresh, a filter tap or
 * scrolling near the end, and every path goes through okGet. okGet allows one request at a time
 * through isLoadMore. The response is parsed on an OkHttp thread, then the lists, the adapter and
 * the listeners are updated on the UI thread. The four item lists are parallel and keep an empty
 * placeholder at index 0, so adapter positions line up with the header.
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

public class A_EFragment extends Fragment {

    /**
     * Inflated root, kept so setUserVisibleHint can tell whether the view exists yet; it stays
     * null until onCreateView runs.
     */
    private View view;

    private RecyclerView a_b_recyclerview;
    private SwipeRefreshLayout a_b_swiperefreshlayout;

    private ScreenRecyclerViewAdapter screenRecyclerViewAdapter;
    /**
     * Grid with three columns; the span lookup set in okGet lets position 0 take a whole row.
     */
    private GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, when the views below are not yet bound, so
        // the view check must come first.
        if (isVisibleToUser && view != null) {
            // A size of 1 or less means only the header placeholder, or nothing, is present. Fetch
            // only then, so showing the page again keeps loaded items. Before the view exists,
            // onCreateView loads instead.
            if (img_list.size() <= 1) {
                a_b_swiperefreshlayout.setRefreshing(true);
                okGet(true, "http://m.kkkkmao.com/Arts/index_1_______1.html");
            }
        }
    }

    /**
     * Item lists are read by index together, so element i of each describes the same item; index 0
     * of each is the empty header placeholder, which also lines up with title_list.get(position)
     * in the click handler.
     */
    private List<String> img_list = new ArrayList<>();      //醒目
    private List<String> title_list = new ArrayList<>();   //标题
    private List<String> score_list = new ArrayList<>();   //评分
    private List<String> url_list = new ArrayList<>();   //url
    //----------------------------------------------------
    private List<String> screen_flag_list = new ArrayList<>();//分类
    /**
     * Each filter group pairs a label list with a url list of the same order, and every response
     * replaces both with the links parsed from that page.
     */
    private List<String> screen_flag_url_list = new ArrayList<>();//分类url

    private List<String> screen_type_list = new ArrayList<>();//类型
    private List<String> screen_type_url_list = new ArrayList<>();//类型url

    private List<String> screen_area_list = new ArrayList<>();//地区
    private List<String> screen_area_url_list = new ArrayList<>();//地区url

    private List<String> screen_year_list = new ArrayList<>();   //筛选时间
    private List<String> screen_year_url_list = new ArrayList<>();   //筛选时间url
    //----------------------------------------------------
    private String nextUrl = "";
    /**
     * True while a request is in flight; okGet returns at once while it is set, so refreshes,
     * filter taps and page loads made then are dropped.
     */
    private boolean isLoadMore = false;
    /**
     * Top visible adapter position and its pixel offset, recorded on every scroll event.
     */
    private int lastPosition = 0;
    private int lastOffset = 0;
    /**
     * Set once the bottom is reached, so later scroll events do not queue more page loads; cleared
     * when a response is shown or a request fails.
     */
    private boolean isRestart = false;
    /**
     * Set by a filter tap so the next response discards the current items instead of appending to
     * them.
     */
    private boolean isUpdateSelet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_a__e, container, false);

        // Views must be bound before the refresh listener and okGet touch them.
        initView(view);

        a_b_swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pull-to-refresh reloads the first page with isRefresh true, which replaces all items
        // rather than appending.
        a_b_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                a_b_swiperefreshlayout.setRefreshing(true);
                okGet(true, "http://m.kkkkmao.com/Arts/index_1_______1.html");
            }
        });
        // A page the pager marked visible before its view existed loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    private void initView(View view) {
        a_b_recyclerview = view.findViewById(R.id.a_b_recyclerview);
        a_b_swiperefreshlayout = view.findViewById(R.id.a_b_swiperefreshlayout);
    }


    /**
     * Fetches url and either replaces the items (isRefresh true) or appends them (false, unless
     * the reset case in onResponse applies). Must be called on the UI thread, since it touches the
     * lists directly before starting the request.
     */
    public void okGet(final boolean isRefresh, final String url) {
        if (isLoadMore)
            return;

        isLoadMore = true;

        // Gives empty lists their header placeholder before the response arrives; on the first
        // call each list goes from 0 to 1 entry, and later calls add nothing because the
        // placeholder is already there.
        if (!img_list.contains("")) {
            img_list.add("");
            title_list.add("");
            url_list.add("");
            score_list.add("");
        }

        new Thread() {
            @Override
            public void run() {
                // enqueue runs the request and its callbacks on OkHttp's own threads, not on this
                // thread. That is why list and UI work below goes through runOnUiThread.
                final OkHttpClient.Builder builder = new OkHttpClient.Builder();

                // Timeouts are 10 seconds and there is no automatic retry. The pool keeps at most
                // 5 idle connections, for 1 second each.
                builder.connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                        .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));

                // A new client, with its own connection pool, is built for every request.
                OkHttpClient okHttpClient = builder.build();

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Call call = okHttpClient.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // All three flags are cleared so a later refresh, filter tap or scroll to
                        // the bottom can try again; the spinner stops only if the fragment is
                        // still attached.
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
                        // Cleared before parsing, so a new okGet may start while this response is
                        // still being processed.
                        isLoadMore = false;
                        // Reads the whole body into memory as one string.
                        String html = response.body().string();

                        // Starts fresh lists with a header placeholder when nothing is loaded yet,
                        // no year filters have been parsed, or a filter was just picked. Filter
                        // results then replace the items instead of being appended. The page is
                        // parsed here; the lists the adapter holds change on the UI thread.
                        final boolean reset = title_list.size() == 0 | score_list.size() == 0 | screen_year_list.size() == 0 | isUpdateSelet;
                        // The flag is consumed by this response only.
                        isUpdateSelet = false;
                        final List<String> imgs = DataToListUtils.getXpath(html, "div.picsize > img.loading", "src");
                        final List<String> scores = DataToListUtils.getXpath(html, "div.picsize > label.title", "");
                        final List<String> titles = DataToListUtils.getXpath(html, "div.picsize > img.loading", "alt");
                        final List<String> urls = DataToListUtils.getXpath(html, "ul.list_tab_img > li > a", "href");

                        screen_flag_list = DataToListUtils.getXpath(html, "li#first_list > div.con > a", "");
                        screen_flag_url_list = DataToListUtils.getXpath(html, "li#first_list > div.con > a", "href");

                        screen_type_list = DataToListUtils.getXpath(html, "li#mcid_list > div.con > a", "");
                        screen_type_url_list = DataToListUtils.getXpath(html, "li#mcid_list > div.con > a", "href");

                        screen_area_list = DataToListUtils.getXpath(html, "li#second_list > div.con > a", "");
                        screen_area_url_list = DataToListUtils.getXpath(html, "li#second_list > div.con > a", "href");

                        screen_year_list = DataToListUtils.getXpath(html, "li#year_list > div.con > a", "");
                        screen_year_url_list = DataToListUtils.getXpath(html, "li#year_list > div.con > a", "href");

                        // Link of the element whose own text is the next-page label. A relative
                        // href such as "/x_2.html" gets the host prefixed; an empty result becomes
                        // the bare host, which is why the scroll listener rejects both the empty
                        // string and the bare host.
                        nextUrl = DataToListUtils.handleDataText(html, "a:containsOwn(下一页)", "href");
                        nextUrl = nextUrl.startsWith("http") ? nextUrl : "http://m.kkkkmao.com" + nextUrl;

                        // The fragment may have been detached while the request was running
                        Activity activity = getActivity();
                        if (activity == null)
                            return;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Fresh lists with only the placeholder, so the append below
                                // starts from an empty page.
                                if (reset) {
                                    img_list = new ArrayList<>();      //醒目
                                    title_list = new ArrayList<>();   //标题
                                    url_list = new ArrayList<>();   //url
                                    score_list = new ArrayList<>();   //评分

                                    img_list.add(0, "");      //醒目
                                    title_list.add(0, "");   //标题
                                    url_list.add(0, "");   //url
                                    score_list.add(0, "");   //评分
                                }

                                // The parsed lists become the item lists and get their own
                                // placeholder, so anything the reset step built is discarded.
                                if (isRefresh) {
                                    img_list = imgs;
                                    score_list = scores;
                                    title_list = titles;
                                    url_list = urls;

                                    img_list.add(0, "");      //醒目
                                    title_list.add(0, "");   //标题
                                    url_list.add(0, "");   //url
                                    score_list.add(0, "");   //评分
                                } else {
                                    // Appends after the existing items; the placeholder stays at
                                    // index 0.
                                    img_list.addAll(imgs);
                                    score_list.addAll(scores);
                                    title_list.addAll(titles);
                                    url_list.addAll(urls);
                                }
                                a_b_swiperefreshlayout.setRefreshing(false);

                                a_b_recyclerview.setLayoutManager(manager);
                                // No animations run when items change through the adapter.
                                a_b_recyclerview.setItemAnimator(null);
                                // The lists may have been reassigned above, so the adapter must be
                                // rebuilt or handed the new references. Otherwise it would keep showing
                                // the old lists.
                                if ((screenRecyclerViewAdapter == null) | isRefresh) {
                                    // A new adapter is needed on refresh because the item lists
                                    // are new objects.
                                    screenRecyclerViewAdapter = new ScreenRecyclerViewAdapter(getActivity(),
                                            screen_flag_list, screen_flag_url_list, screen_type_list,
                                            screen_type_url_list, screen_area_list, screen_area_url_list,
                                            screen_year_list, screen_year_url_list, img_list, title_list,
                                            score_list, url_list);

                                    a_b_recyclerview.setAdapter(screenRecyclerViewAdapter);
                                } else
                                    screenRecyclerViewAdapter.notifiChang(screen_flag_list, screen_flag_url_list,
                                            screen_type_list, screen_type_url_list, screen_area_list, screen_area_url_list,
                                            screen_year_list, screen_year_url_list, img_list, title_list,
                                            score_list, url_list);

                                // Content has been shown, so reaching the bottom may load the next
                                // page again.
                                isRestart = false;

                                // The listener is set again after each response, because the
                                // adapter may have been replaced above.
                                screenRecyclerViewAdapter.setOnItemClickListener(new ScreenRecyclerViewAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position, String url) {
                                        // FLAG_ACTIVITY_NEW_TASK starts the detail screen in a new
                                        // task; the title comes from the same index as the tapped
                                        // item.
                                        startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("title", title_list.get(position))
                                                .putExtra("url", url));
                                    }

                                    @Override
                                    public void onItemUrl(String url) {
                                        a_b_swiperefreshlayout.setRefreshing(true);
                                        // Makes the next response discard the current items even
                                        // though isRefresh is false. Only for a request that starts:
                                        // while one is pending, okGet drops the tap.
                                        if (!isLoadMore) isUpdateSelet = true;
                                        // Relative filter links get the host prefixed; isRefresh
                                        // is false, but isUpdateSelet makes the response replace
                                        // the items.
                                        okGet(false, url.startsWith("/") ? "http://m.kkkkmao.com" + url : url);
                                    }

                                    @Override
                                    public void onItemLongClick(View view, int position) {

                                    }
                                });

                                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        // Header at position 0 spans all three columns; every
                                        // other item takes one cell, giving three items per row.
                                        if (position == 0)
                                            return 3;
                                        else
                                            return 1;
                                    }
                                });

                                // Removes the listener added by the previous response, so only one
                                // listener triggers page loads.
                                a_b_recyclerview.clearOnScrollListeners();
                                a_b_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (manager != null) {
                                            // Child 0 is the first laid-out view, so its top
                                            // offset and adapter position describe the current
                                            // scroll point.
                                            View topView = manager.getChildAt(0);
                                            if (topView != null) {
                                                //获取与该view的顶部的偏移量
                                                lastOffset = topView.getTop();
                                                //得到该View的数组位置
                                                lastPosition = manager.getPosition(topView);
                                            }

                                            //判断RecyclerView是否到了底部
                                            if (!isRestart)
                                                if (isSlideToBottom(recyclerView)) {
                                                    // Marked before the request so further scroll events
                                                    // cannot start another load for the same bottom.
                                                    isRestart = true;
                                                    // Skips loading when no next-page link was found.
                                                    if (!nextUrl.equals("") && !(nextUrl.equals("http://m.kkkkmao.com")))
                                                        okGet(false, nextUrl);
                                                }
                                        }
                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // Same bottom check as onScrollStateChanged, so either
                                        // moving the list or a change of scroll state can start
                                        // the next page.
                                        super.onScrolled(recyclerView, dx, dy);
                                        if (manager != null) {
                                            View topView = manager.getChildAt(0);
                                            if (topView != null) {
                                                //获取与该view的顶部的偏移量
                                                lastOffset = topView.getTop();
                                                //得到该View的数组位置
                                                lastPosition = manager.getPosition(topView);
                                            }

                                            //判断RecyclerView是否到了底部
                                            if (!isRestart)
                                                if (isSlideToBottom(recyclerView)) {
                                                    // Marked before the request so repeated onScrolled
                                                    // calls do not retry until the response resets it.
                                                    isRestart = true;
                                                    // Skips loading when no next-page link was found.
                                                    if (!nextUrl.equals("") && !(nextUrl.equals("http://m.kkkkmao.com")))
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
     * 判断RecyclerView是否到了底部
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // True once the last visible position is within 8 of the end of score_list. Example: 25
        // entries (placeholder plus 24 items) gives a threshold of 17, so showing position 17
        // counts as the bottom. With fewer than 8 entries the threshold is negative, so any
        // position counts.
        if (manager != null) {
            int lastVisibleItem = manager.findLastVisibleItemPosition();
            if (lastVisibleItem >= (score_list.size() - 8))
                return true;
        }

        return false;
    }
}
