/*
 * Runs plain GET and form POST requests through OkHttp with one shared disk cache and passes each
 * outcome to whichever CallBackListener is currently set. A request thread builds a fresh client,
 * picks a cache policy from NetworkUtils' connectivity check, and enqueues the call. OkHttp's
 * callback packs a what code, the tag and the text into a Message, and MyHandler unpacks it on its
 * looper thread. setOnCallBackListener has to be called before the first result arrives.
 * MyIntercepter rewrites form bodies by appending two fixed fields.
 */
package com.bridavan.s.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridavan.s.ui.application.MainApplication;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends each request from a new thread and hands the result to the instance's one listener through
 * MyHandler. getInstance gives the shared instance; IMode makes one per request. The tag and the
 * response text travel together in one string, joined by "data_ _tag_".
 */
public class OKHttpUtils {
    private static Context context;
    /**
     * Handler() with no looper binds to the looper of the thread that builds the instance.
     * Listener calls therefore run on the thread that builds the instance (the first getInstance
     * call, or IMode's caller), normally the main thread.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Created on the first getInstance call and then reused, so every caller of getInstance shares
     * one handler and one listener slot.
     */
    private static OKHttpUtils okHttpUtils;
    /**
     * Only one listener is held, and MyHandler reads it when each message is handled, so setting a
     * new one redirects results of requests still in flight to it.
     */
    private CallBackListener onCallBackListener;
    private final static String TAG = "OKHttpUtils----";
    /**
     * The disk cache lives in the app cache directory and holds 10 * 1024 * 1024 = 10485760 bytes.
     * Every request shares this one Cache, as a second one on the same directory would corrupt it.
     */
    private static final Cache cache = new Cache(new File(MainApplication.context.getCacheDir() + "/okcache"), 10 * 1024 * 1024);


    public static OKHttpUtils getInstance(Context context) {
        if (okHttpUtils == null)
            okHttpUtils = new OKHttpUtils();
        return okHttpUtils;
    }

