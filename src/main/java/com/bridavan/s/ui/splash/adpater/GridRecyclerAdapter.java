/*
 * Adapter that fills a grid item from index-aligned lists: row i shows img[i] loaded with Glide
 * and name[i], and title[i] goes into both the flag and the title views. The row count is title's
 * size. A click passes the row's layout position plus url[i] and name[i] to the registered
 * listener; a long click passes only the position. Images are centre-cropped and then given 4 px
 * rounded corners.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.MyHolderView> {

    private Context context;
    private List<String> title;
    private List<String> img;
    private List<String> name;
    private List<String> url;

    private OnItemClickListener onItemClickListener;

    /**
     * Parameter order is img, title, name, url. Binding and clicks read img, name and url at each
     * title index, so each list needs at least title.size() entries.
     */
    public GridRecyclerAdapter(Context context,List<String> img, List<String> title, List<String> name,List<String> url) {
        this.context = context;
        this.title = title;
        this.img = img;
        this.name = name;
        this.url = url;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same grid item layout.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_a_griditem, parent, false);
        return new MyHolderView(view);
    }


    @Override
    public void onBindViewHolder(MyHolderView holder, int position) {

        // A short list or a missing view prints a stack trace instead of crashing, and the
        // remaining steps for that row are skipped.
        try {
            // CenterCrop fills the view before RoundedCorners rounds the cropped image; reversing
            // them would round corners that are then cropped away.
            Glide.with(context).load(img.get(position)).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(4))).into(holder.grid_iv);
            //NO2:给TextView添加内容
            holder.grid_name.setText(name.get(position));
            //NO2：添加app标签
            holder.grid_flag.setText(title.get(position));
            //NO3:给TextView添加标题
            holder.grid_title.setText(title.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //:点击事件的设置
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int layoutPosition = holder.getLayoutPosition();
                    // url and name are read at the position the row was bound with, and nothing
                    // happens while no listener is set.
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition,url.get(position),name.get(position));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按监听
                if (onItemClickListener != null) {
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                }
                // Returning true consumes the long press so a plain click is not also delivered.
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
        // One view type per position, so no holder is reused for a different position.
        return position;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int postion, String url, String name);

        void onItemLongClick(View view, int postion);
    }

    /**
     * Caches the four item views found once per inflated row.
     */
    class MyHolderView extends RecyclerView.ViewHolder {

        public ImageView grid_iv;
        //app标签
        public TextView grid_flag;
        //显示title时显示
        public TextView grid_title;
        //显示介绍
        public TextView grid_name;

        public MyHolderView(final View view) {
            super(view);
            //--grid_item
            grid_iv = view.findViewById(R.id.a_griditem_iv);
            //app标签
            grid_flag = view.findViewById(R.id.a_griditem_flag);
            //显示title时显示
            grid_title = view.findViewById(R.id.a_griditem_title);
            //介绍
            grid_name = view.findViewById(R.id.a_griditem_name);

        }
    }
}
