/*
 * Shows IssueBean items through BaseQuickAdapter, inflating issue_item for every row and filling
 * it in convert.
 */
package com.bridavan.s.ui.splash.fragment.adapter;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.bean.IssueBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IssueItemAdapter extends BaseQuickAdapter<IssueBean, BaseViewHolder> {
    public IssueItemAdapter(List<IssueBean> data) {
        super(R.layout.issue_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IssueBean item) {
        // Writes the item's title and time into the row's two text views.
        helper.setText(R.id.title,item.title)
                .setText(R.id.time,item.time);
    }
}
