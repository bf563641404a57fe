/*
 * Shows the detail page for one video. onCreate reads the "url" extra, puts UrlDataUtils.HOST in
 * front of it when it starts with "/", and asks the presenter to fetch that page under the request
 * type "getVideoData". When the presenter answers through onSuccess, CSS selectors pull the cover,
 * the text fields and up to five episode sets out of the HTML. Each set is a pair of title and URL
 * lists that match by index. The four plan buttons swap the RecyclerView's adapter to one set in
 * onClick, and setClick wires item clicks so that an episode opens VideoPlay2Activity. The list
 * shown and the detail-page address are copied into static fields on DataUtils. initView must run
 * before the request, because onSuccess and onError use the views it finds.
 */
package com.bridavan.s.ui.videodata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.mvp.IConract;
import com.bridavan.s.mvp.IPresenter;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.videodata.adapter.VideoDataRecyclerViewAdapter;
import com.bridavan.s.ui.videoplay.VideoPlay2Activity;
import com.bridavan.s.utils.BarUtils;
import com.bridavan.s.utils.DataToListUtils;
import com.bridavan.s.utils.DataUtils;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.view.MyRadioButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Acts as the MVP view: onCreate registers it through attachView, and the presenter reports back
 * through onSuccess or onError. The activity is also the single click listener for the plan
 * buttons, the back button, the right-hand text and the switch link, and onClick tells them apart
 * by view id.
 */
public class VideoDataActivity extends AppCompatActivity implements IConract.IView ,View.OnClickListener{

    //mvp
    private IConract.IPresenter iPresenter =new IPresenter();
    //从网络获取的数据
    //影片名字
    private TextView videodata_name;
    //更新状态
    private TextView videodata_status;
    //主演
    private TextView videodata_user;
    //状态
    private TextView videodata_flag;
    //导演
    private TextView videodata_author;
    //分享
    private TextView videodata_url;
    //电影封面
    private ImageView videodata_iv;
    //电影简介
    private TextView videodata_content;
    // 默认播放工具
    private RadioButton radiobutton_sky;
    //第三方播放工具
    private RadioButton radiobutton_x5;
    //返回按钮
    private ImageButton backiv;

    //电影专辑
    private RecyclerView viewodata_recyclerView;
    /**
     * Replaced by a new instance on each successful load and on each plan-button click. It stays
     * null until the first onSuccess, which is why setClick checks for null.
     */
    private VideoDataRecyclerViewAdapter videoDataRecyclerViewAdapter;
    private GridLayoutManager gridLayoutManager =new GridLayoutManager(this,4);
    //目录标题
    private MyRadioButton radiobutton_plan1;
    private MyRadioButton radiobutton_plan2;
    private MyRadioButton radiobutton_plan3;
    private MyRadioButton radiobutton_plan4;
    //新的
    private TextView switch_oldvideodata;



    private Toolbar toolbar;
    private AppBarLayout appbar;
    private TextView title;
    private TextView righttext;
    private View view_line;
    //头部
    private LinearLayout headerlayout;
    private ImageView headerimage;
    //加载动画加载框
    private LinearLayout loading_layout;

    //专辑列表数据
    //选项集1
    private List<String> plantext_list_1;
    /**
     * Paired with plantext_list_1 by index. Both are read from the same li > a links of one
     * episode block. Each set stays null until onSuccess runs, and afterwards holds an empty list
     * when the page had no block for it.
     */
    private List<String> planurl_list_1;
    //选项集2
    private List<String> plantext_list_2;
    private List<String> planurl_list_2;
    //选项集3
    private List<String> plantext_list_3;
    private List<String> planurl_list_3;
    //选项集4
    private List<String> plantext_list_4;
    private List<String> planurl_list_4;
    //选项集5
    private List<String> plantext_list_5;
    private List<String> planurl_list_5;


