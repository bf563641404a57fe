/*
 * Gson target that keeps only the movurl field of the reply.
 */
package com.bridavan.s.ui.videodata.bean;

/**
 * 预告片下载接口返回的 JSON（Gson 解析），只取视频地址。
 */
public class FlvBean {

    private String movurl;

    public String getMovurl() {
        return movurl;
    }
}
