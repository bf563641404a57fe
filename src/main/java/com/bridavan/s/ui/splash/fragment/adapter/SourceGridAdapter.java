/*
 * Lays out SourceGridBean items as a grid of two row kinds, section titles and image cells.
 * BaseMultiItemQuickAdapter picks the layout from each item's type, and convert fills the text of
 * a title row or loads the picture of a cell.
 */
package com.bridavan.s.ui.splash.fragment.adapter;

import android.widget.ImageView;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.SourceGridBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SourceGridAdapter extends BaseMultiItemQuickAdapter<SourceGridBean,BaseViewHolder> {

    public SourceGridAdapter(List<SourceGridBean> data) {
        super(data);
        addItemType(SourceGridBean.ITEM_TITLE,R.layout.fragment_b_a_grid_title_item);
        addItemType(SourceGridBean.ITEM_GRID,R.layout.fragment_b_a_grid_grid_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SourceGridBean item) {
      // Only ITEM_TITLE rows get text. Every other type is drawn as a grid cell that shows just
      // the image.
      if(helper.getItemViewType() == SourceGridBean.ITEM_TITLE){
            helper.setText(R.id.text,item.getTitle());
        }else {
          // The image is center-cropped and then given rounded corners of 4 pixels, in that order.
          Glide.with(mContext)
                  .load(item.getImg())
                  .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(4)))
                  .into((ImageView) helper.getView(R.id.grid_item_iv));
        }
    }
}
