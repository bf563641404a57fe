package com.bridavan.s.mvp;

import com.bridavan.s.utils.OKHttpUtils;

import java.util.Map;

/**
 * Model that sends every request through an OKHttpUtils of its own.
 */
public class IMode implements IConract.IMode {
    @Override
    public void getData(boolean isPost,String url,String dsn, Map<String,String>data_map,final CallBack callBack) {
        // Each call gets its own instance, with its listener set before the request goes out, so
        // every callBack gets the result of its own request.
        OKHttpUtils okHttpUtils = new OKHttpUtils();
        okHttpUtils.setOnCallBackListener(new OKHttpUtils.CallBackListener() {
            @Override
            public void onSuccess(String s, String classfiy) {
                callBack.onSuccess(s,classfiy);
            }

            @Override
            public void onError(String s, String classfiy) {
                callBack.onError(s,classfiy);
            }
        });
        // data_map is used only on the POST path; GET calls ignore it.
        if (isPost){
            okHttpUtils.okPost(url,dsn,data_map);
        }else {
            okHttpUtils.okGet(url,dsn);
        }
    }
}
