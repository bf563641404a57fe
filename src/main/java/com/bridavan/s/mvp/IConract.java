package com.bridavan.s.mvp;

import java.util.Map;

/**
 * Contract tying the model, view and presenter layers of this package together.
 */
public interface IConract {
    interface IMode {
        /*传递数据*/
        void getData(boolean isPost, String url, String dsn, Map<String,String> data_map, CallBack callBack);

        interface CallBack {
            /*成功返回*/
            void onSuccess(String content, String classify);

            /*错误返回*/
            void onError(String content, String classify);
        }
    }
    interface IView{
        /*成功返回*/
        void onSuccess(String content,String classify);
        /*错误返回*/
        void onError(String content, String classify);
    }
    interface IPresenter<IView>{
        void attachView(IView view);
        void getBanner(String url, String dsn);
        void getHotMovie(String url, String dsn);
        void getVideo(String url, String dsn, Map<String, String> data_map);
        void updataUI(String str);
    }
}
