/*
 * Shows a scrolling home feed of thumbnails taken from one downloaded HTML page, with an image
 * carousel as a list header and pull-to-refresh. getDataInfo fetches the page asynchronously,
 * pulls parallel lists out with selector strings, reshapes them into four sections each led by a
 * title row, and hands the finished list to the UI thread, where it replaces the adapter's shared
 * list and feeds the carousel. Row positions tie three places together: the list built in success,
 * the span lookup and the click listeners in initView, so changing a section's size means changing
 * all three. Tapping a thumbnail or carousel image opens NewRexVideoDataActivity with a title and
 * url, and a section's more button flips the activity's ViewPager.
 */
package com.bridavan.s.ui.splash.fragment.fragment_a_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.bean.NewHomeBean;
import com.bridavan.s.ui.splash.fragment.adapter.NewAHomeAdapter;
import com.bridavan.s.ui.videodata.NewRexVideoDataActivity;
import com.bridavan.s.utils.DataToListUtils;
import com.bridavan.s.utils.GetReptileUtils;
import com.bridavan.s.utils.GlideRoundTransform;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.view.VerticalSwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class New_A_A_Fragment extends Fragment {
    private static final String TAG = "New_A_A_Fragment";
    private RecyclerView recyclerview;
    private NewAHomeAdapter newAHomeAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * The list the adapter was built with; after initView it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing it.
     */
    private List<NewHomeBean> newHomeBeanList;
    private View view;
    private GetReptileUtils getReptileUtils = GetReptileUtils.getInstance();
    private VerticalSwipeRefreshLayout mainSwipeRefreshLayout1;
    private ViewPager viewPager;
    private Banner banner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new__a__a_, container, false);
        initView(view);
        mainSwipeRefreshLayout1.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mainSwipeRefreshLayout1.setRefreshing(true);
        // A pull re-runs the same fetch; both the success and failure callbacks stop the spinner
        // again.
        mainSwipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataInfo();
            }
        });
        mainSwipeRefreshLayout1.setRefreshing(true);
        getDataInfo();
        return view;
    }

    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        mainSwipeRefreshLayout1 = view.findViewById(R.id.mainSwipeRefreshLayout1);
        // 拿到Activity中的ViewPager
        viewPager = getActivity().findViewById(R.id.fragment_a_viewpager);
        newHomeBeanList = new ArrayList<>();
        // Six spans per row: a full-width row takes 6 and a thumbnail takes 2, so thumbnails sit
        // three to a row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        newAHomeAdapter = new NewAHomeAdapter(newHomeBeanList);

        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(newAHomeAdapter);

        // 由于一个横向占六个单元格，一个竖向占两个单元格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // These are adapter positions, which count the carousel header view as 0, so the
                // section title rows that getDataInfo puts at data positions 0, 7, 14 and 21 show
                // up here as 1, 8, 15 and 22; positions 29 and 33 are also full width.
                if (position == 0
                        || position == 1
                        || position == 8
                        || position == 15
                        || position == 22
                        || position == 33
                        || position == 29
                ) {
                    return 6;
                }
                return 2;
            }
        });

        //条目内子控件的点击事件
        newAHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the more1 button counts, and only at positions 0, 7, 14 and 21, where
                // getDataInfo places the section title rows; they open pager pages 1 to 4, and any
                // other position does nothing.
                if (view.getId() == R.id.more1) {
                    switch (position) {
                        case 0:
                            viewPager.setCurrentItem(1);
                            break;
                        case 7:
                            viewPager.setCurrentItem(2);
                            break;
                        case 14:
                            viewPager.setCurrentItem(3);
                            break;
                        case 21:
                            viewPager.setCurrentItem(4);
                            break;
                    }
                }
            }
        });

        // 设置条目点击事件
        newAHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Title rows and position 28 ignore taps; any other row opens the detail screen
                // with its own name as title and its url.
                if (position == 0 || position == 7 || position == 14 || position == 21 || position == 28) {
                } else {
                    startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("title", newAHomeAdapter.getData().get(position).getName())
                            .putExtra("url", newAHomeAdapter.getData().get(position).getUrl())
                    );
                }
            }
        });


        // 获取头布局
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_a_headeritem, (ViewGroup) recyclerview.getParent(), false);
        // The header view is added before any data, so it stays above every row and shifts adapter
        // positions by one.
        newAHomeAdapter.addHeaderView(headerView);
        banner = headerView.findViewById(R.id.banner);
    }

    // 获取数据
    public void getDataInfo() {
        // Each call rebuilds the whole list, so repeated refreshes replace the rows rather than
        // appending to them.
        GetReptileUtils.OkHttpUtils2_2.getDataAsyn("http://m.kkkkmao.com", new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read once into a string and every selector below runs on that same
                // text.
                String json = response.body().string();
                // 获取banner的数据
                List<String> banner_iv_list = DataToListUtils.getXpath(json, "li.con > a > img", "data-src");
                List<String> banner_url_list = DataToListUtils.getXpath(json, "li.con > a", "href");
                List<String> banner_title = DataToListUtils.getXpath(json, "#focus > ul > li > a > span > em", "");

                // 获取下面滚动图片的数据
                List<String> readImg = DataToListUtils.getXpath(json, "div.picsize > img.loading", "src");
                List<String> readTitle = DataToListUtils.getXpath(json, "div.picsize > label.title", "");
                List<String> readText = DataToListUtils.getXpath(json, "div.picsize > img.loading", "alt");
                List<String> readurl = DataToListUtils.getXpath(json, "ul.list_tab_img > li > a", "href");

                // title 比图片少时，在对应位置补上空数据
                if (readTitle.size() < readImg.size()) {
                    readTitle.add(6, "");
                    readTitle.add(6, "");
                    readTitle.add(6, "");
                    readTitle.add(15, "");
                    readTitle.add(15, "");
                    readTitle.add(15, "");
                }

                Log.e(TAG, "success: " + readImg.toString() + readImg.size());
                Log.e(TAG, "success: " + readTitle.toString() + readTitle.size());
                Log.e(TAG, "success: " + readText.toString() + readText.size());
                Log.e(TAG, "success: " + readurl.toString() + readurl.size());

                // 将数据赋值到数据源上
                // Built in a local list here; the adapter's list changes only on the UI thread below.
                final List<NewHomeBean> list = new ArrayList<>();
                for (int i = 0; i < readImg.size(); i++) {
                    NewHomeBean newHomeBean = new NewHomeBean();
                    newHomeBean.setImg(readImg.get(i));
                    newHomeBean.setTitle(readTitle.get(i));
                    newHomeBean.setName(readText.get(i));
                    newHomeBean.setUrl(readurl.get(i));
                    // Every scraped entry starts as a TWO thumbnail row; only the inserted section
                    // titles are ONE and the final row is THERE.
                    newHomeBean.setItemType(NewHomeBean.TWO);
                    list.add(newHomeBean);
                }
                // Removal runs from the highest index down so lower indices do not shift before
                // their turn; it drops entries 6-8, 15-17 and 30-32 and needs at least 33 entries.
                // The survivors 0-5, 9-14, 18-29 and 33 onward become 0-5, 6-11, 12-23 and 24
                // onward.
                list.remove(32);
                list.remove(31);
                list.remove(30);
                list.remove(17);
                list.remove(16);
                list.remove(15);
                list.remove(8);
                list.remove(7);
                list.remove(6);
                NewHomeBean newHomeBean = new NewHomeBean();
                newHomeBean.setItemType(NewHomeBean.ONE);
                newHomeBean.setTitle("综艺节目");
                // Titles also go in from the highest index down: inserting at 18, 12, 6 and then 0
                // leaves them at 0, 7, 14 and 21, with six thumbnails after each of the first
                // three, which matches the click and span positions.
                list.add(18, newHomeBean);
                NewHomeBean newHomeBean1 = new NewHomeBean();
                newHomeBean1.setItemType(NewHomeBean.ONE);
                newHomeBean1.setTitle("最新动漫");
                list.add(12, newHomeBean1);
                NewHomeBean newHomeBean2 = new NewHomeBean();
                newHomeBean2.setItemType(NewHomeBean.ONE);
                newHomeBean2.setTitle("热播电视");
                list.add(6, newHomeBean2);
                NewHomeBean newHomeBean3 = new NewHomeBean();
                newHomeBean3.setItemType(NewHomeBean.ONE);
                newHomeBean3.setTitle("电影热映");
                list.add(0, newHomeBean3);
                NewHomeBean newHomeBean4 = new NewHomeBean();
                newHomeBean4.setItemType(NewHomeBean.THERE);
                // A single THERE row always closes the list, after the last thumbnail.
                list.add(newHomeBean4);


                // The fragment may have left its activity before the reply; then there is nothing to show.
                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling rather than assigning a new list keeps the
                        // adapter bound to the same list object.
                        newHomeBeanList.clear();
                        newHomeBeanList.addAll(list);
                        newAHomeAdapter.notifyDataSetChanged();
                        mainSwipeRefreshLayout1.setRefreshing(false);
                        // 当数据加载完成后，重新将加载更多的 FooterView 设置为加载中的状态
                        newAHomeAdapter.notifyLoadMoreToLoading();

                        // Banner轮播图赋值
                        banner
                                .setAutoPlay(true)
                                .setDelayTime(3000)
                                .setPages(banner_iv_list, new CustomViewHolder())
                                .start();

                        // 设置banner样式
                        banner.updateBannerStyle(0);
                        // Each successful fetch installs a fresh listener that reads this fetch's
                        // caption and link lists by the tapped carousel position.
                        banner.setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void onBannerClick(List data, int position) {
                                // Example: a caption holding 《Name》 yields Name as the title; a
                                // caption with no such marks keeps its text with every [ and ]
                                // stripped out.
                                String s = banner_title.get(position);
                                if (!DataToListUtils.getmat(s, "(?<=《).*?(?=》)").isEmpty()) {
                                    s = DataToListUtils.getmat(s, "(?<=《).*?(?=》)");
                                } else {
                                    try {
                                        s = s.replaceAll("\\[", "");
                                        s = s.replaceAll("\\]", "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("title", s)
                                        .putExtra("url", banner_url_list.get(position))
                                );
                            }
                        });
                    }
                });
            }

            // 请求失败调用

            @Override
            public void failed(Call call, IOException e) {
                // On failure only the spinner stops; the rows and carousel from the last
                // successful fetch stay on screen.
                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainSwipeRefreshLayout1.setRefreshing(false);
                    }
                });
            }
        });
    }


    //自定义Holder
    class CustomViewHolder implements BannerViewHolder<String> {
        /**
         * Holds the ImageView from the latest createView call; onBind loads into it, so createView
         * must have run on this holder before onBind.
         */
        private ImageView banner_iv;

        @Override
        public View createView(Context context) {
            //自定义布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item_layout, null);
            banner_iv = view.findViewById(R.id.banner_item_iv);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // The options passed to apply below center-crop the picture and then round its corners
            // with radius 12 before it is shown.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(new GlideRoundTransform(10,0));
            //数据绑定
            Glide.with(context)
                    .load(data)
                    .apply(requestOptions.transforms(new CenterCrop(),new RoundedCorners(12)))
                    .into(banner_iv);
        }

    }

}
