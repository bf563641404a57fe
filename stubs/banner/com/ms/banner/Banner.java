// Stand-in for the com.ms.banner Banner library (not served here): only the members this app calls.
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/** 轮播图：用 holder 为每条数据建一页放进 ViewPager，开启自动播放时每 delayTime 毫秒翻到下一页。 */
public class Banner extends FrameLayout {
    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<View> mPageViews = new ArrayList<>();
    private List mDatas;
    private BannerViewHolder mHolder;
    private OnBannerClickListener mListener;
    private boolean mAutoPlay;
    private int mDelayTime = 2000;
    private int mBannerStyle;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mPageViews.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPageViews.size());
            }
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setPages(List datas, BannerViewHolder holder) {
        mDatas = datas;
        mHolder = holder;
        return this;
    }

    /** 样式只记下，当前只有一种显示方式。 */
    public Banner updateBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
        return this;
    }

    /** 按当前数据重建所有页，从第一页开始，需要时开始自动播放。 */
    @SuppressWarnings("unchecked")
    public Banner start() {
        mHandler.removeCallbacks(mNextPage);
        mPageViews.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            final int position = i;
            View page = mHolder.createView(getContext());
            mHolder.onBind(getContext(), i, mDatas.get(i));
            page.setOnClickListener(v -> {
                if (mListener != null) mListener.onBannerClick(mDatas, position);
            });
            mPageViews.add(page);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPageViews.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (mAutoPlay) mHandler.postDelayed(mNextPage, mDelayTime);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay && !mPageViews.isEmpty()) {
            mHandler.removeCallbacks(mNextPage);
            mHandler.postDelayed(mNextPage, mDelayTime);
        }
    }
}
