/*
 * Plays a video page by loading the intent's address into a second WebView created in code,
 * watching every resource that WebView fetches, and loading the first playable address it finds
 * into the visible X5 WebView. The resource watcher in getUrlM3u8 picks one of three routes. An
 * m3u8 resource is loaded directly. A resource whose query carries an embedded http(s) address
 * ending in html is sent to the presenter as "getVideoURL". Otherwise the page HTML is requested
 * once as "getIframe". onSuccess handles both presenter replies, and the shared flags isWeburl and
 * isIframe stop the watcher from starting further routes once one has begun.
 */
package com.bridavan.s.ui.videoplay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.s.R;
import com.bridavan.s.data.bean.GetVideoUrlBean;
import com.bridavan.s.mvp.IConract;
import com.bridavan.s.mvp.IPresenter;
import com.bridavan.s.utils.DataToListUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener, IConract.IView {

    private ImageButton videodata_back;
    private WebView x5web;
    private WebView parseWebView;//解析用的隐藏WebView
    private RecyclerView videoplay_recyclerview;
    private IConract.IPresenter iPresenter = new IPresenter();
    private String url = "";
    private String title = "";
    private boolean isWeburl = false;
    private boolean isIframe = false;
    private String video_url = "";
    /**
     * Debug log view: every sniffed resource, the start address and every presenter reply are
     * appended here.
     */
    private TextView aaa;

    @Override
    public void onError(String tag, String error_msg) {

    }

    @Override
    public void onSuccess(String tag, String success_data) {
        aaa.append(success_data);
        // onDestroy nulls x5web, so replies that arrive after the page closed are ignored past the
        // log append above.
        if (x5web == null) return;//页面已销毁
        if (tag.equals("getVideoURL")) {
            try {
                GetVideoUrlBean videoUrl = new Gson().fromJson(success_data, GetVideoUrlBean.class);
                // The API answer is used only when its code is "200" and its url has an http or
                // https scheme; otherwise the embedded address is pulled from video_url again and
                // handed to the fallback parse address.
                if (videoUrl.getCode().equals("200") && isWebUrl(videoUrl.getUrl())) {
                    x5web.loadUrl(videoUrl.getUrl());
                } else {
                    x5web.loadUrl("http://okjx.cc/?url=" + DataToListUtils.getmat(video_url, "(?<=\\=)https?://.*.?html"));
                }
            } catch (JsonSyntaxException e) {
            }
        } else if (tag.equals("getIframe") && !isWeburl) {
            //可能得到的网址是个视频
            String video_util = DataToListUtils.handleDataText(success_data, "iframe[src]", "src");
            //含中文或javascript时改取video标签的地址
            if (!DataToListUtils.getmat(video_util, "[\u4e00-\u9fa5]").equals("") || video_util.contains("javascript")) {
                // Fallback to the first video element's src; the Toast shows the address found, or
                // "null" when there is none.
                String iframeDataText = DataToListUtils.handleDataText(success_data, "video[src]", "src");
                Toast.makeText(VideoPlayActivity.this, iframeDataText + "", Toast.LENGTH_SHORT).show();
                if (isWebUrl(iframeDataText)) {
                    x5web.loadUrl(iframeDataText);
                }
                return;
            }
            String iframeDataText = DataToListUtils.getmat(video_util, "(?<=\\=)https?://.*.?");
            if (isWebUrl(iframeDataText)) {
                x5web.loadUrl(iframeDataText);
            }

        }


    }

    private static boolean isWebUrl(String u) {
        if (u == null) {
            return false;
        }
        String scheme = Uri.parse(u.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上修改状态栏
            Window window = getWindow();
            //这句代码是设置状态栏的背景颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //需要设置这个才能设置状态栏颜色
            window.setStatusBarColor(Color.WHITE);//设置状态样背景颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        title = getIntent().getStringExtra("title");
        // A path beginning with '/' is made absolute by prefixing the fixed site host; any other
        // value is used as given.
        url = getIntent().getStringExtra("url").startsWith("/") ? ("http://m.kkkkmao.com" + getIntent().getStringExtra("url")) : getIntent().getStringExtra("url");
        // Sniffing starts before the presenter is attached, but the WebView callbacks run on the
        // main thread after onCreate returns, so attachView below has already happened by the time
        // they call the presenter.
        getUrlM3u8(url);
        aaa.append(url + "\n\n");
        iPresenter.attachView(this);
        WebSettings settings2 = x5web.getSettings();
        settings2.setLoadWithOverviewMode(false);
        settings2.setSaveFormData(true);// 保存表单数据
        settings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings2.setSupportZoom(true);
        // 设置内置的缩放控件。
        // 若为false，则该WebView不可缩放
        settings2.setBuiltInZoomControls(true);
        settings2.setDisplayZoomControls(false);
        x5web.requestFocus();
        x5web.setFocusable(true);
        settings2.setUseWideViewPort(true);
        settings2.setSavePassword(true);
        settings2.setGeolocationEnabled(true);
        settings2.setDomStorageEnabled(true);
        settings2.setJavaScriptEnabled(true);
        settings2.setAppCacheEnabled(false);
        settings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings2.setUseWideViewPort(true);// 关键点
        settings2.setSupportZoom(true); // 支持缩放
        settings2.setBuiltInZoomControls(true);// 多点触摸缩放
        settings2.setDomStorageEnabled(true);
        /**
         * 用WebView显示图片，可使用这个参数 设置网页布局类型： 1、LayoutAlgorithm.NARROW_COLUMNS :
         * 适应内容大小 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放
         */
        settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /**
         * 用于设置是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean,
         * boolean, Message)。默认false
         */
        settings2.setSupportMultipleWindows(true);
        settings2.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings2.setAllowFileAccess(true);// 设置可以访问文件
        settings2.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings2.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings2.setAllowFileAccess(true);
        settings2.setJavaScriptCanOpenWindowsAutomatically(true);
        settings2.setLoadsImagesAutomatically(true);
        settings2.setDefaultTextEncodingName("utf-8");
        settings2.setDomStorageEnabled(true);
        x5web.getSettings().setDomStorageEnabled(true);
        x5web.getSettings().setUseWideViewPort(true);
        x5web.setDrawingCacheEnabled(true);
        // The custom client only delegates to the default behaviour; the chrome client below
        // handles progress and full-screen views.
        x5web.setWebViewClient(new MyWebviewCient());
        x5web.setWebChromeClient(xwebchromeclient);
    }

    private void initView() {
        videodata_back = (ImageButton) findViewById(R.id.videodata_back);
        x5web = (WebView) findViewById(R.id.x5web);
        videoplay_recyclerview = (RecyclerView) findViewById(R.id.videoplay_recyclerview);
        videodata_back.setOnClickListener(this);
        aaa = (TextView) findViewById(R.id.aaa);
        aaa.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    //自定义Web事件处理类
    public class MyWebviewCient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            return super.shouldInterceptRequest(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

    }

    /**
     * Builds the hidden parsing WebView with JavaScript on and loads the page, so any
     * script-driven player requests pass through onLoadResource.
     */
    public void getUrlM3u8(String url) {
        parseWebView = new WebView(VideoPlayActivity.this);
        WebSettings wvcSettings = parseWebView.getSettings();
        wvcSettings.setUseWideViewPort(true);// 关键点
        wvcSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        parseWebView.getSettings().setJavaScriptEnabled(true);
        parseWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        parseWebView.setVisibility(View.VISIBLE);
        parseWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        parseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                aaa.append(url + "解析的数据\n\n");
                // Once isWeburl is set, later resources are only logged, never acted on.
                if (!isWeburl) {
                    // Any resource whose address contains "m3u8" anywhere wins immediately and
                    // goes straight to the visible player.
                    if (url.contains("m3u8")) {
                        //如果找到了m3u8，即有效地址的话，就将该地址加载到x5web中
                        x5web.loadUrl(url);
                        isWeburl = true;
                        Toast.makeText(VideoPlayActivity.this, url + "", Toast.LENGTH_SHORT).show();
                    } else if (!DataToListUtils.getmat(url, "(?<=\\=)https?://www.*.?html").equals("") && url.length() <= 150) {
                        video_url = url;
                        Map<String, String> params = new ArrayMap<>();
                        params.put("url", DataToListUtils.getmat(video_url, "(?<=\\=)https?://www.*.?html"));
                        // Set before the asynchronous request so that resources arriving meanwhile
                        // cannot start a second API call.
                        isWeburl = true;
                        iPresenter.getVideo("getVideoURL", "http://1717.kkkkmao.com/1717yun/api.php", params);
                    } else if (!isIframe) {
                        isIframe = true;
                        // Recomputes the same absolute page address as the url field, using the
                        // same '/' prefix rule.
                        String pageUrl = getIntent().getStringExtra("url").startsWith("/") ? ("http://m.kkkkmao.com" + getIntent().getStringExtra("url")) : getIntent().getStringExtra("url");
                        iPresenter.getHotMovie("getIframe", pageUrl);
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        parseWebView.loadUrl(url);
    }


    private WebChromeClient xwebchromeclient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);//This method is called to indicate that the progress of loading the page has changed, although they may also be some other elements that are loaded inside.    大概的意思就是：progress加载时触发此方法
            // The WebView is made visible only after loading passes 40 percent; lower values leave
            // its visibility untouched.
            if (progress > 40) {
                view.setVisibility(View.VISIBLE);//Control visibility （true or false）  控制元素的显示与隐藏
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);//吧自定义的view显示，通向callback里面
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

    };

    /**
     * 竖屏时关闭页面
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Reads the orientation from current resources rather than newConfig. This runs only
            // for changes the activity declares it handles; otherwise the system recreates the
            // activity instead.
            int x = getResources().getConfiguration().orientation;
            switch (x) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (x5web != null) {
            x5web.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (x5web != null) {
            x5web.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The parsing WebView is destroyed first and both fields are nulled, which is what the
        // null check in onSuccess relies on.
        if (parseWebView != null) {
            parseWebView.destroy();
            parseWebView = null;
        }
        if (x5web != null) {
            x5web.destroy();
            x5web = null;
        }
        super.onDestroy();

    }


}
