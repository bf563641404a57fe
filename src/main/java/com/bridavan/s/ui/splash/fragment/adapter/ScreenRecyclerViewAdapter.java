/*
 * Builds a screen whose first row is a header holding four label strips and whose other rows are
 * image cards, all fed by parallel string lists. The header hosts four nested RecyclerViews, each
 * backed by a ScreenItemAdapter over one label list. A tap on a label looks up the URL at the same
 * index in the matching URL list and hands it to onItemUrl. Card rows take image, name and title
 * from the lists at their own adapter position, and a tap on any row reports the url entry at that
 * position. notifiChang swaps in new lists and decides whether the header strips are rebuilt.
 */
package com.bridavan.s.ui.splash.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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

public class ScreenRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for position 0, the header row.
     */
    private int one_item=0;
    /**
     * View type for every later position, the image cards.
     */
    private int two_item=1;
    private  LinearLayoutManager linearLayoutManager4;
    /**
     * Inner adapters for the four header strips. They are created together with the layout
     * managers and keep their picked label across header rebinds.
     */
    private  ScreenItemAdapter screenItemAdapter1,screenItemAdapter2,screenItemAdapter3,screenItemAdapter4;
    private Context context;
    /**
     * title, img, name and url are read by adapter position and belong together; title alone sets
     * the item count, so the other three need at least as many entries.
     */
    private List<String> title;
    private List<String> img;
    private List<String> name;
    private List<String> url;
    /**
     * Label text for each header strip; entry k of lable_listN pairs with entry k of
     * lable_url_listN.
     */
    private List<String> lable_list1,lable_list2,lable_list3,lable_list4;
    private List<String> lable_url_list1,lable_url_list2,lable_url_list3,lable_url_list4;
    private  LinearLayoutManager linearLayoutManager1,linearLayoutManager2,linearLayoutManager3;

    /**
     * Keeps the given list references without copying them, so changes made to those lists later
     * show up at the next bind.
     */
    public ScreenRecyclerViewAdapter(Context context,
                                     List<String> lable_list1, List<String> lable_url_list1,
                                     List<String> lable_list2, List<String> lable_url_list2,
                                     List<String> lable_list3, List<String> lable_url_list3,
                                     List<String> lable_list4, List<String> lable_url_list4,
                                     List<String> img, List<String> title, List<String> name, List<String> url){

        this.context = context;
        this.title = title;
        this.img = img;
        this.name = name;
        this.url = url;
        this.lable_list1=lable_list1;
        this.lable_list2=lable_list2;
        this.lable_list3=lable_list3;
        this.lable_list4=lable_list4;

        this.lable_url_list1=lable_url_list1;
        this.lable_url_list2=lable_url_list2;
        this.lable_url_list3=lable_url_list3;
        this.lable_url_list4=lable_url_list4;
    }
    /**
     * The listener is read when each tap happens, so it can be set before or after rows are bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View type 0 inflates the header with its four strips; any other type inflates the grid
        // card.
        RecyclerView.ViewHolder viewHolder = null;
        if(i == one_item){
            View oneView= LayoutInflater.from(context).inflate(R.layout.screen_header_item,viewGroup,false);
            viewHolder = new MyHeaderHolderView(oneView);
        }else {
            View oneView = LayoutInflater.from(context).inflate(R.layout.fragment_a_griditem, viewGroup, false);
            viewHolder = new MyHolderView(oneView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof MyHeaderHolderView){
            // Layout managers and inner adapters are created on the first header bind and again
            // after notifiChang brings other labels, and otherwise reused. Each header row gets its
            // own LayoutManager, because one cannot serve two RecyclerViews. The inner adapters
            // keep the label lists they were built with.
            if (null==linearLayoutManager1){
                // The null check on linearLayoutManager1 alone guards all eight objects, so
                // clearing that one field rebuilds every strip.
                linearLayoutManager1=new LinearLayoutManager(context);
                linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

                linearLayoutManager2=new LinearLayoutManager(context);
                linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                linearLayoutManager3=new LinearLayoutManager(context);
                linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
                linearLayoutManager4=new LinearLayoutManager(context);
                linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);

                screenItemAdapter1=new ScreenItemAdapter(context,lable_list1);
                screenItemAdapter2=new ScreenItemAdapter(context,lable_list2);
                screenItemAdapter3=new ScreenItemAdapter(context,lable_list3);
                screenItemAdapter4=new ScreenItemAdapter(context,lable_list4);
            }
           final MyHeaderHolderView myHolderView=(MyHeaderHolderView)viewHolder;
            // Each strip gets its own manager and adapter, and a rebind of the header attaches the
            // same objects again.
            myHolderView.recyclerView1.setLayoutManager(linearLayoutManager1);
            myHolderView.recyclerView1.setAdapter(screenItemAdapter1);

            myHolderView.recyclerView2.setLayoutManager(linearLayoutManager2);
            myHolderView.recyclerView2.setAdapter(screenItemAdapter2);

            myHolderView.recyclerView3.setLayoutManager(linearLayoutManager3);
            myHolderView.recyclerView3.setAdapter(screenItemAdapter3);

            myHolderView.recyclerView4.setLayoutManager(linearLayoutManager4);
            myHolderView.recyclerView4.setAdapter(screenItemAdapter4);

            // Listeners are set again on every header bind, replacing the previous ones. They read
            // lable_url_list1 through the outer adapter at tap time, so after notifiChang a kept
            // strip sends URLs from the newest list. Tapping label 2 sends entry 2 of that list,
            // which must exist.
            screenItemAdapter1.setOnItemClickListener(new ScreenItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    if (onItemClickListener!=null){
                      String url= lable_url_list1.get(postion);
                        onItemClickListener.onItemUrl(url);
                    }
                }

                // Long taps on header labels do nothing.
                @Override
                public void onItemLongClick(View view, int postion) {

                }
            });
            // Same as the first strip, looking up the URL in lable_url_list2.
            screenItemAdapter2.setOnItemClickListener(new ScreenItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    if (onItemClickListener!=null){
                        String url= lable_url_list2.get(postion);
                        onItemClickListener.onItemUrl(url);
                    }
                }

                @Override
                public void onItemLongClick(View view, int postion) {

                }
            });
            // Same as the first strip, looking up the URL in lable_url_list3.
            screenItemAdapter3.setOnItemClickListener(new ScreenItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    if (onItemClickListener!=null){
                        String url= lable_url_list3.get(postion);
                        onItemClickListener.onItemUrl(url);
                    }
                }

                @Override
                public void onItemLongClick(View view, int postion) {

                }
            });

            // Same as the first strip, looking up the URL in lable_url_list4.
            screenItemAdapter4.setOnItemClickListener(new ScreenItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    if (onItemClickListener!=null){
                        String url= lable_url_list4.get(postion);
                        onItemClickListener.onItemUrl(url);
                    }
                }
                @Override
                public void onItemLongClick(View view, int postion) {

                }
            });

        }else {
            // Cards use the adapter position directly, so position 3 shows img.get(3), and index 0
            // of img, name and title, the header position, is never drawn as a card. The title
            // fills both the flag and title views. A list that is too short throws inside the try,
            // which prints the error and leaves the row partly bound.
            try {

                Glide.with(context)
                        .load(img.get(i))
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4)))
                        .into(((MyHolderView) viewHolder).grid_iv);
              ((MyHolderView) viewHolder).grid_name.setText(name.get(i));
              ((MyHolderView) viewHolder).grid_flag.setText(title.get(i));
              ((MyHolderView) viewHolder).grid_title.setText(title.get(i));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Set on every row, the header included, so a tap on the header outside its strips reports
        // url entry 0. The url lookup runs outside the try above, so a missing entry is not caught
        // there.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener!=null){
                    int layoutPosition=viewHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(viewHolder.itemView,layoutPosition,url.get(layoutPosition));
                }
             }
        });
        // Returning true consumes the long tap, so no click follows it.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener!=null){
                    int layoutPosition=viewHolder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(viewHolder.itemView,layoutPosition);
                }
                return true;
            }
        });

    }
    /**
     * Only position 0 is the header.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return one_item;
        }
        return two_item;
    }
    /**
     * An empty title list hides the header too, because the header takes position 0 of this same
     * count.
     */
    @Override
    public int getItemCount() {
        return title.size();
    }

    /**
     * The four new label lists are compared by content with the stored ones through the
     * non-short-circuit &, so every equals call runs. A null new label list throws
     * NullPointerException before any field changes. For example, a stored strip 1 of ["A","B"]
     * and a new list holding the same two strings count as unchanged.
     */
    public void notifiChang( List<String> lable_list1,List<String> lable_url_list1,  List<String> lable_list2,List<String> lable_url_list2,
                             List<String> lable_list3,List<String> lable_url_list3, List<String> lable_list4,List<String> lable_url_list4,

                            List<String> img,List<String> title,  List<String> name,List<String> url){
        // Other labels rebuild the header rows at its next bind; the same labels keep the rows
        // and the label picked in each.
        if (!(lable_list1.equals(this.lable_list1) & lable_list2.equals(this.lable_list2) & lable_list3.equals(this.lable_list3) & lable_list4.equals(this.lable_list4))) linearLayoutManager1 = null;
        this.title = title;
        this.img = img;
        this.name = name;
        this.url = url;

        this.lable_list1=lable_list1;
        this.lable_list2=lable_list2;
        this.lable_list3=lable_list3;
        this.lable_list4=lable_list4;
        // The URL lists are replaced even when the labels stay the same, and kept strips send the
        // new URLs because their listeners read these fields.
        this.lable_url_list1=lable_url_list1;
        this.lable_url_list2=lable_url_list2;
        this.lable_url_list3=lable_url_list3;
        this.lable_url_list4=lable_url_list4;
        // The item count may change and the header may need rebinding, so every row is rebound.
        notifyDataSetChanged();

    }


     /**
      * Holder for an image card, keeping the four views of fragment_a_griditem.
      */
     class MyHolderView extends RecyclerView.ViewHolder {
        public ImageView grid_iv;
        public TextView grid_flag;
        public TextView grid_title;
        public TextView grid_name;

        public MyHolderView(View itemView) {
            super(itemView);
            grid_iv=itemView.findViewById(R.id.a_griditem_iv);
            grid_flag=itemView.findViewById(R.id.a_griditem_flag);
            grid_title=itemView.findViewById(R.id.a_griditem_title);
            grid_name=itemView.findViewById(R.id.a_griditem_name);
        }
    }

    /**
     * Receives row taps, row long taps and header label URLs. While it is null, every tap is
     * ignored.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * onItemClick carries the row's url entry, and onItemUrl carries the URL of a tapped header
     * label.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion, String url);
        void onItemLongClick(View view, int postion);
        void onItemUrl(String url);
    }
     /**
      * Holder for the header row, keeping its four nested RecyclerViews.
      */
     class MyHeaderHolderView extends RecyclerView.ViewHolder {
         public RecyclerView recyclerView1;
         public RecyclerView recyclerView2;
         public RecyclerView recyclerView3;
         public RecyclerView recyclerView4;

        public MyHeaderHolderView(View itemView) {
            super(itemView);
            recyclerView1=itemView.findViewById(R.id.headerrecycler1);
            recyclerView2=itemView.findViewById(R.id.headerrecycler2);
            recyclerView3=itemView.findViewById(R.id.headerrecycler3);
            recyclerView4=itemView.findViewById(R.id.headerrecycler4);
         }

    }
}
