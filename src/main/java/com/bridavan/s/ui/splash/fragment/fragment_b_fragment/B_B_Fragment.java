/*
 * Shows an endlessly scrolling three-column grid of entries scraped page by page from an HTML
 * listing, and opens a tapped entry in CustomVideoDataActivity with its url, title and image.
 * onCreateView wires the adapter to yugaoLists and makes the first call to getTrailerList, and
 * after that the adapter's load-more callback calls it again with the current page field. Each
 * response is parsed off the main thread into TrailerBean objects, which are then appended on the
 * UI thread along with the spinner and load-more updates. The page field is shared by these calls
 * and the network callbacks: it is advanced before each request and restored on failure.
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
import com.bridavan.s.ui.splash.bean.TrailerBean;
import com.bridavan.s.ui.splash.fragment.adapter.TrailerGridAdapter;
import com.bridavan.s.ui.videodata.CustomVideoDataActivity;
import com.bridavan.s.utils.DataToListUtils;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.view.VerticalSwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class B_B_Fragment extends Fragment {

    private static final String TAG = "B_B_Fragment";
    private VerticalSwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    private View view;

    private TrailerGridAdapter trailerGridAdapter;
    private List<TrailerBean> yugaoLists;
    private GridLayoutManager gridLayoutManager;

    /**
     * Raw body of the latest response, overwritten on each success.
     */
    private String html = "";
    /**
     * Columns scraped from the latest response, parallel by index, so entry i of img, title, url
     * and time describes the same item.
     */
    private List<String> img;
    private List<String> title;
    private List<String> url;
    private List<String> time;

    /**
     * The last page number requested. It starts at 0, so the first request asks for page 1. A failed
     * request puts it back, so the same page is asked for again.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_a__b_2, container, false);

        initView(view);

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh does not refetch. After a one-second delay it only redraws the
            // current items and hides the spinner.
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trailerGridAdapter.notifyDataSetChanged();
                        swiperefreshlayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // The spinner is turned on before the first load so the initial fetch shows progress, and
        // getTrailerList lets this call through because the list is still empty.
        swiperefreshlayout.setRefreshing(true);
        yugaoLists = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        trailerGridAdapter = new TrailerGridAdapter(yugaoLists);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(trailerGridAdapter);
        trailerGridAdapter.bindToRecyclerView(recyclerview);
        trailerGridAdapter.setEnableLoadMore(true);
        trailerGridAdapter.disableLoadMoreIfNotFullPage();
        trailerGridAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Passes the last page requested and getTrailerList adds one, so after page 1 has
                // loaded this asks for page 2.
                getTrailerList(page);
            }
        }, recyclerview);

        trailerGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's url, title and img go to the details screen as extras of the
                // same names.
                startActivity(new Intent(getActivity(), CustomVideoDataActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", yugaoLists.get(position).getUrl())
                        .putExtra("title", yugaoLists.get(position).getTitle())
                        .putExtra("img", yugaoLists.get(position).getImg()));
            }
        });

        getTrailerList(page);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
    }

    /**
     * Requests the page after the one given and appends its items. If items already exist and the
     * refresh spinner is showing, it only ends the load-more state. With an empty list it goes
     * ahead, which is how the first load passes despite the spinner set in onCreateView. When
     * UrlDataUtils.isVpnConnected() returns true it only shows a toast and returns, leaving page
     * unchanged.
     */
    public void getTrailerList(final int page) {

        // Load-more is marked complete when skipped, so scrolling down can ask again.
        if (!(yugaoLists.size() == 0) && swiperefreshlayout.isRefreshing()) {
            trailerGridAdapter.loadMoreComplete();
            return;
        }

        if (UrlDataUtils.isVpnConnected()) {
            Toast.makeText(getActivity(), "请关闭代理后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: called with 0, the field becomes 1 and page 1 is requested, and on failure the
        // callback sets it back to the 0 passed in.
        this.page = page;
        ++this.page;

        // The page number is appended as the last query parameter.
        OkHttpUtils2.getInstance().getDataAsyn("http://m.yugaopian.cn/?view=list&listtype=movlist&later=1&page=" + this.page, new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // This callback runs off the main thread, which is why the list and the UI updates
                // below go through runOnUiThread.
                html = response.body().string();

                // 数据处理工具
                img = DataToListUtils.handleData(html, "ul.movlist > li > a > div.list-img > img", "src");
                title = DataToListUtils.handleData(html, "ul.movlist > li > a > div.list-img > img", "alt");
                url = DataToListUtils.handleData(html, "ul.movlist > li > a", "href");
                time = DataToListUtils.handleData(html, "ul.movlist > li > a > div.list-detail > p", "");

                final List<TrailerBean> beans = new ArrayList<>();
                // The loop length comes from img while title, url and time are read at the same
                // index, so each must have at least as many entries as img.
                for (int i = 0; i < img.size(); i++) {
                    TrailerBean bean = new TrailerBean();
                    // An address that does not start with http is treated as a site-relative path
                    // and gets the site root prepended, and the url below follows the same rule.
                    bean.setImg(img.get(i).startsWith("http") ? img.get(i) : "http://m.yugaopian.cn" + img.get(i));
                    bean.setTime(time.get(i));
                    bean.setUrl(url.get(i).startsWith("http") ? url.get(i) : "http://m.yugaopian.cn" + url.get(i));
                    bean.setTitle(title.get(i));
                    beans.add(bean);
                }

                // If the fragment is no longer attached, getActivity returns null and the parsed
                // items are dropped.
                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Items are appended, never replaced, so earlier pages stay above the new
                        // ones.
                        yugaoLists.addAll(beans);
                        // An empty img list marks the last page, and loadMoreEnd tells the adapter
                        // there is no more data to request.
                        trailerGridAdapter.notifyDataSetChanged();

                        //判断数据是否加载完毕
                        if (img.size() == 0) {
                            //没有数据
                            trailerGridAdapter.loadMoreEnd();

                        } else {
                            swiperefreshlayout.setRefreshing(false);
                            trailerGridAdapter.loadMoreComplete();
                        }

                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                // Uses the captured parameter rather than the field, so the value restored is the
                // one from before this request's increment.
                B_B_Fragment.this.page = page;
                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the spinner and the load-more footer are reset, so scrolling to the
                        // end can trigger another try.
                        swiperefreshlayout.setRefreshing(false);

                        trailerGridAdapter.loadMoreComplete();
                    }
                });
            }
        });
    }
}
