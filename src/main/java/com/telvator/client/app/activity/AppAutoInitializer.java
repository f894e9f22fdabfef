/*
 * Builds one shared instance on demand that, after privacy consent, sets up the FMC SDK, the
 * preference helper, the network factory and the crash screen from manifest metadata. The startup
 * library builds its own instance for create, which only loads the default shared preferences and
 * an editor into that object. That is a different object from the one getInstance returns. Callers
 * use initNeedPermissionsSDK, which depends only on the Context passed to it.
 */
package com.telvator.client.app.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.manager.FMSdk;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.RetrofitFactory;

public class AppAutoInitializer implements Initializer<Void> {
    public SharedPreferences sharedPrefs;
    private static AppAutoInitializer autoInitializer;

    /**
     * Double-checked locking: the outer test skips the class lock once the instance exists, and
     * the inner test stops two threads that both saw null from creating two instances.
     */
    public static AppAutoInitializer getInstance() {
        if (autoInitializer == null) {
            synchronized (AppAutoInitializer.class) {
                if (autoInitializer == null) {
                    autoInitializer = new AppAutoInitializer();
                }
            }
        }
        return autoInitializer;
    }


    SharedPreferences.Editor editor;

    @Override
    public Void create(@NonNull Context context) {

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPrefs.edit();
        Application application = (Application) context.getApplicationContext();
        boolean firstOpen = sharedPrefs.getBoolean("firstOpenAgree", false);
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Returning an empty list means that this Initializer does not depend on any other Initializer
        return new ArrayList<>();
    }

    /**
     * Sends the second underscore-separated part of FMC_VERSION_TIME to FMSdk.standard, so "a_b_c"
     * gives "b". Any exception is printed and skips every later step, leaving the retrofit factory
     * and crash screen unset. Such an exception can come from a missing metadata value or from a
     * version with no underscore.
     */
    public void initNeedPermissionsSDK(@NonNull Context context) {
        String version_postfix;
        try {
            String appName = (String) Utility.getMetaData(context, "APP_NAME");
            version_postfix = (String) Utility.getMetaData(context, "FMC_VERSION_TIME");
            String[] ss = version_postfix.split("_");
            String addressName = (String) Utility.getMetaData(context, "FMC_DEFAULT_ADDRESS");
            FMSdk.standard(true, appName, ss[1] ,addressName,context);
            XLog.i("version_postfix:" + version_postfix);
            PreferencesHelper.init(context);
            RetrofitFactory.init("https://fmc-api.example/", context);
            CustomActivityOnCrash.install(context);
            CustomActivityOnCrash.setShowErrorDetails(true);
            XLog.i("@@" + (String) Utility.getMetaData(context, "XIAOMI_APPKEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
