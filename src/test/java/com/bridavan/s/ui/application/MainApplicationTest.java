/*
 * Checks that MainApplication turns exceptions into entries of error.log in the external cache
 * directory. Entries come either from an uncaught throw on a worker thread or from a direct
 * reaText call. Both tests read the file through log() and match its whole text against a pattern,
 * from the time line down to the closing rule.
 */
package com.bridavan.s.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * Reads the whole file on each call and returns an empty string while the file is absent, so a
     * poll can run before anything is written. IOException is rethrown unchecked so the method can
     * be used inside the Screen.until lambda.
     */
    private static String log() {
        try {
            File f = new File(MainApplication.context.getExternalCacheDir(), "error.log");
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 后台线程未捕获的异常经 Cockroach（SplashActivity 的 Bugly.init 之后也一样）交给 MainApplication，写进 error.log。 */
    @Test
    public void uncaughtExceptionOnABackgroundThreadIsAppendedToErrorLog() throws Exception {
        SiteStandIn.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        worker.start();
        worker.join();
        // The write happens off the test thread, so this waits up to 5 s for the closing rule of
        // an entry before the full text is matched.
        assertTrue(Screen.until(() -> log().contains("=============\n\n"), 5000));
        // The pattern requires the frame list to begin at the test's lambda and end at Thread.run,
        // each frame as file, class, method and line.
        assertTrue(log(), log().matches("(?s).*\\d\\d:\\d\\d:\\d\\d .*=================\nboom in worker\n"
                + "file:MainApplicationTest.java\nclass:com.bridavan.s.ui.application.MainApplicationTest\nmethod:lambda\\$.*"
                + "class:java.lang.Thread\nmethod:run\nline:\\d+\n=============\n\n"));
    }

    /** 消息里带 https:// 的异常只记一行日期；别的照常记消息与调用栈，且追加在后面。 */
    @Test
    public void reaTextWritesOnlyTheDateLineForHttpsMessages() {
        MainApplication.reaText(new IOException("failed to connect to https://m.kkkkmao.com"));
        String first = log();
        assertTrue(first, first.matches("[^\n]*=================\n"));
        MainApplication.reaText(new IOException("disk full"));
        // The offset is the length of the first read, so this match fails if the second call
        // rewrote the file instead of extending it.
        String added = log().substring(first.length());
        assertTrue(added, added.matches("(?s)[^\n]*=================\ndisk full\nfile:MainApplicationTest.java\n.*=============\n\n"));
    }
}
