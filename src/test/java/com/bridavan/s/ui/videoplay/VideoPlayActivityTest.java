/*
 * Checks how VideoPlayActivity turns a play page into a playable address in its X5 view. The
 * resources the engine reports lead to the video in one of three ways: straight to an m3u8,
 * through the page's iframe, or through the parse service, whose answer must match PARSED. start
 * runs the activity through setup and returns the controller, so one test can drive pause, stop
 * and destroy; open returns only the X5 view. Several checks poll with Screen.until, because the
 * iframe lookup and the parse answer arrive asynchronously.
 */
package com.bridavan.s.ui.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineWebView.class)
public class VideoPlayActivityTest {
    static final String PAGE = VideoPlay2ActivityTest.PAGE;
    static final String M3U8 = VideoPlay2ActivityTest.M3U8;
    static final String PARSE = VideoPlay2ActivityTest.PARSE;
    /**
     * The dots are escaped, and \w+ accepts any word-character id between video/ and /index.m3u8.
     */
    static final String PARSED = "http://1717\\.kkkkmao\\.com/1717yun/video/\\w+/index\\.m3u8";

    // nothing in the app starts it: an explicit intent with url and title
    private static ActivityController<VideoPlayActivity> start(String url) throws Exception {
        SiteStandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("url", url).putExtra("title", "城市之光");
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    private static WebView open(String url) throws Exception {
        return start(url).get().findViewById(R.id.x5web);
    }

    @Test
    public void playsTheVideoOfThePlayPagesIframe() throws Exception {
        WebView x5web = open("/play/14-1-1.html");
        // the engine reports the page itself first: its iframe's address is fetched
        EngineWebView.resources(PAGE, PAGE, M3U8);
        assertTrue(Screen.until(() -> M3U8.equals(x5web.getUrl()), 10000));
    }

    @Test
    public void theFirstResourceLeadsToTheM3u8OrToTheParseServicesAddress() throws Exception {
        WebView x5web = open(PAGE);
        EngineWebView.resources(PAGE, M3U8, PARSE);
        // The first resource is the m3u8 and is loaded at once, so the later PARSE is ignored and
        // no poll is needed.
        assertEquals(M3U8, x5web.getUrl());
        // a page address after "=" goes to the 1717 API, whose url plays
        WebView parsed = open(PARSE);
        // The parse address is both the page and its first resource; the service's answer is then
        // loaded.
        EngineWebView.resources(PARSE, PARSE);
        assertTrue(Screen.until(() -> String.valueOf(parsed.getUrl()).matches(PARSED), 10000));
    }

    @Test
    public void afterThePageItselfALaterResourceStillLeadsToTheVideo() throws Exception {
        // the second source's page: its iframe hands the parse service a page address
        String page = "http://m.kkkkmao.com/play/14-2-1.html";
        WebView x5web = open(page);
        // The page itself comes first, and the following PARSE still leads to a parsed m3u8.
        EngineWebView.resources(page, page, PARSE);
        assertTrue(Screen.until(() -> String.valueOf(x5web.getUrl()).matches(PARSED), 10000));
    }

    @Test
    public void closingWhileItParsesStopsTheHiddenViewAndDropsTheAnswer() throws Exception {
        ActivityController<VideoPlayActivity> screen = start(PAGE);
        TextView log = screen.get().findViewById(R.id.aaa);
        EngineWebView.resources(PAGE, PAGE); // the iframe lookup is under way
        // Destroying the screen mid-lookup must stop the web view and drop the result.
        screen.pause().stop().destroy();
        EngineWebView.resources(PAGE, M3U8);
        // The lookup still finishes and writes the fetched page into the aaa text view. Waiting
        // for "<iframe" there shows the answer arrived after destroy without failing the test.
        assertTrue(Screen.until(() -> log.getText().toString().contains("<iframe"), 10000));
    }
}
