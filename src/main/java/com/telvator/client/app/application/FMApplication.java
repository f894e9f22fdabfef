/*
 * Sets up the process: a shared thread pool that screens submit work to, and a static handle to
 * the application. It also starts the FMC SDK, running the consent-dependent setup only when
 * firstOpenAgree is already stored. On Android 8.0 and later, onCreate lowers the main thread to
 * background priority and restores it at the end. getCrcSize compares the installed package's
 * classes.dex CRC with a value fetched from a server and ends the process on mismatch.
 */
package com.telvator.client.app.application;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telvator.client.app.activity.AppAutoInitializer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.ResultBean;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.manager.FMSdk;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;

public class FMApplication extends Application {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE_SECONDS = 1;
    /**
     * Holds at most 10 queued tasks. With 5 core threads busy, the next 10 tasks wait, and later
     * ones start extra threads up to 128. A task arriving with 128 running and 10 waiting is
     * rejected with RejectedExecutionException by the default policy. Idle extra threads stop
     * after 1 second.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, sPoolWorkQueue);

    public Executor getExecutor() {
        return THREAD_POOL_EXECUTOR;
    }

    public static int messageSoundCount = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // Saved first so the original priority can be put back; both priority changes apply only
        // on API 26 and above.
        int mainPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
        // getInstance returns null until this assignment runs.
        instance = this;
        FMSdk.init(this);
        // Consent stored on an earlier launch triggers the permission-dependent setup here, before
        // any activity runs.
        boolean firstOpenAgree = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firstOpenAgree", false);
        if (firstOpenAgree) {
            AppAutoInitializer.getInstance().initNeedPermissionsSDK(this);
        }

        Utils.init(this);

        String processName = getProcessName(this, android.os.Process.myPid());
        if (!getPackageName().equals(processName)) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.os.Process.setThreadPriority(mainPriority);
        }
    }


    private static FMApplication instance;

    public static FMApplication getInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
    static public String getProcessName(Context context, int pid) {
        // 通过ActivityManager，获取进程名
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the list is null or empty, or when no entry matches the pid.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }


    public void getCrcSize() {
        try {
            // The CRC stays readable after close because it is held in the ZipEntry object.
            ZipFile zipFile = new ZipFile(getPackageCodePath());
            ZipEntry dexentry = zipFile.getEntry("classes.dex");
            zipFile.close();
            XLog.i("dexentry:" + dexentry.getCrc());
            String version_postfix = (String) Utility.getMetaData(this, "FMC_VERSION_TIME");
            if (!TextUtils.isEmpty(version_postfix)) {
                // The request carries the second underscore-separated part of FMC_VERSION_TIME,
                // and it is skipped when that metadata is empty.
                String[] ss = version_postfix.split("_");
                ApiFactory.getFactory().create(UserApi.class)
                        .getCrcSize("http://203.0.113.10:9000/uc/mobile/getCrcSize", ss[1])
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResultBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ResultBean result) {
                                // Any record other than the decimal CRC string ends the process. A
                                // failed request is ignored and leaves the app running.
                                if (!result.getRecord().equals(String.valueOf(dexentry.getCrc()))) {
                                    System.exit(0);
                                }
                            }
                        });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