    /**
     * 网络请求，获得的数据
     */
    @Override
    public void onSuccess(String requestType,String data) {
        // Hidden before the request type is checked, so the loading overlay goes away on any
        // successful answer.
        loading_layout.setVisibility(View.GONE);
       if (requestType.equals("getVideoData")){
           // The src attribute of the image inside div.vod-n-img is the cover address. The same
           // URL feeds both the rounded cover and the blurred-looking header background below.
           String url = DataToListUtils.handleDataText(data, "div.vod-n-img > img", "src");
           // CenterCrop runs before RoundedCorners, so the 4-pixel corners are cut on the already
           // cropped image.
           Glide.with(MainApplication.context).load(url).apply(new RequestOptions().transforms(
                   new CenterCrop(),new RoundedCorners(4))).into(videodata_iv);
           //头部背景
           Glide.with(MainApplication.context)
                   .asBitmap()
                   .load(url)
                   .into(new SimpleTarget<Bitmap>() {
                       // Receives the decoded bitmap and samples the pixel at (15, 15) as a tint
                       // colour. With getColorWithAlpha(0.4f, rgb), the alpha byte becomes 102
                       // (0x66), so the tint lets about 60% of the image through.
                       @Override
                       public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                           //获取背景的最近颜色，透明
                           int rgb = resource.getPixel(15, 15);
                           // 实例化一个透明颜色
                           ColorDrawable colorDrawable = new ColorDrawable(getColorWithAlpha(0.4f, rgb));

                           // View.setForeground exists only from API 23, so on older devices the
                           // header shows the bitmap without the tint layer.
                           if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                               //设置图片的前景(浮在图片上方的一层)
                               headerimage.setForeground(colorDrawable);
                           }
                           headerimage.setImageBitmap(resource);
                       }
                   });

           //名字
           videodata_name.setText("" + DataToListUtils.handleDataText(data, "div.vod-n-img > img", "alt"));
           // Copies the name just set, so the collapsed toolbar title matches the header text.
           title.setText(videodata_name.getText());

           //更新状态
           videodata_status.setText("" + DataToListUtils.handleDataText(data, "div.vod-n-l > [class=clear  fn-left]", ""));

           //主演
           videodata_user.setText("" + DataToListUtils.handleDataText(data, "div.vod-n-l > [class=vw100 clear]", ""));

           //状态
           videodata_flag.setText("" + DataToListUtils.handleDataText(data, "div.vod-n-l > [class=vw100 fn-left]", ""));

           //导演
           videodata_author.setText("" + DataToListUtils.handleDataText(data, "div.vod-n-l > [class=vw100]", ""));


           //详情页完整地址
           String VideoDataUrl="";
           // A leading "/" marks a path relative to the site, which is joined to
           // UrlDataUtils.HOST. Any other value is taken as a full address.
           if (getIntent().getStringExtra("url").startsWith("/")){
               VideoDataUrl=UrlDataUtils.HOST+getIntent().getStringExtra("url");
           }else {
               VideoDataUrl=getIntent().getStringExtra("url");
           }

           videodata_url.setText("资源均来自互联网，所有内容仅供交流与学习");

           //电影简介
           String content = "" + DataToListUtils.handleDataText(data, "div.vod_content", "");
           // When the extracted summary is empty, the placeholder "暂无简介" is shown instead.
           videodata_content.setText(content.equals("")?"暂无简介":content);

           //选集目录
           List<String> plannametitlelist = DataToListUtils.handleData(data, "div.vod-info-tab > div.play-title > span[id] > a", "");
           // Only the first entry equal to this exact string is removed; any later duplicates
           // stay. Its episode block is dropped below at the same index.
           int xigua = plannametitlelist.indexOf("西瓜");
           plannametitlelist.remove("西瓜");
           //剧集排序显示
           for (int i=0;i< plannametitlelist.size();i++) {
               // Each remaining tab title reveals one plan button, in order. Titles after the
               // fourth have no button, so they reveal nothing. This loop only makes buttons
               // visible and never hides one.
               if (i==0){
                   radiobutton_plan1.setVisibility(View.VISIBLE);
               }else if (i==1){
                   radiobutton_plan2.setVisibility(View.VISIBLE);
               }else if (i==2){
                   radiobutton_plan3.setVisibility(View.VISIBLE);
               }else if (i==3){
                   radiobutton_plan4.setVisibility(View.VISIBLE);
               }
           }

