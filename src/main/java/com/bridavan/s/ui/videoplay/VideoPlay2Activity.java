/*
 * Takes a page URL and title from the intent, sniffs that page for video addresses, and plays the
 * first accepted one in either the X5 WebView or the IJK-backed player view, chosen by video_root.
 * Each address the sniffer reports goes two ways: a pattern check in the listener and a
 * Content-Type probe on its own MyThread. Once isVideoUrl is set, later reports are ignored and
 * the sniffer is paused. A 15-second handler timeout, or an "errorvideo" EventBus string, opens a
 * dialog that can re-sniff, open the source page, or search. An episode list taken from DataUtils
 * restarts this activity for another URL.
 */
package com.bridavan.s.ui.videoplay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.bridavan.s.R;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.search.SearchResultActivity;
import com.bridavan.s.ui.videodata.adapter.VideoDataRecyclerViewAdapter;
import com.bridavan.s.utils.DataUtils;
import com.bridavan.s.utils.JZMediaIjk;
import com.bridavan.s.utils.ParseWebUrlHelper;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.utils.X5SettingsUtils;
import com.bridavan.s.view.MyVideo;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//视频嗅探播放页
public class VideoPlay2Activity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView videoplay_recyclerview;

    private TextView title_tv;
    private TextView aaa;
    private ImageButton backiv;
    private ImageButton righttext;
    private TextView videodata_url;
    private LinearLayout loading_layout;
    private ImageButton videodata_back;

    private GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
    private VideoDataRecyclerViewAdapter videoDataRecyclerViewAdapter;

    /**
     * These hold the same list objects as DataUtils.titles and DataUtils.urls, not copies; they
     * are only set when an episode list was stored there.
     */
    private List<String> title_list;
    private List<String> url_list;

    private Handler mHandler = new Handler();//执行一个线程的对象
    private Runnable mRunnable;//嗅探超时检测
    /**
     * Obtained again through getInstance().init on every sniff, so a re-sniff from the dialog
     * rebinds it to html_url.
     */
    private ParseWebUrlHelper parseWebUrlHelper;
    private WebView x5web;
    private MyVideo ijk;

    private String title = "";
    private String html_url = "";
    /**
     * Set when a source has been handed to a player; checked at the top of onFindUrl and in the
     * getHtml UI runnable so later finds do not replace the chosen source.
     */
    private boolean isVideoUrl = false;
    private boolean video_root = true;//true为X5，false为IJK，默认true
    /**
     * Set when either player starts; the timeout runnable reads it, and every dialog choice clears
     * it.
     */
    private boolean isPlay = false;
    /**
     * Keeps a timeout and an EventBus failure from stacking two dialogs; cleared again when the
     * dialog is dismissed.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play2);
        initView();

        // 5.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消设置透明状态栏, 使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.main));

            //内容布局延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        title = getIntent().getStringExtra("title");
        // Relative paths get the site host prepended, e.g. "/play/1.html" becomes
        // UrlDataUtils.HOST + "/play/1.html"; absolute URLs pass unchanged. The "url" extra must
        // be present, since startsWith is called on it directly.
        html_url = getIntent().getStringExtra("url").startsWith("/") ? UrlDataUtils.HOST + getIntent().getStringExtra("url") : getIntent().getStringExtra("url");//判断网址是否需要加上主页
        // An absent key reads as false, which selects IJK.
        video_root = getIntent().getExtras().getBoolean("video_root");//true为X5，false为IJK，默认true

        //如果X5内核没初始化成功 强制使用IJK
        if (!MainApplication.isX5load) {
            // The toast appears only when the caller asked for X5 and had to be switched.
            if (video_root) {
                video_root = false;
                Toast.makeText(this, "X5内核初始化失败，已为您切换到IJK内核", Toast.LENGTH_SHORT).show();
            }
        }

        //X5
        X5SettingsUtils.settings(x5web);

        videodata_url.setText("资源均来自互联网，所有内容仅供交流与学习");

        // The guard avoids registering twice, which EventBus rejects; registration is what lets
        // showIjk and showFailList receive posted strings.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The episode list is built only when an earlier screen left titles in DataUtils.
        if (DataUtils.titles != null) {
            title_list = DataUtils.titles;
            url_list = DataUtils.urls;

            videoDataRecyclerViewAdapter = new VideoDataRecyclerViewAdapter(this, title_list, url_list);
            videoplay_recyclerview.setLayoutManager(new FlexboxLayoutManager(this));
            videoplay_recyclerview.setAdapter(videoDataRecyclerViewAdapter);

            videoplay_recyclerview.setNestedScrollingEnabled(false);
            videoplay_recyclerview.setHasFixedSize(true);
            videoplay_recyclerview.setFocusable(false);

            videoDataRecyclerViewAdapter.setOnItemClickListener(new VideoDataRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String title, String url) {
                    // The adapter's lists are written back before restarting, so the new instance
                    // rebuilds the same episode list. This one finishes so only one player page
                    // stays open. "title_size" carries the clicked label, which initView shows as
                    // "title - label".
                    DataUtils.titles = videoDataRecyclerViewAdapter.getTitles();
                    DataUtils.urls = videoDataRecyclerViewAdapter.getUrls();
                    startActivity(new Intent(VideoPlay2Activity.this, VideoPlay2Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url).putExtra("title", VideoPlay2Activity.this.title).putExtra("title_size", title_list.get(position)).putExtra("video_root", VideoPlay2Activity.this.video_root));
                    finish();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }

        // Starting the sniff also arms the 15-second timeout.
        startVideoSniffing();
    }

    /**
     * 开始视频嗅探
     */
    private void startVideoSniffing() {
        // Re-arming the timer first gives every sniff, including dialog re-sniffs, a full 15
        // seconds.
        timeError();

        parseWebUrlHelper = ParseWebUrlHelper.getInstance().init(this, html_url);
        parseWebUrlHelper.startParse();
        parseWebUrlHelper.setOnParseListener(new ParseWebUrlHelper.OnParseWebUrlListener() {
            @Override
            public void onFindUrl(String url) {
                // Each URL that gets past this check is probed by Content-Type on a new thread,
                // whatever the name checks below decide. So an address without a video-like name
                // can still be chosen from its response header.
                if (isVideoUrl)return;

                new MyThread(url).start();

                // Example: ".../index.m3u8?k=1" matches through contains. "v.mp4?t=1" does not end
                // with ".mp4", so it can only be picked up by the header probe.
                if (url.contains("m3u8") | url.endsWith(".mp4")) {//判断是m3u8或者MP4
                    // In IJK mode an address embedding another URL after "=" is skipped here; the
                    // header probe may still accept it.
                    if (!video_root && (url.contains("=http://")|url.contains("=https://"))){//IJK播放嵌套网址
                        return;
                    }

                    isVideoUrl = true;
                    // The sniffed page is sent as Referer.
                    HashMap<String, String> headerMaps = new HashMap<>();
                    headerMaps.put("Referer",html_url);
                    if (video_root) {//X5
                        isPlay = true;
                        x5web.loadUrl(url,headerMaps);
                    } else {//IJK
                        jzVideo(url, title);
                    }

                    // The sniffer is paused on the UI thread once a stream is chosen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (x5web!=null|ijk != null) {
                                parseWebUrlHelper.pause();
                            }
                        }
                    });
                } else if (url.indexOf("http://1717.kkkkmao.com/1717yun/index.php?url=".trim()) != -1|url.contains("beiyong")) {//判断是解析软件测试版的地址
                    if (!video_root) {//是否为IJK
                        return;
                    }

                    isVideoUrl = true;
                    HashMap<String, String> headerMaps = new HashMap<>();
                    headerMaps.put("Referer",html_url);
                    isPlay = true;
                    x5web.loadUrl(url,headerMaps);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (x5web != null) {
                                parseWebUrlHelper.pause();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of throwing.
                        Toast.makeText(VideoPlay2Activity.this, "" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onEnd() {

            }
        });
    }

    private void initView() {
        videodata_back = (ImageButton) findViewById(R.id.videodata_back);

        x5web = (WebView) findViewById(R.id.x5web);
        ijk = (MyVideo) findViewById(R.id.ijk);
        // Stops any player still running, e.g. from the instance that just restarted this
        // activity, before this page sets up its own.
        Jzvd.releaseAllVideos();

        videoplay_recyclerview = (RecyclerView) findViewById(R.id.videoplay_recyclerview);

        aaa = (TextView) findViewById(R.id.aaa);
        backiv = (ImageButton) findViewById(R.id.backiv);
        backiv.setOnClickListener(this);
        righttext = (ImageButton) findViewById(R.id.righttext);
        //默认已收藏
        righttext.setSelected(true);
        // Only the selected state is toggled in onClick; nothing is stored.
        righttext.setOnClickListener(this);
        videodata_url = (TextView) findViewById(R.id.videodata_url);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getIntent().getStringExtra("title"));
        aaa.setText(getIntent().getStringExtra("title") + " - " + getIntent().getStringExtra("title_size"));
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed every time. Jzvd playback resumes only in IJK mode.
        if (x5web != null) {
            x5web.onResume();
        }
        if (!video_root) {
            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (x5web != null) {
            // parseWebUrlHelper was set in onCreate through startVideoSniffing, so pausing it here
            // has an instance.
            parseWebUrlHelper.pause();
            x5web.onPause();
        }
        if (!video_root) {
            Jzvd.goOnPlayOnPause();
        }
    }

    //如果视频全屏则返回全屏
    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when it consumed the press, as the comment above says, and
        // the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sniffer is paused, cleared and dropped before the WebView is destroyed. x5web is
        // then nulled, and the getHtml runnable checks for that null so it stops touching a
        // destroyed page.
        if (x5web != null|ijk != null) {
            parseWebUrlHelper.pause();
            parseWebUrlHelper.clear();
            parseWebUrlHelper = null;
            x5web.destroy();
            x5web = null;
        }
        if (!video_root) {
            Jzvd.releaseAllVideos();//释放全部视频
            ijk = null;
        }

        // Removing the pending timeout keeps its runnable from running against this destroyed page
        // and showing a dialog.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);//请空全部Callback和Messag
        mHandler.removeMessages(0);//移除对应的消息

        // Unregistering mirrors the guarded register in onCreate, so subscribers stop receiving
        // events after destroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backiv:
                finish();
                break;
            case R.id.righttext:
                // The selected state stands for "collected"; the icon and the gold tint switch
                // with it.
                if (!righttext.isSelected()) {
                    righttext.setSelected(true);
                    righttext.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.been_collected));
                    righttext.setColorFilter(getResources().getColor(R.color.gold));
                }else {
                    righttext.setSelected(false);
                    righttext.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.collection));
                    righttext.clearColorFilter();
                }
                break;
        }
    }

    //通过Content-Type判断网址是否为视频
    public String[] getHtml(String video) {
        // Blocking network call, so it runs on MyThread and never on the main thread. A
        // Content-Type such as "video/mp4" matches both checks. "application/vnd.apple.mpegurl"
        // matches neither, so such m3u8 streams rely on the name check. The result is delivered
        // through the UI runnable; the returned pair is always two empty strings.
        try {
            Request request = new Request.Builder()
                    .url(video)
                    .build();
            // A new client is built for every probe, with 30-minute connect, read and write
            // timeouts and no retry on failure.
            OkHttpClient.Builder b = new OkHttpClient.Builder();
            b.connectTimeout(30, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.MINUTES)
                    .writeTimeout(30, TimeUnit.MINUTES)
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(5, 1L, TimeUnit.SECONDS));//其中5是最大空闲连接数，1L是保活时间

            OkHttpClient build = b.build();
            Response response = build.newCall(request).execute();
            Headers headers = response.headers();
            String contentType = headers.get("Content-Type");
            // Only headers are needed, so the response is closed without reading the body.
            response.close();
            if (contentType == null) {
                return new String[]{"", ""};
            }
            boolean mp4 = contentType.contains("mp4");
            boolean isVideo = contentType.contains("video");
            if (mp4 | isVideo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideoUrl || x5web == null) return;//已选定一个源，或页面已销毁
                        isVideoUrl = true;
                        HashMap<String, String> headerMaps = new HashMap<>();
                        headerMaps.put("Referer",html_url);
                        if (video_root) {//X5
                            isPlay = true;
                            x5web.loadUrl(video,headerMaps);
                        } else {//IJK
                            jzVideo(video, title);
                        }

                        // The pause runs here on the UI thread, after the player was chosen.
                        if (x5web!=null|ijk != null) {
                            parseWebUrlHelper.pause();
                        }
                    }
                });
            }
        } catch (IOException e) {
            // Network failures are only logged and the probe returns the same empty pair.
            e.printStackTrace();
        }
        return new String[]{"", ""};
    }

    /**
     * One thread is started for each reported URL; it runs a single header probe and ends.
     */
    private class MyThread extends Thread {
        private String video = "";

        public MyThread(String url) {
            video = url;
        }

        @Override
        public void run() {
            super.run();
            getHtml(video);
        }
    }

    public void jzVideo(String u, String t) {
        // All player calls are posted to the UI thread because this is also reached from the
        // sniffer listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPlay = true;
                String url = u;
                if (url.lastIndexOf("http://") != -1) {//云播服务器自动加入的地址，剔除
                    url = url.substring(url.lastIndexOf("http://"), url.length());
                }
                if (url.lastIndexOf("https://") != -1) {//云播服务器自动加入的地址，剔除
                    url = url.substring(url.lastIndexOf("https://"), url.length());
                }

                Jzvd.WIFI_TIP_DIALOG_SHOWED = true;//播放视频不会提醒“现在正在使用流量播放”
                Jzvd.SAVE_PROGRESS = false;//是否保存进度(重新播放后是否继续播放)
                // The setup values are taken from the stripped url and the passed title, and the
                // view is made visible before startVideo.
                ijk.setUp(url, t);
                ijk.setMediaInterface(JZMediaIjk.class);//IJK
                ijk.setVisibility(View.VISIBLE);
                ijk.startVideo();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showIjk(String type) {
        // Every posted String reaches both subscribers; each acts only on its own value, here
        // "playvideo".
        if (!type.equals("playvideo")) return;
        ijk.setVisibility(View.VISIBLE);
    }

    //定一个15秒的时间处理，用于判断嗅探是否超时
    public void timeError() {
        // All pending callbacks and messages are cleared so that only one timeout is ever pending.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);//请空全部Callback和Messag
        mHandler.removeMessages(0);//移除对应的消息
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Failure is shown only when nothing has started: no playback flag, the player
                // state is still STATE_IDLE, and the WebView has loaded no URL.
                if (!isPlay && ijk.state == Jzvd.STATE_IDLE && x5web.getUrl() == null) {
                    ijk.setVisibility(View.GONE);
                    x5web.setVisibility(View.GONE);
                    showFailList("errorvideo");
                }
            }
        };
        // 15000 ms is the 15-second sniff limit.
        mHandler.postDelayed(mRunnable, 15000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFailList(String type) {
        if (type.equals("errorvideo")) {
            if (!isShowDialog) {
                isShowDialog = true;
                loading_layout.setVisibility(View.GONE);
                x5web.setVisibility(View.GONE);
                ijk.setVisibility(View.GONE);
                String[] str = new String[]{"重新嗅探", "源网页播放", "去搜索看看其他源"};
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlay2Activity.this);
                builder.setItems(str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 re-sniffs the same page: it shows the loading view and restarts
                        // the sniffer with a fresh timer.
                        if (which == 0) {
                            isPlay = false;
                            loading_layout.setVisibility(View.VISIBLE);
                            ijk.setVisibility(View.GONE);
                            startVideoSniffing();
                        } else if (which == 1) {
                            isPlay = false;
                            // Option 1 hands the original page URL to WebVideoPlayActivity and
                            // closes this screen.
                            startActivity(new Intent(VideoPlay2Activity.this, WebVideoPlayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", html_url));
                            finish();
                        } else if (which == 2) {
                            isPlay = false;
                            // Only the part before the first "-" is searched, e.g. "Show-Episode
                            // 3" becomes "Show".
                            if (title.indexOf("-") != -1) {
                                title = title.split("-")[0];
                            }

                            Intent intent = new Intent(VideoPlay2Activity.this, SearchResultActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("search", title);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the flag on dismissal lets a later failure open the dialog
                        // again.
                        isShowDialog = false;
                    }
                });
                builder.show();
            }
        }
    }
}
