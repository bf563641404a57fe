/*
 * List entry for the resource-site screen; itemType tells a multi-type adapter whether to draw a
 * title row or an image cell.
 */
package com.bridavan.s.ui.splash;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 资源站列表的一项：标题行或图片格子。
 */
public class SourceGridBean implements MultiItemEntity {

    /**
     * These values are compared with getItemType; an entry whose setItemType was never called
     * stays 0 and matches neither constant.
     */
    public static final int ITEM_TITLE = 1;
    public static final int ITEM_GRID = 2;

    private String title;
    private String img;
    private String url;
    /**
     * Returned by getItemType so that the adapter can choose a layout for each entry.
     */
    private int itemType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
