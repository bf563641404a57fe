package com.bridavan.s.mvp;

import com.bridavan.s.utils.OKHttpUtils;

import java.util.Map;

/**
 * Model that sends every request through an OKHttpUtils of its own.
 */
public class IMode implements IConract.IMode {
    @Override
    public void getData(boolean isPost,String tag,String url, Map<String,String>data_map,final CallBack callBack) {
        // Each call gets its own instance, with its listener set before the request goes out, so
        // every callBack gets the result of its own request.
        OKHttpUtils okHttpUtils = new OKHttpUtils();
        okHttpUtils.setOnCallBackListener(new OKHttpUtils.CallBackListener() {
            @Override
            public void onSuccess(String tag, String data) {
                callBack.onSuccess(tag,data);
            }

            @Override
            public void onError(String tag, String data) {
                callBack.onError(tag,data);
            }
        });
        // data_map is used only on the POST path; GET calls ignore it.
        if (isPost){
            okHttpUtils.okPost(tag,url,data_map);
        }else {
            okHttpUtils.okGet(tag,url);
        }
    }
}
