package com.bridavan.s.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stops handling a drag, and lets the parent take it, once the content is at the top and pulled
 * down, or at the bottom and pushed up. It stays stopped until the gesture ends or is cancelled.
 */
public class MyScrollView extends NestedScrollView {

private boolean mCanScroll = true;
private float mDownY;

public MyScrollView(Context context) {
        super(context);
        }

public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        }

public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        }

@Override
public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        mDownY = event.getY();
        break;
        case MotionEvent.ACTION_MOVE:
        int scrollY = getScrollY();
        if ((scrollY == 0 && mDownY <= event.getY())
        || (getChildAt(0).getMeasuredHeight() == scrollY + getHeight() && mDownY >= event.getY())) {
        mCanScroll = false;
        }
        break;
        // Both cancel and up reset the flag, so every new gesture starts out scrollable.
        case MotionEvent.ACTION_CANCEL:
        mCanScroll = true;
        break;
        case MotionEvent.ACTION_UP:
        mCanScroll = true;
        break;
        }

        if (mCanScroll) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(event);
                }
                else{
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
                }
                }
                }
