/*
 * Binds DouBanMovieBean subjects into a grid of cover cards: each row uses movie_grid_item, loads
 * the cover with Glide and writes title and rate text.
 */
package com.bridavan.s.ui.splash.fragment.adapter;

import android.widget.ImageView;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.bean.DouBanMovieBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MovieCoverAdapter extends BaseQuickAdapter<DouBanMovieBean.SubjectsBean, BaseViewHolder> {

    public MovieCoverAdapter(List<DouBanMovieBean.SubjectsBean> data) {
        super(R.layout.movie_grid_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DouBanMovieBean.SubjectsBean item) {
        // Any exception while binding is caught and printed, so one bad item leaves its row partly
        // filled instead of stopping the list.
        try {
            // The cover is center-cropped first and then given rounded corners of 4 pixels, since
            // transforms apply in the given order.
            Glide.with(mContext)
                    .load(item.getCover())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4)))
                    .into((ImageView) helper.getView(R.id.a_griditem_iv));
            // The name view gets the title, and the rate goes into both the title and flag views.
            helper
                    .setText(R.id.a_griditem_name,item.getTitle())
                    .setText(R.id.a_griditem_title,item.getRate())
                    .setText(R.id.a_griditem_flag,item.getRate());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
