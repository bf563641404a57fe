/*
 * Bottom sheet dialog whose window is resized, after the base onCreate, to full width and the
 * default display's height in pixels. If that height reads 0, it falls back to MATCH_PARENT.
 * getScreenHeight is static, so it can be called without a dialog.
 */
package com.bridavan.s.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.ViewGroup;
import android.view.WindowManager;

public class MyBottomSheetDialog extends BottomSheetDialog {

    public MyBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public MyBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected MyBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int screenHeight = getScreenHeight(this.getContext());
        if (screenHeight == 0) {
            // MATCH_PARENT is a layout constant rather than a pixel count; any nonzero height,
            // such as 1920, is passed on as pixels.
            screenHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        //获取到dialog的Window
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
    }

    public static int getScreenHeight(Context context) {
        //获取屏幕高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }
}
