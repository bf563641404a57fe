/*
 * Runs a search from the third tab of SplashActivity. A blank keyword only shows a toast and opens
 * nothing. A real keyword opens SearchResultActivity, which collects hits from every site and
 * reports a count line. Tapping a hit opens a dialog fragment tagged "showList", whose arguments
 * carry that hit's url and title.
 */
package com.bridavan.s.ui.splash.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.search.SearchResultActivity;
import com.bridavan.s.ui.splash.SplashActivity;
import com.bridavan.s.ui.videodata.adapter.NewRexVideoDataAdapter;
import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CFragmentTest {

    @Test
    public void aKeywordListsTheHitsOfEverySiteABlankOneOnlyToastsAndATapOpensTheEpisodeSheet() throws Exception {
        SiteStandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((BottomNavigationBar) splash.findViewById(R.id.splash_bottom_bar)).selectTab(2);
        Screen.idle(100);
        EditText keyword = splash.findViewById(R.id.search_et);
        // Two spaces must count as empty: the toast appears and no activity is queued.
        keyword.setText("  ");
        splash.findViewById(R.id.search_bt).performClick();
        assertEquals("搜索内容不可为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        keyword.setText("星河彼岸");
        splash.findViewById(R.id.search_bt).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The intent produced by the search button is fed to a new activity, so the result screen
        // gets the keyword exactly as sent.
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        SearchResultActivity result = controller.get();
        TextView source = result.findViewById(R.id.source_tv);
        RecyclerView list = result.findViewById(R.id.recyclerview);
        NewRexVideoDataAdapter adapter = (NewRexVideoDataAdapter) list.getAdapter();
        // 3 titles contain the keyword, on each of the 24 sites
        assertTrue(Screen.until(() -> source.getText().toString().equals("搜索完成，共72条结果") && adapter.getItemCount() == 73, 20000));
        for (NewVideoDataBean hit : adapter.getData()) {
            // Every hit, from whichever site, must contain the whole keyword.
            assertTrue(hit.getTitle(), hit.getTitle().contains("星河彼岸"));
        }
        assertTrue(Screen.until(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        // Position 1 is tapped and checked against getData().get(0), the first hit.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screen.idle(100);
        DialogFragment sheet = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("showList");
        assertEquals(adapter.getData().get(0).getUrl(), sheet.getArguments().getString("url"));
        assertEquals(adapter.getData().get(0).getTitle(), sheet.getArguments().getString("title"));
        // The sheet's arguments must match the first hit, and its dialog must actually be showing,
        // not just added.
        assertTrue(sheet.getDialog().isShowing());
        controller.destroy();
    }
}
