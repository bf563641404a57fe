/*
 * Two-layout adapter: positions 0 and 1 inflate a header layout, and every later position inflates
 * a text layout whose TextView shows content at that position. The row count is the size of title.
 * Click and long-click on any row pass the row's current layout position to the listener set
 * through setOnItemClickListener. Nothing happens while no listener is set.
 */
package com.bridavan.s.ui.splash.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavan.s.R;

import java.util.List;

public class HotRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> title;
    private List<String> content;
    private List<String> img;
    private List<String> www;
    private List<String> uris;
    private List<String> tag;
    private List<String> time;

    /**
     * View type values; they must match what getItemViewType returns and what onCreateViewHolder
     * tests.
     */
    private int one_item = 0;
    private int two_item = 1;

    //点击事件
    private OnItemClickListener onItemClickListener;

    /**
     * title sets the row count. content is read at every position from 2 up to title.size()-1, so
     * it needs at least title.size() entries.
     */
    public HotRecycleAdapter(Context context, List<String> title,
            List<String> img, List<String> content, List<String> time, List<String> tag, List<String> uris, List<String> www) {
        this.context = context;
        this.time = time;
        this.title = title;
        this.img = img;
        this.content = content;
        this.uris = uris;
        this.tag = tag;
        this.www = www;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //根据布局类型返回对应的viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches assign holder, so null is never returned.
        RecyclerView.ViewHolder holder = null;
        if (viewType == one_item) {
            View view = LayoutInflater.from(context).inflate(R.layout.hot_one_item, parent, false);
            holder = new MyHeaderView(view);
        } else {

                View view = LayoutInflater.from(context).inflate(R.layout.hot_two_item, parent, false);
                holder = new MyHolderView(view);

            }
        return holder;
    }


    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header holders have no text view, so only MyHolderView rows get content. Example with 4
        // titles: positions 0 and 1 are headers, and positions 2 and 3 show content.get(2) and
        // content.get(3).
        if (!(holder instanceof MyHeaderView)) {
            //设置内容
            ((MyHolderView)holder).text.setText(content.get(position));
        }

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it matches the row's current place in
                    // the list.
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                }
                // Consuming the long press prevents a plain click from also firing.
                return true;
            }
        });
    }

    //前两项使用头部布局
    @Override
    public int getItemViewType(int position) {
        //判断类型
        if (position < 2){
            // Any position below 2 uses the header type, so a list of 1 or 2 rows shows only
            // headers.
            return one_item;
        }else {
            return two_item;
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from title, not content.
        return title.size();
    }
    public interface OnItemClickListener {

        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    class MyHolderView extends RecyclerView.ViewHolder {

        //底部内容区
        TextView text;

        public MyHolderView(View itemView) {
            super(itemView);
            // Found once per inflated text row and reused on every bind.
            text = itemView.findViewById(R.id.hot_two_textview);
        }
    }

    //单独立一个背景
    class MyHeaderView extends RecyclerView.ViewHolder {
        /**
         * Keeps no view references; header rows show only what their layout contains.
         */
        public MyHeaderView(final View itemView) {
            super(itemView);

        }
    }
}
