package com.bridavan.s;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bridavan.s.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host (tools/start.sh), not a test: Robolectric creates MainApplication from the manifest,
 * launches SplashActivity against the site stand-in, runs the main looper a few seconds, prints the screen's
 * texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp-xhdpi")
public class AppHost {
    @Test
    public void run() throws Exception {
        SiteStandIn.start();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.idle(Long.getLong("host.seconds", 8) * 1000);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== screen ====");
        for (String text : Screen.texts(root)) {
            System.out.println(text);
        }
        System.out.println("==== PNG: " + png + " ====");
    }
}
