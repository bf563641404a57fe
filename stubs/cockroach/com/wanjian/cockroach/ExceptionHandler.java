// Stand-in for Cockroach (not served here): only the members this app calls.
package com.wanjian.cockroach;

/** 接收 Cockroach 拦下的异常。 */
public abstract class ExceptionHandler {
    /** 某个线程抛出未捕获的异常，该线程结束，进程不被杀。 */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    protected abstract void onBandageExceptionHappened(Throwable throwable);

    protected abstract void onEnterSafeMode();

    protected abstract void onMayBeBlackScreen(Throwable e);
}
