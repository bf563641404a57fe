/*
 * One post in the request board, holding a title, a time and the link to its body.
 */
package com.bridavan.s.ui.splash.bean;

/**
 * 求片板块的一个帖子；title 与 time 是 public，IssueItemAdapter 直接读字段。
 */
public class IssueBean {

    public String title;
    public String time;
    /**
     * Unlike title and time, this field is reached only through the getter and setter.
     */
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
