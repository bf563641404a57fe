/*
 * Screen with two tabs, favourites and browsing history, each a fragment in a ViewPager under a
 * MagicIndicator title bar. The page index is the shared key: index 0 is the collection fragment
 * and the "collection_history" table, and index 1 is the history fragment and the "browse_history"
 * table. The intent extra "type" picks the starting tab. The delete icon asks for confirmation,
 * clears the current tab's table, then posts an EventBus event so listeners can reload.
 */
package com.bridavan.s.ui.history_collection;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.history_collection.fragment.Collection_Fragment;
import com.bridavan.s.ui.history_collection.fragment.History_Fragment;
import com.bridavan.s.ui.splash.adpater.ViewPagerAdapter;
import com.bridavan.s.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;

public class Hostory_Collection_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton backiv;
    private TextView title;
    private Toolbar toolbar;
    private MagicIndicator mytab;
    private ViewPager viewpager;
    /**
     * Title order must match the fragment order added in onCreate: index 0 is favourites, index 1
     * is history.
     */
    private String[] titles = {"我的收藏", "浏览历史"};
    /**
     * Arrays.asList gives a fixed-size view over titles, so the tab count stays at two.
     */
    private List<String> mDataList = Arrays.asList(titles);
    private ImageView img_delete;
    private List<Fragment> fragments;
    private ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostory__collection_);
        //增强版沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Must run before the adapter and navigator setup, which use viewpager and mytab.
        initView();
        //fragment
        fragments = new ArrayList<>();
        // Order matters: onClick and tipsDeletDb map page 0 to collections and page 1 to history.
        fragments.add(new Collection_Fragment());
        fragments.add(new History_Fragment());
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(viewPagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Scrolls the title bar so the selected title sits at 80% of its width; this only matters
        // if the titles overflow.
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setEnablePivotScroll(true);
        // The indicator moves on page changes, not while a swipe is in progress.
        commonNavigator.setFollowTouch(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView
                        (context);
                titleView.setText(mDataList.get(index));
                titleView.setTextSize(15);
                titleView.setNormalColor(Color.parseColor("#9e9e9e"));
                titleView.setSelectedColor(getResources().getColor(R.color.main));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 24dp width set below rather than the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main));
                return indicator;
            }
        });
        mytab.setNavigator(commonNavigator);
        // Keeps the indicator and the ViewPager in step in both directions.
        ViewPagerHelper.bind(mytab, viewpager);
        // Missing extra defaults to 0, opening favourites; passing 1 opens browsing history.
        int type = getIntent().getIntExtra("type", 0);
        viewpager.setCurrentItem(type);
    }

    private void initView() {
        backiv = (ImageButton) findViewById(R.id.backiv);
        title = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mytab = (MagicIndicator) findViewById(R.id.mytab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        backiv.setOnClickListener(this);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backiv:
                finish();
                break;
            case R.id.img_delete:
                // The warning text is chosen by the visible page; tipsDeletDb picks the table
                // again itself.
                if (viewpager.getCurrentItem() == 0) {
                    tipsDeletDb("确定要删除收藏数据吗？此操作将不可撤回。");
                } else {
                    tipsDeletDb("确定要删除浏览历史数据吗？此操作将不可撤回。");
                }
                break;
        }
    }

    /**
     * Shows a confirm dialog with the given text; on confirm it deletes from the table of the page
     * visible at that moment.
     */
    public void tipsDeletDb(String tips) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(Hostory_Collection_Activity.this);
        dialog.setTitle("删除？").setMessage(tips);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (viewpager.getCurrentItem() == 0) {
                    // "title_ is not null" with no arguments removes every row that has a title.
                    MainApplication.dataBaseOpenHelper.delete("collection_history", "title_ is not null", new
                            String[]{});
                } else {
                    MainApplication.dataBaseOpenHelper.delete("browse_history", "title_ is not null", new String[]{});
                }
                // A plain string event; subscribers match on this text to refresh their lists.
                EventBus.getDefault().post("update_hostory_collection");
            }
        });
        // Cancel does nothing beyond closing the dialog.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
}
