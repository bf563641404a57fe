/*
 * Checks which player NewVideoPlayActivity uses for one episode intent. With
 * MainApplication.isX5load false it shows a toast and plays through JZMediaIjk in the MyVideo
 * view. With the flag true it loads the url into the X5 WebView and hides the IJK view. The first
 * test collects every ShadowMediaPlayer that gets created and gives each source a duration, so
 * preparation can complete. The second test sets the static flag and resets it in finally, so
 * later tests start with it false.
 */
package com.bridavan.s.ui.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.bridavan.s.R;
import com.bridavan.s.Screen;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.utils.JZMediaIjk;
import com.bridavan.s.view.MyVideo;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class NewVideoPlayActivityTest {
    /**
     * Both tests compare the player's url against this m3u8 address.
     */
    private static final String URL = "https://www.okzyw.com/share/18/3/index.m3u8";

    /**
     * Builds the episode intent the activity reads: url, title, the play flag and the episode
     * label.
     */
    private static Intent episode(boolean play) {
        return new Intent().putExtra("url", URL).putExtra("title", "星河彼岸之远航").putExtra("play", play).putExtra("title_size", "第03集");
    }

    @Test
    public void playsTheEpisodeInMyVideoWithIjkWhenX5IsNotLoaded() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects every player's shadow; the check at the end uses the last
        // one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo(30000, 0) gives any source a 30 s duration and no preparing delay, so prepare
        // can finish inside the poll below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        NewVideoPlayActivity activity = Robolectric.buildActivity(NewVideoPlayActivity.class, episode(true)).setup().get();
        MyVideo video = activity.findViewById(R.id.ijk);
        assertEquals("X5内核初始化失败，已为您切换到IJK内核", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.mediaInterface instanceof JZMediaIjk);
        assertEquals(URL, video.jzDataSource.getCurrentUrl());
        assertEquals("星河彼岸之远航", video.titleTextView.getText().toString());
        // Until a surface exists the player stays in STATE_PREPARING.
        assertEquals(Jzvd.STATE_PREPARING, video.state);
        // Robolectric never makes the TextureView's surface available: hand it over as the device would
        video.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // the ijkplayer stand-in's MediaPlayer gets the url and gets ready; Jzvd hears of it
        assertTrue(Screen.until(() -> video.state == Jzvd.STATE_PREPARED || video.state == Jzvd.STATE_PLAYING, 5000));
        // Compares the newest MediaPlayer's data source with the intent url, which shows that the
        // IJK path handed the url through unchanged.
        assertEquals(DataSource.toDataSource(URL), players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void loadsTheUrlInX5WhenPlayIsTrueAndX5IsLoaded() {
        MainApplication.isX5load = true;
        try {
            NewVideoPlayActivity activity = Robolectric.buildActivity(NewVideoPlayActivity.class, episode(true)).setup().get();
            WebView web = activity.findViewById(R.id.x5web);
            assertEquals(URL, web.getUrl());
            assertEquals(View.GONE, activity.findViewById(R.id.ijk).getVisibility());
        } finally {
            // The flag is static, so it is reset even if an assertion fails.
            MainApplication.isX5load = false;
        }
    }
}
