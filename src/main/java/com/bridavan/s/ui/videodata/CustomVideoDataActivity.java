/*
 * Shows a detail page for one title: it loads the poster image passed in the intent, downloads the
 * page at the intent's url, and fills in a description and a list of trailer entries. The activity
 * launches this download from onCreate through getTrailerList, and the resulting page is parsed
 * into two index-matched lists of titles and links. Tapping an entry passes the id from the
 * matching link to getFivUrl, which asks a JSON endpoint for downloads and opens the first one in
 * TbsVideo. Network replies are parsed in the callbacks and every view change is posted with
 * runOnUiThread.
 */
package com.bridavan.s.ui.videodata;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.s.R;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.videodata.adapter.VideoDataRecyclerViewAdapter;
import com.bridavan.s.ui.videodata.bean.FlvBean;
import com.bridavan.s.utils.BarUtils;
import com.bridavan.s.utils.DataToListUtils;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.view.MyRadioButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import okhttp3.Call;
import okhttp3.Response;

public class CustomVideoDataActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView headerimage, videodata_iv;
    private LinearLayout headerlayout;
    private ImageButton backiv;
    private TextView title;
    private TextView righttext;
    private Toolbar toolbar;
    private AppBarLayout appbar;
    private TextView videodata_url;
    private TextView videodata_content;
    private MyRadioButton radiobutton_sky;
    private MyRadioButton radiobutton_x5;
    private RecyclerView viewodata_recyclerView;
    private GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
    private VideoDataRecyclerViewAdapter videoDataRecyclerViewAdapter;
    /**
     * Parallel lists filled by getTrailerList: entry i of the text list labels the link at entry i
     * of the url list, and the click handler relies on that shared index.
     */
    private List<String> plantext_list_1, planurl_list_1;
    /**
     * Last fetched page body, written in the success callback and read again inside the posted UI
     * runnable.
     */
    public String html = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_video_data);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        initView();
        // On Lollipop and later the status bar is made transparent and the layout is drawn under
        // it. The status bar height is added back as padding in initView so the toolbar is not
        // covered.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // A url that starts with "/" is relative to the listing site, so the site host is
        // prepended to it; a full url is used unchanged.
        String url = getIntent().getStringExtra("url").startsWith("/") ? "http://m.kkkkmao.com" + getIntent().getStringExtra("url") : getIntent().getStringExtra("url");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts with a clear foreground so no tint shows until the header bitmap arrives and
            // sets one.
            headerimage.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }

        videodata_url.setText("资源均来自互联网，所有内容仅供交流与学习");
        // The same image is loaded twice: here it is center-cropped with rounded corners for the
        // small poster.
        Glide.with(MainApplication.context)
                .load(getIntent().getStringExtra("img"))
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(4)))
                .into(videodata_iv);
        // This second load fetches the raw bitmap, which becomes the header backdrop.
        Glide.with(MainApplication.context)
                .asBitmap()
                .load(getIntent().getStringExtra("img"))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The pixel at (15,15) gives the tint colour; it is re-alpha'd to 40% and
                        // laid over the header as a foreground on Marshmallow and later.
                        int color = resource.getPixel(15, 15);
                        ColorDrawable colorDrawable = new ColorDrawable(getColorWithAlpha(0.4f, color));
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            headerimage.setForeground(colorDrawable);
                        }
                        headerimage.setImageBitmap(resource);
                    }
                });
        title.setText(getIntent().getStringExtra("title"));

        getTrailerList(url);
    }

    private void initView(){
        headerimage = findViewById(R.id.headerimage);
        videodata_iv = findViewById(R.id.videodata_iv);
        headerlayout = findViewById(R.id.headerlayout);

        backiv = findViewById(R.id.backiv);
        title = findViewById(R.id.title);
        righttext = findViewById(R.id.righttext);
        righttext.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        appbar = findViewById(R.id.appbar);

        videodata_url = findViewById(R.id.videodata_url);
        videodata_content = findViewById(R.id.videodata_content);

        radiobutton_sky = findViewById(R.id.radiobutton_sky);
        radiobutton_x5 = findViewById(R.id.radiobutton_x5);

        viewodata_recyclerView = findViewById(R.id.viewodata_recyclerView);

        // Both the back button and the right text send their clicks to this activity's onClick.
        backiv.setOnClickListener(this);
        toolbar.setContentInsetsAbsolute(0,0);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Integer division sets the threshold. With a scroll range of 300, 300/3*2 = 200,
                // so the title appears once the bar has moved 200px or more. For offsets between 1
                // and 199 neither branch runs, and the views keep their last state.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() / 3 * 2) { // 折叠状态
                    title.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.WHITE);
                    backiv.setColorFilter(Color.WHITE);
                    righttext.setTextColor(Color.WHITE);
                    float alpha = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange(); //0~1
                } else if (verticalOffset == 0) {  // 展开状态
                    // The title is hidden again only when the bar is fully expanded, at offset
                    // exactly 0.
                    title.setVisibility(View.GONE);
                    title.setTextColor(Color.WHITE);
                    backiv.setColorFilter(Color.WHITE);
                    righttext.setTextColor(Color.WHITE);
                }
            }
        });

        // The status bar height is added to the toolbar's top padding and to the header's existing
        // top padding, and the header also gets a 20dp bottom padding.
        toolbar.setPadding(0, BarUtils.getBar(this), 0, 0);
        headerlayout.setPadding(0, headerlayout.getPaddingTop() + BarUtils.getBar(this), 0, UIUtil.dip2px(this,20.0D));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button closes the page, and the right text opens a fixed notice dialog.
        if (id == R.id.backiv) {
            finish();
        } else if (id == R.id.righttext) {
            new AlertDialog.Builder(this).setMessage(new StringBuilder()
                    .append("　　在以下结果列表中选择所需要的剧集进行选集播放，如无选集可选择其他结果选择剧集。")
                    .append("\n\n")
                    .append("　　本软件提供的所有内容均为实时请求自各第三方聚合网站，获得返回 html后，获取对应的内容过滤网页广告，达到便于阅读的目的。")
                    .append("\n\n")
                    .append("　　本软件仅作为一个 WEB网页浏览器，各第三方聚合网站返回的内容与本软件无关，本软件对其概不负责，亦不承担任何法律责任。本软件不提供片源资源存储，也不参与录制、上传。")
                    .append("\n\n")
                    .append("　　所有请求网站收集自网络，播放使用第三方，本软件不提供任何视听上传服务。本软件仅为个人技术学习使用，请在下载后24小时删除。本软件作者不承担任何法律责任。")
                    .append("\n\n")
                    .append("　　任何单位或个人认为通过本软件搜索链接到的第三方网页内容或者视频可能涉嫌侵犯其信息网络传播权，请及时向作者发邮件提出书面权力通知。在收到上述邮件后，将会尽快断开相关网站源的搜索链接内容。")
                    .toString()).show();

        }
    }

    /**
     * Does nothing but show a toast when a VPN is connected; otherwise it fetches the page
     * asynchronously.
     */
    public void getTrailerList(String url) {
        if(UrlDataUtils.isVpnConnected()) {
            Toast.makeText(this, "请关闭代理后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpUtils2.getInstance().getDataAsyn(url, new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                html = response.body().string();
                // The CSS-style selectors pull entry titles as text and entry links from the href
                // attribute; the two lists must stay the same length and order.
                plantext_list_1 = DataToListUtils.handleData(html, "a.tlist-title", "");
                planurl_list_1 = DataToListUtils.handleData(html, "a[class=btn-big btn-green tlist-btn]", "href");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String content = DataToListUtils.handleDataText(html, "div.movie-title-detail", "");

                        try {
                            // The lookahead inserts a line break before every two characters
                            // followed by a full-width colon, so each labelled field starts on its
                            // own line. For example "ab：1cd：2" becomes "\nab：1\ncd：2".
                            content = content.replaceAll("(?=..：)", "\\\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        videodata_content.setText(content);
                        // An empty list still gets an adapter, so the grid just shows nothing
                        // after the toast.
                        if(plantext_list_1.isEmpty()) Toast.makeText(CustomVideoDataActivity.this, "暂无预告片...", Toast.LENGTH_SHORT).show();
                        // The adapter and the flexbox layout are rebuilt on each successful load.
                        // Nested scrolling is turned off so the list scrolls with its parent.
                        videoDataRecyclerViewAdapter = new VideoDataRecyclerViewAdapter(CustomVideoDataActivity.this, plantext_list_1, planurl_list_1);
                        viewodata_recyclerView.setLayoutManager(new FlexboxLayoutManager(CustomVideoDataActivity.this));
                        viewodata_recyclerView.setAdapter(videoDataRecyclerViewAdapter);
                        viewodata_recyclerView.setNestedScrollingEnabled(false);
                        viewodata_recyclerView.setHasFixedSize(true);
                        viewodata_recyclerView.setFocusable(false); // 去除焦点

                        videoDataRecyclerViewAdapter.setOnItemClickListener(new VideoDataRecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, String title, String url) {
                                // Stripping "/download/" from the link leaves the id that
                                // getFivUrl appends as the ttid query value; "/download/123"
                                // becomes "123".
                                getFivUrl(planurl_list_1.get(position).replace("/download/", ""));
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });

                    }
                });

            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * 用给定比例的透明度替换颜色的透明度
     * @param ratio 透明度比例（0~1）
     * @param color 原颜色
     * @return 带新透明度的颜色
     */
    public static int getColorWithAlpha(float ratio, int color) {
        // The ratio is scaled to 0–255 and clamped; for ratio 0.4 this gives (int)(102.0) = 102.
        int alpha = Math.min(255, Math.max(0, (int) (ratio * 255.0f)));
        // The low 24 RGB bits are kept and the new alpha is shifted into the top byte. For example
        // 0xFF3366CC with alpha 102 gives 0x663366CC. When alpha is 255 the shift makes a negative
        // int, but the ARGB bits are still correct.
        return (alpha << 24) + (color & 0xffffff);
    }

    /**
     * Uses the same VPN guard as getTrailerList, then requests the download list for the given id
     * and plays the first entry.
     */
    public void getFivUrl(String movurl) {
        if(UrlDataUtils.isVpnConnected()) {
            Toast.makeText(this, "请关闭代理后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpUtils2.getInstance().getDataAsyn("https://yugaopian.cn/?view=api&mode=download-data&rand=0.9875697061904942&ttid="
                + movurl, new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String fivUrl = response.body().string();
                // The answer is a JSON array of downloads; the first one is played, and an empty
                // array leaves nothing to play.
                FlvBean[] flvBeans = new Gson().fromJson(fivUrl, FlvBean[].class);
                FlvBean flvBean = flvBeans == null || flvBeans.length == 0 ? null : flvBeans[0];

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flvBean == null) {
                            Toast.makeText(CustomVideoDataActivity.this, "暂无预告片...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This hint is shown before the player opens, on every tap with a download.
                        Toast.makeText(CustomVideoDataActivity.this, "双击可显示工具栏", Toast.LENGTH_SHORT).show();
                        // A throwaway WebView is created only so the X5 extension can receive the
                        // video parameters. It is destroyed right after openVideo is called.
                        final WebView webView = new WebView(CustomVideoDataActivity.this);

                        // X5 播放器参数
                        Bundle data = new Bundle();
                        // Player options are passed in the same Bundle to both setVideoParams and
                        // TbsVideo.openVideo.
                        data.putBoolean("standardFullScreen", true);
                        data.putBoolean("supportLiteWnd", true);
                        data.putInt("DefaultVideoScreen", 1);
                        // The parameters are pushed through the extension only when
                        // MainApplication reports the X5 core as loaded; openVideo runs either
                        // way.
                        if (MainApplication.isX5load) webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

                        TbsVideo.openVideo(CustomVideoDataActivity.this, flvBean.getMovurl(), data);
                        webView.destroy();
                    }
                });

            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

    }

}
