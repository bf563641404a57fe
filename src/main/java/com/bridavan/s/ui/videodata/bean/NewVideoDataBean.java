/*
 * One search result, with title, time, type, link and the search keyword used for highlighting.
 */
package com.bridavan.s.ui.videodata.bean;

/**
 * 资源站搜索的一条结果；rex_color 是搜索的名字，列表里标色用。
 */
public class NewVideoDataBean {

    private String title;
    private String time;
    private String type;
    private String url;
    private String rex_color;

    public NewVideoDataBean() {
    }

    /**
     * Sets only the title; rex_color and url stay null, and NewRexVideoDataAdapter reads both for
     * every row it draws.
     */
    public NewVideoDataBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRex_color() {
        return rex_color;
    }

    public void setRex_color(String rex_color) {
        this.rex_color = rex_color;
    }
}
