/*
 * Drives CustomVideoDataActivity under Robolectric. Each screen test opens it with url, title and
 * img extras. Screen.until then waits for the asynchronous load to fill a view, and the test
 * checks the text, adapter or toast that the load left behind. The colour test calls the static
 * getColorWithAlpha directly and builds no screen.
 */
package com.bridavan.s.ui.videodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoDataActivityTest {

    /**
     * Runs the activity through its full setup lifecycle. Only the url extra differs between
     * callers; the title and image extras stay fixed.
     */
    private CustomVideoDataActivity open(String url) {
        return Robolectric.buildActivity(CustomVideoDataActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomVideoDataActivity.class)
                .putExtra("url", url).putExtra("title", "t").putExtra("img", "http://m.yugaopian.cn/img/poster/1.jpg")).setup().get();
    }

    @Test
    public void descriptionHasALinePerLabelAndAPageWithoutTrailersSaysSo() throws Exception {
        SiteStandIn.start();
        CustomVideoDataActivity detail = open("http://m.yugaopian.cn/movie/1/");
        TextView content = detail.findViewById(R.id.videodata_content);
        // The content view is filled later than setup, so the test polls for up to ten seconds
        // instead of reading the text at once.
        assertTrue(Screen.until(() -> content.getText().length() > 0, 10000));
        String[] lines = content.getText().toString().split("\n");
        // The text starts with a line break, so splitting yields an empty first element; six
        // elements therefore mean five labelled lines after it.
        assertEquals("", lines[0]);
        assertEquals(6, lines.length);
        for (int i = 1; i < lines.length; i++) {
            // Each labelled line must be two characters that are neither a space nor a full-width
            // colon, then a full-width colon, then one or more characters that are not that colon.
            assertTrue(lines[i], lines[i].matches("[^ ：]{2}：[^：]+"));
        }

        // 站点没有这一页：没有预告片
        CustomVideoDataActivity none = open("http://m.yugaopian.cn/movie/0/");
        RecyclerView names = none.findViewById(R.id.viewodata_recyclerView);
        // The adapter appears only when the trailer load finishes, so its presence marks the end
        // of the load. For a missing page the adapter must be empty and the no-trailer toast
        // shown.
        assertTrue(Screen.until(() -> names.getAdapter() != null, 10000));
        assertEquals(0, names.getAdapter().getItemCount());
        assertEquals("暂无预告片...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrailerWithoutADownloadSaysSo() throws Exception {
        SiteStandIn.start();
        CustomVideoDataActivity detail = open("http://m.yugaopian.cn/movie/1/");
        // Waits for the trailer list so the page has loaded before getFivUrl is called directly.
        assertTrue(Screen.until(() -> ((RecyclerView) detail.findViewById(R.id.viewodata_recyclerView)).getAdapter() != null, 10000));
        detail.getFivUrl("13"); // movie 1 has two trailers: the download API answers []
        assertTrue(Screen.until(() -> "暂无预告片...".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // An empty download answer must not start any activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void colorWithAlphaKeepsTheColourAndClampsTheRatio() {
        // Worked example: a ratio of 0.4 gives alpha 0.4 × 255 = 102 = 0x66, and the low 24 bits
        // 0x123456 are kept, so the input's own alpha plays no part.
        assertEquals(0x66123456, CustomVideoDataActivity.getColorWithAlpha(0.4f, 0xFF123456));
        assertEquals(0xFFABCDEF, CustomVideoDataActivity.getColorWithAlpha(1f, 0x00ABCDEF));
        // Ratios above 1 clamp to alpha 0xFF, and ratios below 0 clamp to 0x00, whatever alpha the
        // input colour had.
        assertEquals(0xFFABCDEF, CustomVideoDataActivity.getColorWithAlpha(3f, 0x10ABCDEF));
        assertEquals(0x00123456, CustomVideoDataActivity.getColorWithAlpha(-1f, 0xFF123456));
    }
}
