/*
 * Startup screen that picks where the app goes first. On builds whose APP_NAME meta-data is "eam",
 * a rooted device gets a toast and the app exits. Otherwise, with no saved User or an empty
 * "firstOpen" preference, a dialog is shown: confirming starts the map and crash-report SDKs and
 * opens login, and cancelling ends the process. A returning user goes straight to WelcomeActivity.
 * Default setting flags are then seeded.
 */
package com.telvator.client.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.telvator.client.app.R;
import com.tencent.bugly.crashreport.CrashReport;

import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.interfaces.FristView;
import sdk.webview.fmc.com.fmcsdk.presenter.FristPresenter;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.RootUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.FirstXiyiDialog;

public class FristActivity extends BaseActivity<FristView, FristPresenter> implements FristView {


    @Override
    protected void init(Bundle savedInstanceState) {
        if(((String)Utility.getMetaData(this,"APP_NAME")).equals("eam"))
        {
            if(RootUtils.hasRootPrivilege())
            {
                ToastUtils.showShort(this, "手机被Root,不允许访问");
                AppManager.getAppManager().appExit();
                // Returning here also skips the preference defaults below, so a rejected rooted
                // device never has them written.
                return;
            }
        }
        // An absent key yields "", which the branch below treats the same as a first launch.
        String firstOpen = sharedPrefs.getString("firstOpen", "");
        User data = PreferencesHelper.getData(User.class);
        if (data == null) {  //数据为null
            XLog.i("data为null");
            // With no stored user, the SDKs are started only after the user confirms this dialog.
            new FirstXiyiDialog(this, new FirstXiyiDialog.ClickiInterface() {
                @Override
                public void clickSure() {
                    toLogin();
                }

                @Override
                public void clickCancel() {
                    // Cancelling ends the whole process at once instead of just closing this
                    // screen.
                    System.exit(0);
                }
            }).show();
        } else if (TextUtils.isEmpty(firstOpen)) {
            new FirstXiyiDialog(this, new FirstXiyiDialog.ClickiInterface() {
                @Override
                public void clickSure() {
                    toLogin();
                }

                @Override
                public void clickCancel() {
                    System.exit(0);
                }
            }).show();
        } else {
            //进入欢迎页
            startActivity(new Intent(this, WelcomeActivity.class));
            // finish() does not leave init, so the defaults below still run on this path.
            finish();
        }


        // Each flag is written only when its key is missing, so values the user already chose are
        // kept.
        SharedPreferences.Editor edit = sharedPrefs.edit();
        if (!sharedPrefs.contains("sound")) {
            edit.putBoolean("sound", true).apply();
        }
        if (!sharedPrefs.contains("vibrate")) {
            edit.putBoolean("vibrate", true).apply();
        }
        if (!sharedPrefs.contains("wifi_up")) {
            edit.putBoolean("wifi_up", false).apply();
        }
        if (!sharedPrefs.contains("open_offLine_mode")) {
            edit.putBoolean("open_offLine_mode", false).apply();
        }
    }

    private void toLogin() {
        // Privacy agreement is recorded before initialize is called on the map SDK.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes this screen so Back from login does not return to it.
        finish();
    }

    @Override
    protected FristPresenter createPresenter() {
        return new FristPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frist;
    }
}
