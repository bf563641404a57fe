/*
 * Builds a home screen from one fetched HTML page: onCreateView asks the presenter for the page,
 * and onSuccess pulls banner images, links and titles, and the grid items, out of it with CSS
 * selectors. The banner rotates the images, and the items are split into four three-column grids
 * by inserting header markers and walking the list. A tap on a banner or a grid item opens
 * NewRexVideoDataActivity with a title and a url extra. The "more" labels switch a ViewPager owned
 * by the hosting activity. Pull-to-refresh repeats the request, and onSuccess and onError both
 * stop the spinner.
 */
package com.bridavan.s.ui.splash.fragment.fragment_a_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.mvp.IConract;
import com.bridavan.s.mvp.IPresenter;
import com.bridavan.s.ui.splash.adpater.GridRecyclerAdapter;
import com.bridavan.s.ui.splash.adpater.ViewPagerAdapter;
import com.bridavan.s.ui.splash.bean.NewHomeBean;
import com.bridavan.s.ui.videodata.NewRexVideoDataActivity;
import com.bridavan.s.utils.DataToListUtils;
import com.bridavan.s.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class A_A_Fragment extends Fragment implements IConract.IView, View.OnClickListener {
    /**
     * Created with the fragment; onCreateView attaches this view before the first request is made.
     */
    private IConract.IPresenter iPresenter = new IPresenter();
    private static final String TAG = "A_A_Fragment";
    private Banner banner;
    private GridRecyclerAdapter grid_adapter,grid_adapter2,grid_adapter3,grid_adapter4;
    private RecyclerView a_video_recyclerview1, a_video_recyclerview2, a_video_recyclerview3, a_video_recyclerview4;
    /**
     * Each grid gets its own three-column manager because a layout manager can belong to only one
     * RecyclerView at a time.
     */
    private GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
    private GridLayoutManager manager2 = new GridLayoutManager(getActivity(), 3);
    private GridLayoutManager manager3 = new GridLayoutManager(getActivity(), 3);
    private GridLayoutManager manager4 = new GridLayoutManager(getActivity(), 3);
    private TextView more1, more2, more3, more4;
    private MagicIndicator fragment_a_bar;
    private ViewPagerAdapter bottom_adapter;
    private ViewPager viewpager;
    private NestedScrollView nes_Scrollview;
    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout loading_layout;

    @Override
    public void onSuccess(String tag, final String n_data) {
        // The spinner stops before parsing, so it also stops on a refresh whose page yields no
        // items.
        swipeRefreshLayout.setRefreshing(false);
        // The three banner lists are matched by index: banner page p shows image p, links to href
        // p and is titled by title p.
        List<String> banner_img_list = DataToListUtils.getXpath(n_data, "li.con > a > img", "data-src");
        final List<String> banner_url_list_2 = DataToListUtils.getXpath(n_data, "li.con > a", "href");
        final List<String> banner_title_list = DataToListUtils.getXpath(n_data, "#focus > ul > li > a > span > em", "");
        // The pages are the image URLs, bound by a CustomViewHolder; autoplay moves to the next
        // page every 3000 ms.
        banner.setAutoPlay(true)
                .setDelayTime(3000)
                .setPages(banner_img_list, new CustomViewHolder()).start();
        banner.updateBannerStyle(0);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(List list, int position) {
                String title = banner_title_list.get(position);
                // The lookaround pattern matches the shortest text between the book-title
                // brackets, so "[HD]《Name》" gives "Name". When getmat returns something non-empty
                // it becomes the title; otherwise the square brackets are stripped, so "[HD]Name"
                // becomes "HDName".
                if (!DataToListUtils.getmat(title, "(?<=\u300a).*?(?=\u300b)").isEmpty()) {
                    title = DataToListUtils.getmat(title, "(?<=\u300a).*?(?=\u300b)");
                } else {
                    String regex = "\\[";
                    try {
                        // The brackets are escaped because replaceAll takes a regex, and a bare
                        // "[" is not a valid pattern.
                        title = title.replaceAll(regex, "");
                        regex = "\\]";
                        title = title.replaceAll(regex, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The title and the banner's link are passed as the "title" and "url" extras, the
                // same keys the grid click uses.
                startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("title", title)
                        .putExtra("url",banner_url_list_2.get(position)));
            }
        });
        // These four lists are also matched by index; the img.loading elements supply both the
        // image (src) and the name (alt).
        List<String> last_img_list = DataToListUtils.getXpath(n_data, "div.picsize > img.loading", "src");
        List<String> last_title_list = DataToListUtils.getXpath(n_data, "div.picsize > label.title", "");
        List<String> last_name_list = DataToListUtils.getXpath(n_data, "div.picsize > img.loading", "alt");
        List<String> last_url_list = DataToListUtils.getXpath(n_data, "ul.list_tab_img > li > a", "href");

        List<NewHomeBean> last_all_data_list = new ArrayList<>();
        // The loop runs over the image count, so the name and url lists need at least as many
        // entries. The page has fewer title labels than images; the missing ones are left blank.
        for (int i = 0; i < last_img_list.size(); i++) {
            NewHomeBean newHomeBean = new NewHomeBean();
            newHomeBean.setImg(last_img_list.get(i));
            newHomeBean.setTitle(i < last_title_list.size() ? last_title_list.get(i) : "");
            newHomeBean.setName(last_name_list.get(i));
            newHomeBean.setUrl(last_url_list.get(i));
            newHomeBean.setItemType(NewHomeBean.TWO);
            last_all_data_list.add(newHomeBean);
        }
        // One shared ONE-type header instance is inserted before original items 23, 17, 8 and 0.
        // Descending order keeps each index pointing at the original item. The headers end up at
        // 0, 9, 19 and 26, making sections of 8, 9 and 6 items plus the rest. A page with fewer
        // items gets the missing headers at its end, so those sections stay empty.
        NewHomeBean newHomeBean = new NewHomeBean();
        newHomeBean.setItemType(NewHomeBean.ONE);
        last_all_data_list.add(Math.min(23, last_all_data_list.size()), newHomeBean);
        last_all_data_list.add(Math.min(17, last_all_data_list.size()), newHomeBean);
        last_all_data_list.add(Math.min(8, last_all_data_list.size()), newHomeBean);
        last_all_data_list.add(0, newHomeBean);
        // Each header opens the next of the four grids, and the items after it fill that grid.
        RecyclerView[] grids = {a_video_recyclerview1, a_video_recyclerview2, a_video_recyclerview3, a_video_recyclerview4};
        GridLayoutManager[] managers = {manager, manager2, manager3, manager4};
        // These collectors are swapped for fresh lists at every header. Because a header always
        // sits at index 0, they are never null by the time an item is added.
        List<String> img = null, title = null, name = null, url = null;
        // Counts the headers seen. There are always exactly four headers, so it indexes grids and
        // managers only as 0 to 3.
        int section = 0;
        for (NewHomeBean bean : last_all_data_list) {
            if (bean.getItemType() == NewHomeBean.ONE) {
                // The new lists are handed to the adapter and then filled by the items that follow
                // in this loop, up to the next header.
                GridRecyclerAdapter adapter = new GridRecyclerAdapter(getActivity(), img = new ArrayList<>(),
                        title = new ArrayList<>(), name = new ArrayList<>(), url = new ArrayList<>());
                setRecyclerViewClick(adapter);
                grids[section].setLayoutManager(managers[section]);
                grids[section++].setAdapter(adapter);
            } else {
                img.add(bean.getImg());
                title.add(bean.getTitle());
                name.add(bean.getName());
                url.add(bean.getUrl());
            }
        }
        // The loading overlay is hidden only after all four grids have adapters.
        loading_layout.setVisibility(View.GONE);

    }

    @Override
    public void onError(String tag, String err) {
        // A failed load leaves the banner, the grids and the loading overlay as they were.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, and the container handles attachment; every
        // view lookup below reads from it.
        view = inflater.inflate(R.layout.fragment_a__a_, container, false);
        iPresenter.attachView(this);
        banner = view.findViewById(R.id.banner);
        a_video_recyclerview1 = view.findViewById(R.id.a_recyclerview1);
        a_video_recyclerview2 = view.findViewById(R.id.a_recyclerview2);
        a_video_recyclerview3 = view.findViewById(R.id.a_recyclerview3);
        a_video_recyclerview4 = view.findViewById(R.id.a_recyclerview4);
        fragment_a_bar = view.findViewById(R.id.mytab);
        // The pager is looked up in the hosting activity's layout, not in this fragment's; onClick
        // depends on it being there.
        viewpager = getActivity().findViewById(R.id.fragment_a_viewpager);
        nes_Scrollview = view.findViewById(R.id.fragment_a_nesScrollView);
        swipeRefreshLayout=view.findViewById(R.id.mainSwipeRefreshLayout1);
        loading_layout=view.findViewById(R.id.loading_layout);

        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setRefreshing(true);//第一次刷新
        //第一次需访问网络
        iPresenter.getBanner("getBanner", "http://m.kkkkmao.com");

        // A refresh reruns the same request, and onSuccess then restarts the banner and gives
        // every grid a new adapter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                iPresenter.getBanner("getBanner", "http://m.kkkkmao.com");
            }
        });

        nes_Scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int contentHeight = nes_Scrollview.getChildAt(0).getHeight();
                int scrollerHeight = nes_Scrollview.getHeight();
            }
        });
        // Runs after the layout is inflated, since it looks up the "more" labels inside it.
        initView(view);
        return view;
    }

    /**
     * Connects a grid adapter's taps to the detail screen, passing the tapped item's url and
     * title; long presses are ignored.
     */
    public void setRecyclerViewClick(GridRecyclerAdapter recyclerViewAdapter) {
        recyclerViewAdapter.setOnItemClickListener(new GridRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String u_data,String title) {
                startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("title", title)
                        .putExtra("url", u_data));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    //初始化view
    private void initView(View view) {
        more1 = (TextView) view.findViewById(R.id.more1);
        more1.setOnClickListener(this);
        more2 = (TextView) view.findViewById(R.id.more2);
        more2.setOnClickListener(this);
        more3 = (TextView) view.findViewById(R.id.more3);
        more3.setOnClickListener(this);
        more4 = (TextView) view.findViewById(R.id.more4);
        more4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // more1 to more4 select pager pages 1 to 4; any other id does nothing.
        switch (v.getId()) {
            case R.id.more1:
                viewpager.setCurrentItem(1);
                break;
            case R.id.more2:
                viewpager.setCurrentItem(2);
                break;
            case R.id.more3:
                viewpager.setCurrentItem(3);
                break;
            case R.id.more4:
                viewpager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    /**
     * Banner page holder: createView inflates one page and keeps its ImageView, and onBind loads
     * the given image URL into it with Glide.
     */
    class CustomViewHolder implements BannerViewHolder<String> {
        private ImageView banner_iv;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item_layout, null);
            banner_iv = (ImageView) view.findViewById(R.id.banner_item_iv);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            RequestOptions options = new RequestOptions();
            options.transform(new GlideRoundTransform(10, 0));
            // The options returned by transforms, a centre crop followed by 12-pixel rounded
            // corners, are the ones applied to the request.
            RequestOptions transforms = options.transforms(new CenterCrop(), new RoundedCorners(12));
            Glide.with(context).load(data).apply(transforms).into(banner_iv);
        }
    }

}
