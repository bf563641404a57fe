/*
 * Shows a fixed layout with no data or state; onCreateView inflates fragment_a__f_ into the
 * container without attaching it.
 */
package com.bridavan.s.ui.splash.fragment.fragment_a_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.s.R;

public class A_F_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_a__f_, container, false);
    }

}