    /**
     * Each call gets its own client, so the ConnectionPool and timeouts below apply to that single
     * request; only the Cache object is shared between requests.
     */
    public void okGet(final String tag, final String url) {
        new Thread() {
            @Override
            public void run() {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // ConnectionPool(5, 1, SECONDS) keeps at most 5 idle connections alive for 1
                // second, and with retryOnConnectionFailure off a dropped connection goes straight
                // to onFailure.
                builder.connectTimeout(30, TimeUnit.MINUTES)//连接超时时间
                        .readTimeout(30, TimeUnit.MINUTES)//读取超时时间
                        .cache(cache)
                        .writeTimeout(30, TimeUnit.MINUTES)//写入超时时间
                        .retryOnConnectionFailure(false)//连接失败后不尝试重连
                        .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
                OkHttpClient okHttpClient1 = builder.build();

                 // While connected, maxAge 0 treats any cached copy as stale, so OkHttp asks the
                 // server, conditionally when the cached response has validators. Offline,
                 // maxStale 60 * 60 = 3600 seconds lets a cached response up to one hour past
                 // expiry be served instead of failing.
                 Request request = NetworkUtils.isConnected(MainApplication.context) ?
                        new Request.Builder()
                                .url(url)
                                .cacheControl(new CacheControl.Builder()
                                        .maxAge(0, TimeUnit.SECONDS)
                                        .build())
                                .build()
                        : new Request.Builder()
                        .url(url)
                        .cacheControl(new CacheControl.Builder().
                                maxStale(60 * 60, TimeUnit.SECONDS)
                                .build())
                        .build();


                // enqueue hands the call to OkHttp's dispatcher and returns at once, so this
                // thread ends here and the callbacks run on an OkHttp worker thread, which is why
                // results go through myHandler.
                Call call = okHttpClient1.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = myHandler.obtainMessage();
                        message.what = 0;
                        // what 0 marks failure; a null exception message is concatenated as the
                        // text null.
                        message.obj = tag + "data_ _tag_" + e.getMessage();
                        myHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Message message = myHandler.obtainMessage();
                        message.what = 1;
                        // onResponse is called for any HTTP status, so a 404 or 500 body also
                        // reaches onSuccess; string() reads the whole body into memory on the
                        // worker thread and closes it.
                        message.obj = tag + "data_ _tag_" + response.body().string();
                        myHandler.sendMessage(message);
                    }
                });
            }
        }.start();

    }

    /**
     * Same flow as okGet, but with a form-encoded body and a client using 3-second connect and
     * read timeouts and OkHttp's defaults for the rest. map must not be null, and its fields are
     * added in its iteration order.
     */
    public void okPost(final String tag, final String url, final Map<String, String> map) {
        new Thread() {
            @Override
            public void run() {
                OkHttpClient okHttpClient1 = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .cache(cache)
                        .readTimeout(3, TimeUnit.SECONDS)
                        .build();

                FormBody.Builder builder = new FormBody.Builder();
                //将所有的参数添加到post上
                for (String s : map.keySet()) {
                    builder.add(s, map.get(s));
                }
                FormBody formBody = builder.build();

                // OkHttp's Cache stores only GET responses, so for this POST the two cache
                // controls change request headers but never lead to a cached reply.
                Request request = NetworkUtils.isConnected(MainApplication.context) ?
                        new Request.Builder()
                                .url(url)
                                .post(formBody)
                                .cacheControl(new CacheControl.Builder()
                                        .maxAge(0, TimeUnit.SECONDS)
                                        .build())
                        .build()
                        : new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .cacheControl(new CacheControl.Builder().
                                maxStale(60 * 60, TimeUnit.SECONDS)
                                .build())
                        .build();


                Call call2 = okHttpClient1.newCall(request);
                call2.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = myHandler.obtainMessage();
                        message.what = 0;
                        message.obj = tag + "data_ _tag_" + e.getMessage();
                        myHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        Message message = myHandler.obtainMessage();
                        message.what = 1;
                        message.obj = tag + "data_ _tag_" + response.body().string();
                        myHandler.sendMessage(message);
                    }
                });
            }
        }.start();


    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is a failure and 1 a success; other values are ignored. split with limit 2
            // cuts only at the first separator, so one inside the body survives: "list" +
            // separator + "a data_ _tag_ b" gives tag "list" and data "a data_ _tag_ b". A tag
            // containing the separator would be cut in the wrong place.
            switch (msg.what) {
                case 0:
                    // When UrlDataUtils reports a VPN, only a short toast asking to close the
                    // proxy and retry is shown and onError is not called, so the caller gets no
                    // callback for that request.
                    if (UrlDataUtils.isVpnConnected()) {
                        Toast.makeText(MainApplication.context, "请关闭代理后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        String obj = (String) msg.obj;
                        // Needs a listener already set through setOnCallBackListener.
                        onCallBackListener.onError(obj.split("data_ _tag_", 2)[0], obj.split("data_ _tag_", 2)[1]);
                    }
                    break;
                case 1:
                    String o = (String) msg.obj;
                    onCallBackListener.onSuccess(o.split("data_ _tag_", 2)[0], o.split("data_ _tag_", 2)[1]);
                    break;
            }
        }
    }

    /**
     * 定义请求回调接口
     */
    public interface CallBackListener {
        /**
         * tag is the string passed to okGet or okPost; data is the full response body text,
         * whatever the HTTP status.
         */
        void onSuccess(String tag, String data);

        /**
         * data is the IOException message from OkHttp, or the text null when it had none.
         */
        void onError(String tag, String data);
    }

    /**
     * 设置请求回调接口
     */
    public void setOnCallBackListener(CallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * For form bodies, copies every original name/value pair in order, appends the two fixed
     * fields after them, and sends the rebuilt POST on down the chain.
     */
    class MyIntercepter implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            //获取request和RequestBody
            Request request = chain.request();
            RequestBody requestBody = request.body();
            //如果是POST请求，在这里统一干一些事情
            if (requestBody instanceof FormBody) {
                //将原始RequestBody转换为FormBody，以便拿到原始数据
                FormBody formBody = (FormBody) requestBody;
                //创建新的formBody.Builder
                FormBody.Builder builder = new FormBody.Builder();
                //将原始数据放到builder中去
                for (int i = 0; i < ((FormBody) requestBody).size(); i++) {
                    String name = formBody.name(i);
                    String value = formBody.value(i);
                    builder.add(name, value);
                }
                //添加新的参数
                builder.add("source", "android");
                // Added even if the caller already sent fields with these names, so such a name
                // would then appear twice in the body.
                builder.add("token", "appVersion");

                //生成新的RequestBody
                FormBody formBodyNew = builder.build();
                //将originRequest和formBodyNew，重新生成新的request
                Request newRequest = request.newBuilder()
                        .post(formBodyNew)
                        .build();
                //根据新的请求，得到新的response
                Response response = chain.proceed(newRequest);
                return response;
            } else {
                return null;
            }
        }
    }


}
