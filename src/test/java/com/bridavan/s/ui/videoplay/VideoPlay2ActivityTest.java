/*
 * Exercises VideoPlay2Activity, which loads a play page in a web view, watches the resource URLs
 * the engine reports and picks one to play. Depending on MainApplication.isX5load it plays that
 * url in the X5 view or in the IJK MyVideo player. EngineWebView, installed through @Config, feeds
 * resource URLs to the client of the view that last loaded PAGE, and played reads back whichever
 * player received a url. open sets the static HOST, the X5 flag and the DataUtils chip lists
 * before launch, because the activity reads them at setup. The tests cover URL choice, late
 * Content-Type answers, episode chips, the collect toggle and the 15 second timeout dialog.
 */
package com.bridavan.s.ui.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.Jzvd;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.ui.search.SearchResultActivity;
import com.bridavan.s.utils.DataUtils;
import com.bridavan.s.utils.UrlDataUtils;
import com.bridavan.s.view.MyVideo;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineWebView.class)
public class VideoPlay2ActivityTest {
    // the stand-in's play page 14-1-1 loads its video and the parse service's page for it; 14-2-1 hands the parse service a page address
    static final String PAGE = "http://m.kkkkmao.com/play/14-1-1.html";
    /**
     * The video file the play page loads directly.
     */
    static final String M3U8 = "http://m.kkkkmao.com/play/14-1-1/index.m3u8";
    /**
     * A parse-service address with the m3u8 after "url=".
     */
    static final String NESTED = "http://1717.kkkkmao.com/1717yun/index.php?url=" + M3U8;
    /**
     * A parse-service address with a page address after "url=" instead of a video.
     */
    static final String PARSE = "http://1717.kkkkmao.com/1717yun/index.php?url=http://www.kkkkmao.com/play/14-2-1.html";
    static final String MP4 = "http://www.zuidazy1.net/share/14/1.mp4";

