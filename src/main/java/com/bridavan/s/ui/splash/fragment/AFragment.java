/*
 * Builds the home tab, a title strip over a ViewPager of five child pages. onCreateView creates
 * the pages in a fixed order and hands them to initTab with one title per page. initTab is a
 * static helper that BFragment also calls. It gives the pager an adapter on the fragment's child
 * manager. It builds a MagicIndicator navigator of scaling title views with a rounded underline,
 * and binds the strip to the pager so taps and swipes stay in step. The page and title lists are
 * matched by index, so both must have the same length and order.
 */
package com.bridavan.s.ui.splash.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.adpater.ViewPagerAdapter;
import com.bridavan.s.ui.splash.fragment.fragment_a_fragment.A_B_Fragment;
import com.bridavan.s.ui.splash.fragment.fragment_a_fragment.A_C_Fragment;
import com.bridavan.s.ui.splash.fragment.fragment_a_fragment.A_DFragment;
import com.bridavan.s.ui.splash.fragment.fragment_a_fragment.A_EFragment;
import com.bridavan.s.ui.splash.fragment.fragment_a_fragment.New_A_A_Fragment;
import com.bridavan.s.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 首页：顶部标签栏 + ViewPager。页序固定，New_A_A_Fragment 的"更多"按下标 1–4 跳转。
 */
public class AFragment extends Fragment {
    private View view;
    private MagicIndicator mytab;
    private ViewPager viewpager;
    private List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_a, container, false);
        mytab = view.findViewById(R.id.mytab);
        // New_A_A_Fragment 用 getActivity().findViewById(R.id.fragment_a_viewpager) 找到它
        viewpager = view.findViewById(R.id.fragment_a_viewpager);
        fragments = new ArrayList<>();
        fragments.add(new New_A_A_Fragment());
        fragments.add(new A_B_Fragment());
        fragments.add(new A_C_Fragment());
        fragments.add(new A_DFragment());
        fragments.add(new A_EFragment());
        // The five titles line up with the five pages above. Titles[2] labels the third page
        // added, and so on.
        initTab(this, mytab, viewpager, fragments, new String[]{"首页", "电影", "电视剧", "动漫", "综艺"});
        return view;
    }

    /**
     * 标签栏与 ViewPager 绑定（BFragment 共用）。所有页面预先创建，
     * 以免 setUserVisibleHint(true) 先于页面的 onCreateView 到达。
     */
    public static void initTab(Fragment fragment, MagicIndicator mytab, ViewPager viewpager, List<Fragment> fragments, String[] titles) {
        // The child fragment manager is needed because the pages live inside this fragment, not
        // directly in the activity.
        viewpager.setAdapter(new ViewPagerAdapter(fragment.getChildFragmentManager(), fragments));
        // The limit is set to the page count. With five pages it is 5, more than the four
        // neighbours any page can have, so no page is destroyed while swiping.
        viewpager.setOffscreenPageLimit(fragments.size());
        CommonNavigator commonNavigator = new CommonNavigator(fragment.getActivity());
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setFollowTouch(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, and the page count comes from fragments, so a
                // shorter titles array leaves pages without tabs.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                // Index is the tab position, so titles[index] labels the page at the same position
                // in fragments.
                titleView.setText(titles[index]);
                titleView.setTextSize(15);
                titleView.setNormalColor(Color.parseColor("#9e9e9e"));
                titleView.setSelectedColor(context.getResources().getColor(R.color.main));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager, and the ViewPagerHelper binding
                        // below then moves the indicator.
                        viewpager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In this mode the line keeps the fixed 24dp width set below instead of matching
                // the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The line uses the same main colour as selected titles, so the underline matches
                // the highlighted text.
                indicator.setColors(context.getResources().getColor(R.color.main));
                return indicator;
            }
        });
        mytab.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the strip; without it swiping
        // would not move the underline.
        ViewPagerHelper.bind(mytab, viewpager);
    }
}
