package com.bridavan.s.utils;

import android.content.Context;

public class BarUtils {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getBar(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
