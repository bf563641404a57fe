/*
 * Builds SplashActivity and checks that its bottom bar and main pager follow each other in both
 * directions. It then checks that leaving needs two back presses. Four labelled tabs and four
 * pager pages are expected.
 */
package com.bridavan.s.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsWithFourTabsInStepWithThePagerAndExitsOnSecondBack() throws Exception {
        SiteStandIn.start();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BottomNavigationBar bar = activity.findViewById(R.id.splash_bottom_bar);
        ViewPager pager = activity.findViewById(R.id.splash_viewpager);
        List<String> texts = Screen.texts(bar);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "发现", "资源", "我的")));

        // Selecting a bar tab must move the pager, and setting the pager must move the bar. Each
        // direction gets 100 ms for the listeners to run.
        bar.selectTab(2);
        Screen.idle(100);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        Screen.idle(100);
        assertEquals(3, bar.getCurrentSelectedPosition());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the "press again to exit" toast and keeps the activity
        // open. The second press, sent right after with the same event, finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