    // as VideoDataActivity opens it from a chip, with its chip lists in DataUtils
    private static VideoPlay2Activity open(String title, boolean x5) throws Exception {
        SiteStandIn.start();
        // Setting HOST makes the relative "/play/14-1-1.html" load as PAGE, which is the address
        // EngineWebView.resources matches on.
        UrlDataUtils.HOST = UrlDataUtils.KKKMAo; // as SplashActivity sets it
        MainApplication.isX5load = x5;
        DataUtils.titles = Arrays.asList("第01集", "第02集");
        DataUtils.urls = Arrays.asList("/play/14-1-1.html", "/play/14-1-2.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlay2Activity.class).putExtra("url", "/play/14-1-1.html")
                .putExtra("title", title).putExtra("title_size", "第01集").putExtra("video_root", true);
        return Robolectric.buildActivity(VideoPlay2Activity.class, intent).setup().get();
    }

    // what plays: the X5 view's url, or the IJK player's
    private static String played(VideoPlay2Activity activity) {
        MyVideo ijk = activity.findViewById(R.id.ijk);
        String x5 = ((WebView) activity.findViewById(R.id.x5web)).getUrl();
        // A non-null X5 url wins. Otherwise the IJK data source is used, or null when nothing has
        // been chosen yet.
        return x5 != null ? x5 : ijk.jzDataSource == null ? null : ijk.jzDataSource.getCurrentUrl().toString();
    }

    /**
     * Each call opens a fresh activity. EngineWebView.resources keeps the last matching view that
     * is not destroyed, so the newest activity's view receives the urls.
     */
    private static String sniff(boolean x5, String... urls) throws Exception {
        VideoPlay2Activity activity = open("城市之光", x5);
        EngineWebView.resources(PAGE, urls);
        return played(activity);
    }

    @Test
    public void sniffsTheVideoPlaysItUnderIjkAndSwitchesEpisodes() throws Exception {
        VideoPlay2Activity activity = open("城市之光", false);
        assertEquals("X5内核初始化失败，已为您切换到IJK内核", ShadowToast.getTextOfLatestToast());
        // Under IJK, PAGE and NESTED are skipped and M3U8 is chosen; the MP4 that follows does not
        // replace it.
        EngineWebView.resources(PAGE, PAGE, NESTED, M3U8, MP4);
        MyVideo ijk = activity.findViewById(R.id.ijk);
        assertEquals(M3U8, played(activity));
        assertEquals(View.VISIBLE, ijk.getVisibility());
        assertEquals(Jzvd.STATE_PREPARING, ijk.state);
        assertTrue(ijk.mediaInterface instanceof com.bridavan.s.utils.JZMediaIjk);

        RecyclerView chips = activity.findViewById(R.id.videoplay_recyclerview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame lays the chips out
        // Chip position 1 is the second episode: 14-1-2, 第02集, and video_root false because it was
        // opened from the player.
        chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videodata_item_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlay2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("/play/14-1-2.html", next.getStringExtra("url"));
        assertEquals("第02集", next.getStringExtra("title_size"));
        assertFalse(next.getBooleanExtra("video_root", true));
        assertTrue(activity.isFinishing());

        // The two clicks flip the collect view's selection and then flip it back.
        View collect = activity.findViewById(R.id.righttext);
        collect.performClick();
        assertFalse(collect.isSelected());
        collect.performClick();
        assertTrue(collect.isSelected());
    }

    @Test
    public void choosesM3u8AnywhereMp4AtTheEndOrAVideoContentType() throws Exception {
        // X5 plays a nested address and the parse service's page
        assertEquals(NESTED, sniff(true, PAGE, NESTED));
        assertEquals(PARSE, sniff(true, PAGE, PARSE));
        // The query after .m3u8 does not stop the match, since m3u8 counts anywhere in the url.
        assertEquals(M3U8 + "?start=0", sniff(false, PAGE, M3U8 + "?start=0"));
        // An address ending in .mp4 is chosen at once, with no Content-Type check.
        assertEquals(MP4, sniff(false, PAGE, MP4));
        // IJK skips both; an .mp4 not at the end plays only once its Content-Type says video
        VideoPlay2Activity activity = open("城市之光", false);
        // Here nothing is chosen synchronously. The .mp4 with a query plays only after the
        // Content-Type answer arrives, which the poll waits up to 10 s for.
        EngineWebView.resources(PAGE, PAGE, NESTED, PARSE, MP4 + "?start=0");
        assertNull(played(activity));
        assertTrue(Screen.until(() -> (MP4 + "?start=0").equals(played(activity)), 10000));
    }

    @Test
    public void aVideoContentTypeAfterTheChoiceOrTheCloseStartsNothing() throws Exception {
        VideoPlay2Activity activity = open("城市之光", false);
        // The .mp4 with a query starts a Content-Type check, but M3U8 is chosen at once. The 3 s
        // poll then must never see the url change, so the late answer is ignored.
        EngineWebView.resources(PAGE, MP4 + "?start=0", M3U8);
        assertEquals(M3U8, played(activity));
        assertFalse(Screen.until(() -> !M3U8.equals(played(activity)), 3000));
        VideoPlay2Activity closed = open("城市之光", false);
        EngineWebView.resources(PAGE, MP4 + "?start=0");
        // The activity is destroyed before the answer arrives; the idle lets the answer land, and
        // the test passes if that throws nothing.
        closed.onDestroy();
        Screen.idle(3000); // the check's answer finds no player
    }

    @Test
    public void ijkKeepsOnlyTheLastHttpAddress() throws Exception {
        VideoPlay2Activity activity = open("城市之光", false);
        // jzVideo plays what follows the last "http" in the address, so NESTED yields M3U8 and the
        // second address yields its https part.
        activity.jzVideo(NESTED, "城市之光");
        assertEquals(M3U8, played(activity));
        activity.jzVideo("http://1717.kkkkmao.com/1717yun/index.php?url=https://yugaopian.cn/trailer/141.mp4", "城市之光");
        assertEquals("https://yugaopian.cn/trailer/141.mp4", played(activity));
    }

    /**
     * Advances the main looper 15 s so the no-video timeout fires, expects an AlertDialog with
     * three items, and clicks item which.
     */
    private static Dialog timeout(VideoPlay2Activity activity, int which) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, which, which);
        return dialog;
    }

    @Test
    public void withNoVideoIn15SecondsTheDialogOffersRetrySourcePageAndSearch() throws Exception {
        VideoPlay2Activity activity = open("城市之光-国语", false);
        // At 14 s no dialog has appeared yet, so the timeout needs more than 14 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(ShadowDialog.getLatestDialog());
        // EngineWebView.loads counts views whose last url is PAGE; a retry should add exactly one.
        int loads = EngineWebView.loads(PAGE);
        timeout(activity, 0); // 重新嗅探
        assertEquals(loads + 1, EngineWebView.loads(PAGE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertFalse(activity.isFinishing());

        timeout(activity, 1); // 源网页播放
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebVideoPlayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra("url"));
        assertTrue(activity.isFinishing());

        // The search choice finishes the screen, so a new activity is opened for it.
        VideoPlay2Activity other = open("城市之光-国语", false);
        timeout(other, 2); // 去搜索看看其他源
        Intent search = shadowOf(other).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // The search term is the title cut before "-": "城市之光-国语" becomes "城市之光".
        assertEquals("城市之光", search.getExtras().getString("search"));
        assertTrue(other.isFinishing());
    }
}
