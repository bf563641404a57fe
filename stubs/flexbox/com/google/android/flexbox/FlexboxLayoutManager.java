// Stand-in for Flexbox's FlexboxLayoutManager (android.support version, not served here): only the members this app calls.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 条目按内容宽度从左到右排，一行放不下就换行；所有条目都摆出来，竖直滚动时整体平移。
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private final Rect mInsets = new Rect();
    private int mScrollY;
    private int mContentHeight;

    /**
     * The context is unused; the library's Context constructor sets row direction with wrapping,
     * the only arrangement this stub lays out.
     */
    public FlexboxLayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Plain RecyclerView.LayoutParams, where the library returns its own
        // FlexboxLayoutManager.LayoutParams carrying flex attributes such as flexGrow.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, mInsets);
            int hUsed = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + mInsets.left + mInsets.right;
            int vUsed = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + mInsets.top + mInsets.bottom;
            // 宽度按内容量（固定宽度的除外），不撑满一行
            child.measure(
                    getChildMeasureSpec(getWidth(), getWidthMode(), hUsed, lp.width >= 0 ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT, false),
                    getChildMeasureSpec(getHeight(), getHeightMode(), vUsed, lp.height, true));
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        mContentHeight = y + rowHeight - getPaddingTop();
        int scroll = mScrollY;
        mScrollY = 0;
        scrollBy(Math.min(scroll, maxScroll()));
    }

    private int maxScroll() {
        return Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private int scrollBy(int dy) {
        int target = Math.max(0, Math.min(mScrollY + dy, maxScroll()));
        int moved = target - mScrollY;
        mScrollY = target;
        offsetChildrenVertical(-moved);
        return moved;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }
}
