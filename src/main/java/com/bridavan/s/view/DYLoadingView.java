package com.bridavan.s.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：两个不同颜色的圆点来回交换位置，显示时播放，隐藏或移出窗口时停止。
 */
public class DYLoadingView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private ValueAnimator animator;

    public DYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 两点半径 r、圆心相距 2r，整体宽 4r 居中
        float r = Math.min(getWidth() / 5f, getHeight() / 2f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float offset = r * (1 - 2 * fraction);
        paint.setColor(Color.parseColor("#FF2C55"));
        canvas.drawCircle(cx - offset, cy, r, paint);
        paint.setColor(Color.parseColor("#20E4EE"));
        canvas.drawCircle(cx + offset, cy, r, paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 父类构造时也可能回调，此时 animator 还没创建
        if (animator == null) {
            return;
        }
        if (isShown()) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }
}
