/*
 * Shows the results of a resource-site search for the keyword passed in the intent. onCreate sets
 * the keyword as the title and builds the list with a header row. The header holds the progress
 * text, the spinner and the X5 option. onCreate then registers on EventBus and calls
 * NewRexVideoDataActivity.searchAll. Each EventDataUrlBean event adds one row. The "search_end"
 * string event hides the spinner and shows the final count. onDestroy calls OkHttpUtils2_2.stop
 * and unregisters from the bus.
 */
package com.bridavan.s.ui.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.ui.videodata.NewRexVideoDataActivity;
import com.bridavan.s.ui.videodata.adapter.NewRexVideoDataAdapter;
import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;
import com.bridavan.s.utils.GetReptileUtils;
import com.bridavan.s.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资源站搜索结果：与详情页同一套搜索，点击结果弹出选集
 */
public class SearchResultActivity extends AppCompatActivity {
    private ImageButton backiv;
    private TextView title;
    private RecyclerView recyclerview;
    private View item_head;
    private TextView search_source_tv;
    private ProgressBar header_progressBar;
    private RadioButton mRadiobuttonX5;
    private NewRexVideoDataAdapter newRexVideoDataAdapter;
    /**
     * Shared with newRexVideoDataAdapter, which renders this same list, so rows are appended here
     * and then the adapter is notified.
     */
    private List<NewVideoDataBean> newVideoDataBeanList = new ArrayList<>();
    private String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The launching intent must carry an extras bundle with a "search" string, as CFragment
        // supplies; without extras getExtras returns null and this line throws.
        search = getIntent().getExtras().getString("search");
        backiv = (ImageButton) findViewById(R.id.backiv);
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(search);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        // 列表头沿用详情页的：搜索进度 + 播放内核选择
        item_head = LayoutInflater.from(this).inflate(R.layout.header_new_rex_video_data_layout, (ViewGroup) recyclerview.getParent(), false);
        ((TextView) item_head.findViewById(R.id.videodata_url)).setText("资源均来自互联网，所有内容仅供交流与学习");
        search_source_tv = (TextView) item_head.findViewById(R.id.source_tv);
        // These header views are kept as fields because the event handlers update them after
        // onCreate returns.
        header_progressBar = (ProgressBar) item_head.findViewById(R.id.progressBar);
        mRadiobuttonX5 = (RadioButton) item_head.findViewById(R.id.radiobutton_x5);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        newRexVideoDataAdapter = new NewRexVideoDataAdapter(newVideoDataBeanList);
        recyclerview.setAdapter(newRexVideoDataAdapter);
        recyclerview.addItemDecoration(ViewUtils.getRecyclerViewDivider(this, R.drawable.adapter_line));
        // The header is shown above the data rows, and the rows keep their own indices in
        // newVideoDataBeanList.
        newRexVideoDataAdapter.addHeaderView(item_head);

        // 先注册再搜索，避免漏掉结果
        EventBus.getDefault().register(this);
        // The adapter and the header's X5 radio button are handed over so that the shared search
        // routine works with this screen's list.
        NewRexVideoDataActivity.searchAll(this, search, newRexVideoDataAdapter, mRadiobuttonX5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMovieDataList(GetReptileUtils.EventDataUrlBean eventDataUrlBean) {
        NewVideoDataBean newVideoDataBean = new NewVideoDataBean();
        newVideoDataBean.setTime(eventDataUrlBean.time);
        newVideoDataBean.setType(eventDataUrlBean.type);
        newVideoDataBean.setUrl(eventDataUrlBean.url);
        newVideoDataBean.setTitle(eventDataUrlBean.movie_name);
        // The keyword is stored as rex_color on each row, and NewRexVideoDataAdapter colours every
        // title character that also appears in it.
        newVideoDataBean.setRex_color(search);
        newVideoDataBeanList.add(newVideoDataBean);
        newRexVideoDataAdapter.notifyDataSetChanged();
        // The running count uses the list size after the add. After the third result the text
        // reads "正在搜索中3......".
        search_source_tv.setText("正在搜索中" + newVideoDataBeanList.size() + "......");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMovieDataListEnd(String search_end) {
        // Other String events on the bus, such as the collection update string, arrive here too
        // and are ignored.
        if (search_end.equals("search_end")) {
            header_progressBar.setVisibility(View.GONE);
            search_source_tv.setText("搜索完成，共" + newVideoDataBeanList.size() + "条结果");
            // Marks the list as fully loaded so the adapter shows no further load-more footer.
            newRexVideoDataAdapter.loadMoreEnd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GetReptileUtils.OkHttpUtils2_2.stop();
        // Unregistering in onDestroy stops any later result events from reaching this activity's
        // views.
        EventBus.getDefault().unregister(this);
    }
}
