/*
 * Shows the pending app upgrade from Bugly Beta's upgrade info as a dialog with an optional banner
 * image, a title and the feature text, and lets the user start the download. A download listener
 * registered in onCreateView and the updateBtn status mapping keep the ok button's label in step
 * with the download's state and percentage. Upgrade type 2 hides cancel and the background view
 * and blocks back-key and outside dismissal. onStart sizes the window to the full screen width
 * with a transparent background and a light dim. The static and instance helpers round the
 * container's corners and build the button backgrounds.
 */
package com.bridavan.s.ui.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavan.s.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

public class UpgradeDialog extends DialogFragment implements View.OnClickListener{


    private View frView;

    private ImageView banner;
    private TextView title;
    private TextView content;
    private Button cancel, ok;

    private Window window;
    private View null_view;

    private LinearLayout root_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflating with no parent means the root's XML layout params are not applied, and the
        // window size is set in onStart instead.
        frView = inflater.inflate(R.layout.upgrade_layout, null);
        initView(frView);

        // The banner is only made visible and loaded when imageUrl is non-empty. Otherwise it
        // keeps the visibility set in the layout.
        if (!Beta.getUpgradeInfo().imageUrl.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            Glide.with(this)
                    .asBitmap()
                    .load(Beta.getUpgradeInfo().imageUrl)
                    .apply(options)
                    .into(banner);
        }

        title.setText(Beta.getUpgradeInfo().title);
        content.setText(Beta.getUpgradeInfo().newFeature);

        //强制更新
        if (Beta.getUpgradeInfo().upgradeType == 2){
            cancel.setVisibility(View.GONE);
            null_view.setVisibility(View.GONE);
            //屏蔽返回键
            getDialog().setCancelable(false);
            //屏蔽点击外部
            getDialog().setCanceledOnTouchOutside(false);
            // Returning true consumes the back key, so it cannot close the dialog. Every other key
            // returns false and is handled as usual.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }
            });
        }

        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                // The status label is set first, and the lines below then overwrite it with a
                // percentage or the install text.
                updateBtn(downloadTask);
                // For example, 2,500,000 saved bytes of 10,000,000 gives 25.0, shown as "25%". The
                // int cast truncates, so 99.9 shows as 99.
                float progress = ((float) downloadTask.getSavedLength() / (float) downloadTask.getTotalLength()) * 100f;
                if (downloadTask.getSavedLength() <= downloadTask.getTotalLength()) {
                    ok.setText((int) progress + "%");
                } else {
                    ok.setText("安装");
                }
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                updateBtn(downloadTask);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                updateBtn(downloadTask);
                // The failure text replaces whatever label updateBtn just set for the task's
                // status.
                ok.setText("失败");
            }
        });

        return frView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is fetched and sized here, in onStart, once the dialog exists.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is the full display width in pixels, and dimAmount 0.2 only lightly darkens
        // what is behind the dialog.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setWindowAnimations(android.R.style.Animation_Toast);
        params.dimAmount = 0.2f;
        window.setAttributes(params);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        banner = view.findViewById(R.id.banner);
        root_layout = view.findViewById(R.id.root_layout);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(this);


        // A 12 dp radius is converted to pixels, so the rounding looks the same across screen
        // densities.
        setClipViewCornerRadius(root_layout, dip2px(getActivity(), 12));
        // The radii of 20 are passed straight through as pixels. Cancel gets a transparent fill
        // with a 1 px grey stroke, and ok gets the main color with a zero-width stroke.
        setDrawable(cancel, 20, 20, 20, 20, Color.TRANSPARENT, 1, 0xFF949494);
        setDrawable(ok, 20, 20, 20, 20, getResources().getColor(R.color.main), 0, 0);

        null_view = view.findViewById(R.id.null_view);
        null_view.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ok:
                // The button label is set at once from the returned task's status, before any
                // listener event arrives.
                DownloadTask downloadTask = Beta.startDownload();
                updateBtn(downloadTask);
                break;
            case R.id.cancel:
            case R.id.null_view:
                // Cancel and a tap on the background both close the dialog. Any running download
                // is cancelled before it closes.
                Beta.cancelDownload();
                dismiss();
                break;
        }
    }

    public void updateBtn(DownloadTask task) {
        // A status not listed below leaves the label as it is. FAILED shows the same label as INIT
        // and DELETED.
        int status = task.getStatus();
        switch (status) {
            case DownloadTask.INIT:
            case DownloadTask.DELETED:
                ok.setText("开始下载");
                break;
            case DownloadTask.COMPLETE:
                ok.setText("安装");
                break;
            case DownloadTask.DOWNLOADING:
                ok.setText("下载中");
                break;
            case DownloadTask.PAUSED:
                ok.setText("继续下载");
                break;
            case DownloadTask.FAILED:
                ok.setText("开始下载");
                break;
        }
    }

    /**
     * 设置外部容器的圆角半径，达到切角效果
     * @param view      view
     * @param radius    圆角半径
     */
    public static void setClipViewCornerRadius(View view, final int radius) {
        // Below API 21 the view is left unclipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // need API lv 21
            return;
        }
        if (view == null) {
            return;
        }
        if (radius <= 0) {
            // wrong radius
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 四个参数，依次是 左，上，右，下 四条边距应用程序边界的距离
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping to the outline also cuts child content at the rounded corners.
        view.setClipToOutline(true);
    }

    /**
     * 设置view的圆角和背景色
     *
     * @param view        View，需要设置圆角的View
     * @param topLeft     float，左上圆角
     * @param topRight    float，右上圆角
     * @param bottomRight float，右下圆角
     * @param bottomLeft  float，左下圆角
     * @param color       int，View的背景色
     * @param strokeWidth int，View的边框宽度
     * @param strokeColor int，View的边框色
     * @return 返回Drawable
     */
    public GradientDrawable setDrawable(View view, float topLeft, float topRight, float bottomRight, float bottomLeft, int color, int strokeWidth, int strokeColor) {
        // GradientDrawable reads the radii as x,y pairs for each corner, clockwise from top-left.
        // Giving both values of a pair the same number makes each corner circular.
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置矩形4个圆角的半径
        gradientDrawable.setCornerRadii(radii);
        //设置背景色
        gradientDrawable.setColor(color);
        //setStroke(粗细px,颜色)；
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        view.setBackgroundDrawable(gradientDrawable);
        // The drawable is returned as well, so a caller can change it after it is applied.
        return gradientDrawable;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 12 dp at density 2.75 gives 33.5, which becomes 33.
        return (int) (dpValue * scale + 0.5f);
    }

}