           //选集地址
           List<String> lableText = DataToListUtils.handleData(data, "div.play-box > ul.plau-ul-list", "html");
           // Example: titles [A, 西瓜, B] give xigua = 1. The blocks [b0, b1, b2] then become [b0,
           // b2], so A pairs with b0 and B pairs with b2. The size check skips the removal when
           // the page has fewer blocks than that index.
           if (xigua != -1 && xigua < lableText.size()) lableText.remove(xigua);
           //专辑列表数据
           //选项集1
            plantext_list_1 = new ArrayList<>();
            // New empty lists are made on every load, so a set the page does not provide is an
            // empty list rather than null when its plan button is pressed.
            planurl_list_1 = new ArrayList<>();
           //选项集2
            plantext_list_2 = new ArrayList<>();
            planurl_list_2 = new ArrayList<>();
           //选项集3
            plantext_list_3 = new ArrayList<>();
            planurl_list_3 = new ArrayList<>();
           //选项集4
            plantext_list_4 = new ArrayList<>();
            planurl_list_4 = new ArrayList<>();
           //选项集5
            plantext_list_5 = new ArrayList<>();
            planurl_list_5 = new ArrayList<>();

           // The i-th tab title is paired by index with the i-th episode block in lableText; a tab
           // without a block keeps an empty set. Up to five sets are filled, but only four plan
           // buttons exist, so set 5 is never shown by onClick.
           for (int i=0;i<plannametitlelist.size() && i<lableText.size();i++){
               // Only indexes 0 to 4 have a case, so a sixth or later title/block pair is read by
               // nothing.
               switch (i){
                   case 0:
                       //选项集合
                       plantext_list_1=DataToListUtils.handleData(lableText.get(i),"li > a","alt");
                       planurl_list_1=DataToListUtils.handleData(lableText.get(i),"li > a","href");
                       break;
                   case 1:
                       //选项集合
                       plantext_list_2=DataToListUtils.handleData(lableText.get(i),"li > a","alt");
                       planurl_list_2=DataToListUtils.handleData(lableText.get(i),"li > a","href");
                       break;
                   case 2:
                       //选项集合
                       plantext_list_3=DataToListUtils.handleData(lableText.get(i),"li > a","alt");
                       planurl_list_3=DataToListUtils.handleData(lableText.get(i),"li > a","href");
                       break;
                   case 3:
                       //选项集合
                       plantext_list_4=DataToListUtils.handleData(lableText.get(i),"li > a","alt");
                       planurl_list_4=DataToListUtils.handleData(lableText.get(i),"li > a","href");
                       break;
                   case 4:
                       //选项集合
                       plantext_list_5=DataToListUtils.handleData(lableText.get(i),"li > a","alt");
                       planurl_list_5=DataToListUtils.handleData(lableText.get(i),"li > a","href");
                       break;
               }
           }
           // The list starts on set 1, the one that belongs to the first plan button.
           videoDataRecyclerViewAdapter = new VideoDataRecyclerViewAdapter(this, plantext_list_1,planurl_list_1);
           // FlexboxLayoutManager wraps items onto new rows according to their widths, instead of
           // using the fixed four-column grid.
           viewodata_recyclerView.setLayoutManager(new FlexboxLayoutManager(this));
           viewodata_recyclerView.setAdapter(videoDataRecyclerViewAdapter);

           // Nested scrolling is turned off and focus is refused, so the list moves with the
           // enclosing scrolling layout instead of scrolling on its own.
           viewodata_recyclerView.setNestedScrollingEnabled(false);
           viewodata_recyclerView.setHasFixedSize(true);
           viewodata_recyclerView.setFocusable(false);

