/*
 * Acts as the launch gate, using saved preferences and any saved user to choose between the
 * consent dialog, the login screen and the welcome screen. Consent is stored as the firstOpenAgree
 * flag. Accepting in the dialog records the flag and starts the consent-dependent SDK setup, then
 * initializes the map and crash-report libraries before leaving. Declining ends the process. After
 * routing, it writes defaults for four settings not yet stored.
 */
package com.telvator.client.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;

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

public class FirstActivity extends BaseActivity<FristView, FristPresenter> implements FristView {

    SharedPreferences.Editor editor;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs before any branch, so the cn.jiguang collection switch is set to false on every
        // launch, including the root-exit path.
        JCollectionAuth.setAuth(context, false);

        String appName = (String) Utility.getMetaData(this, "APP_NAME");
        // The root check applies only when APP_NAME is "eam". On a rooted device it shows a toast
        // and exits, and the return skips both routing and the defaults below.
        if (appName.equals("eam")) {
            if (RootUtils.hasRootPrivilege()) {
                ToastUtils.showShort(this, "手机被Root,不允许访问");
                AppManager.getAppManager().appExit();
                return;
            }
        }

        editor = sharedPrefs.edit();
        String firstOpen = sharedPrefs.getString("firstOpen", "");
        boolean firstOpenAgree = sharedPrefs.getBoolean("firstOpenAgree", false);
        PreferencesHelper.init(context);
        // A null user means no saved login data, so the consent flag alone chooses between going
        // to login and showing the consent dialog.
        User user =  PreferencesHelper.getData(User.class);
        if (user == null) {
            XLog.i("data为null");
            if (firstOpenAgree) {
                XLog.i("firstOpenAgress--->" + firstOpenAgree);
                toLogin();
            } else {
                FirstXiyiDialog firstXiyiDialog = new FirstXiyiDialog(this, new FirstXiyiDialog.ClickiInterface() {
                    @Override
                    public void clickSure() {
                        // Once stored, this flag makes FMApplication.onCreate run
                        // initNeedPermissionsSDK on later launches. It runs here directly because
                        // onCreate saw the flag still false on this launch.
                        editor.putBoolean("firstOpenAgree", true).apply();
                        try {
                            AppAutoInitializer.getInstance().initNeedPermissionsSDK(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toLogin();
                    }

                    @Override
                    public void clickCancel() {
                        System.exit(0);
                    }
                });
                firstXiyiDialog.show();
            }
        } else {
            // When a user is saved, an empty firstOpen repeats the consent logic above. Any
            // non-empty value skips consent and goes to the welcome screen instead of login.
            if (TextUtils.isEmpty(firstOpen)) {
                if (firstOpenAgree) {
                    toLogin();
                } else {
                    FirstXiyiDialog firstXiyiDialog = new FirstXiyiDialog(this, new FirstXiyiDialog.ClickiInterface() {
                        @Override
                        public void clickSure() {
                            try {
                                AppAutoInitializer.getInstance().initNeedPermissionsSDK(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            editor.putBoolean("firstOpenAgree", true).apply();
                            toLogin();
                        }

                        @Override
                        public void clickCancel() {
                            System.exit(0);
                        }
                    });
                    firstXiyiDialog.show();
                }
            } else {
                initlocation();
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            }
        }

        // Each default is written only when its key is absent, so a value the user changed
        // survives. These lines still run after finish() in the branches above, since finish does
        // not return from this method.
        if (!sharedPrefs.contains("sound")) {
            editor.putBoolean("sound", true).apply();
        }

        if (!sharedPrefs.contains("vibrate")) {
            editor.putBoolean("vibrate", true).apply();
        }

        if (!sharedPrefs.contains("wifi_up")) {
            editor.putBoolean("wifi_up", false).apply();
        }

        if (!sharedPrefs.contains("open_offLine_mode")) {
            editor.putString("open_offLine_mode", "0").apply();
        }
    }


    /**
     * Initializes the map and crash-report libraries before login opens. It then finishes this
     * activity so Back does not return to it.
     */
    private void toLogin() {
        initlocation();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * 同意隐私政策之后初始化地图SDK和崩溃上报
     */
    private void initlocation() {
        // Privacy agreement is set before initialize, and the crash reporter starts last with its
        // debug flag true.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        /**
         * 初始化地图SDK;
         * 该方法最好在所有地图api之前运行；
         */
        SDKInitializer.initialize(getApplicationContext());

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frist;
    }

    @Override
    protected FristPresenter createPresenter() {
        return new FristPresenter();
    }
}
