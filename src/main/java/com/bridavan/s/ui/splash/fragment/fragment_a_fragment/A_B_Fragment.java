/*
 * Shows a filterable, paged movie list scraped from HTML. okGet fetches a page with OkHttpUtils2
 * and parses the items, the four filter rows and the next-page link. Then, on the UI thread, it
 * replaces or extends the item lists and either builds or updates a ScreenRecyclerViewAdapter. Row
 * 0 is a full-width header backed by a "" placeholder at index 0 of every item list. Loads start
 * on first visibility, on pull-to-refresh, on a filter tap and when the list nears its end. Three
 * flags gate them: isLoadMore allows one request at a time, isRestart allows one page load per
 * reach of the end, and isUpdateSelet makes the next result reset the lists.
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
import com.bridavan.s.utils.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class A_B_Fragment extends Fragment {
    private View view;
    private RecyclerView a_b_recyclerview;
    private SwipeRefreshLayout a_b_swiperefreshlayout;
    /**
     * A single three-column manager, also read by isSlideToBottom and the scroll listeners.
     */
    private GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
    /**
     * The four item lists run in parallel by index, and index 0 is the header's placeholder.
     */
    private List<String> img_list = new ArrayList<>();
    private List<String> title_list = new ArrayList<>();
    private List<String> score_list = new ArrayList<>();
    private List<String> url_list = new ArrayList<>();

    /**
     * Filter rows kept as name and link pairs matched by index: flag, type, area and year. Each
     * successful response replaces all of them.
     */
    private List<String> screen_flag_list = new ArrayList<>();
    private List<String> screen_flag_url_list = new ArrayList<>();
    private List<String> screen_type_list = new ArrayList<>();
    private List<String> screen_type_url_list = new ArrayList<>();
    private List<String> screen_area_list = new ArrayList<>();
    private List<String> screen_area_url_list = new ArrayList<>();
    private List<String> screen_year_list = new ArrayList<>();//年份
    private List<String> screen_year_url_list = new ArrayList<>();
    private ScreenRecyclerViewAdapter screenRecyclerViewAdapter;
    /**
     * The absolute link to the next page. The scroll listeners load it unless it is empty or just
     * the site root.
     */
    private String nextUrl = "";
    /**
     * True while a request is in flight. Both callbacks clear it, and okGet returns at once while
     * it is set.
     */
    private boolean isLoadMore = false;
    private int lastPosition = 0;
    private int lastOffset = 0;
    /**
     * Set when a scroll reaches the end, so only one next-page load starts. Success or failure
     * clears it again.
     */
    private boolean isRestart = false;
    /**
     * Set by a filter tap so that the response resets the item lists. It is cleared as soon as the
     * response is read.
     */
    private boolean isUpdateSelet = false;
    private OkHttpUtils2 instance = OkHttpUtils2.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_a__b_, container, false);
        initView(view);
        a_b_swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        a_b_swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads the first list page with isRefresh true, so the items
                // are replaced rather than appended.
                a_b_swiperefreshlayout.setRefreshing(true);
                okGet(true, "http://m.kkkkmao.com/movie/index_1_______1.html");
            }
        });
        // A page the pager marked visible before its view existed loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && view != null) {
            // Loads only when shown and the list holds at most the placeholder; before the view
            // exists, onCreateView loads instead.
            if (img_list.size() <= 1) {
                a_b_swiperefreshlayout.setRefreshing(true);//第一次刷新
                okGet(false, "http://m.kkkkmao.com/movie/index_1_______1.html");
            }
        }

    }

    private void initView(View view) {
        a_b_recyclerview = (RecyclerView) view.findViewById(R.id.a_b_recyclerview);
        a_b_swiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.a_b_swiperefreshlayout);
    }

    /**
     * A call made while another request is pending is dropped, not queued, so its url is never
     * loaded.
     */
    public void okGet(final boolean isRefresh, final String url) {
        if (isLoadMore) {
            return;
        } else {
            isLoadMore = true;
        }
        // Only img_list is checked, but all four lists get one "" so they stay the same length.
        if (!img_list.contains("")) {
            //后面添加空图片占位
            img_list.add("");
            title_list.add("");
            url_list.add("");
            score_list.add("");
        }
        instance.getDataAsyn(url, new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Cleared first so that a tap or a scroll handled after this response can start a
                // new request.
                isLoadMore=false;
                final String n_data = response.body().string();
                // The item lists are reset to just the placeholder on the first load (no filters
                // parsed yet) or after a filter change. The single | still gives the same result
                // as ||. The page is parsed here; the lists the adapter holds change on the UI
                // thread below.
                final boolean reset = title_list.size() == 0 | score_list.size() == 0 | screen_year_list.size() == 0 | isUpdateSelet;
                isUpdateSelet=false;
                // Parsed into locals on the callback thread. The score text comes from the label,
                // and the title from the image's alt text.
                final List<String> imgs = DataToListUtils.getXpath(n_data, "div.picsize > img.loading", "src");
                final List<String> scores = DataToListUtils.getXpath(n_data, "div.picsize > label.title", "");
                final List<String> titles = DataToListUtils.getXpath(n_data, "div.picsize > img.loading", "alt");
                final List<String> urls = DataToListUtils.getXpath(n_data, "ul.list_tab_img > li > a", "href");

                // The filter lists are replaced outright, never appended, so they always describe
                // the latest page.
                screen_flag_list = DataToListUtils.getXpath(n_data, "li#first_list > div.con > a", "");
                screen_flag_url_list = DataToListUtils.getXpath(n_data, "li#first_list > div.con > a", "href");
                screen_type_list = DataToListUtils.getXpath(n_data, "li#mcid_list > div.con > a", "");
                screen_type_url_list = DataToListUtils.getXpath(n_data, "li#mcid_list > div.con > a", "href");
                screen_area_list = DataToListUtils.getXpath(n_data, "li#second_list > div.con > a", "");
                screen_area_url_list = DataToListUtils.getXpath(n_data, "li#second_list > div.con > a", "href");
                screen_year_list = DataToListUtils.getXpath(n_data, "li#year_list > div.con > a", "");
                screen_year_url_list = DataToListUtils.getXpath(n_data, "li#year_list > div.con > a", "href");
                //取下一页
                String regex = "a:containsOwn(下一页)";
                // Finds the link whose own text is "下一页" (next page) and takes its href.
                nextUrl = DataToListUtils.handleDataText(n_data, regex, "href");
                // Relative links get the site root in front, so "/movie/index_2.html" becomes the
                // root plus that path. An empty result turns into the bare root, which the scroll
                // check then refuses to load.
                nextUrl = nextUrl.startsWith("http") ? nextUrl : "http://m.kkkkmao.com" + nextUrl;
                // Views are only touched on the UI thread, and not once the fragment has left.
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reset runs before the refresh-or-append step. On a first,
                        // non-refresh load the lists end up as the placeholder followed by that
                        // page's items.
                        if (reset) {
                            //刷新图标，清空数据
                            img_list = new ArrayList<>();
                            title_list = new ArrayList<>();
                            url_list = new ArrayList<>();
                            score_list = new ArrayList<>();
                            //添加空图片占位
                            img_list.add(0, "");
                            title_list.add(0, "");
                            url_list.add(0, "");
                            score_list.add(0, "");
                        }
                        // Refresh replaces the lists with the parsed ones plus a new placeholder.
                        // Any other load appends, so page 2 follows page 1 after the existing
                        // placeholder.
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
                            img_list.addAll(imgs);
                            score_list.addAll(scores);
                            title_list.addAll(titles);
                            url_list.addAll(urls);
                        }
                        a_b_swiperefreshlayout.setRefreshing(false);
                        a_b_recyclerview.setLayoutManager(manager);
                        // No item animator, so appended pages and filter changes redraw without
                        // animations.
                        a_b_recyclerview.setItemAnimator(null);
                        // A new adapter is built only when none exists or on a refresh. Otherwise
                        // the current lists, which may be new objects after a reset, are handed to
                        // notifiChang.
                        if (screenRecyclerViewAdapter == null | isRefresh) {
                            screenRecyclerViewAdapter = new ScreenRecyclerViewAdapter(getActivity(), screen_flag_list, screen_flag_url_list, screen_type_list, screen_type_url_list, screen_area_list, screen_area_url_list, screen_year_list, screen_year_url_list, img_list, title_list, score_list, url_list);
                            a_b_recyclerview.setAdapter(screenRecyclerViewAdapter);
                        } else {
                            screenRecyclerViewAdapter.notifiChang(screen_flag_list, screen_flag_url_list, screen_type_list, screen_type_url_list, screen_area_list, screen_area_url_list, screen_year_list, screen_year_url_list, img_list, title_list, score_list, url_list);
                        }
                        // Cleared only once the data is shown, so reaching the end again can load
                        // the following page.
                        isRestart=false;
                        screenRecyclerViewAdapter.setOnItemClickListener(new ScreenRecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, String u_data) {
                                // The title is read from title_list at the tapped position. That
                                // index lines up with the rows because row 0 and index 0 are both
                                // the header.
                                startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("title", title_list.get(position))
                                        .putExtra("url",u_data ));
                            }

                            @Override
                            public void onItemUrl(String url) {
                                //刷新图标，清空数据
                                // Only for a request that starts: while one is pending, okGet drops the tap.
                                if (!isLoadMore) isUpdateSelet=true;
                                a_b_swiperefreshlayout.setRefreshing(true);
                                // Filter links that start with "/" get the site root in front;
                                // absolute links are used as they are.
                                okGet(false, url.startsWith("/") ? "http://m.kkkkmao.com" + url : url);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                        // Row 0, the header, spans all three columns, and every other row takes
                        // one.
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position == 0) {
                                    return 3;
                                } else {
                                    return 1;
                                }
                            }

                        });
                        // The old listeners are removed first, because every successful load adds
                        // a listener again.
                        a_b_recyclerview.clearOnScrollListeners();
                        a_b_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                if (manager != null) {
                                    View childAt = manager.getChildAt(0);
                                    if (childAt != null) {
                                        lastOffset = childAt.getTop();
                                        lastPosition = manager.getPosition(childAt);
                                    }
                                    //判断是否到了底部
                                    if (!isRestart && isSlideToBottom(recyclerView)) {
                                        isRestart = true;
                                        //开始加载新的数据
                                        if (!nextUrl.equals("") && !nextUrl.equals("http://m.kkkkmao.com")) {
                                            okGet(false, nextUrl);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                if (manager != null) {
                                    View childAt = manager.getChildAt(0);
                                    if (childAt != null) {
                                        lastOffset = childAt.getTop();
                                        lastPosition = manager.getPosition(childAt);
                                    }
                                    //判断是否到了底部
                                    if (!isRestart && isSlideToBottom(recyclerView)) {
                                        isRestart = true;
                                        //开始加载新的数据
                                        if (!nextUrl.equals("") && !nextUrl.equals("http://m.kkkkmao.com")) {
                                            okGet(false, nextUrl);
                                        }
                                    }
                                }
                            }

                        });
                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                // On failure every flag is reset, so a later scroll, refresh or filter tap can try
                // again. The spinner stops only while the fragment still has an activity.
                isLoadMore=false;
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
        });
    }

    /**
     * Reports the end as reached when the last visible row is within eight of score_list's size.
     * With the placeholder and 30 items (size 31), that happens once row 23 is visible.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (manager != null) {
            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            if (lastVisibleItemPosition >= score_list.size() - 8) {
                return true;
            }
        }
        return false;
    }
}
