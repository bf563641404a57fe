/*
 * RecyclerView adapter over two parallel lists, one of episode titles and one of links. titles
 * drives the row count and the labels. A click returns the title and link found at the row's
 * current position, and a long click returns only that position. Both go to one listener set with
 * setOnItemClickListener.
 */
package com.bridavan.s.ui.videodata.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavan.s.R;

import java.util.List;

/**
 * 选集列表：每个标题一个标签，点击时带出同位置的标题和地址。
 */
public class VideoDataRecyclerViewAdapter extends RecyclerView.Adapter<VideoDataRecyclerViewAdapter.MyHolderView> {

    private Context context;
    private List<String> titles;
    /**
     * Must be at least as long as titles, because a click reads urls.get(position) for any row
     * that titles produced.
     */
    private List<String> urls;
    /**
     * Stays null until setOnItemClickListener is called; clicks do nothing while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public VideoDataRecyclerViewAdapter(Context context, List<String> titles, List<String> urls) {
        this.context = context;
        this.titles = titles;
        this.urls = urls;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getUrls() {
        return urls;
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.screen_item, viewGroup, false);
        MyHolderView myHolderView = new MyHolderView(view);
        //选集标签统一用普通样式
        myHolderView.textView.setBackgroundResource(R.drawable.item_canale_drawable);
        return myHolderView;
    }

    @Override
    public void onBindViewHolder(final MyHolderView myHolderView, int i) {
        // The listeners are replaced on every bind, so a recycled holder never keeps a handler
        // from an earlier row.
        myHolderView.textView.setText(titles.get(i));
        myHolderView.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time instead of using the bound i, so the
                    // click reports where the row sits now.
                    int position = myHolderView.getLayoutPosition();
                    onItemClickListener.onItemClick(myHolderView.itemView, position, titles.get(position), urls.get(position));
                }
            }
        });
        myHolderView.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(myHolderView.itemView, myHolderView.getLayoutPosition());
                }
                // Returning true consumes the long press even with no listener set, so no ordinary
                // click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows titles only; urls is not checked here.
        return titles.size();
    }

    class MyHolderView extends RecyclerView.ViewHolder {
        public TextView textView;

        public MyHolderView(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.videodata_item_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String title, String url);

        void onItemLongClick(View view, int position);
    }
}
