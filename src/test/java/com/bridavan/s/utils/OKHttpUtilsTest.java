package com.bridavan.s.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;
import com.bridavan.s.ui.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OKHttpUtilsTest {

    @Test
    public void handsTagAndDataApartOnTheMainThreadForSuccessAndFailure() throws Exception {
        SiteStandIn.start();
        List<String> got = new ArrayList<>();
        MainApplication.okHttpUtils.setOnCallBackListener(new OKHttpUtils.CallBackListener() {
            @Override
            public void onSuccess(String tag, String data) {
                // Tag, main-looper flag and data are packed into one string, so a single assertion
                // checks all three.
                got.add("ok " + tag + " " + (Looper.myLooper() == Looper.getMainLooper()) + " " + data);
            }

            @Override
            public void onError(String tag, String data) {
                got.add("error " + tag + " " + (Looper.myLooper() == Looper.getMainLooper()) + " " + data);
            }
        });
        // The tag is an arbitrary label here; the listener must hand back "getVideoData"
        // unchanged.
        MainApplication.okHttpUtils.okGet("getVideoData", "http://m.kkkkmao.com/tv/14.html");
        assertTrue(Screen.until(() -> got.size() == 1, 10000));
        assertTrue(got.get(0), got.get(0).startsWith("ok getVideoData true <!DOCTYPE html>") && got.get(0).contains("城市之光"));
        // no https on m.kkkkmao.com: the stand-in's certificate does not name it
        MainApplication.okHttpUtils.okGet("getIframe", "https://m.kkkkmao.com/play/14-1-1.html");
        assertTrue(Screen.until(() -> got.size() == 2, 10000));
        // The error text is expected to name the host.
        assertTrue(got.get(1), got.get(1).startsWith("error getIframe true ") && got.get(1).contains("m.kkkkmao.com"));

        // a page with an empty body (loopback bypasses the proxy) reaches the listener as ""
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // A one-shot server: it accepts one connection, does a single read of up to 4096 bytes
            // of the request, sends a 200 with Content-Length 0 and closes. I/O errors end the
            // thread quietly.
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            MainApplication.okHttpUtils.okGet("getBanner", "http://127.0.0.1:" + server.getLocalPort() + "/");
            assertTrue(Screen.until(() -> got.size() == 3, 10000));
        }
        // The trailing space is the separator before the empty data.
        assertEquals("ok getBanner true ", got.get(2));
    }
}
