/*
 * Tests the in-app browser WebVideoPlayActivity: page loading with a progress bar, blocking of ad
 * requests, its toolbar buttons, and the pages that hide the play button or receive a posted form.
 * open pulls out the android.webkit.WebView behind the X5 view, so the shadow's clients, history
 * and call counts can be read and the engine callbacks fired by hand. PostingWebView, installed
 * through @Config, records postUrl calls that the stock shadow does not keep.
 */
package com.bridavan.s.ui.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bridavan.s.R;
import com.bridavan.s.utils.MyUserIdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebVideoPlayActivityTest.PostingWebView.class)
public class WebVideoPlayActivityTest {
    /** Robolectric 的 WebView 不记 postUrl：这里记下来 */
    @Implements(android.webkit.WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The last posted url and body, which stay null until postUrl is called.
         */
        String postUrl;
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postUrl = url;
            postData = data;
        }
    }

    private WebVideoPlayActivity activity;
    private android.webkit.WebView engine;
    private PostingWebView web;

    private void open(String url) {
        activity = Robolectric.buildActivity(WebVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebVideoPlayActivity.class).putExtra("url", url)).setup().get();
        // getView returns the system WebView behind the X5 one, and Shadow.extract yields the
        // PostingWebView for it.
        engine = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
        web = Shadow.extract(engine);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Advances the main looper clock so delayed UI work, such as the progress animation and fade,
     * runs.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void browsesWithAdsBlockedAndItsButtonsWork() throws Exception {
        String page = "http://m.kkkkmao.com/movie/index_1_______1.html";
        open(page);
        assertEquals(page, web.getLastLoadedUrl());
        WebViewClient client = web.getWebViewClient();
        WebChromeClient chrome = web.getWebChromeClient();
        // 引擎开始加载，进度条跟着走，到 100 淡出
        client.onPageStarted(engine, page, null);
        ProgressBar progress = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(page, ((EditText) activity.findViewById(R.id.url_tv)).getText().toString());
        chrome.onProgressChanged(engine, 60);
        // The 2000 ms let the bar's progress reach 60.
        run(2000);
        assertEquals(60, progress.getProgress());
        chrome.onProgressChanged(engine, 100);
        run(500);
        assertEquals(View.GONE, progress.getVisibility());

        // 广告主机的请求得到空响应，其余照常
        android.webkit.WebResourceResponse ad = client.shouldInterceptRequest(engine, "https://cpro.baidu.com/cpro/ui/c.js");
        assertNotNull(ad);
        assertEquals(-1, ad.getData().read());
        assertNull(client.shouldInterceptRequest(engine, "http://m.kkkkmao.com/img/1.jpg"));

        click(R.id.play);
        assertEquals("正在解析....", ShadowToast.getTextOfLatestToast());
        // The play button loads the parse page with the current page url appended after "url=".
        assertEquals("http://jx.598110.com/v/2.php?url=" + page, web.getLastLoadedUrl());
        // 引擎记下的历史：原页面、解析页
        web.pushEntryToHistory(page);
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // Each button makes one matching engine call; after goBack the engine is back on the
        // original page.
        click(R.id.back);
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(page, engine.getUrl());
        click(R.id.next);
        assertEquals(1, web.getGoForwardInvocations());
        click(R.id.refresh);
        assertEquals(1, web.getReloadInvocations());

        click(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds the title followed directly by the url.
        assertTrue(text, text.contains(engine.getTitle() + engine.getUrl()));

        click(R.id.close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubanAndFeedbackPagesHidePlayAndFeedbackPostsTheUser() throws Exception {
        // Pages on this host hide the play button. Navigating to another of its urls dims the
        // button to 0.2, and any other host restores it to 1.
        open("https://movie.douban.com/subject/3/");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals("https://movie.douban.com/subject/3/", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(engine, "https://m.douban.com/movie/");
        assertEquals(0.2f, activity.findViewById(R.id.play).getAlpha(), 0.001f);
        web.getWebViewClient().shouldOverrideUrlLoading(engine, "http://m.kkkkmao.com/");
        assertEquals(1f, activity.findViewById(R.id.play).getAlpha(), 0.001f);

        // The feedback page is posted to rather than loaded. The form has nickname first, an https
        // avatar, and the device id as the final openid.
        open("https://support.qq.com/products/PRODUCT_ID");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals("https://support.qq.com/products/PRODUCT_ID", web.postUrl);
        String form = new String(web.postData, StandardCharsets.UTF_8);
        assertTrue(form, form.startsWith("nickname="));
        assertTrue(form, form.contains("&avatar=https://"));
        assertTrue(form, form.endsWith("&openid=" + MyUserIdUtils.getDeviceId(activity)));
    }
}
