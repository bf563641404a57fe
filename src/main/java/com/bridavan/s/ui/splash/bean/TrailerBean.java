/*
 * Grid entry holding a cover image, title, link and time.
 */
package com.bridavan.s.ui.splash.bean;

/**
 * 预告片（及收藏/历史）的一项。
 */
public class TrailerBean {

    private String img;
    private String title;
    private String url;
    /**
     * Collection_Fragment fills this field from the TIME_ column of the table it reads.
     */
    private String time;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
