/*
 * Plays one episode link directly, either in an X5 WebView or in a Jzvd player with the IJK
 * engine. onCreate reads the url, title, title_size and play extras. It falls back to IJK when
 * play asks for X5 but MainApplication.isX5load is false, then hides the unused view and starts
 * playback. The final value of play is kept in a field. onResume and onPause use it to resume or
 * pause the Jzvd player only in IJK mode. onDestroy releases both players.
 */
package com.bridavan.s.ui.videoplay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.bridavan.s.R;
import com.bridavan.s.ui.application.MainApplication;
import com.bridavan.s.utils.JZMediaIjk;
import com.bridavan.s.utils.X5SettingsUtils;
import com.bridavan.s.view.MyVideo;
import com.tencent.smtt.sdk.WebView;

/**
 * 直接播放选集地址（.m3u8），不嗅探。play：true 用 X5，false 用 IJK
 */
public class NewVideoPlayActivity extends AppCompatActivity {
    private WebView x5web;
    private MyVideo ijk;
    private ImageButton backiv;
    /**
     * Holds the engine actually chosen after the fallback check, which can differ from the "play"
     * extra.
     */
    private boolean play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play2);
        x5web = (WebView) findViewById(R.id.x5web);
        ijk = (MyVideo) findViewById(R.id.ijk);
        // Releases any player still active elsewhere before this screen sets up its own.
        Jzvd.releaseAllVideos();
        backiv = (ImageButton) findViewById(R.id.backiv);
        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        ((TextView) findViewById(R.id.aaa)).setText(title + " - " + getIntent().getStringExtra("title_size"));
        // Hidden at once because the link is played directly and there is no page to load first.
        findViewById(R.id.loading_layout).setVisibility(View.GONE);

        // When the extra is missing, the default is false, which selects IJK.
        play = getIntent().getBooleanExtra("play", false);
        //如果X5内核没初始化成功 强制使用IJK
        if (play && !MainApplication.isX5load) {
            play = false;
            Toast.makeText(this, "X5内核初始化失败，已为您切换到IJK内核", Toast.LENGTH_SHORT).show();
        }
        if (play) {//X5
            ijk.setVisibility(View.GONE);
            X5SettingsUtils.settings(x5web);
            x5web.loadUrl(url);
        } else {//IJK
            x5web.setVisibility(View.GONE);
            // These static flags apply to every Jzvd player. Playback starts without the
            // mobile-network prompt, and no position is saved.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            Jzvd.SAVE_PROGRESS = false;
            //饺子 7.1.0 的 setUp(url, title) 会把内核重置为 JZMediaSystem，所以内核随 setUp 一起给出
            ijk.setUp(url, title, Jzvd.SCREEN_NORMAL, JZMediaIjk.class);
            ijk.setVisibility(View.VISIBLE);
            ijk.startVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed in both modes, even when it is hidden.
        x5web.onResume();
        // Jzvd is resumed only when it is the active engine.
        if (!play) {
            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        x5web.onPause();
        if (!play) {
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    public void onBackPressed() {
        //全屏时先退出全屏
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and every Jzvd player is released, whichever engine was used.
        x5web.destroy();
        Jzvd.releaseAllVideos();
    }
}
