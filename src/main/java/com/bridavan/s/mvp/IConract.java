/*
 * Contract for a model-view-presenter setup: the model fetches data by GET or POST and reports
 * through its CallBack, the view receives tagged success or error strings, and the presenter sits
 * between them.
 */
package com.bridavan.s.mvp;

import java.util.Map;

public interface IConract {
    interface IMode {
        /*传递数据*/
        void getData(boolean isPost, String tag, String url, Map<String,String> data_map, CallBack callBack);

        interface CallBack {
            /*成功返回*/
            void onSuccess(String tag, String data);

            /*错误返回*/
            void onError(String tag, String data);
        }
    }
    interface IView{
        /*成功返回*/
        void onSuccess(String tag,String data);
        /*错误返回*/
        void onError(String tag, String data);
    }
    /**
     * The type parameter is named IView, so inside this interface it shadows the nested IView
     * interface and stands for whatever type the implementer binds.
     */
    interface IPresenter<IView>{
        void attachView(IView view);
        void getBanner(String tag, String url);
        void getHotMovie(String tag, String url);
        void getVideo(String tag, String url, Map<String, String> data_map);
        void updataUI(String str);
    }
}
