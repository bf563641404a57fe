/*
 * Shows one tab of a paged list of forum-board entries, scraped from a web page and shown in a
 * RecyclerView with pull-to-refresh and load-more. getIssueList requests page number start, parses
 * titles, times and links with CSS selectors into IssueBean items, then appends them to
 * issueBeanList on the UI thread and advances start. The adapter holds that same list, so
 * appending and notifying is enough to show new rows. The first fetch comes from onCreateView when
 * the tab is already visible, or from setUserVisibleHint once the view exists and the list is
 * still empty. Tapping a row opens IssueActivity with that row's url.
 */
package com.bridavan.s.ui.splash.fragment.fragment_b_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.bean.IssueBean;
import com.bridavan.s.ui.splash.fragment.adapter.IssueItemAdapter;
import com.bridavan.s.ui.videoplay.IssueActivity;
import com.bridavan.s.utils.DataToListUtils;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.utils.ViewUtils;
import com.bridavan.s.view.VerticalSwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class B_D_Fragment extends Fragment {

    private static final String TAG = "B_D_Fragment";
    private View view;

    /**
     * The same instance is handed to the adapter, so it must not be replaced. Items are only added
     * to it, on the UI thread.
     */
    private List<IssueBean> issueBeanList;

    private RecyclerView recyclerview;
    private VerticalSwipeRefreshLayout swiperefreshlayout;

    /**
     * Page number of the next request. It starts at 1 and goes up by one after each successful
     * parse, even one that yields no items, so the second load asks for page 2.
     */
    private int start = 1;
    private IssueItemAdapter issueItemAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Besides holding the layout, a non-null view tells setUserVisibleHint that the list and
        // adapter are ready.
        view = inflater.inflate(R.layout.fragment_b__d_, container, false);

        initView(view);
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Pulling down does not fetch anything. After 1000 ms it only redraws the current rows and
        // hides the spinner.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        issueItemAdapter.notifyDataSetChanged();
                        swiperefreshlayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        // The spinner stays until the first response clears it. getIssueList's refresh guard only
        // applies once the list has items, so this first fetch still goes ahead.
        swiperefreshlayout.setRefreshing(true);

        // Must exist before the adapter is built, because the adapter keeps this exact list.
        issueBeanList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        issueItemAdapter = new IssueItemAdapter(issueBeanList);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(issueItemAdapter);
        recyclerview.addItemDecoration(ViewUtils.getRecyclerViewDivider(getActivity(), R.drawable.adapter_line));

        issueItemAdapter.bindToRecyclerView(recyclerview);
        issueItemAdapter.setEnableLoadMore(true);
        issueItemAdapter.disableLoadMoreIfNotFullPage();

        // Each load-more request fetches the page currently held in start.
        issueItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getIssueList();
            }

        }, recyclerview);

        issueItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes issueBeanList directly, and the page link is passed under
                // the extra key "url".
                startActivity(new Intent(getActivity(), IssueActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", issueBeanList.get(position).getUrl()));
            }
        });

        // The pager may have made this tab visible before its view existed.
        if (getUserVisibleHint()) getIssueList();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the view exists, onCreateView fetches instead.
        if (isVisibleToUser && view != null) {
            // Fetching only when the list is empty keeps a return to a filled tab from appending
            // the first page again.
            if (issueBeanList.isEmpty()) getIssueList();

        }
    }

    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
    }

    public void getIssueList() {

        // A load-more request is ignored while a pull-to-refresh is showing over existing data.
        // It is marked complete, so scrolling down can ask again.
        if (issueBeanList.size() != 0 && swiperefreshlayout.isRefreshing()) {
            issueItemAdapter.loadMoreComplete();
            return;
        }

        // While a VPN is connected, no request is made and only a short toast is shown.
        if (UrlDataUtils.isVpnConnected()) {
            Toast.makeText(getActivity(), "请关闭代理后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The callbacks run off the UI thread, so all list and view changes are posted back
        // through runOnUiThread.
        OkHttpUtils2.getInstance().getDataAsyn(
                "http://m.yugaopian.cn/?view=bbs_board&id=2&page=" + start,
                new OkHttpUtils2.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws IOException {
                        String html = response.body().string();
                        Log.e(TAG, "response: " + response.code());

                        // The three lists are read in parallel by index i. Titles and links come
                        // from the same anchor elements, so they line up, and each time list must
                        // be at least as long as the title list.
                        List<String> title = DataToListUtils.handleData(html, "body > div.wrapper > ul > li > a", "");
                        List<String> time = DataToListUtils.handleData(html, "body > div.wrapper > ul > li > span", "");
                        List<String> url = DataToListUtils.handleData(html, "body > div.wrapper > ul > li > a", "href");
                        // Parsed into a local list; issueBeanList changes only on the UI thread.
                        final List<IssueBean> beans = new ArrayList<>();

                        for (int i = 0; i < title.size(); i++) {

                            // The first title holding this marker ends the loop, so it and every
                            // later entry are dropped.
                            if (title.get(i).contains("条回复")) {
                                break;
                            }

                            IssueBean issueBean = new IssueBean();
                            issueBean.setTitle(title.get(i));
                            issueBean.setTime(time.get(i));
                            // Relative links get the site's base address put in front of them,
                            // while absolute ones are kept as they are.
                            if (url.get(i).startsWith("http")) {
                                issueBean.setUrl(url.get(i));
                            } else {
                                issueBean.setUrl("http://m.yugaopian.cn" + url.get(i));
                            }
                            beans.add(issueBean);

                        }

                        // This is advanced before the detach check, so the page counts as consumed
                        // even if its items are thrown away.
                        start++;

                        final FragmentActivity activity = getActivity();
                        // Once the fragment has left its activity, the parsed items are discarded.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Adding and then notifying shows the new rows. loadMoreComplete
                                // lets the adapter ask for the next page again.
                                issueBeanList.addAll(beans);
                                issueItemAdapter.notifyDataSetChanged();
                                swiperefreshlayout.setRefreshing(false);
                                issueItemAdapter.loadMoreComplete();
                            }
                        });


                    }

                    @Override
                    public void failed(Call call, final IOException e) {
                        final FragmentActivity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure nothing is added and start is left unchanged, so the
                                // next load-more tries the same page again.
                                Log.e(TAG, "response: " + e.toString());

                                swiperefreshlayout.setRefreshing(false);
                                issueItemAdapter.loadMoreComplete();

                            }
                        });
                    }
                });
    }

}
