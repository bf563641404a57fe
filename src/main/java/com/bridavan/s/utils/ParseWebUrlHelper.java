package com.bridavan.s.utils;

import android.app.Activity;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

//视频嗅探：用隐藏的X5 WebView加载网页，把网页加载的每个资源地址交给监听
public class ParseWebUrlHelper {
    private Activity activity;
    private String url;
    private WebView webView;
    private OnParseWebUrlListener onParseWebUrlListener;
    private boolean isPause = false;

    public interface OnParseWebUrlListener {
        void onFindUrl(String url);

        void onError(String errorMsg);

        void onEnd();
    }

    //每次返回新对象：切换剧集时新页面先启动、旧页面后销毁，共用一个对象会被旧页面的pause/clear停掉
    public static ParseWebUrlHelper getInstance() {
        return new ParseWebUrlHelper();
    }

    public ParseWebUrlHelper init(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        return this;
    }

    public void setOnParseListener(OnParseWebUrlListener onParseWebUrlListener) {
        this.onParseWebUrlListener = onParseWebUrlListener;
    }

    public void startParse() {
        webView = new WebView(activity);
        X5SettingsUtils.settings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String s) {
                super.onLoadResource(view, s);
                report(0, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                report(0, request.getUrl().toString());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                report(1, description);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                report(2, s);
            }
        });
        webView.loadUrl(url);
    }

    //回调放到主线程，监听在回调时才读取（可能在startParse之后才设置）；0找到地址，1出错，2结束
    private void report(int type, String s) {
        Activity a = activity;
        if (a == null) return;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnParseWebUrlListener listener = onParseWebUrlListener;
                if (isPause || listener == null) return;
                if (type == 0) {
                    listener.onFindUrl(s);
                } else if (type == 1) {
                    listener.onError(s);
                } else {
                    listener.onEnd();
                }
            }
        });
    }

    //停止回调并暂停WebView
    public void pause() {
        isPause = true;
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
    }

    public void clear() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
