/*
 * Lists the rows of one database table in a three-column grid, newest row first, and opens the
 * detail screen for the tapped item. The table comes from table(), so a subclass changes only that
 * method to reuse the whole screen. onCreateView builds the list and adapter and registers on
 * EventBus, and onDestroyView unregisters. getList refills the shared beanList in onResume and
 * again whenever the "update_hostory_collection" string event arrives. getList needs beanList and
 * the adapter, so it works only after onCreateView has run.
 */
package com.bridavan.s.ui.history_collection.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.s.R;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.splash.bean.TrailerBean;
import com.bridavan.s.ui.splash.fragment.adapter.TrailerGridAdapter;
import com.bridavan.s.ui.videodata.NewRexVideoDataActivity;
import com.bridavan.s.utils.DataBaseOpenHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏（History_Fragment 只换表名）：按时间倒序列出，点击进入详情
 */
public class Collection_Fragment extends Fragment {
    private View view;
    private RecyclerView recyclerview;
    private TrailerGridAdapter trailerGridAdapter;
    /**
     * Owned by this fragment and also held by trailerGridAdapter, so getList clears and refills
     * this same instance rather than replacing it; the adapter would keep showing a replaced list.
     */
    private List<TrailerBean> beanList;

    /**
     * Hook for subclasses; the table name it returns is passed straight to the database query in
     * getList.
     */
    protected String table() {
        return DataBaseOpenHelper.COLLECTIONHISTORY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collection, container, false);
        recyclerview = view.findViewById(R.id.recyclerview);
        beanList = new ArrayList<>();
        trailerGridAdapter = new TrailerGridAdapter(beanList);
        // The second argument is the span count, so items fill rows of three.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerview.setAdapter(trailerGridAdapter);
        trailerGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position is the index into beanList, which matches the adapter's data because no
                // header is added to this adapter.
                startActivity(new Intent(getActivity(), NewRexVideoDataActivity.class)
                        .putExtra("title", beanList.get(position).getTitle())
                        .putExtra("url", beanList.get(position).getUrl()));
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    // 每次回到本页都重新读取（详情页会写入浏览记录/收藏）
    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    public void getList() {
        // Clearing first keeps rows from being listed twice when getList runs again from onResume
        // or the update event.
        beanList.clear();
        // 自增 _id 倒序即最新在前（time_ 只精确到秒，同一秒内的两条分不出先后）
        Cursor cursor = MainApplication.dataBaseOpenHelper.query(table(), "order by _id desc");
        while (cursor.moveToNext()) {
            TrailerBean bean = new TrailerBean();
            // getColumnIndex looks up each column by name, so the query must return the TITLE_,
            // IMAGE_, URL_ and TIME_ columns.
            bean.setTitle(cursor.getString(cursor.getColumnIndex(DataBaseOpenHelper.TITLE_)));
            bean.setImg(cursor.getString(cursor.getColumnIndex(DataBaseOpenHelper.IMAGE_)));
            bean.setUrl(cursor.getString(cursor.getColumnIndex(DataBaseOpenHelper.URL_)));
            bean.setTime(cursor.getString(cursor.getColumnIndex(DataBaseOpenHelper.TIME_)));
            beanList.add(bean);
        }
        cursor.close();
        // The whole grid is redrawn after each reload; an empty table leaves an empty grid.
        trailerGridAdapter.notifyDataSetChanged();
    }

    // Hostory_Collection_Activity 删除后发送
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String type) {
        // Every String event posted on the bus reaches this method, and any other value is
        // ignored. For example, "search_end" does nothing here. Because the method is inherited, a
        // History_Fragment instance also reloads on this event.
        if (type.equals("update_hostory_collection")) {
            getList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a fragment whose view is rebuilt
        // registers again without being registered twice.
        EventBus.getDefault().unregister(this);
    }
}
