/*
 * Shows a three-column grid of movie covers loaded from a JSON search endpoint twenty at a time,
 * and opens a tapped cover's url in WebVideoPlayActivity. getDoubanList is the only loader.
 * onCreateView calls it if the tab is already visible, setUserVisibleHint calls it when the tab
 * becomes visible with an empty list, and the adapter's load-more listener calls it for later
 * windows. The response is parsed with Gson and the start and end offsets are advanced off the
 * main thread, while the subjects are appended and the spinner and load-more state updated on the
 * UI thread.
 */
package com.bridavan.s.ui.splash.fragment.fragment_b_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.bean.DouBanMovieBean;
import com.bridavan.s.ui.splash.fragment.adapter.MovieCoverAdapter;
import com.bridavan.s.ui.videoplay.WebVideoPlayActivity;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.view.VerticalSwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class B_C_Fragment extends Fragment {


    private View view;

    private VerticalSwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;

    private List<DouBanMovieBean.SubjectsBean> douBanMovieBeanList;
    private MovieCoverAdapter movieCoverAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * start and end bound the next window of results: their difference, 20, is the page size sent
     * with each request, and start is the offset.
     */
    private int start = 0;
    private int end = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_b_c, container, false);

        initView(view);

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not refetch. After one second it only redraws the current
                // covers and hides the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        movieCoverAdapter.notifyDataSetChanged();
                        swiperefreshlayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // The spinner stays on until the first response arrives, including while the tab waits to
        // become visible.
        swiperefreshlayout.setRefreshing(true);

        douBanMovieBeanList = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        movieCoverAdapter = new MovieCoverAdapter(douBanMovieBeanList);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(movieCoverAdapter);
        movieCoverAdapter.bindToRecyclerView(recyclerview);
        movieCoverAdapter.setEnableLoadMore(true);
        movieCoverAdapter.disableLoadMoreIfNotFullPage();
        movieCoverAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more asks for the window after the last successful one, because only a
                // success moves the offsets.
                getDoubanList();
            }
        }, recyclerview);

        movieCoverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cover at the tapped position supplies the "url" extra.
                startActivity(new Intent(getActivity(), WebVideoPlayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", douBanMovieBeanList.get(position).getUrl()));
            }
        });

        // The pager may have made this tab visible before its view existed.
        if (getUserVisibleHint()) getDoubanList();

        return view;
    }

    /**
     * Fetches only when the tab becomes visible and nothing is loaded yet. Later visits keep the
     * existing items. Before the view exists, onCreateView fetches instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check also keeps douBanMovieBeanList, which onCreateView creates, from being
        // read while it is still null.
        if (isVisibleToUser && view != null) {
            if (douBanMovieBeanList.isEmpty()) {
                getDoubanList();
            }
        }
    }


    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
    }

    /**
     * Requests the next window and appends it. If items exist and the spinner is showing, it skips
     * the request and ends the load-more state so scrolling can ask again. An empty list passes
     * this guard, which lets the first load run under the spinner set in onCreateView. When
     * UrlDataUtils.isVpnConnected() returns true it only shows a toast. The placeholders are
     * swapped with String.replace: on the first call %1s becomes 20 and %2s becomes 0, and after
     * one success they become 20 and 20.
     */
    public void getDoubanList() {

        if (!(douBanMovieBeanList.size() == 0) && swiperefreshlayout.isRefreshing()) {
            movieCoverAdapter.loadMoreComplete();
            return;
        }

        if (UrlDataUtils.isVpnConnected()) {
            Toast.makeText(getActivity(), "请关闭代理后重试", Toast.LENGTH_SHORT).show();
            return;
        }


        // page_limit is the page size, page_start the offset of the first item
        OkHttpUtils2.getInstance().getDataAsyn("https://movie.douban.com/j/search_subjects?type=movie&tag=%E6%9C%80%E6%96%B0&page_limit=%1s&page_start=%2s"
                .replace("%1s", "" + (end - start)).replace("%2s", "" + start), new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Runs off the main thread. The offsets are changed here, and the list and the views
                // only inside runOnUiThread.
                final DouBanMovieBean douBanMovieBean = new Gson().fromJson(response.body().string(), DouBanMovieBean.class);
                // The offsets move only after a successful parse, so a failed request leaves them
                // unchanged and the same window is asked for next time. Example: 0 to 20 becomes
                // 20 to 40.
                start += 20;
                end += 20;

                final FragmentActivity activity = getActivity();
                // A detached fragment has no activity, so the parsed subjects are dropped.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New subjects are appended after those already shown, and
                        // loadMoreComplete keeps load-more enabled whatever the response size.
                        douBanMovieBeanList.addAll(douBanMovieBean.getSubjects());
                        movieCoverAdapter.notifyDataSetChanged();
                        swiperefreshlayout.setRefreshing(false);

                        movieCoverAdapter.loadMoreComplete();
                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the spinner and footer without touching the offsets, so the next
                        // load-more retries the same window.
                        swiperefreshlayout.setRefreshing(false);

                        movieCoverAdapter.loadMoreComplete();
                    }
                });
            }
        });
    }
}
