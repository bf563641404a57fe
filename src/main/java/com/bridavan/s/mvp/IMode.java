package com.bridavan.s.mvp;

import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.utils.OKHttpUtils;

import java.util.Map;

/**
 * Model that routes every request through the one shared MainApplication.okHttpUtils.
 */
public class IMode implements IConract.IMode {
    @Override
    public void getData(boolean isPost,String url,String dsn, Map<String,String>data_map,final CallBack callBack) {
        // data_map is used only on the POST path; GET calls ignore it.
        if (isPost){
            MainApplication.okHttpUtils.okPost(url,dsn,data_map);
        }else {
            MainApplication.okHttpUtils.okGet(url,dsn);
        }
        // The listener is set on the shared instance, so each call replaces the one set by the
        // previous call. Only the latest callBack gets results.
        MainApplication.okHttpUtils.setOnCallBackListener(new OKHttpUtils.CallBackListener() {
            @Override
            public void onSuccess(String s, String classfiy) {
                callBack.onSuccess(s,classfiy);
            }

            @Override
            public void onError(String s, String classfiy) {
                callBack.onError(s,classfiy);
            }
        });
    }
}
