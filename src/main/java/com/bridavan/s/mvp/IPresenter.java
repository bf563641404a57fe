/*
 * Presenter that forwards banner, hot movie and video requests to a model it creates itself, then
 * passes each tagged result or error to the attached view. attachView must run before any request
 * method, because it sets both the view and the model that those methods use. Results pass through
 * unchanged, with the caller's tag preserved.
 */
package com.bridavan.s.mvp;

import java.util.Map;

public class IPresenter implements IConract.IPresenter<IConract.IView> {
    /**
     * Set by attachView. Each model callback reads it when the result arrives, so the view in
     * place at that moment receives it.
     */
    IConract.IView iView;
    IConract.IMode iMode;

    @Override
    public void attachView(IConract.IView view) {
        // Calling this again replaces the view and builds a fresh model.
        iView=view;
        //创建model层
        iMode=new IMode();
    }

    @Override
    public void getBanner(String tag,String url) {
        // GET request with no body, so the data map is null.
        iMode.getData(false,tag,url,null,new IConract.IMode.CallBack() {
            @Override
            public void onSuccess(String tag, String data) {
                iView.onSuccess(tag,data);
            }

            @Override
            public void onError(String tag, String data) {
                iView.onError(tag,data);
            }
        });
    }

    @Override
    public void getHotMovie(String tag,String url) {
        // Same GET path as getBanner; only the tag and url from the caller differ.
        iMode.getData(false,tag,url,null,new IConract.IMode.CallBack() {
            @Override
            public void onSuccess(String tag, String data) {
                iView.onSuccess(tag, data);
            }

            @Override
            public void onError(String tag, String data) {
                iView.onError(tag, data);
            }
        });
    }


    @Override
    public void getVideo(String tag, String url, Map<String, String> data_map) {
        // The only POST here; data_map is handed to the model as the form data.
        iMode.getData(true,tag,url,data_map, new IConract.IMode.CallBack() {
            @Override
            public void onSuccess(String tag, String data) {
                iView.onSuccess(tag, data);
            }

            @Override
            public void onError(String tag, String data) {
                iView.onError(tag, data);
            }
        });
    }

    @Override
    public void updataUI(String str) {
        // Reports str to the view as the tag of a success with empty data, with no request made.
        iView.onSuccess(str,"");
    }




}
