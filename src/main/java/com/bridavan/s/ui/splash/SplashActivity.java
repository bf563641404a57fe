/*
 * Hosts a four-page ViewPager kept in step with a bottom navigation bar: swiping selects the tab
 * with the same index, and selecting a tab moves the pager to that index, so page order and tab
 * order must match. onCreate also assigns the shared host string in UrlDataUtils before the page
 * fragments are constructed. It registers a Bugly upgrade listener that shows an UpgradeDialog,
 * then initialises Bugly. The back key must be pressed twice within three seconds to close the
 * activity and end the process.
 */
package com.bridavan.s.ui.splash;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.bridavan.s.R;
import com.bridavan.s.ui.splash.adpater.ViewPagerAdapter;
import com.bridavan.s.ui.splash.fragment.AFragment;
import com.bridavan.s.ui.splash.fragment.BFragment;
import com.bridavan.s.ui.splash.fragment.CFragment;
import com.bridavan.s.ui.splash.fragment.DFragment;
import com.bridavan.s.ui.upgrade.UpgradeDialog;
import com.bridavan.s.utils.UrlDataUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    //从左到右，ABCD
    private ViewPager viewpager;
    /**
     * Built over fragment_list with the support fragment manager, so the pager's page count and
     * order are exactly those of the list.
     */
    private ViewPagerAdapter view_adapter;
    //fragment
    private List<Fragment> fragment_list;

    //底部导航栏
    private BottomNavigationBar bottom_bar;
    /**
     * Configured in onCreate; only the tab 0 and tab 1 handlers change its text and visibility
     * afterwards.
     */
    private TextBadgeItem mBadgeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep the default
        // status bar. The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added
        // because the window ignores the colour otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main));
            //这样才能真正的全屏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        //控件初始化
        viewpager = findViewById(R.id.splash_viewpager);
        bottom_bar = findViewById(R.id.splash_bottom_bar);

        // Assigned before the fragments below are constructed, so code that reads
        // UrlDataUtils.HOST from then on sees this value.
        UrlDataUtils.HOST = "http://m.kkkkmao.com";

        //fragment list
        fragment_list = new ArrayList<>();
        // Index in this list is the page index 0 to 3 and must line up with the order of the four
        // bottom bar items, since both listeners pass indices straight across.
        fragment_list.add(new AFragment());
        fragment_list.add(new BFragment());
        fragment_list.add(new CFragment());
        fragment_list.add(new DFragment());

        //adapter
        view_adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragment_list);
        //bind adapter
        viewpager.setAdapter(view_adapter);
        //预加载几个页面...避免重复刷新
        viewpager.setOffscreenPageLimit(3);
        //页面发生变化，ib变化--》滑动监听
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            // Keeps the bar's highlighted tab equal to the page reached by swiping.
            @Override public void onPageSelected(int position) {
                bottom_bar.selectTab(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        //自动更新
        Beta.upgradeListener = new UpgradeListener() {
            // The listener is assigned before Bugly.init so it is in place when the upgrade check
            // runs. Only a non-null UpgradeInfo opens the dialog; the other three arguments are
            // not read.
            @Override public void onUpgrade(int i, UpgradeInfo upgradeInfo, boolean b, boolean b1) {
                if (upgradeInfo!=null){
                    UpgradeDialog dialog = new UpgradeDialog();
                    dialog.show(getSupportFragmentManager(),"");
                }
            }
        };
        //初始化
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);       // 注为您自己申请的APPID

        // Badge with a 4 px border, a 200 ms show/hide animation, a red background and starting
        // text "0". setHideOnSelect(false) keeps it visible when its tab is selected.
        mBadgeItem = new TextBadgeItem()
            .setBorderWidth(4)
            .setAnimationDuration(200)
            .setBackgroundColorResource(R.color.red)
            .setHideOnSelect(false)
            .setText("0");

        //底部导航栏配置
        bottom_bar.setMode(BottomNavigationBar.MODE_FIXED);
        // Static background keeps the bar's colour the same when the selected tab changes, instead
        // of changing it per tab.
        bottom_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        //底部导航栏选项样式
        bottom_bar.setInActiveColor(R.color.dimgrey);
        // Colours are passed as resource ids, not resolved colour values.
        bottom_bar.setActiveColor(R.color.main);
        bottom_bar.setBarBackgroundColor(R.color.white);
        //底部导航栏选项
        bottom_bar.addItem(new BottomNavigationItem(R.mipmap.home,"首页"));
        bottom_bar.addItem(new BottomNavigationItem(R.mipmap.movies,"发现"));
        bottom_bar.addItem(new BottomNavigationItem(R.mipmap.mores,"资源"));
        bottom_bar.addItem(new BottomNavigationItem(R.mipmap.my,"我的"));
        // Must be called before initialise() to take effect, and matches the pager's initial page
        // 0.
        bottom_bar.setFirstSelectedPosition(0);
        //初始化底部菜单栏
        bottom_bar.initialise();
        //底部导航选项卡监听
        bottom_bar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            // The listener is attached after initialise(), so the initial selection of tab 0 does
            // not run this handler. Each tab index sends the pager to the same page index.
            @Override public void onTabSelected(int i) {
                switch (i){
                    case 0:{
                        viewpager.setCurrentItem(0);
                        // The fixed text 67 is set while the badge is hidden. Selecting tab 1
                        // shows it, and it stays shown until tab 0 is selected again.
                        mBadgeItem.setText(String.valueOf(67));
                        mBadgeItem.hide();
                    }break;
                    case 1:{
                        mBadgeItem.show();
                        viewpager.setCurrentItem(1);
                    }break;
                    case 2:{
                        viewpager.setCurrentItem(2);
                        }break;
                    case 3:{
                        viewpager.setCurrentItem(3);

                    }break;
                }
            }

            // Reselecting the current tab does nothing, so the page is not reset or refreshed.
            @Override public void onTabUnselected(int i) {
            }

            @Override public void onTabReselected(int i) {
            }
        });
    }

    //退出程序
    static boolean isExit = false;
    //退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First back press sets the flag, shows a toast and starts a thread that clears the flag
        // after 3000 ms. A press while the flag is set exits. Example: presses at 0 s and 2 s
        // exit; presses at 0 s and 4 s show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                // 3秒后重置退出状态
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // isExit is static, so the flag is shared by every instance of this
                            // activity and is cleared from this background thread.
                            isExit = false;
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, the flag is not cleared and stays true.
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else {
                finish();
                // Ends the whole app process after finishing this activity, not just the activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // super.onKeyDown is skipped for back, so the default back handling does not close the
            // activity on the first press.
            return false;
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
