/*
 * Builds a fixed four-column grid of site shortcuts and opens the tapped one's address in
 * WebVideoPlayActivity. onCreateView fills sourceGridBeanList with one title row followed by nine
 * link tiles through addTitle and addItem, then hands that same list to SourceGridAdapter. The
 * click listener and the span-size lookup both read the list by adapter position, so list order is
 * display order. Nothing is fetched from the network here.
 */
package com.bridavan.s.ui.splash.fragment.fragment_b_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.SourceGridBean;
import com.bridavan.s.ui.splash.fragment.adapter.SourceGridAdapter;
import com.bridavan.s.ui.videoplay.WebVideoPlayActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class B_A_Fragment extends Fragment {

    private View view = null;

    private RecyclerView recyclerview;
    private List<SourceGridBean> sourceGridBeanList;
    private SourceGridAdapter sourceGridAdapter;
    private GridLayoutManager gridLayoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_b_a, container, false);

        initView(view);

        // The list must exist before addTitle or addItem run, because both append to it directly.
        sourceGridBeanList = new ArrayList<>();

        addTitle("影视");
        // Each tile pairs the page address opened on tap with the image address shown in the cell.
        addItem("https://m.iqiyi.com/", "https://s2.ax1x.com/2019/10/21/K1MqzD.png");
        addItem("https://www.youku.com/", "https://s2.ax1x.com/2019/10/21/K1QLt0.png");
        addItem("https://m.v.qq.com/index.html", "https://s2.ax1x.com/2019/10/21/K1luBd.png");
        addItem("http://m.le.com/", "https://s2.ax1x.com/2019/10/21/K1l6vF.png");
        addItem("https://m.bilibili.com/index.html", "https://s2.ax1x.com/2019/10/21/K1lLbd.png");
        addItem("https://m.tv.sohu.com/", "https://s2.ax1x.com/2019/10/22/K8jIf0.png");
        addItem("https://m.mgtv.com/channel/home/", "https://s2.ax1x.com/2019/10/22/K8vVAA.png");
        addItem("https://compaign.tudou.com/", "https://s2.ax1x.com/2019/10/22/K8xZb4.png");
        addItem("https://m.pptv.com/?f=pptv", "https://s2.ax1x.com/2019/10/22/K8xl26.png");


        // The span count of 4 here must equal the value returned for title rows below, or a title
        // would not fill its row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerview.setLayoutManager(gridLayoutManager);
        sourceGridAdapter = new SourceGridAdapter(sourceGridBeanList);
        recyclerview.setAdapter(sourceGridAdapter);
        sourceGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at the clicked position supplies the "url" extra, and
                // FLAG_ACTIVITY_NEW_TASK starts the activity in a new task.
                startActivity(new Intent(getActivity(), WebVideoPlayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", sourceGridBeanList.get(position).getUrl()));
            }
        });

        // Title rows span the full width of the grid
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: position 0 is the title and takes all 4 spans, and positions 1 to 9
                // take 1 span each, so the tiles fill rows of 4, 4, then 1.
                if (sourceGridBeanList.get(position).getItemType() == SourceGridBean.ITEM_TITLE) {
                    return 4;
                }
                return 1;
            }
        });


        return view;
    }

    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Appends a full-width header row that sets only the type and title and leaves url and img
     * unset.
     */
    public void addTitle(String title) {
        SourceGridBean sourceGridBean = new SourceGridBean();
        sourceGridBean.setItemType(SourceGridBean.ITEM_TITLE);
        sourceGridBean.setTitle(title);
        sourceGridBeanList.add(sourceGridBean);
    }

    /**
     * Appends one clickable tile, and the order of calls decides its position in the grid.
     */
    public void addItem(String url, String img) {
        SourceGridBean sourceGridBean = new SourceGridBean();
        sourceGridBean.setItemType(SourceGridBean.ITEM_GRID);
        sourceGridBean.setImg(img);
        sourceGridBean.setUrl(url);
        sourceGridBeanList.add(sourceGridBean);
    }
}
