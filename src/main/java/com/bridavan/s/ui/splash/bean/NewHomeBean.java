/*
 * Entry in the home list that carries an image, a title, a name and a link. itemType selects the
 * layout for the entry.
 */
package com.bridavan.s.ui.splash.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页列表的一项：itemType 决定用哪种布局（分区标题、网格、底部行）。
 */
public class NewHomeBean implements MultiItemEntity {

    /**
     * These three values must match the item types registered on the adapter that renders
     * NewHomeBean rows.
     */
    public static final int ONE = 1;//分区标题
    public static final int TWO = 2;//网格
    public static final int THERE = 3;//底部行

    private String img;
    private String title;
    private String name;
    private String url;
    /**
     * Returned by getItemType; an entry left at 0 matches none of ONE, TWO or THERE.
     */
    private int itemType;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
