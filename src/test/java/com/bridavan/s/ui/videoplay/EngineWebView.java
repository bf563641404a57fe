package com.bridavan.s.ui.videoplay;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WebView fetches nothing, so tests play the engine's part: this shadow keeps every system WebView
 * (the one under an X5 WebView) that gets a client, and hands a page's resource URLs to the client of the view
 * that last loaded that page, as the engine would.
 */
@Implements(WebView.class)
public class EngineWebView extends ShadowWebView {
    private static final List<WebView> VIEWS = new ArrayList<>();
    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        VIEWS.add(real);
    }

    /** How many of the views loaded page last. */
    public static int loads(String page) {
        int n = 0;
        for (WebView v : VIEWS) {
            n += page.equals(shadowOf(v).getLastLoadedUrl()) ? 1 : 0;
        }
        return n;
    }

    /** A destroyed view reports nothing. */
    public static void resources(String page, String... urls) {
        WebView view = null;
        for (WebView v : VIEWS) {
            if (page.equals(shadowOf(v).getLastLoadedUrl()) && !shadowOf(v).wasDestroyCalled()) {
                view = v;
            }
        }
        for (String url : view == null ? new String[0] : urls) {
            shadowOf(view).getWebViewClient().onLoadResource(view, url);
        }
    }
}
