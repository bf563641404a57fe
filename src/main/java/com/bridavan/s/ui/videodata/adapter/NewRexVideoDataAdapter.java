/*
 * Row adapter for search results; it colours matching characters in the title red and shows the
 * host of the result link as the source.
 */
package com.bridavan.s.ui.videodata.adapter;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bridavan.s.R;
import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索结果：每条显示标题、类型、时间和来源站点；标题里属于搜索名（rex_color）的字标红。
 */
public class NewRexVideoDataAdapter extends BaseQuickAdapter<NewVideoDataBean, BaseViewHolder> {

    public NewRexVideoDataAdapter(List<NewVideoDataBean> data) {
        super(R.layout.item_new_rex_video_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewVideoDataBean item) {
        // Title and rex_color must both be non-null, because the span is built from title and
        // indexOf is called on rex_color for every character.
        String title = item.getTitle();
        SpannableString spannableString = new SpannableString(title);
        int color = ContextCompat.getColor(mContext, R.color.red);
        // Each character is coloured if it appears anywhere in the keyword, wherever it sits and
        // in any order. For keyword "大明" and title "明朝大事", positions 0 and 2 turn red.
        for (int i = 0; i < title.length(); i++) {
            if (item.getRex_color().indexOf(title.charAt(i)) != -1) {
                // Each span covers one character, from i to i + 1, so runs of matches are coloured
                // one character at a time.
                spannableString.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        helper.setText(R.id.new_rex_title, spannableString)
                .setText(R.id.new_rex_type, item.getType())
                .setText(R.id.new_rex_time, item.getTime())
                //来源站点取结果地址的域名
                .setText(R.id.new_rex_site, Uri.parse(item.getUrl()).getHost());
    }
}
