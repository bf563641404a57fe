/*
 * Drives a home list whose rows take one of three layouts chosen by each NewHomeBean's item type.
 * The constructor maps every type to its layout through BaseMultiItemQuickAdapter, and convert
 * fills a row according to the type of the holder it receives.
 */
package com.bridavan.s.ui.splash.fragment.adapter;

import android.widget.ImageView;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.bean.NewHomeBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewAHomeAdapter extends BaseMultiItemQuickAdapter<NewHomeBean, BaseViewHolder> {
    public NewAHomeAdapter(List<NewHomeBean> data) {
        super(data);
        addItemType(NewHomeBean.ONE, R.layout.fragment_a_lineitem);
        addItemType(NewHomeBean.TWO, R.layout.fragment_a_griditem);
        addItemType(NewHomeBean.THERE, R.layout.fragment_a_bottom_lineitem);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewHomeBean item) {
        if (helper.getItemViewType() == NewHomeBean.ONE){
            // addOnClickListener registers more1 so taps on it reach the adapter's child click
            // listener, apart from a tap on the whole row.
            helper.setText(R.id.title,item.getTitle())
                    .addOnClickListener(R.id.more1);
        }else if (helper.getItemViewType() == NewHomeBean.TWO){
            // The title fills both the flag and title views, and the name fills the name view.
            helper
                    .setText(R.id.a_griditem_flag,item.getTitle())
                    .setText(R.id.a_griditem_title,item.getTitle())
                    .setText(R.id.a_griditem_name,item.getName());
            // The image is center-cropped and then given rounded corners of 4 pixels.
            Glide.with(mContext)
                    .load(item.getImg())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4)))
                    .into((ImageView) helper.getView(R.id.a_griditem_iv));
        }else if (helper.getItemViewType() == NewHomeBean.THERE){

        }
    }
}
