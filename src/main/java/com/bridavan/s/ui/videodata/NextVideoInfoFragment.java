/*
 * Shows a bottom-sheet list of episodes for the page given by the "url" argument, and opens
 * NewVideoPlayActivity for the tapped one. getVideoList builds the list and adapter, fetches the
 * page through OkHttpUtils2 and turns each "title$url" match into a NextVideoDataBean. If nothing
 * matches or the request fails, it calls requestVideoData on GetReptileUtils. handlerVideoData
 * then takes List<String> events from EventBus and appends their entries to the same list, so
 * getVideoList must run first. The subscription starts in onCreateView and ends in onDestroy.
 */
package com.bridavan.s.ui.videodata;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bridavan.s.R;
import com.bridavan.s.ui.videodata.adapter.NextVideoDataAdapter;
import com.bridavan.s.ui.videodata.bean.NextVideoDataBean;
import com.bridavan.s.ui.videoplay.NewVideoPlayActivity;
import com.bridavan.s.utils.DataUtils;
import com.bridavan.s.utils.GetReptileUtils;
import com.bridavan.s.utils.OkHttpUtils2;
import com.bridavan.s.view.DYLoadingView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NextVideoInfoFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private View frView;
    private Window window;
    /**
     * Both helpers come from getInstance, so this sheet shares them with the rest of the app.
     */
    private GetReptileUtils getReptileUtils = GetReptileUtils.getInstance();
    private OkHttpUtils2 okHttpUtils2 = OkHttpUtils2.getInstance();

    private RecyclerView mViewodataRecyclerView;
    private DYLoadingView loading_layout;

    private static final String TAG = "NextVideoInfoFragment";
    private NextVideoDataAdapter nextVideoDataAdapter;
    private List<NextVideoDataBean> nextVideoDataBeans;

    private GridLayoutManager gridLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去除bottomSheet的title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no parent passed, the sheet's dialog sizes the view, and onStart sets the width.
        frView = inflater.inflate(R.layout.fragment_next_video_info, null);
        initView(frView);
        // Checking before registering keeps EventBus from throwing if the view is created again
        // while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The fragment needs arguments holding "url"; "title" and "play" are read later when an
        // item is tapped.
        getVideoList(getArguments().getString("url"));
        return frView;
    }

    public void getVideoList(final String url) {
        // Each call starts a new backing list that the adapter wraps, so adding to
        // nextVideoDataBeans and then calling notifyDataSetChanged is how rows appear.
        nextVideoDataBeans = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);

        mViewodataRecyclerView.setLayoutManager(new FlexboxLayoutManager(getActivity()));
        nextVideoDataAdapter = new NextVideoDataAdapter(nextVideoDataBeans);

        mViewodataRecyclerView.setAdapter(nextVideoDataAdapter);
        nextVideoDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The played URL and "title_size" come from the tapped row, while "title" and
                // "play" are passed on unchanged from the sheet's own arguments.
                startActivity(new Intent(getActivity(), NewVideoPlayActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", nextVideoDataAdapter.getData().get(position).getUrl())
                        .putExtra("title", getArguments().getString("title"))
                        .putExtra("play", getArguments().getBoolean("play"))
                        .putExtra("title_size", nextVideoDataAdapter.getData().get(position).getTitle())
                );
            }
        });

        okHttpUtils2.getDataAsyn(url, new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body is read on the network callback thread; only the finished string
                // crosses to the UI thread.
                final String html = response.body().string();
                // A sheet dismissed before the answer has no activity left to show it in.
                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取数据成功后，隐藏加载动画。
                        loading_layout.setVisibility(View.GONE);
                        List<String> list = getReptileUtils.getzheng5(html, "(?<=\\/?[^\\u4e00-\\u9fa5]>).{1,15}\\$((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+.m3u8");
                        if (list != null) {
                            if (list.size() != 0) {
                                //此处获取视频集合成功后，执行的逻辑
                                DataUtils.data_videoList = list;
                                for (int i = 0; i < list.size(); i++) {
                                    // Entries without '$' are skipped, since the split below needs
                                    // a title part and a URL part.
                                    if ((list.get(i).indexOf("$")) != -1) {
                                        NextVideoDataBean nextVideoDataBean = new NextVideoDataBean();
                                        nextVideoDataBean.setTitle(list.get(i).split("\\$")[0]);
                                        // Only the first two '$'-separated parts are used;
                                        // anything after a second '$' is dropped.
                                        nextVideoDataBean.setUrl(list.get(i).split("\\$")[1]);
                                        nextVideoDataBeans.add(nextVideoDataBean);
                                    }
                                }
                                nextVideoDataAdapter.notifyDataSetChanged();

                            } else {
                                //为空 --》再次进行联网解析。
                                getReptileUtils.requestVideoData(url, "");
                            }
                        } else {
                            //为空 --》再次进行联网解析。
                            getReptileUtils.requestVideoData(url, "");
                        }

                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                // Same guard as in success: a dismissed sheet skips both hiding the loader and
                // retrying.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //请求失败后，请求数据。
                        loading_layout.setVisibility(View.GONE);
                        getReptileUtils.requestVideoData(url, "");
                    }
                });
            }
        });
    }

    /**
     * Receives any List<String> posted on the default bus while this sheet is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//此方法在主线程中执行
    public void handlerVideoData(List<String> strings) {
        // Null or empty lists change nothing, so the shown rows stay as they are.
        if (strings == null) {
            return;
        }
        if (strings.size() == 0) {
            return;
        }
        // The span count follows the first entry's title length. For example, "Episode1" (8) gives
        // 2 spans, "E10" (3) gives 3, and "01" (2) gives 4.
        if (strings.get(0).split("\\$")[0].length() >= 5) {
            gridLayoutManager.setSpanCount(2);
        } else if (strings.get(0).split("\\$")[0].length() >= 3) {
            gridLayoutManager.setSpanCount(3);
        } else {
            gridLayoutManager.setSpanCount(4);
        }


        // New entries are added after the existing rows, not in place of them, while DataUtils
        // keeps only this latest list.
        DataUtils.data_videoList = strings;
        for (int i = 0; i < strings.size(); i++) {
            if ((strings.get(i).indexOf("$")) != -1) {
                NextVideoDataBean nextVideoDataBean = new NextVideoDataBean();
                nextVideoDataBean.setTitle(strings.get(i).split("\\$")[0]);
                nextVideoDataBean.setUrl(strings.get(i).split("\\$")[1]);
                nextVideoDataBeans.add(nextVideoDataBean);
            }
        }
        nextVideoDataAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        mViewodataRecyclerView = (RecyclerView) view.findViewById(R.id.viewodata_recyclerView);
        loading_layout = (DYLoadingView) view.findViewById(R.id.loading_layout);
        // With a listener set, the loading view takes taps itself while it is visible, even though
        // onClick does nothing.
        loading_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * GradientDrawable reads the radii as x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left. That is why the bottom-right value goes to indices 4–5 and the
     * bottom-left value to 6–7. The drawable is also set as the view's background before it is
     * returned.
     */
    public GradientDrawable getDrawable(View view, float topLStart, float topRStart, float bottomLStart, float bottomRStart, int backgroundColor, int strokeWidth, int strokeColor) {
        float[] radius = new float[8];
        radius[0] = topLStart;
        radius[1] = topLStart;
        radius[2] = topRStart;
        radius[3] = topRStart;
        radius[4] = bottomRStart;
        radius[5] = bottomRStart;
        radius[6] = bottomLStart;
        radius[7] = bottomLStart;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        view.setBackgroundDrawable(gradientDrawable);
        return gradientDrawable;
    }

    @Override
    public void onStart() {
        super.onStart();
        //获得window对象
        window = getDialog().getWindow();
        //设置透明背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // The sheet spans the full screen width in pixels and sits at the bottom, with the content
        // behind dimmed to half.
        wlp.width = getResources().getDisplayMetrics().widthPixels;
        wlp.dimAmount = 0.5f;//背景变暗
        window.setAttributes(wlp);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // OkHttpUtils2_2 on the shared GetReptileUtils is stopped, and unregistering afterwards
        // keeps later posts from reaching this destroyed fragment.
        getReptileUtils.OkHttpUtils2_2.stop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
