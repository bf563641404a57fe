/*
 * Binds TrailerBean items into the movie_grid_item card layout that the movie cover grid also
 * uses, loading each image with Glide and writing title and time text.
 */
package com.bridavan.s.ui.splash.fragment.adapter;

import android.widget.ImageView;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.bean.TrailerBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TrailerGridAdapter extends BaseQuickAdapter<TrailerBean, BaseViewHolder> {

    public TrailerGridAdapter(List<TrailerBean> data) {
        super(R.layout.movie_grid_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrailerBean item) {
       // Any exception during binding is printed and swallowed, so one bad item cannot stop the
       // list from drawing.
       try {
           // The image is center-cropped before the corners are rounded to 4 pixels.
           Glide.with(mContext)
                   .load(item.getImg())
                   .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4)))
                   .into((ImageView) helper.getView(R.id.a_griditem_iv));
           // The name view gets the title, and the time goes into both the title and flag views.
           helper
                   .setText(R.id.a_griditem_name,item.getTitle())
                   .setText(R.id.a_griditem_title,item.getTime())
                   .setText(R.id.a_griditem_flag,item.getTime());
       }catch (Exception e){
           e.printStackTrace();
       }
    }

}
