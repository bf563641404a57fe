package com.bridavan.s;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;

/**
 * Starts stubs/site (the scraped sites' stand-in) as its own process, once per JVM, on the port the build sets.
 * Tests call it first, so it also gives each test its own default EventBus.
 */
public final class SiteStandIn {
    private static Process process;
    private static Object application;

    private SiteStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (application != RuntimeEnvironment.getApplication()) {
            // a new test: Robolectric emptied the main looper, which may have dropped the message that an earlier
            // test's bus waits for before it delivers on the main thread again
            application = RuntimeEnvironment.getApplication();
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        }
        int port = Integer.parseInt(System.getProperty("site.port", "18089"));
        if (process != null || listening(port)) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // the JVM's own trust store settings are for the app; the stand-in gets its key store by argument
        process = new ProcessBuilder(java, "stubs/site/SiteStub.java", String.valueOf(port),
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectErrorStream(true).redirectOutput(new File("target/site/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !listening(port); i++) {
            if (!process.isAlive()) {
                throw new IllegalStateException("site stand-in exited: " + process.exitValue());
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
