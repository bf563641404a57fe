/*
 * Shows a row of text labels with at most one marked as picked: the first label starts picked, and
 * a tap moves the mark to the tapped label and redraws the list. The picked state lives in
 * isClicks, kept parallel to the title list, and onBindViewHolder reads it to choose background
 * and text colour. Taps and long taps go to an optional OnItemClickListener with the row position.
 */
package com.bridavan.s.ui.splash.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavan.s.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenItemAdapter extends RecyclerView.Adapter<ScreenItemAdapter.MyHolderView> {

    private Context context;
    private List<String> title;
    private OnItemClickListener onItemClickListener;
    /**
     * One flag per label, true for the picked one. Its size is fixed from title at construction,
     * so title must not grow afterwards or binding the extra rows throws.
     */
    private List<Boolean> isClicks;//定义的标记数组

    public ScreenItemAdapter(Context context, List<String> title){
        this.context=context;
        this.title=title;

        //初始化isClicks数组
        isClicks = new ArrayList<>();
        // For 3 labels the flags start as true, false, false; an empty list gives no flags and
        // nothing picked.
        for(int i=0;i<title.size();i++){
            if(i==0){
                isClicks.add(true);
            }else {
                isClicks.add(false);
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.screen_item,viewGroup,false);
        return new MyHolderView(view);
    }

    @Override
    public void onBindViewHolder(final MyHolderView myHolderView, int i) {
        myHolderView.textView.setText(title.get(i));
        myHolderView.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the row as it is currently laid
                // out.
                int layoutPosition=myHolderView.getLayoutPosition();
                for (int j=0;j<isClicks.size();j++){
                    isClicks.set(j,false);//改变布尔型数组中每个值的状态。
                }
                // Clearing every flag before setting the tapped one keeps at most one label
                // picked.
                isClicks.set(layoutPosition,true);
                if (onItemClickListener != null) {
                     layoutPosition = myHolderView.getLayoutPosition();
                    onItemClickListener.onItemClick(myHolderView.itemView, layoutPosition);
                }
                // Every row is rebound because the previously picked row, wherever it is, must
                // lose its highlight.
                notifyDataSetChanged();
            }

        });
        myHolderView.textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    int layoutPosition = myHolderView.getLayoutPosition();
                    onItemClickListener.onItemLongClick(myHolderView.itemView, layoutPosition);
                }
                // Returning true consumes the long tap, so no click follows it.
                return true;
            }
        });

        // Picked labels get the click drawable with white text, the rest the other drawable with
        // black text; both branches set both values because a row can be bound more than once.
        if (isClicks.get(i)) {//改变背景
            myHolderView.textView.setBackgroundResource(R.drawable.item_click_drawable);
            myHolderView.textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            myHolderView.textView.setBackgroundResource(R.drawable.item_canale_drawable);
            myHolderView.textView.setTextColor(Color.parseColor("#000000"));
        }

    }

    @Override
    public int getItemCount() {
        return title.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    /**
     * Holds the single label text view of screen_item.
     */
    class MyHolderView extends RecyclerView.ViewHolder {
        public TextView textView;

        public MyHolderView(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.videodata_item_text);
        }

    }

    /**
     * onItemClick runs after the flags are updated but before the list is redrawn; both callbacks
     * get the row view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
        void onItemLongClick(View view, int postion);
    }

}
