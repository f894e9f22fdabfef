/*
 * Handles a notification-click broadcast by first checking a stored login flag, then reporting the
 * message as read on the server. It then either cold-starts the app or opens the message page in
 * H5Activity, depending on whether AppManager tracks any open activity. onReceive copies the
 * context and intent extras into fields, which the asynchronous callback in messageRead uses
 * later. A 401 or 403 reply sends the user to the login screen.
 */
package com.telvator.client.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String TOKEN_ERROR_STATUS = "401";
    /**
     * Assigned at the start of onReceive and read afterwards by messageRead and its asynchronous
     * callback.
     */
    private Context context;
    private SharedPreferences defaultSharedPreferences;
    private String messageId;
    /**
     * The default is overwritten on every onReceive by the extra, which is null when the intent
     * carries no messageReceipt.
     */
    private String messageReceipt = "false";
    private String messageUrl;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        XLog.i("小米点击了通知栏", context);
        this.defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String action = intent.getAction();
        int activitySize=AppManager.getAppManager().getActivitySize();
        messageId = intent.getStringExtra("messageId");
        messageReceipt = intent.getStringExtra("messageReceipt");
        messageUrl = intent.getStringExtra("messageUrl");
        XLog.i("action=" + action, context);
        if (action.equals("notification_clicked")) {
            // Without the stored login flag the click is ignored, so no read receipt is sent and
            // nothing is opened.
            if (!defaultSharedPreferences.getBoolean("fmc_islogin", false)) {
                XLog.i("ISLOGIN=", context);
                return;
            }
            // The read receipt needs a token, but when the token is empty the navigation below
            // still runs.
            if (!TextUtils.isEmpty(UserHelper.getToken())) {
                messageRead();
            }
            XLog.i("activitySize=" + activitySize, context);
            // Zero tracked activities means the app has no open screen, so the launcher activity
            // is started and the message URL is left in preferences rather than passed as an
            // extra.
            if (activitySize == 0) {
                String packageName = context.getApplicationInfo().packageName;
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
                defaultSharedPreferences.edit().putBoolean("ActivityIsExist", false).apply();
                defaultSharedPreferences.edit().putString("messageUrl", messageUrl).apply();
                // setFlags replaces any flags the launch intent already carried with this raw
                // value, whereas addFlags below keeps existing ones.
                launchIntentForPackage.setFlags(270532608);
                context.startActivity(launchIntentForPackage);
            } else {
                defaultSharedPreferences.edit().putBoolean("ActivityIsExist", true).apply();

                // With an empty token, this branch opens no page.
                if (!TextUtils.isEmpty(UserHelper.getToken())) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("h5_title", "推送消息");
                    intent1.putExtra("hideH5Header", false);
                    XLog.i("messageUrl=" + messageUrl, context);
                    if(TextUtils.isEmpty(messageUrl)){
                        // A notification without a URL falls back to the message list, so base
                        // address B and token T give B/h5/mytask?accessToken=T#/myMessage.
                        intent1.putExtra("h5_url", defaultSharedPreferences.getString("base_address_url", "") + "/h5/mytask?accessToken=" + UserHelper.getToken() + "#/myMessage");
                    }else {
                        intent1.putExtra("h5_url", messageUrl);
                    }
                    intent1.setClass(context, H5Activity.class);
                    intent1.addFlags(268435456);
                    context.startActivity(intent1);
                }

            }
        }
    }

    private void messageRead() {
        // Long.parseLong requires messageId to be a decimal number. The request runs on the I/O
        // scheduler and its result arrives on the main thread, while errors and completion are
        // ignored.
        ApiFactory.getFactory().create(UserApi.class).sendMessageRead(defaultSharedPreferences.getString("base_address_url", "") + "/uc/msg/read", "XMLHttpRequest", UserHelper.getToken(), UserHelper.getUserId(), Long.parseLong(messageId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseData>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
            }

            public void onNext(BaseData baseData) {
                // Status 401 and status 403 are both treated as an expired token and open the
                // login screen.
                if (baseData.getStatus().equals("401") || baseData.getStatus().equals("403")) {
                    XLog.i("点击推送消息token过期");
                    Utility.startLoginActivity(context);
                }
            }
        });
    }
}
