/*
 * Builds the discover tab. It creates four child pages and passes them, with one title each, to
 * AFragment.initTab, which wires the same title strip and pager setup as the home tab.
 */
package com.bridavan.s.ui.splash.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.s.R;
import com.bridavan.s.ui.splash.fragment.fragment_b_fragment.B_A_Fragment;
import com.bridavan.s.ui.splash.fragment.fragment_b_fragment.B_B_Fragment;
import com.bridavan.s.ui.splash.fragment.fragment_b_fragment.B_C_Fragment;
import com.bridavan.s.ui.splash.fragment.fragment_b_fragment.B_D_Fragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 发现：影视源、预告片、豆瓣热门、即将上映
 */
public class BFragment extends Fragment {
    private View view;
    private MagicIndicator mytab;
    private ViewPager viewpager;
    private List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_b, container, false);
        mytab = view.findViewById(R.id.mytab);
        // Uses R.id.viewpager, not the fragment_a_viewpager id the home tab uses.
        viewpager = view.findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        fragments.add(new B_A_Fragment());
        fragments.add(new B_B_Fragment());
        fragments.add(new B_C_Fragment());
        fragments.add(new B_D_Fragment());
        // The four titles must stay in the same order as the four pages added above, because
        // initTab matches them by index.
        AFragment.initTab(this, mytab, viewpager, fragments, new String[]{"影视源", "预告片", "豆瓣热门", "即将上映"});
        return view;
    }
}
