/*
 * Routes the three entries on the "mine" page. Favourites and history open the same activity with
 * a different "type" extra, and feedback opens the web activity on a fixed page.
 */
package com.bridavan.s.ui.splash.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.s.R;
import com.bridavan.s.ui.history_collection.Hostory_Collection_Activity;
import com.bridavan.s.ui.videoplay.WebVideoPlayActivity;

/**
 * 我的：收藏、浏览历史、反馈
 */
public class DFragment extends Fragment implements View.OnClickListener {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_d, container, false);
        view.findViewById(R.id.d_collection).setOnClickListener(this);
        view.findViewById(R.id.d_history).setOnClickListener(this);
        view.findViewById(R.id.d_feedback).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the tapped view; the three ids registered in onCreateView are
        // the only ones this fragment listens to.
        switch (v.getId()) {
            case R.id.d_collection:
                // type 0：我的收藏，1：浏览历史
                startActivity(new Intent(getActivity(), Hostory_Collection_Activity.class).putExtra("type", 0));
                break;
            case R.id.d_history:
                // Same target as favourites; only type 1 differs.
                startActivity(new Intent(getActivity(), Hostory_Collection_Activity.class).putExtra("type", 1));
                break;
            case R.id.d_feedback:
                // WebVideoPlayActivity 的 support.qq.com 分支会带上设备信息提交到反馈页
                startActivity(new Intent(getActivity(), WebVideoPlayActivity.class)
                        .putExtra("url", "https://support.qq.com/products/PRODUCT_ID"));
                break;
        }
    }
}
