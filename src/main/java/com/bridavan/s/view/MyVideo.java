/*
 * A JzvdStd player with its own layout that adds a speed button. Tapping the button cycles through
 * seven speeds, from index 0 (0.5x) to index 6 (2.0x), and the index is kept in
 * jzDataSource.objects[0] so that fullscreen shows the last choice. The loading spinner is shown
 * on startVideo and on user seeks, and hidden on seek complete, error and playing. When playback
 * starts, the string playvideo is posted on the default EventBus.
 */
package com.bridavan.s.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bridavan.s.R;

import org.greenrobot.eventbus.EventBus;

public class MyVideo extends JzvdStd{

    TextView tvSpeed;
    /**
     * Index 2 maps to 1.0x in getSpeedFromIndex.
     */
    int currentSpeedIndex = 2;

    public MyVideo(Context context) {
        super(context);
    }

    public MyVideo(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Found only if the layout from getLayoutId contains tv_speed; otherwise findViewById
        // returns null and the next line throws.
        tvSpeed = findViewById(R.id.tv_speed);
        tvSpeed.setOnClickListener(this);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        tvSpeed.setVisibility(GONE);
        titleTextView.setVisibility(GONE);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // The speed button is shown only on API 23 and above; on older versions it stays GONE from
        // setScreenNormal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvSpeed.setVisibility(VISIBLE);
        }
        // On first fullscreen there is no stored index, so index 2 is seeded; onClick writes
        // objects[0] and depends on the array existing.
        if (jzDataSource.objects == null) {
            currentSpeedIndex = 2;
            Object[] objects = {2};
            jzDataSource.objects = objects;
        } else {
            // Unboxes objects[0] as an Integer; any other type there throws ClassCastException.
            currentSpeedIndex = (int) jzDataSource.objects[0];
        }
        /**显示上次选择的倍速*/
        if (currentSpeedIndex == 2) {
            tvSpeed.setText("倍速");
        } else {
            tvSpeed.setText(getSpeedFromIndex(currentSpeedIndex) + "X");
        }
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottompPro, int retryLayout) {
        // The loadingPro argument is not applied, so the spinner's visibility is left to this
        // class's other overrides.
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        thumbImageView.setVisibility(posterImg);
        bottomProgressBar.setVisibility(bottompPro);
        mRetryLayout.setVisibility(retryLayout);
    }

    @Override
    public void startPreloading() {
        super.startPreloading();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Only drags by the user show the spinner; progress updates from playback do not.
        if(fromUser) {
            loadingProgressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void startProgressTimer() {
        super.startProgressTimer();
    }

    @Override
    public void cancelProgressTimer() {
        super.cancelProgressTimer();
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        loadingProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        loadingProgressBar.setVisibility(GONE);
    }

    @Override
    public void startVideoAfterPreloading() {
        super.startVideoAfterPreloading();
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Shown after super, and it stays visible until onStatePlaying, onSeekComplete or
        // onStateError hides it.
        loadingProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
    }

    @Override
    public void resetProgressAndTime() {
        super.resetProgressAndTime();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        loadingProgressBar.setVisibility(GONE);
        // Subscribers must accept a String event to receive this.
        EventBus.getDefault().post("playvideo");
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_std_speed;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_speed) {
            // Wraps from 6 (2.0x) back to 0 (0.5x); for example, 2 goes to 3, which gives 1.25x.
            if (currentSpeedIndex == 6) {
                currentSpeedIndex = 0;
            } else {
                currentSpeedIndex++;
            }
            mediaInterface.setSpeed(getSpeedFromIndex(currentSpeedIndex));
            // After a tap the text is always a speed, for example 1.0X at index 2, unlike the
            // label that fullscreen shows for that index.
            tvSpeed.setText(getSpeedFromIndex(currentSpeedIndex) + "X");
            jzDataSource.objects[0] = currentSpeedIndex;
        }
    }

    private float getSpeedFromIndex(int currentSpeedIndex) {
        // Any index outside 0..6 returns 0.0f.
        float speed = 0.0f;
        if (currentSpeedIndex == 0) {
            speed =  0.5f;
        } else if (currentSpeedIndex == 1) {
            speed =  0.75f;
        } else if (currentSpeedIndex == 2) {
            speed =  1.0f;
        } else if (currentSpeedIndex == 3) {
            speed =  1.25f;
        } else if (currentSpeedIndex == 4) {
            speed =  1.5f;
        } else if (currentSpeedIndex == 5) {
            speed =  1.75f;
        } else if (currentSpeedIndex == 6) {
            speed =  2.0f;
        }
        return speed;
    }

}
