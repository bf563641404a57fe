/*
 * Drives the video detail screen under Robolectric against the local site that SiteStandIn serves.
 * It checks what the screen shows from a loaded detail page, which play-source buttons appear, and
 * how the episode chips and the source switch start other screens. It also checks that a failed
 * request leaves the fields empty. The open helper starts the site, launches the activity with url
 * and title extras, and waits for the loading layout to go away, so every assertion runs after the
 * page has been bound. A second test calls IPresenter directly to check that two overlapping
 * requests each reach their own view.
 */
package com.bridavan.s.ui.videodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.mvp.IConract;
import com.bridavan.s.mvp.IPresenter;
import com.bridavan.s.ui.videoplay.VideoPlay2Activity;
import com.bridavan.s.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoDataActivityTest {

    // NewRexVideoDataActivity's switch_oldvideodata opens this screen with the absolute detail url and the title
    private static VideoDataActivity open(String url) throws Exception {
        SiteStandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDataActivity.class).putExtra("url", url).putExtra("title", "城市之光");
        VideoDataActivity activity = Robolectric.buildActivity(VideoDataActivity.class, intent).setup().get();
        // Screen.until polls the condition for up to 10000 ms. The assertTrue fails the test if
        // the loading layout is still visible by then, instead of letting it assert against views
        // that are only half bound.
        assertTrue(Screen.until(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 10000));
        return activity;
    }

    /**
     * Reads a view's text by id; the cast to TextView fails if the id names another kind of view.
     */
    private static String text(VideoDataActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsPlanButtonsAndChipsThatOpenThePlayer() throws Exception {
        VideoDataActivity activity = open("http://m.kkkkmao.com/tv/14.html");
        assertEquals("城市之光", text(activity, R.id.videodata_name));
        assertEquals("城市之光", text(activity, R.id.title)); // shown once the bar collapses
        assertEquals("主演：刘天宇 / 孙晓彤 / 何峰", text(activity, R.id.videodata_user));
        // three sources and 西瓜: one button per source, 西瓜 dropped
        int[] plans = {R.id.radiobutton_plan1, R.id.radiobutton_plan2, R.id.radiobutton_plan3, R.id.radiobutton_plan4};
        // There are four plan slots and three sources, so i = 0..2 expect VISIBLE and i = 3
        // expects GONE.
        for (int i = 0; i < 4; i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, activity.findViewById(plans[i]).getVisibility());
        }
        RecyclerView chips = activity.findViewById(R.id.viewodata_recyclerView);
        // The first source's 40 episodes give one chip each.
        assertEquals(40, chips.getAdapter().getItemCount());
        // Clicking the second plan replaces the static DataUtils.urls with that source's relative
        // play paths, so entry 0 becomes /play/14-2-1.html.
        activity.findViewById(R.id.radiobutton_plan2).performClick();
        assertEquals("/play/14-2-1.html", DataUtils.urls.get(0));
        // Without this idle no layout pass has run, and findViewHolderForAdapterPosition would
        // return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame lays the chips out
        // Position 2 is the third chip, which gives the -2-3 url and the 第03集 title_size.
        chips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.videodata_item_text).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlay2Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("/play/14-2-3.html", play.getStringExtra("url"));
        assertEquals("城市之光", play.getStringExtra("title"));
        assertEquals("第03集", play.getStringExtra("title_size"));
        assertTrue(play.getBooleanExtra("video_root", false));
        // The detail url and the 40 chip titles stay in static DataUtils fields after the chip
        // click, where the player screen reads them.
        assertEquals("http://m.kkkkmao.com/tv/14.html", DataUtils.html_url);
        assertEquals(40, DataUtils.titles.size());

        // The switch forwards the same url and title and finishes this activity.
        activity.findViewById(R.id.switch_oldvideodata).performClick();
        Intent rex = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewRexVideoDataActivity.class.getName(), rex.getComponent().getClassName());
        assertEquals("http://m.kkkkmao.com/tv/14.html", rex.getStringExtra("url"));
        assertEquals("城市之光", rex.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    // the presenter and model this screen loads its page through, two of them asking in the same turn
    @Test
    public void twoPresentersAskingTogetherEachGetTheirOwnPage() throws Exception {
        SiteStandIn.start();
        List<String> got = new ArrayList<>();
        // Each presenter is created and asked in turn before either answer arrives. Each view
        // records its own id only if the page body holds that id's play links, so a reply that
        // went to the wrong view shows up as "other page for".
        for (String id : new String[]{"14", "13"}) {
            IPresenter presenter = new IPresenter();
            presenter.attachView(new IConract.IView() {
                @Override
                public void onSuccess(String tag, String data) {
                    got.add(data.contains("/play/" + id + "-") ? id : "other page for " + id);
                }

                @Override
                public void onError(String tag, String data) {
                    got.add("error for " + id);
                }
            });
            presenter.getHotMovie("getVideoData", "http://m.kkkkmao.com/tv/" + id + ".html");
        }
        // Replies can come back in either order, so the list is sorted before it is compared.
        assertTrue(Screen.until(() -> got.size() == 2, 10000));
        Collections.sort(got);
        assertEquals(Arrays.asList("13", "14"), got);
    }

    @Test
    public void aFailedRequestOnlyHidesTheLoadingView() throws Exception {
        // m.kkkkmao.com has no https: the stand-in's certificate does not name it, so the request fails
        VideoDataActivity activity = open("https://m.kkkkmao.com/tv/14.html");
        // On the error path only the loading layout is hidden; name, description and plan buttons
        // keep their empty layout state.
        assertEquals("", text(activity, R.id.videodata_name));
        assertEquals("", text(activity, R.id.videodata_content)); // a page, even a 404, would show 暂无简介
        assertEquals(View.GONE, activity.findViewById(R.id.radiobutton_plan1).getVisibility());
    }
}
