/*
 * Checks the entries of the fourth tab of SplashActivity. The collection and history entries each
 * open Hostory_Collection_Activity with type extra 0 or 1, and the feedback entry opens
 * WebVideoPlayActivity on a support page.
 */
package com.bridavan.s.ui.splash.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.history_collection.Hostory_Collection_Activity;
import com.bridavan.s.ui.splash.SplashActivity;
import com.bridavan.s.ui.videoplay.WebVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DFragmentTest {

    /**
     * 我的（SplashActivity 第 4 页）：收藏、浏览历史各开 Hostory_Collection_Activity 的对应页，反馈开 support.qq.com。
     * Robolectric 不绘制，ViewPager 的平滑滚动停在原处，所以直接点这一页的视图。
     */
    @Test
    public void entriesOpenCollectionHistoryAndFeedback() throws Exception {
        SiteStandIn.start();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((BottomNavigationBar) activity.findViewById(R.id.splash_bottom_bar)).selectTab(3);
        Screen.idle(100);

        // Array order gives each entry its expected type: collection 0, history 1. A missing extra
        // reads as -1 and fails.
        int[] ids = {R.id.d_collection, R.id.d_history};
        for (int type = 0; type < 2; type++) {
            activity.findViewById(ids[type]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent from its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Hostory_Collection_Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
        activity.findViewById(R.id.d_feedback).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith("https://support.qq.com/"));
    }
}
