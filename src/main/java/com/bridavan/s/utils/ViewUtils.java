/*
 * Makes a vertical DividerItemDecoration for a RecyclerView that draws its line with the drawable
 * resource id passed in, loaded through the context's resources.
 */
package com.bridavan.s.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;

public class ViewUtils {

    public static RecyclerView.ItemDecoration getRecyclerViewDivider(Context context, int drawable) {
        // 设置分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawableT = context.getResources().getDrawable(drawable);
        dividerItemDecoration.setDrawable(drawableT);
        return dividerItemDecoration;
    }
}
