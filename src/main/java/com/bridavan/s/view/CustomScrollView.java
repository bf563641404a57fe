/*
 * A ScrollView that takes the touch stream away from its children once the finger has moved
 * vertically farther than the system touch slop since it went down, leaving taps and small moves
 * to the children. downY is recorded on ACTION_DOWN and compared on each ACTION_MOVE.
 */
package com.bridavan.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private int downY;
    private int mTouchSlop;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // 是系统认为的最小移动距离
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveY = (int) ev.getRawY();
                // 将手指移动距离绝对值与滚动系统认为的最小距离进行比较，
                // 如果大于系统认为的值，则拦截事件；否则，让底层View处理事件
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    // With a slop of 24 px and a finger going from 500 to 530, 30 > 24, so the
                    // event is intercepted; horizontal movement is never checked.
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
