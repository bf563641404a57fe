// Stand-in for MagicIndicator (not served here): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** 在选中标题下方画一条圆角线，翻页时线的左端按 start、右端按 end 插值器移向下一个标题。 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** 线与标题同宽。 */
    public static final int MODE_MATCH_EDGE = 0;
    /** 线宽为 setLineWidth 的值，居中于标题。 */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private int[] mColors = {0xff000000};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private ViewGroup mTitles;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        mStartInterpolator = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        mEndInterpolator = interpolator;
    }

    /** 第 i 页用 colors[i % colors.length]。 */
    public void setColors(int... colors) {
        mColors = colors;
    }

    @Override
    public void onPageScrolled(ViewGroup titles, int position, float positionOffset) {
        mTitles = titles;
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    private float lineLeft(View title) {
        float left = mTitles.getLeft() + title.getLeft();
        return mMode == MODE_EXACTLY ? left + (title.getWidth() - mLineWidth) / 2 : left;
    }

    private float lineRight(View title) {
        float right = mTitles.getLeft() + title.getRight();
        return mMode == MODE_EXACTLY ? right - (title.getWidth() - mLineWidth) / 2 : right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mPosition >= mTitles.getChildCount()) return;
        View from = mTitles.getChildAt(mPosition);
        View to = mTitles.getChildAt(Math.min(mPosition + 1, mTitles.getChildCount() - 1));
        float left = lineLeft(from) + (lineLeft(to) - lineLeft(from)) * mStartInterpolator.getInterpolation(mOffset);
        float right = lineRight(from) + (lineRight(to) - lineRight(from)) * mEndInterpolator.getInterpolation(mOffset);
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
