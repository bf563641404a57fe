/*
 * Application entry point that builds shared, static app-wide state (context, HTTP helper,
 * preferences, database) and initialises the upgrade, crash-handling and X5 web SDKs. onCreate
 * sets the context first, because the HTTP helper and the error logger both rely on it. The
 * database, Bugly, Cockroach and X5 setup run only in the process whose name equals the package
 * name. reaText appends crash details to a log file and is used by the Cockroach handlers.
 */
package com.bridavan.s.ui.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bridavan.s.R;
import com.bridavan.s.utils.DataBaseOpenHelper;
import com.bridavan.s.utils.OKHttpUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MainApplication extends Application {
    /**
     * Stays null in any process that is not the main one, because it is only created inside the
     * process check.
     */
    public static DataBaseOpenHelper dataBaseOpenHelper;
    public static OKHttpUtils okHttpUtils;
    public static Context context;
    public static SharedPreferences se;
    public static SharedPreferences.Editor sp;
    /**
     * False until X5 reports its view init result; it is false again if that init fails.
     */
    public static boolean isX5load = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: getInstance and reaText both read this static context.
        context = MainApplication.this;
        okHttpUtils = OKHttpUtils.getInstance(context);
        // se and sp point at the same "op" preferences file: se for reads, sp as its editor for
        // writes.
        se = this.getSharedPreferences("op",
                Context.MODE_PRIVATE);
        sp = this.getSharedPreferences("op",
                Context.MODE_PRIVATE).edit();
        //数据库
        String processName = getAppName(android.os.Process.myPid());
        // If no running process matches this pid, every step below is skipped.
        if (processName != null) {
            // Case-insensitive match of process name against package name: only the app's main
            // process does the setup below.
            boolean defaultProcess = processName.equalsIgnoreCase(context.getPackageName());
            if (defaultProcess) {
                List<String> sqlList = new ArrayList<>();
                // Each column name pairs by index with the type in the second array; all three
                // tables store every column as varchar(100).
                sqlList.add(DataBaseOpenHelper.createTable("browse_history",true, new String[]{"title_", "url_", "image_", "info_", "time_"},
                        new String[]{" varchar(100)", " varchar(100)", " varchar(100)", " varchar(100)", " varchar(100)"}));
                sqlList.add(DataBaseOpenHelper.createTable("collection_history",true, new String[]{"title_", "url_", "image_", "info_", "time_"},
                        new String[]{" varchar(100)", " varchar(100)", " varchar(100)", " varchar(100)", " varchar(100)"}));
                sqlList.add(DataBaseOpenHelper.createTable("search_history", true,new String[]{"title_", "url_", "time_"},
                        new String[]{" varchar(100)", " varchar(100)", " varchar(100)"}));
                // Opens database "private_data" at version 2, passing the three table statements
                // built above.
                dataBaseOpenHelper = DataBaseOpenHelper.getInstance(context, "private_data", 2, sqlList);
                bugly();
                install();
                initX5();
            }
        }
    }

    /**
     * Fetches the helper again on every call and overwrites the static field, so callers always
     * get whatever getInstance currently returns.
     */
    public static OKHttpUtils getOKHTTP() {
        okHttpUtils = OKHttpUtils.getInstance(context);
        return okHttpUtils;
    }

    /**
     * x5初始化
     */
    private void initX5() {
        // Only onViewInitFinished does anything: it stores whether the X5 kernel loaded.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                isX5load = arg0;
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {

            }

            @Override
            public void onInstallFinish(int i) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }
        });
        // Starts X5 setup with the application context; the result arrives later through cb.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Only sets static Beta upgrade options; the check period is 0, the upgrade icons are the
     * launcher icon, and notifications and Wi-Fi auto download are off.
     */
    public void bugly() {
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.upgradeCheckPeriod = 0;
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        // Downloaded upgrade files go to the app's own Download folder on external storage, which
        // the app may write without a permission.
        Beta.storageDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = true;
        Beta.enableNotification = false;
        Beta.autoDownloadOnWifi = false;
        Beta.canShowApkInfo = true;
        // Every callback is empty, so upgrade state changes trigger no action here.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgrading(boolean b) {

            }

            @Override
            public void onDownloadCompleted(boolean b) {
            }

            @Override
            public void onUpgradeSuccess(boolean b) {

            }

            @Override
            public void onUpgradeFailed(boolean b) {

            }

            @Override
            public void onUpgradeNoVersion(boolean b) {

            }
        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 异常处理
     */
    private void install() {
        // Installs Cockroach handlers that write failures to error.log through reaText. Entering
        // safe mode does nothing.
        Cockroach.install(new ExceptionHandler() {

            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                // Copied to a final local so the anonymous Runnable below can capture it.
                final Throwable throwable1 = throwable;
                // Logging of uncaught exceptions is posted to the main looper, so it runs on the
                // main thread and not on the failing thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        reaText(throwable1);
                    }
                });
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                // Unlike the uncaught case, this prints the trace and logs it straight away, on
                // the current thread.
                throwable.printStackTrace();
                reaText(throwable);

            }

            @Override
            protected void onEnterSafeMode() {
            }

            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                reaText(e);
            }
        });
    }

    /**
     * Scans the running app processes for the given pid and returns its process name, or null if
     * none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Appends a dated entry to error.log in the external cache directory, holding the message and
     * four lines per stack frame. Any exception inside is swallowed by the catch, so logging never
     * throws back to the handler that called it.
     */
    public static void reaText(Throwable throwable) {
        try {
            FileWriter fileWriter;
            File file = new File(context.getExternalCacheDir().toString());
            if (!file.exists()) {
                boolean i = file.mkdirs();
            }
            // The true flag appends, so entries pile up across crashes.
            fileWriter = new FileWriter(file.toString() + "/error.log", true);
            // The date header goes out before the filter below, so a skipped throwable still
            // leaves a header line.
            fileWriter.write(new Date() + "=================\n");
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            // Adding "" turns a null message into the string "null", so contains below cannot fail
            // on it.
            String er = throwable.getMessage() + "";
            if (er.contains("https://")) {
                fileWriter.close();
                return;
            }

            fileWriter.write(throwable.getMessage() + "\n");
            String bug = "";
            bug = throwable.getMessage() + "\n";
            // For example, a 3-frame trace writes 12 lines: file, class, method and line for each
            // frame.
            for (int i = 0; i < stackTraceElements.length; i++) {
                fileWriter.write("file:" + stackTraceElements[i].getFileName()
                        + "\n" +
                        "class:" + stackTraceElements[i].getClassName() + "\n" +
                        "method:" + stackTraceElements[i].getMethodName() + "\n" +
                        "line:" + stackTraceElements[i].getLineNumber() + "\n");
                bug = bug + "file:" + stackTraceElements[i].getFileName()
                        + "\n" +
                        "class:" + stackTraceElements[i].getClassName() + "\n" +
                        "method:" + stackTraceElements[i].getMethodName() + "\n" +
                        "line:" + stackTraceElements[i].getLineNumber() + "\n";
            }
            fileWriter.write("=============\n\n");
            fileWriter.close();
        } catch (Exception e) {
        }
    }

}