           //recyclerview的点击事件
           videoDataRecyclerViewAdapter.setOnItemClickListener(new VideoDataRecyclerViewAdapter.OnItemClickListener() {
               @Override
               public void onItemClick(View view, int position, String title_size, String url) {

                   // The try catches any failure while reading the extra, for example a
                   // NullPointerException from startsWith when "url" is missing. The player still
                   // starts in that case, and DataUtils.html_url keeps its old value.
                   try {
                       //记录当前详情页地址
                       DataUtils.html_url=getIntent().getStringExtra("url").startsWith("/")?UrlDataUtils.HOST+getIntent().getStringExtra("url"):getIntent().getStringExtra("url");
                   }
                   catch (Exception e){
                       e.printStackTrace();
                   }
                   // video_root is true when radiobutton_sky, the default player choice, is
                   // checked. title_size and url come from the clicked item through the adapter.
                   startActivity(
                           new Intent(VideoDataActivity.this, VideoPlay2Activity.class)
                           .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url)
                           .putExtra("title", videodata_name.getText().toString()).putExtra("title_size", title_size)
                            .putExtra("video_root",radiobutton_sky.isChecked()));
               }

               @Override
               public void onItemLongClick(View view, int position) {

               }
           });

           //保存当前选集列表
           DataUtils.titles=videoDataRecyclerViewAdapter.getTitles();
           DataUtils.urls=videoDataRecyclerViewAdapter.getUrls();
       }
    }

    @Override
    public void onError(String tag, String errinfo) {
        // Only hides the loader: the views keep their layout defaults and no message is shown.
        loading_layout.setVisibility(View.GONE);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_data);
            initView();
        // setStatusBarColor first exists in Lollipop (API 21). The layout-fullscreen flags let the
        // content draw under the now transparent status bar, which is why the toolbar, the header
        // and the loader get extra top padding further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以后才出现的透明状态栏，将所需的系统UI标记添加到decorView
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //清除透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏
            window.setStatusBarColor(Color.TRANSPARENT); //设置透明
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); //设置这个，才实现真正的全屏效果
        }

        // Attached before getHotMovie so that the presenter has a view to report the result to.
        iPresenter.attachView(this);

        initView();

        //发送请求
        iPresenter.getHotMovie("getVideoData", getIntent().getStringExtra("url").startsWith("/")?UrlDataUtils.HOST+getIntent().getStringExtra("url"):getIntent().getStringExtra("url"));

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //设置前景色透明，防止模糊背景色覆盖图片
            headerimage.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        //toolbar与顶部的距离
        toolbar.setPadding(0,BarUtils.getBar(this),0,0);
        //头部布局的距离
        headerlayout.setPadding(0,headerlayout.getPaddingTop()+BarUtils.getBar(this),0,UIUtil.dip2px(this,20));
        //加载框的距离
        loading_layout.setPadding(0,BarUtils.getBar(this),0,0);
    }

    /**
     * Looks up every view the activity uses and registers this activity as the click listener for
     * the plan buttons, the back button, the right-hand text and the switch link. It also installs
     * the appbar offset listener and shows the loading layout. The title copies videodata_name
     * before any data arrives, so at this point it holds the layout's initial text.
     */
    private void initView(){

        videodata_iv=findViewById(R.id.videodata_iv);
        videodata_name=findViewById(R.id.videodata_name);
        videodata_status=findViewById(R.id.videodata_status);
        videodata_user=findViewById(R.id.videodata_user);
        videodata_flag=findViewById(R.id.videodata_flag);
        videodata_author=findViewById(R.id.videodata_author);
        videodata_url=findViewById(R.id.videodata_url);
        videodata_content=findViewById(R.id.videodata_content);
        radiobutton_sky=findViewById(R.id.radiobutton_sky);
        radiobutton_x5=findViewById(R.id.radiobutton_x5);
        viewodata_recyclerView=findViewById(R.id.viewodata_recyclerView);
        radiobutton_plan1=findViewById(R.id.radiobutton_plan1);
        radiobutton_plan1.setOnClickListener(this);
        radiobutton_plan2=findViewById(R.id.radiobutton_plan2);
        radiobutton_plan2.setOnClickListener(this);
        radiobutton_plan3=findViewById(R.id.radiobutton_plan3);
        radiobutton_plan3.setOnClickListener(this);
        radiobutton_plan4=findViewById(R.id.radiobutton_plan4);
        radiobutton_plan4.setOnClickListener(this);

        //toolbar
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.GONE);
        title.setText(videodata_name.getText().toString());
        backiv=findViewById(R.id.backiv);
        backiv.setOnClickListener(this);
        righttext=findViewById(R.id.righttext);
        righttext.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //去除toolbar的左右内边距
        toolbar.setContentInsetsAbsolute(0,0);

        //头部
        headerlayout=findViewById(R.id.headerlayout);
        headerimage=findViewById(R.id.headerimage);
        view_line=findViewById(R.id.view_line);

        //监听透明度的变化
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The offset falls in one of three bands. At or past the threshold, the title shows
            // and the icons turn black, and the divider appears only at full collapse. At exactly
            // 0, the title hides and the icons turn white. Anywhere in between, only the divider
            // is hidden, so the colours keep whichever band was reached last.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int varticalOffset) {

                /**
                 * verticalOffset是负数负数的
                 * getTotalScrollRange 是appbarlayout的高度
                 * 然后对比verticalOffset的值来判断appbarlayout的滑动情况
                 */
                //当滚动了appbarlayout高度的大约2/3时显示标题
                if(Math.abs(varticalOffset) >= appBarLayout.getTotalScrollRange()/3*2){
                    // The threshold uses integer division. A range of 300 gives 300/3*2 = 200, but
                    // a range of 100 gives 33*2 = 66, so on ranges not divisible by 3 the title
                    // appears slightly before two thirds of the scroll.
                    title.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.BLACK);
                    backiv.setColorFilter(Color.BLACK);
                    righttext.setTextColor(Color.BLACK);
                    // The offset must equal the whole range, for example -300 for a range of 300,
                    // before the bottom divider is shown.
                    if (appBarLayout.getTotalScrollRange()==Math.abs(varticalOffset)){
                        //出现底部的线
                        view_line.setVisibility(View.VISIBLE);
                    }
                }else if (varticalOffset==0) {//下滑到顶的时候不显示标题
                    title.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    title.setTextColor(Color.WHITE);
                    backiv.setColorFilter(Color.WHITE);
                    righttext.setTextColor(Color.WHITE);
                }else {
                    view_line.setVisibility(View.GONE);
                }
            }
        });

        //加载框布局
        loading_layout=findViewById(R.id.loading_layout);
        // Stays visible until the presenter answers through onSuccess or onError.
        loading_layout.setVisibility(View.VISIBLE);

        //切换旧版
        switch_oldvideodata=findViewById(R.id.switch_oldvideodata);
        switch_oldvideodata.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
            // Each plan button builds a fresh adapter around its set's two lists, puts it on the
            // RecyclerView, and passes it to setClick. setClick rewires item clicks and refreshes
            // the DataUtils copies.
            switch (v.getId()){
                case R.id.radiobutton_plan1:
                    videoDataRecyclerViewAdapter = new VideoDataRecyclerViewAdapter(this, plantext_list_1,planurl_list_1);
                    viewodata_recyclerView.setAdapter(videoDataRecyclerViewAdapter);
                    //通过接口回调该方法
                    setClick(videoDataRecyclerViewAdapter);
                    break;
                case R.id.radiobutton_plan2:
                    videoDataRecyclerViewAdapter = new VideoDataRecyclerViewAdapter(this, plantext_list_2,planurl_list_2);
                    viewodata_recyclerView.setAdapter(videoDataRecyclerViewAdapter);
                    //通过接口回调该方法
                    setClick(videoDataRecyclerViewAdapter);
                    break;
                case R.id.radiobutton_plan3:
                    videoDataRecyclerViewAdapter = new VideoDataRecyclerViewAdapter(this, plantext_list_3,planurl_list_3);
                    viewodata_recyclerView.setAdapter(videoDataRecyclerViewAdapter);
                    //通过接口回调该方法
                    setClick(videoDataRecyclerViewAdapter);
                    break;
                case R.id.radiobutton_plan4:
                    videoDataRecyclerViewAdapter = new VideoDataRecyclerViewAdapter(this, plantext_list_4,planurl_list_4);
                    viewodata_recyclerView.setAdapter(videoDataRecyclerViewAdapter);
                    //通过接口回调该方法
                    setClick(videoDataRecyclerViewAdapter);
                    break;
                case R.id.backiv:
                    //返回
                    finish();
                    break;
                case R.id.righttext:
                    //点击投弹框
                    new AlertDialog.Builder(this).
                            setMessage("　　在以下结果列表中选择所需要的剧集进行选集播放，如无选集可选择其他结果选择剧集。\n\n" +
                                    "　　本软件提供的所有内容均为实时请求自各第三方聚合网站，获得返回 html后，获取对应的内容过滤网页广告，达到便于阅读的目的。\n\n" +
                                    "　　本软件仅作为一个 WEB网页浏览器，各第三方聚合网站返回的内容与本软件无关，本软件对其概不负责，亦不承担任何法律责任。本软件不提供片源资源存储，也不参与录制、上传。\n\n" +
                                    "　　所有请求网站收集自网络，播放使用第三方，本软件不提供任何视听上传服务。本软件仅为个人技术学习使用，请在下载后24小时删除。本软件作者不承担任何法律责任。\n\n" +
                                    "　　任何单位或个人认为通过本软件搜索链接到的第三方网页内容或者视频可能涉嫌侵犯其信息网络传播权，请及时向作者发邮件提出书面权力通知。在收到上述邮件后，将会尽快断开相关网站源的搜索链接内容。").show();
                    break;
                // Opens NewRexVideoDataActivity with the same url and title extras this screen
                // received, then closes this screen.
                case R.id.switch_oldvideodata:
                    startActivity(
                            new Intent(VideoDataActivity.this,NewRexVideoDataActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("url",getIntent().getStringExtra("url"))
                                    .putExtra("title",getIntent().getStringExtra("title")));
                    finish();
                    finish();
                    break;
            }
    }

    /**
     * Saves the adapter's titles and URLs into DataUtils, so the static lists describe the set
     * being shown. It then attaches the item-click handler that opens VideoPlay2Activity. A null
     * adapter is ignored and changes nothing.
     */
    public void setClick(VideoDataRecyclerViewAdapter videoDataRecyclerViewAdapter){
        if (videoDataRecyclerViewAdapter==null){
            return;
        }
        DataUtils.titles=videoDataRecyclerViewAdapter.getTitles();
        DataUtils.urls=videoDataRecyclerViewAdapter.getUrls();
        videoDataRecyclerViewAdapter.setOnItemClickListener(new VideoDataRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position,String title_size, String url) {

                // Stores the full detail-page address, built with the same "/" rule as in
                // onCreate. Failures are only printed, so playback still starts.
                try {
                    //记录当前详情页地址
                    DataUtils.html_url=getIntent().getStringExtra("url").startsWith("/")?UrlDataUtils.HOST+getIntent().getStringExtra("url"):getIntent().getStringExtra("url");
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                startActivity(
                        new Intent(VideoDataActivity.this, VideoPlay2Activity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url)
                                .putExtra("title", videodata_name.getText().toString()).putExtra("title_size", title_size)
                                .putExtra("video_root",radiobutton_sky.isChecked()));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * 设置颜色及透明度
     *
     * @param alpha 透明的比例 值只能是[0-1]
     * @param color 纯色
     * 举例： int rgb = bitmap.getPixel(0, 0);
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // alpha is scaled to 0-255 and clamped. For example, 0.4f gives 102, a value of 1.5f gives
        // 255, and any negative value gives 0.
        int normalizeInt = Math.max(0, Math.min(255, (int) (alpha * 255)));
        // The colour's own alpha byte is masked off, and the new alpha is placed in the top byte.
        // For example, alpha 102 with 0xFF336699 yields 0x66336699.
        return normalizeInt << 24 | (color & 0x00ffffff);
    }



}
