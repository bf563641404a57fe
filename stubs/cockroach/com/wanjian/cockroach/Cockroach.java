// Stand-in for Cockroach (not served here): only the members this app calls.
package com.wanjian.cockroach;

public final class Cockroach {
    private Cockroach() {
    }

    /** 把所有线程未捕获的异常交给 handler，而不是交给默认处理（杀掉进程）。 */
    public static synchronized void install(final ExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handler.onUncaughtExceptionHappened(thread, throwable);
            }
        });
    }
}
