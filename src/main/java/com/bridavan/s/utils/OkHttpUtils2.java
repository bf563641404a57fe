package com.bridavan.s.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 单例，所有 GET 请求共用一个 OkHttpClient；回调在 OkHttp 的线程里执行，调用方自己切回主线程。
 */
public class OkHttpUtils2 {
    private static OkHttpUtils2 okHttpUtils2;
    private OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtils2 getInstance() {
        if (okHttpUtils2 == null) {
            okHttpUtils2 = new OkHttpUtils2();
        }
        return okHttpUtils2;
    }

    /**
     * 异步 GET
     */
    public void getDataAsyn(String url, final MyNetCall myNetCall) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myNetCall.success(call, response);
            }
        });
    }

    /**
     * 取消排队中和进行中的全部请求
     */
    public void stop() {
        client.dispatcher().cancelAll();
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
