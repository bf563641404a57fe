// Stand-in for MagicIndicator (not served here): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** 可横向滚动的一排标题，指示器叠在标题上；翻页事件由 MagicIndicator 转来。 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    /** 选中的标题滚到条宽的这个比例处（启用 pivot 滚动时）。 */
    private float mScrollPivotX = 0.5f;
    private boolean mEnablePivotScroll;
    /** 为 true 时拖动翻页过程中标题条跟着滚动，否则选中后才滚。 */
    private boolean mFollowTouch = true;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mLastPosition;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setEnablePivotScroll(boolean enable) {
        mEnablePivotScroll = enable;
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    /** 按适配器建好每页的标题和指示器。 */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mTitleContainer.removeAllViews();
        if (mIndicator != null) mContent.removeView((View) mIndicator);
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            mTitleContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator != null) {
            mContent.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        int count = mTitleContainer.getChildCount();
        boolean leftToRight = position + positionOffset >= mLastPosition;
        mLastPosition = position + positionOffset;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onLeave(i, count, positionOffset, leftToRight);
            } else if (i == position + 1) {
                title.onEnter(i, count, positionOffset, leftToRight);
            } else {
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
        if (mIndicator != null) mIndicator.onPageScrolled(mTitleContainer, position, positionOffset);
        if (mFollowTouch && mEnablePivotScroll && position + 1 < count) {
            int from = pivotScrollX(position);
            mScrollView.scrollTo((int) (from + (pivotScrollX(position + 1) - from) * positionOffset), 0);
        }
    }

    public void onPageSelected(int position) {
        int count = mTitleContainer.getChildCount();
        if (position >= count) return;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        // 没有滑动过程（直接跳页、首次绑定）时标题和指示器直接到位
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(position, 0);
        if (!mFollowTouch || mScrollState == ViewPager.SCROLL_STATE_IDLE) scrollToTitle(position);
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    private int pivotScrollX(int index) {
        View title = mTitleContainer.getChildAt(index);
        return (int) (title.getLeft() + title.getWidth() / 2f - mScrollView.getWidth() * mScrollPivotX);
    }

    /** 启用 pivot 时把标题滚到 pivot 处，否则只把它滚进可见区。 */
    private void scrollToTitle(int index) {
        if (mEnablePivotScroll) {
            mScrollView.smoothScrollTo(pivotScrollX(index), 0);
        } else {
            View title = mTitleContainer.getChildAt(index);
            mScrollView.requestChildRectangleOnScreen(mContent,
                    new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()), false);
        }
    }
}
