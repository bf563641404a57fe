/*
 * RecyclerView adapter whose row count is the size of the title list; every row inflates the same
 * item layout. Binding sets no content and only wires click and long-click on the row view. Both
 * handlers pass the row's current layout position to the listener supplied through
 * setOnItemClickListener, and do nothing while no listener is set.
 */
package com.bridavan.s.ui.splash.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.s.R;

import java.util.List;

public class BottomRecycleAdapter extends RecyclerView.Adapter<BottomRecycleAdapter.MyHolderView> {

    private Context context;
    private List<String> title;
    private List<String> content;
    private List<String> img;

    //点击事件
    private OnItemClickListener onItemClickListener;

    /**
     * Lists are kept by reference. title must not be null, because getItemCount reads its size.
     */
    public BottomRecycleAdapter(Context context, List<String> title,
            List<String> img, List<String> content) {
        this.context = context;
        this.title = title;
        this.img = img;
        this.content = content;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false applies the parent's layout params
        // while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_a_recycler_viewpager_item, parent, false);

        return  new MyHolderView(view);
    }

    @Override public void onBindViewHolder(final MyHolderView holder, final int position) {

        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it reflects where the row currently sits.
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
                // Returning true consumes the long press, so a plain click is not also delivered.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return title.size();
    }

    //每个位置单独一种类型
    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so RecyclerView never
        // recycles one row's holder into another position. Ten rows create ten types.
        return position;
    }
    public interface OnItemClickListener {

        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    /**
     * Holds no view references; the row view is reached through itemView.
     */
    class MyHolderView extends RecyclerView.ViewHolder {

        public MyHolderView(View itemView) {
            super(itemView);

        }
    }
}
