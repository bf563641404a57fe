/*
 * Two-layout adapter: position 0 inflates a header layout holding an ImageView, and every later
 * position inflates a second layout holding a TextView. The row count is the size of the content
 * list. Binding sets no content on either holder and only wires click and long-click. Both
 * handlers pass the row's current layout position to the listener, if one is set.
 */
package com.bridavan.s.ui.splash.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.s.R;

import java.util.List;

public class GridRecyclerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> title;
    private List<String> img;
    private List<String> content;

    /**
     * The two type values only need to differ from each other and match what getItemViewType
     * returns.
     */
    private int one_item = 1;//置顶
    private int two_item = 2;//正常

    //点击事件
    private OnItemClickListener onItemClickListener;

    public GridRecyclerAdapter2(Context context, List<String> img, List<String> title, List<String> content) {
        this.context = context;
        this.title = title;
        this.img = img;
        this.content = content;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //根据布局类型返回对应的viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch assigns holder, so null is never returned.
        RecyclerView.ViewHolder holder = null;
        // Types other than one_item fall to the normal layout.
        if (viewType == one_item) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_a_bloct_item, parent, false);
            holder = new MyHeaderView(view);
        } else {
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_a_bloct_item2, parent, false);
                holder = new MyHolderView(view);
            }

        return holder;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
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
                return true;
            }
        });
    }
    //首项使用置顶布局，其余为正常布局
    @Override
    public int getItemViewType(int position) {
        //判断类型
        if (position == 0){
            // Example with 5 content entries: position 0 gets type 1 (header), positions 1 to 4
            // get type 2.
            return one_item;
        }else {
            return two_item;
        }
    }


    @Override
    public int getItemCount() {
        // The count comes from content, not from title or img.
        return content.size();
    }
    public interface OnItemClickListener {

        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    class MyHolderView extends RecyclerView.ViewHolder {

        //底部内容区
        public TextView tv;

        public MyHolderView(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.block_item_tv);
        }
    }

    //单独立一个背景
    class MyHeaderView extends RecyclerView.ViewHolder {

        /**
         * Found once when the header row is inflated.
         */
        public ImageView header_iv;

        public MyHeaderView(View itemView) {
            super(itemView);
            header_iv = itemView.findViewById(R.id.block_item_iv);
        }
    }
}
