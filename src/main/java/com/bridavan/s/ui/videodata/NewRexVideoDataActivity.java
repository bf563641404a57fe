/*
 * Shows one title's detail page and searches many source sites for the same name, listing each hit
 * as it arrives. onCreate reads the title and url from the Intent and marks the title as collected
 * if it has a stored row. It then starts the multi-site search through searchAll and loads the
 * detail page, whose image and text fill the header. Hits arrive as EventBus events on the main
 * thread and are appended to one list shared with the adapter; a "search_end" string event ends
 * the progress display. The search can be restarted with a new name from a dialog, and onDestroy
 * stops requests and unregisters from the bus.
 */
package com.bridavan.s.ui.videodata;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.s.R;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.videodata.adapter.NewRexVideoDataAdapter;
import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;
import com.bridavan.s.ui.videoplay.WebVideoPlayActivity;
import com.bridavan.s.utils.BarUtils;
import com.bridavan.s.utils.CosineSimilarAlgorithm;
import com.bridavan.s.utils.DataToListUtils;
import com.bridavan.s.utils.GetReptileUtils;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.utils.ViewUtils;
import com.bridavan.s.view.MyRadioButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新视频获取类
 */

public class NewRexVideoDataActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mHeaderimage;
    private ImageView mVideodataIv;
    private TextView mVideodataName;
    private TextView mVideodataStatus;
    private TextView mVideodataUser;
    private TextView mVideodataFlag;
    private TextView mVideodataAuthor;
    private LinearLayout mHeaderlayout;
    private ImageButton mBackiv;
    private TextView mTitle;
    private TextView mRighttext;
    private Toolbar mToolbar;
    private AppBarLayout mAppbar;
    private TextView mVideodataUrl;
    private TextView mVideodataContent;
    private MyRadioButton mRadiobuttonSky;
    private MyRadioButton mRadiobuttonX5;
    private RecyclerView mViewodataRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout mLoadingLayout;
    /**
     * Built in initView around newVideoDataBeanList, the same list instance the event handlers
     * append to, so adding to the list and notifying the adapter is enough to show a hit.
     */
    private NewRexVideoDataAdapter newRexVideoDataAdapter;
    private List<NewVideoDataBean> newVideoDataBeanList;
    private static final String TAG = "NewRexVideoDataActivity";
    private GetReptileUtils getReptileUtils = GetReptileUtils.getInstance();
    /**
     * The current search term; the re-search dialog replaces it, so later hits get the new name as
     * their rex_color.
     */
    private String movie_name = "";
    private String movie_url = "";
    /**
     * Stays empty until the detail page loads, so collecting before then stores an empty image.
     */
    private String movie_img = "";
    /**
     * Header view added to the adapter; the radio buttons, source text and progress bar live
     * inside it, not in the activity layout.
     */
    private View item_head;
    private TextView mSwitchOldvideodata;
    private TextView search_source_tv;
    private ProgressBar header_progressBar;
    private EditText update_search;
    private RelativeLayout search_db;
    private RelativeLayout collection;
    private ImageView collection_img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before goSearch, because searchAll needs the adapter and the X5 radio
        // button that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rex_video_data);
        initView();

        // On Lollipop and later, the status bar is made transparent and the layout is drawn behind
        // it, so the header image reaches the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        movie_name = getIntent().getStringExtra("title");
        movie_url = getIntent().getStringExtra("url");
        // Relative paths from the site are turned into full urls by prefixing the host; absolute
        // urls pass through unchanged.
        movie_url = movie_url.startsWith("/")?UrlDataUtils.HOST+movie_url:movie_url;
        // Registration is checked first because registering the same subscriber twice on the
        // default bus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The foreground starts transparent and is replaced by a tinted drawable once the header
        // bitmap loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHeaderimage.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        // The title is escaped before it is placed inside the quoted SQL literal, so a title with
        // an apostrophe still matches.
        Cursor db  = MainApplication.dataBaseOpenHelper.
                query("collection_history", "where title_ = '"+escapeSqlText(movie_name)+"' order by title_ desc");

        // The loop exits after its first pass, so any matching row, one or several, switches the
        // icon to the gold collected state once.
        while (db.moveToNext()) {
            collection_img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.been_collected));
            collection_img.setColorFilter(getResources().getColor(R.color.gold));
            break;
        }
        db.close();
        // The multi-site search starts before the detail page request, so the two run at the same
        // time.
        goSearch(movie_name);
        GetReptileUtils.OkHttpUtils2_2.getDataAsyn(movie_url, new OkHttpUtils2.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read before switching to the UI thread; only the Runnable touches
                // views.
                String html = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String imgurl =  DataToListUtils.handleDataText(html, "div.vod-n-img > img", "src");
                        movie_img = imgurl;
                        // Each successful page load writes a history entry with the scraped image
                        // url.
                        MainApplication.dataBaseOpenHelper.insterHistory(movie_name,imgurl,movie_url,true);
                        Glide.with(MainApplication.context)
                                .load(imgurl)
                                .apply(new RequestOptions()
                                        .transforms(new CenterCrop(), new RoundedCorners(4)))
                                .into(mVideodataIv);

                        Glide.with(MainApplication.context).asBitmap().load(imgurl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Samples the pixel at (15,15) as the tint base, so the bitmap
                                // must be at least 16 pixels wide and high; with alpha 0.4 the
                                // overlay becomes 0x66 plus that pixel's RGB.
                                int mColor = resource.getPixel(15, 15);
                                ColorDrawable colorDrawable = new ColorDrawable(getColorWithAlpha(0.4f, mColor));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mHeaderimage.setForeground(colorDrawable);
                                }
                                mHeaderimage.setImageBitmap(resource);
                            }
                        });

                        mVideodataName.setText("" + DataToListUtils.handleDataText(html, "div.vod-n-img > img", "alt"));
                        mTitle.setText(mVideodataName.getText());
                        mVideodataStatus.setText("" + DataToListUtils.handleDataText(html, "div.vod-n-l > [class=clear  fn-left]", ""));
                        mVideodataUser.setText("" + DataToListUtils.handleDataText(html, "div.vod-n-l > [class=vw100 clear]", ""));
                        // When the content block is empty, the placeholder text is shown instead;
                        // the selector is evaluated twice.
                        mVideodataContent.setText(("" + DataToListUtils.handleDataText(html, "div.vod_content", "")).equals("") ? "暂无简介" : "" + DataToListUtils.handleDataText(html, "div.vod_content", ""));
                        mVideodataFlag.setText("" + DataToListUtils.handleDataText(html, "div.vod-n-l > [class=vw100 fn-left]", ""));
                        mVideodataAuthor.setText("" + DataToListUtils.handleDataText(html, "div.vod-n-l > [class=vw100]", ""));

                        String url = movie_url.startsWith("/") ? UrlDataUtils.HOST + movie_url : movie_url;
                        mVideodataUrl.setText("资源均来自互联网，所有内容仅供交流与学习");
                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * Searches with the current adapter and X5 radio button; results arrive through the subscriber
     * methods below.
     */
    public void goSearch(String name) {
        searchAll(this, name, newRexVideoDataAdapter, mRadiobuttonX5);
    }

    /**
     * Builds one request per source site, all for the same name. Each hit comes back as an
     * EventDataUrlBean event, and "search_end" marks the end.
     * SearchResultActivity 也用这里（同一站点列表、同一点击处理）。
     */
    public static void searchAll(AppCompatActivity activity, String name, NewRexVideoDataAdapter newRexVideoDataAdapter, RadioButton mRadiobuttonX5) {
        // Each bean pairs the same name with one site root, so one call sends 24 requests.
        GetReptileUtils getReptileUtils = GetReptileUtils.getInstance();
        List<GetReptileUtils.EventDataUrlBean> list = new ArrayList<>();
        list.add(new GetReptileUtils.EventDataUrlBean(name,"https://www.okzyw.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.kuyunzy.net"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.zuidazy1.net"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://chaojizy.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://kankanzy.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.666zy.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.765zy.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.mbkkk.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.zuixinzy.cc"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"https://www.subo8988.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.baiwanzy.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.kubozy.net"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://douban666.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://135zy0.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://maoyan123.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.123ku.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"https://rebozy.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://gaoqingzy.com"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"https://wolongzy.net"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://265zy.cc"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://398.net"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://www.mahuazy.net"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://yongjiuzy.cc"));
        list.add(new GetReptileUtils.EventDataUrlBean(name,"http://bajiezy.cc"));

        // If getVideoList is interrupted, the trace is printed and the click listener is still
        // installed.
        try {
            getReptileUtils.getVideoList(list);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Setting the listener replaces any earlier one, so repeated searches leave exactly one
        // handler.
        newRexVideoDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NextVideoInfoFragment nextVideoInfoFragment = new NextVideoInfoFragment();
                Bundle bundle = new Bundle();
                // The row is read from the adapter's data at click time, so it reflects whatever
                // the list holds then.
                bundle.putString("url", newRexVideoDataAdapter.getData().get(position).getUrl());
                bundle.putString("title", newRexVideoDataAdapter.getData().get(position).getTitle());
                // The play flag is the inverse of the X5 button: checked X5 sends false.
                bundle.putBoolean("play",!mRadiobuttonX5.isChecked());
                nextVideoInfoFragment.setArguments(bundle);
                nextVideoInfoFragment.show(activity.getSupportFragmentManager(), "showList");
            }
        });
    }

    /**
     * Runs on the main thread because it changes views. Each hit is appended to
     * newVideoDataBeanList, the list given to the adapter, and the adapter is told. The current
     * movie_name is stored as rex_color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMovieDataList(GetReptileUtils.EventDataUrlBean eventDataUrlBean) {
        // Shows the progress bar again, since a new search can follow a finished one.
        header_progressBar.setVisibility(View.VISIBLE);
        // The size is read before the add, so with 2 hits already listed the text shows 3 for the
        // hit being added.
        search_source_tv.setText("正在搜索中"+(newVideoDataBeanList.size()+1)+"......");
        NewVideoDataBean newVideoDataBean = new NewVideoDataBean();
        newVideoDataBean.setTime(eventDataUrlBean.time);
        newVideoDataBean.setType(eventDataUrlBean.type);
        newVideoDataBean.setUrl(eventDataUrlBean.url);
        newVideoDataBean.setTitle(eventDataUrlBean.movie_name);
        newVideoDataBean.setRex_color(movie_name);
        newVideoDataBeanList.add(newVideoDataBean);
        newRexVideoDataAdapter.notifyDataSetChanged();
        Log.e(TAG, "getMovieDataList: " + newVideoDataBeanList.size());
    }

    //冒泡排序
    public static void maopaoSort(List<NewVideoDataBean> temp,String title){
        // Sorts in place in ascending order of Levenshtein distance from each title to the given
        // title, so the closest names come first.
        for(int i=0;i<temp.size()-1;i++){
            boolean flag=false;
            for(int j=0;j<temp.size()-i-1;j++){

                // Strict greater-than means equal distances are not swapped, keeping their order;
                // both distances are recomputed on each comparison.
                if(CosineSimilarAlgorithm.levenshtein(temp.get(j).getTitle(),title)>
                        CosineSimilarAlgorithm.levenshtein(temp.get(j+1).getTitle(),title)){
                    NewVideoDataBean t=temp.get(j);
                    temp.set(j,temp.get(j+1));
                    temp.set(j+1,t);
                    flag=true;
                }
            }
            // Prints the title at index i after each pass.
            System.out.println("第"+(i+1)+"轮排序后的数组为: "+temp.get(i).getTitle());
            // A pass with no swaps means the list is already ordered, so the remaining passes are
            // skipped.
            if(!flag)break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMovieDataListEnd(String search_end) {
        if (search_end!=null&&search_end.equals("search_end")) {
            header_progressBar.setVisibility(View.GONE);
            search_source_tv.setText("搜索完成，共"+newVideoDataBeanList.size()+"条结果");
            // Marks the adapter's load-more as ended, because all results come from the search
            // events rather than from paging.
            newRexVideoDataAdapter.loadMoreEnd();
        }
    }


    /**
     * Binds views, sets up the header and the collapsing toolbar, and creates the list and adapter
     * that the search results rely on.
     */
    private void initView() {
        mHeaderimage = (ImageView) findViewById(R.id.headerimage);
        mVideodataIv = (ImageView) findViewById(R.id.videodata_iv);
        mVideodataName = (TextView) findViewById(R.id.videodata_name);
        mVideodataStatus = (TextView) findViewById(R.id.videodata_status);
        mVideodataUser = (TextView) findViewById(R.id.videodata_user);
        mVideodataFlag = (TextView) findViewById(R.id.videodata_flag);
        mVideodataAuthor = (TextView) findViewById(R.id.videodata_author);
        mHeaderlayout = (LinearLayout) findViewById(R.id.headerlayout);
        mBackiv = (ImageButton) findViewById(R.id.backiv);
        mTitle = (TextView) findViewById(R.id.title);
        mRighttext = (TextView) findViewById(R.id.righttext);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mViewodataRecyclerView = (RecyclerView) findViewById(R.id.viewodata_recyclerView);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mSwitchOldvideodata = (TextView) findViewById(R.id.switch_oldvideodata);
        // The same activity handles every click and tells the views apart by id in onClick.
        mSwitchOldvideodata.setOnClickListener(this);
        mBackiv.setOnClickListener(this);
        mRighttext.setOnClickListener(this);

        update_search = (EditText) findViewById(R.id.update_search);
        update_search.setOnClickListener(this);

        search_db = (RelativeLayout) findViewById(R.id.search_db);
        search_db.setOnClickListener(this);
        collection = (RelativeLayout) findViewById(R.id.collection);
        collection.setOnClickListener(this);
        collection_img = (ImageView) findViewById(R.id.collection_img);


        // The parent is passed only for layout parameters; the view is not attached here because
        // the adapter adds it as its header.
        item_head = LayoutInflater.from(this).inflate(R.layout.header_new_rex_video_data_layout,(ViewGroup) mViewodataRecyclerView.getParent(),false);

        mVideodataUrl = (TextView)item_head. findViewById(R.id.videodata_url);
        mVideodataContent = (TextView) item_head.findViewById(R.id.videodata_content);
        mRadiobuttonSky = (MyRadioButton) item_head.findViewById(R.id.radiobutton_sky);
        mRadiobuttonX5 = (MyRadioButton) item_head.findViewById(R.id.radiobutton_x5);
        search_source_tv = (TextView)item_head. findViewById(R.id.source_tv);
        header_progressBar = (ProgressBar) item_head.findViewById(R.id.progressBar);
        header_progressBar.setVisibility(View.VISIBLE);

        mTitle.setVisibility(View.GONE);
        mTitle.setText(mVideodataName.getText().toString());
        mToolbar.setContentInsetsAbsolute(0, 0);
        mLoadingLayout.setVisibility(View.GONE);
        // Top padding equals the bar height from BarUtils, so the loading layout sits below the
        // transparent status bar.
        mLoadingLayout.setPadding(0, BarUtils.getBar(this), 0, 0);

        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                //通过verticalOffset来判断AppbarLayout折叠时，与Toolbar等从标题等融合的效果
                if(Math.abs(i)>=appBarLayout.getTotalScrollRange()/3*2){
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setTextColor(Color.WHITE);
                    mBackiv.setColorFilter(Color.WHITE);
                    mRighttext.setTextColor(Color.WHITE);
                    // Fraction of the collapse, from 0 when expanded to 1 when fully collapsed.
                    float aa = (float) Math.abs(i)/(float) appBarLayout.getTotalScrollRange();
                }else if(i==0){
                    mTitle.setVisibility(View.GONE);
                    mTitle.setTextColor(Color.WHITE);
                    mBackiv.setColorFilter(Color.WHITE);
                    mRighttext.setTextColor(Color.WHITE);
                }
            }
        });


        // Created before the adapter, which keeps this same list as its data.
        newVideoDataBeanList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mViewodataRecyclerView.setLayoutManager(linearLayoutManager);
        newRexVideoDataAdapter = new NewRexVideoDataAdapter(newVideoDataBeanList);
        mViewodataRecyclerView.setAdapter(newRexVideoDataAdapter);
        mViewodataRecyclerView.setFocusable(false);

        mViewodataRecyclerView.addItemDecoration(
                ViewUtils.getRecyclerViewDivider(this, R.drawable.adapter_line));

        // The header occupies the adapter's first row, and result rows follow it.
        newRexVideoDataAdapter.addHeaderView(item_head);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_oldvideodata:
                // Opens the other detail screen with the same url and title and closes this one,
                // so back does not return here.
                Intent mintent = new Intent(this, VideoDataActivity.class);
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", movie_url)
                        .putExtra("title", movie_name);
                startActivity(mintent);
                finish();
                break;
            case R.id.backiv:
                finish();
                break;
            case R.id.righttext:
                // Shows the usage and source notice in a message-only dialog.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage("　　在以下结果列表中选择所需要的剧集进行选集播放，如无选集可选择其他结果选择剧集。\n" +
                                "\n" +
                                "　　本软件提供的所有内容均为实时请求自各第三方聚合网站，获得返回 html后，获取对应的内容过滤网页广告，达到便于阅读的目的。\n" +
                                "\n　　本软件仅作为一个 WEB网页浏览器，各第三方聚合网站返回的内容与本软件无关，本软件对其概不负责，亦不承担任何法律责任。本软件不提供片源资源存储，也不参与录制、上传。\n" +
                                "\n　　所有请求网站收集自网络，播放使用第三方，本软件不提供任何视听上传服务。本软件仅为个人技术学习使用，请在下载后24小时删除。本软件作者不承担任何法律责任。\n" +
                                "\n　　任何单位或个人认为通过本软件搜索链接到的第三方网页内容或者视频可能涉嫌侵犯其信息网络传播权，请及时向作者发邮件提出书面权力通知。在收到上述邮件后，将会尽快断开相关网站源的搜索链接内容。")
                        .show();
                break;
            case R.id.update_search:

                // The search field only opens the re-search dialog.
                showupdateDialog();
                break;
            case R.id.search_db:
                // Opens an external web search for the current title in the in-app web player; the
                // name is inserted into the query as is.
                startActivity(new Intent(this,WebVideoPlayActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url","https://m.douban.com/search/?query="+movie_name+"&type=movie"));
                break;
            case R.id.collection:
              updateCollectedImg();
                break;
        }
    }

    /**
     * Toggles the collected state: with no stored row the title is saved with true and the icon
     * turns gold, otherwise the same call gets false and the plain icon returns.
     */
    private void updateCollectedImg() {
        Cursor db  = MainApplication.dataBaseOpenHelper.
                query("collection_history", "where title_ = '"+escapeSqlText(movie_name)+"' order by title_ desc");
        // Tests only whether a first row exists; the cursor is closed after either branch.
        if (!db.moveToNext()) {
            MainApplication.dataBaseOpenHelper.insterCllected(movie_name,movie_img,movie_url,true);
            collection_img.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.been_collected));
            collection_img.setColorFilter(getResources().getColor(R.color.gold));
        }else{
            MainApplication.dataBaseOpenHelper.insterCllected(movie_name,movie_img,movie_url,false);
            collection_img.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.collection));
            collection_img.clearColorFilter();
        }
        db.close();
    }

    // 转义单引号，使标题可安全放入 SQL 字符串字面量
    private static String escapeSqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Puts an alpha from 0 to 1 into the top byte of a color and keeps its RGB.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Clamped to 0..255 before shifting: 0.4 gives (int)102.0 = 102, so 0x66000000; values of
        // 128 and up give a negative int, which is still valid ARGB.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        // The low 24 bits and the alpha byte do not overlap, so the sum equals a bitwise OR:
        // 0x66000000 + 0x336699 = 0x66336699.
        return a + rgb;
    }



    /**
     * 弹出重新搜索的输入框
     */
    private void showupdateDialog() {
        final EditText et = new android.widget.EditText(this);
        et.setHint("输入要重新搜索的内容");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(et);
        layout.setPadding(50, 0, 50, 0);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("搜索");
        builder.setMessage("输入要重新搜索的内容");
        builder.setView(layout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Blank or whitespace-only input opens a fresh dialog and shows a toast, because
                // this one closes after the button is pressed.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    showupdateDialog();
                    Toast.makeText(NewRexVideoDataActivity.this, "搜索内容不可为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Stops the request client first, then empties the shared list and refreshes
                    // the adapter, then changes the name and searches again.
                    GetReptileUtils.OkHttpUtils2_2.stop();
                    newVideoDataBeanList.clear();
                    newRexVideoDataAdapter.notifyDataSetChanged();
                    movie_name = et.getText().toString().trim();
                    goSearch(et.getText().toString().trim());
                }

            }
        });
        builder.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request client, then unregisters so no further events reach this destroyed
        // screen.
        GetReptileUtils.OkHttpUtils2_2.stop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
