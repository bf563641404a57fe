package com.bridavan.s.mvp;

import java.util.Map;

/**
 * Presenter that forwards model results straight to the attached view.
 */
public class IPresenter implements IConract.IPresenter<IConract.IView> {
    IConract.IView iView;
    IConract.IMode iMode;

    /**
     * This must run before any get* or updataUI call. Until then iView and iMode are null and
     * those calls throw NullPointerException.
     */
    @Override
    public void attachView(IConract.IView view) {
        iView=view;
        //创建model层
        iMode=new IMode();
    }

    @Override
    public void getBanner(String url,String dsn) {
        // GET request, so no body map is passed.
        iMode.getData(false,url,dsn,null,new IConract.IMode.CallBack() {
            @Override
            public void onSuccess(String content, String classify) {
                iView.onSuccess(content,classify);
            }

            @Override
            public void onError(String content, String classify) {
                iView.onError(content,classify);
            }
        });
    }

    @Override
    public void getHotMovie(String url,String dsn) {
        iMode.getData(false,url,dsn,null,new IConract.IMode.CallBack() {
            @Override
            public void onSuccess(String content, String classify) {
                iView.onSuccess(content, classify);
            }

            @Override
            public void onError(String content, String classify) {
                iView.onError(content, classify);
            }
        });
    }


    @Override
    public void getVideo(String url, String dsn, Map<String, String> data_map) {
        // The only POST call here; data_map goes into the request body.
        iMode.getData(true,url,dsn,data_map, new IConract.IMode.CallBack() {
            @Override
            public void onSuccess(String content, String classify) {
                iView.onSuccess(content, classify);
            }

            @Override
            public void onError(String content, String classify) {
                iView.onError(content, classify);
            }
        });
    }

    @Override
    public void updataUI(String str) {
        // Reports local content as a success with an empty classify, with no request made.
        iView.onSuccess(str,"");
    }




}
