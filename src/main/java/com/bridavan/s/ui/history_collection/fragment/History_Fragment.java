/*
 * Reuses the whole favourites screen and changes only the table it reads.
 */
package com.bridavan.s.ui.history_collection.fragment;

import com.bridavan.s.utils.DataBaseOpenHelper;

/**
 * 浏览历史：与收藏同一界面，只是读 browse_history 表
 */
public class History_Fragment extends Collection_Fragment {
    @Override
    protected String table() {
        return DataBaseOpenHelper.BROWSEHISTORY;
    }
}
