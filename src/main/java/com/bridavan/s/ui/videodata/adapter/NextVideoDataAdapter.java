/*
 * Row adapter for episodes; only the episode name is drawn, and the stored url is left for the
 * click handling.
 */
package com.bridavan.s.ui.videodata.adapter;

import com.bridavan.s.R;
import com.bridavan.s.ui.videodata.bean.NextVideoDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 选集：每集一个标签，显示集名。
 */
public class NextVideoDataAdapter extends BaseQuickAdapter<NextVideoDataBean, BaseViewHolder> {

    public NextVideoDataAdapter(List<NextVideoDataBean> data) {
        super(R.layout.item_next_video_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NextVideoDataBean item) {
        // Only the title is bound here.
        helper.setText(R.id.next_video_title, item.getTitle());
    }
}
