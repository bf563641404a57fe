/*
 * Reads a keyword and opens SearchResultActivity with it.
 */
package com.bridavan.s.ui.splash.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridavan.s.R;
import com.bridavan.s.ui.search.SearchResultActivity;

/**
 * 资源：输入关键字，到各资源站搜索
 */
public class CFragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText search_et;
    private Button search_bt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_c, container, false);
        search_et = view.findViewById(R.id.search_et);
        search_bt = view.findViewById(R.id.search_bt);
        search_bt.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Trimming comes before the empty check, so input of spaces only counts as empty and is
        // rejected.
        String search = search_et.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(getActivity(), "搜索内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        Bundle bundle = new Bundle();
        // Put in a Bundle under "search", because SearchResultActivity reads it with
        // getExtras().getString("search").
        bundle.putString("search", search);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
