package com.bridavan.s.data.bean;

/**
 * 解析接口返回的 JSON（Gson 解析）：code 为 "200" 时 url 是可播放地址。
 */
public class GetVideoUrlBean {

    private String code;
    private String url;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
