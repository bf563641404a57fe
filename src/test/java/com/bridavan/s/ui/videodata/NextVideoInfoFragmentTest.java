/*
 * Checks NextVideoInfoFragment, the sheet tagged showList that the detail screen shows when a
 * search hit is tapped. It reuses NewRexVideoDataActivityTest's helpers to open the screen and
 * wait for the 72-hit search. The first test taps one hit per site, waits for ten episodes, and
 * checks their titles and urls. It also checks that tapping an episode starts
 * NewVideoPlayActivity. The second test holds the sheet's page request until the sheet is
 * dismissed, then checks that error.log has no entry naming the fragment.
 */
package com.bridavan.s.ui.videodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.videodata.adapter.NextVideoDataAdapter;
import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;
import com.bridavan.s.ui.videodata.bean.NextVideoDataBean;
import com.bridavan.s.ui.videoplay.NewVideoPlayActivity;
import com.bridavan.s.utils.OkHttpUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class NextVideoInfoFragmentTest {

    @Test
    public void listsATappedHitsEpisodesFromThePageOrThePerSiteSelectorsAndATapOpensThePlayer() throws Exception {
        ActivityController<NewRexVideoDataActivity> controller = NewRexVideoDataActivityTest.open(
                NewRexVideoDataActivityTest.detail("星河彼岸", "http://m.kkkkmao.com/movie/1.html"));
        NewRexVideoDataActivity a = controller.get();
        assertTrue(Screen.until(() -> NewRexVideoDataActivityTest.ended(a, 72), 20000));
        RecyclerView list = a.findViewById(R.id.viewodata_recyclerView);
        List<NewVideoDataBean> hits = NewRexVideoDataActivityTest.hits(a);
        // www.okzyw.com links .m3u8 episodes (the page regex); the other two link .mp4, found by
        // requestVideoData's selectors for www.zuidazy1.net and the default one
        for (String site : new String[]{"https://www.okzyw.com", "http://www.zuidazy1.net", "http://www.kuyunzy.net"}) {
            int index = 0;
            // Finds the index of the 星河彼岸之远航 hit hosted on this site. Such a hit must be present,
            // or get throws once index passes the end of the list.
            while (!(hits.get(index).getTitle().equals("星河彼岸之远航") && hits.get(index).getUrl().startsWith(site))) {
                index++;
            }
            // The adapter position is one past the hits index, matching the extra item that ended
            // counts.
            int position = index + 1;
            list.scrollToPosition(position);
            assertTrue(Screen.until(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            // Lets the fragment transaction run before the sheet is looked up by its tag.
            Screen.idle(100);
            NextVideoInfoFragment sheet = (NextVideoInfoFragment) a.getSupportFragmentManager().findFragmentByTag("showList");
            RecyclerView episodes = sheet.getView().findViewById(R.id.viewodata_recyclerView);
            // The episode page loads asynchronously, so ten items mark that it has been parsed.
            assertTrue(site, Screen.until(() -> episodes.getAdapter().getItemCount() == 10, 5000));
            // The site whose url contains okzyw links index.m3u8 inside each episode directory.
            // The others link the episode number plus .mp4, e.g. episode 3 gives /share/18/3.mp4.
            String ext = site.contains("okzyw") ? "/index.m3u8" : ".mp4";
            List<NextVideoDataBean> data = ((NextVideoDataAdapter) episodes.getAdapter()).getData();
            for (int e = 1; e <= 10; e++) {
                // Titles are zero-padded to two digits, e.g. e = 3 gives 第03集.
                assertEquals(String.format("第%02d集", e), data.get(e - 1).getTitle());
                assertEquals(site + "/share/18/" + e + ext, data.get(e - 1).getUrl());
            }
            assertTrue(Screen.until(() -> episodes.findViewHolderForAdapterPosition(2) != null, 5000));
            // Position 2 is the third episode, so the player gets the url ending in 3, the hit
            // title, 第03集 as title_size and play set to true.
            episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
            Intent play = shadowOf(a).getNextStartedActivity();
            assertEquals(NewVideoPlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(Arrays.asList(site + "/share/18/3" + ext, "星河彼岸之远航", "第03集", true), Arrays.asList(play.getStringExtra("url"),
                    play.getStringExtra("title"), play.getStringExtra("title_size"), play.getBooleanExtra("play", false)));
            // Dismissing before the next site leaves only one showList sheet for the next lookup
            // by tag.
            sheet.dismiss();
            Screen.idle(100);
        }
        controller.destroy();
    }

    @Test
    public void dismissingTheSheetBeforeItsPageArrivesDoesNotCrash() throws Exception {
        ActivityController<NewRexVideoDataActivity> controller = NewRexVideoDataActivityTest.open(
                NewRexVideoDataActivityTest.detail("星河彼岸", "http://m.kkkkmao.com/movie/1.html"));
        NewRexVideoDataActivity a = controller.get();
        assertTrue(Screen.until(() -> NewRexVideoDataActivityTest.ended(a, 72), 20000));
        RecyclerView list = a.findViewById(R.id.viewodata_recyclerView);
        // The first hit's holder must exist so the click below opens a sheet.
        assertTrue(Screen.until(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        // the page answers only once the sheet is gone
        Field field = OkHttpUtils2.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpUtils2.getInstance());
        // The latch holds every request made through the swapped client until countDown, so the
        // sheet's page request cannot finish while the sheet is shown.
        CountDownLatch gone = new CountDownLatch(1);
        // newBuilder keeps the original dispatcher, so the later wait on client.dispatcher() also
        // covers the held call.
        field.set(OkHttpUtils2.getInstance(), client.newBuilder().addInterceptor(chain -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the show transaction so the sheet exists and has issued its request on the blocking
        // client.
        a.getSupportFragmentManager().executePendingTransactions();
        // The original client is restored at once, so only requests made during the click are
        // held.
        field.set(OkHttpUtils2.getInstance(), client);
        ((NextVideoInfoFragment) a.getSupportFragmentManager().findFragmentByTag("showList")).dismiss();
        a.getSupportFragmentManager().executePendingTransactions();
        // The held request is released only after the sheet is gone, so its response reaches a
        // detached fragment.
        gone.countDown();
        // Waits for that response to be processed before checking the log.
        Screen.until(() -> client.dispatcher().runningCallsCount() == 0, 5000);
        Screen.idle(200);
        File log = new File(MainApplication.context.getExternalCacheDir(), "error.log");
        // The test fails only if error.log exists in the external cache directory and mentions
        // NextVideoInfoFragment.
        assertFalse(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("NextVideoInfoFragment"));
        controller.destroy();
    }
}
