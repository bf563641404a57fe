/*
 * Pager tab title that scales horizontally between mMinScale and 1 as the pager scrolls: onEnter
 * grows it and onLeave shrinks it, and the height is never scaled.
 */
package com.bridavan.s.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private float mMinScale = 0.85f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {  // 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With a minimum of 0.85 and enterPercent 0.5, the scale is 0.85 + 0.15 * 0.5 = 0.925.
        this.setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // With leavePercent 1 the scale is 1 + (0.85 - 1) = 0.85; a new minimum from setMinScale
        // applies from the next onEnter or onLeave.
        this.setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
