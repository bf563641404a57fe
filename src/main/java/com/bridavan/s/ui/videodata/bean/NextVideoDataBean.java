/*
 * One episode, holding its name and its playback link.
 */
package com.bridavan.s.ui.videodata.bean;

/**
 * 一集：集名与 m3u8 地址。
 */
public class NextVideoDataBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
