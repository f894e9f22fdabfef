/*
 * Receives push callbacks from the JPush SDK and turns them into local notifications, server
 * acknowledgements and in-app navigation. A custom message goes from onMessage to
 * processCustomMessage. That method parses its JSON extras into the instance fields and sends a
 * receipt and a heartbeat. One second later it picks a sound and calls startNotification, whose
 * tap intent goes to NotificationBroadcastReceiver. A tap on a JPush-shown notification goes
 * through openMessage, which parses the same fields and opens NoticeActivity on the resolved page.
 * The message fields, builder and context are shared mutable state, and the static
 * FMApplication.messageSoundCount groups sounds across bursts of messages.
 */
package com.telvator.client.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.telvator.client.app.R;
import com.telvator.client.app.application.FMApplication;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sdk.webview.fmc.com.fmcsdk.activity.NoticeActivity;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.H5UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.NotificationSound;
import sdk.webview.fmc.com.fmcsdk.bean.NotificationUpdateTaskList;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;

//推送
public class PushMessageService extends JPushMessageService {

    private static final String TAG = "PushMessageService";
    /**
     * Fields of the last parsed message. openMessage and processCustomMessage overwrite them, and
     * startNotification, messageReceipt and the delayed sound runnable read them later, so a newer
     * message replaces what an older pending one will show.
     */
    private String messageId;
    private String messageType;
    private String messageTitle;
    private String messageSubtitle;
    /**
     * Passed as-is to the notification's tap intent. Parsing replaces the initial "false" with the
     * JSON value, which optString makes empty when the key is absent.
     */
    private String messageReceipt = "false";
    /**
     * Empty means no usable link, and openMessage then opens the default message page; both
     * parsers reset it to empty before resolving a new url.
     */
    private String messageUrl = "";
    /**
     * Recreated for each custom message in processCustomMessage and finished by startNotification,
     * possibly a second later from the delayed runnable.
     */
    private NotificationCompat.Builder notification;
    private NotificationManager notificationManager;
    private SharedPreferences defaultSharedPreferences;
    private Context context;
    private String importance;
    /**
     * Read from the "lang" preference in onMessage; the sound runnable has separate branches for
     * 0, for 2 and for every other value.
     */
    private int language;
    /**
     * Bound to the main looper, so the delayed sound and counter-reset runnables run on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Entry point for custom pushes. It caches the context and preferences that
     * processCustomMessage and the network calls depend on, so these assignments must come before
     * that call; customMessage.extra is parsed there as JSON.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        this.context = context;
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        language = defaultSharedPreferences.getInt("lang", 0);
        XLog.i("收到自定义消息" + customMessage);
        String message = customMessage.extra;
        //处理通知
        processCustomMessage(context, message);
        // The "uploadMessageNumber" event is posted on RxBus only when AppManager tracks at least
        // one activity, so open screens can refresh their message count.
        if (AppManager.getAppManager().getActivitySize() !=0) {
            H5UploadImage h5UploadImage = new H5UploadImage();
            h5UploadImage.setUploadImageType("uploadMessageNumber");
            RxBus.getDefault().send(h5UploadImage);
        }
    }

    /**
     * A tap on a JPush-shown notification hands its extras JSON to openMessage; context must be
     * set first because openMessage uses it for preferences and startActivity.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        //点击通知后进行跳转
        this.context = context;
        String nActionExtra = notificationMessage.notificationExtras;
        openMessage(nActionExtra);
    }

    /**
     * Action-button taps carry their extra under the SDK's action-extra key, and that value is
     * passed to openMessage the same way as a normal tap.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        openMessage(nActionExtra);
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
        } else if (nActionExtra.equals("my_extra2")) {
        } else if (nActionExtra.equals("my_extra3")) {
        }
    }

    /**
     * Builds no notification here; it only forwards the raw extras string on RxBus as a task-list
     * update event and as a sound event for subscribers in the app.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
        this.context = context;
        XLog.i("收到通知消息" + notificationMessage);
        String notification = notificationMessage.notificationExtras;
        Log.v("pushdebug", "收到通知消息bundle--->" + notification);
        RxBus.getDefault().send(new NotificationUpdateTaskList(notification));
        RxBus.getDefault().send(new NotificationSound(notification));
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    /**
     * Broadcasts the registration id from the SDK under the "rid" extra, so a receiver listening
     * for this action can pick it up.
     */
    @Override
    public void onRegister(Context context, String s) {
        Log.e(TAG, "[onRegister] " + s);
        Intent intent = new Intent("com.jiguang.demo.message");
        intent.putExtra("rid", s);
        context.sendBroadcast(intent);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * Tag, alias and mobile-number results go first to TagAliasOperatorHelper, then to the base
     * implementation.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    //解析推送通知内容，获取各种属性
    private void openMessage(String extras) {
        // Opens the page for a tapped notification, and does nothing unless the "fmc_islogin"
        // preference is true. If extras is empty, the message fields keep the values from the last
        // parse in this instance. If the JSON is malformed, id and url are cleared, so the receipt
        // is skipped and the default page opens.
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isLogin = defaultSharedPreferences.getBoolean("fmc_islogin", false);
        if (!isLogin) {
            XLog.i("ISLOGIN=", context);
            return;
        }
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extrasJson = new JSONObject(extras);
                //消息Id
                messageId = extrasJson.optString("id");
                //消息类型
                messageType = extrasJson.optString("type");
                //消息标题
                messageTitle = extrasJson.optString("title");
                //消息副标题
                messageSubtitle = extrasJson.optString("subTitle");
                //消息时间戳
                String ts = extrasJson.optString("ts");
                //消息是否需要回执
                messageReceipt = extrasJson.optString("receipt");
                //通知消息跳转的url（若有）
                String url = extrasJson.optString("url");
                XLog.i(url);
                messageUrl = "";
                // A url becomes messageUrl only if it holds one of the two token placeholders.
                // Absolute http links get the token substituted; relative ones are also prefixed
                // with base_address_url. Example: "/h5/task?t={accessToken}" with base "B" and
                // token "T" gives "B/h5/task?t=T". A url without a placeholder leaves messageUrl
                // empty.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        if (url.contains("#accessToken#")) {
                            messageUrl = url.replace("#accessToken#", UserHelper.getToken());
                        } else if (url.contains("{accessToken}")) {
                            messageUrl = url.replace("{accessToken}", UserHelper.getToken());
                        }
                    } else {
                        if (url.contains("#accessToken#")) {
                            messageUrl = defaultSharedPreferences.getString("base_address_url", "") + url.replace("#accessToken#", UserHelper.getToken());
                        } else if (url.contains("{accessToken}")) {
                            messageUrl = defaultSharedPreferences.getString("base_address_url", "") + url.replace("{accessToken}", UserHelper.getToken());
                        }
                    }
                }
                // The resolved url contains the token, so it is passed through maskToken before
                // logging.
                XLog.i("messageUrl=" + maskToken(messageUrl));
                importance = extrasJson.optString("importance");
            } catch (JSONException e) {
                e.printStackTrace();
                messageId = "";
                messageUrl = "";
            }
        } else {
            XLog.i("extras为空");
        }
        // The receipt needs a token; messageReceipt also returns early by itself when messageId is
        // empty.
        if (!TextUtils.isEmpty(UserHelper.getToken())) {
            //消息回执
            messageReceipt();
        } else {
            XLog.i("token为空");
        }
        //发送心跳
        sendHeartBeat();
        // Sets the "ActivityIsExist" preference to true before NoticeActivity is launched; apply
        // writes it asynchronously.
        defaultSharedPreferences.edit().putBoolean("ActivityIsExist", true).apply();
        Intent intent = new Intent();
        XLog.i("messageUrl=" + maskToken(messageUrl), context);
        // Without a resolved url the page is built as base_address_url + "/h5/mytask?accessToken="
        // + token + "#/myMessage".
        if (TextUtils.isEmpty(messageUrl)) {
            intent.putExtra("h5_url", defaultSharedPreferences.getString("base_address_url", "") + "/h5/mytask?accessToken=" + UserHelper.getToken() + "#/myMessage");
        } else {
            intent.putExtra("h5_url", messageUrl);
        }
        intent.setClass(context, NoticeActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //日志中隐藏url里的token
    private String maskToken(String url) {
        // Replaces every occurrence of the current token with "***". When the url or the token is
        // null or empty, the url comes back unchanged, so replace is never called with an empty
        // target.
        String token = UserHelper.getToken();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return url;
        }
        return url.replace(token, "***");
    }

    //消息已读回执
    private void messageRead() {
        //创建回调
        final Observable observable = ApiFactory.getFactory().create(UserApi.class).sendMessageRead(defaultSharedPreferences.getString("base_address_url", "") + "/uc/msg/read", "XMLHttpRequest", UserHelper.getToken(), UserHelper.getUserId(), Long.parseLong(messageId));
// 绑定订阅的观察者
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseData data) {
                        // messageRead posts to "/uc/msg/read" with the same arguments as the
                        // receipt call. A 401 or 403 status in the reply is treated as an expired
                        // token and opens the login screen.
                        if (data.getStatus().equals("401") || data.getStatus().equals("403")) {
                            XLog.i("点击推送消息token过期");
                            Utility.startLoginActivity(context);
                        }
                    }
                });
    }

    //消息回执
    private void messageReceipt() {
        // Acknowledges receipt by posting to base_address_url + "/uc/msg/receipt" with the token,
        // the user id and the message id. Long.parseLong requires that id to be a decimal number.
        // The request runs on the io scheduler, and its results arrive on the main thread, where
        // they are only logged.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        //创建回调
        final Observable observable = ApiFactory.getFactory().create(UserApi.class).sendMessageReceipt(defaultSharedPreferences.getString("base_address_url", "") + "/uc/msg/receipt", "XMLHttpRequest", UserHelper.getToken(), UserHelper.getUserId(), Long.parseLong(messageId));
// 绑定订阅的观察者
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {
                        Log.e("PushReceiver", "messageReceipt result：onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("PushReceiver", "messageReceipt result：onError:" + e);
                    }

                    @Override
                    public void onNext(BaseData data) {
                        Log.e("PushReceiver", "messageReceipt result：onNext:" + data.getMessage() + "---" + data.getStatus());
                        if (data.getStatus().equals("401") || data.getStatus().equals("403")) {
                        }
                    }
                });
    }

    //收到推送后在通知栏显示
    private void processCustomMessage(Context context, String message) {
        // Builds the notification for a custom message and stores a fresh builder and manager in
        // fields for startNotification. Unlike openMessage, malformed JSON stops here before any
        // receipt, heartbeat or notification. An empty message skips parsing and still shows a
        // notification from the fields left by earlier parses.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(context);
        XLog.i("推送消息：" + message, context);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject extrasJson = new JSONObject(message);
                //消息Id
                messageId = extrasJson.optString("id");
                //消息类型
                messageType = extrasJson.optString("type");
                //消息标题
                messageTitle = extrasJson.optString("title");
                //消息副标题
                messageSubtitle = extrasJson.optString("subTitle");
                //消息时间戳
                String ts = extrasJson.optString("ts");
                //消息是否需要回执
                messageReceipt = extrasJson.optString("receipt");
                //通知消息跳转的url（若有）
                String url = extrasJson.optString("url");
                XLog.i(url);
                messageUrl = "";
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        if (url.contains("#accessToken#")) {
                            messageUrl = url.replace("#accessToken#", UserHelper.getToken());
                        } else if (url.contains("{accessToken}")) {
                            messageUrl = url.replace("{accessToken}", UserHelper.getToken());
                        }
                    } else {
                        if (url.contains("#accessToken#")) {
                            messageUrl = defaultSharedPreferences.getString("base_address_url", "") + url.replace("#accessToken#", UserHelper.getToken());
                        } else if (url.contains("{accessToken}")) {
                            messageUrl = defaultSharedPreferences.getString("base_address_url", "") + url.replace("{accessToken}", UserHelper.getToken());
                        }
                    }
                }
                XLog.i("messageUrl=" + maskToken(messageUrl));
                importance = extrasJson.optString("importance");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        if (!TextUtils.isEmpty(UserHelper.getToken())) {
            //消息回执
            messageReceipt();
        }
        // Vibration is opt-in (default false) and sound is on by default; with sound off the
        // notification is shown at once.
        if (defaultSharedPreferences.getBoolean("vibrate", false)) {
            notification.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // Sound grouping: each message increments the static counter and schedules a check one
        // second later. A lone message sees 1, plays its type sound and resets the counter to 0.
        // With three messages inside one second the counter reaches 3, so the first check plays
        // one group sound and parks the counter at -100. The other two checks then see negative
        // values and show nothing.
        if (defaultSharedPreferences.getBoolean("sound", true)) {
            FMApplication.messageSoundCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // messageType stays null if no message was ever parsed, and equalsIgnoreCase
                    // below needs a non-null receiver.
                    if (messageType == null) {
                        messageType = "";
                    }
                    if (language == 0) {
                        XLog.i(FMApplication.messageSoundCount + "messageSoundCount");
                        if (FMApplication.messageSoundCount == 1) {
                            // A null or empty importance becomes "-1", so the equals call cannot
                            // fail; only "1" selects the importance sound, which overrides the
                            // type.
                            if (TextUtils.isEmpty(importance)) {
                                importance = "-1";
                            }
                            if (importance.equals("1")) {
                                // Each sound is a URI stored in preferences under a per-type key,
                                // falling back to a resource URI inside this package when that key
                                // is unset.
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623941")));
                            } else {
                                // Types are matched case-insensitively against string resources;
                                // anything unmatched falls to the last branch.
                                if (messageType.equalsIgnoreCase(context.getString(R.string.message_to_do))) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623948")));
                                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_grab))) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_grab_url", "android.resource://" + context.getPackageName() + "/2131623946")));
                                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_notice))) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_message_url", "android.resource://" + context.getPackageName() + "/2131623945")));
                                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_expire))) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_expire_url", "android.resource://" + context.getPackageName() + "/2131623938")));
                                } else {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623945")));
                                }
                            }
                            // Resetting to 0 lets the next message start a new group right away.
                            FMApplication.messageSoundCount = 0;
                            startNotification();
                        } else if (FMApplication.messageSoundCount > 1) {
                            // Several messages in one window get a single notification with this
                            // shared sound; -100 keeps later checks in the same window below 1
                            // until the ten-second reset.
                            notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623943")));
                            FMApplication.messageSoundCount = -100;
                            startNotification();
                        }
                    } else if (language == 2) {
                        if (FMApplication.messageSoundCount == 1) {
                            if (TextUtils.isEmpty(importance)) {
                                importance = "-1";
                            }
                            if (importance.equals("1")) {
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623942")));
                            } else {
                                if (messageType.equalsIgnoreCase("待辦")) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623949")));
                                } else if (messageType.equalsIgnoreCase("搶單")) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_grab_url", "android.resource://" + context.getPackageName() + "/2131623947")));
                                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_notice))) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_message_url", "android.resource://" + context.getPackageName() + "/2131623945")));
                                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_expire))) {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_expire_url", "android.resource://" + context.getPackageName() + "/2131623939")));
                                } else {
                                    notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623945")));
                                }
                            }
                            FMApplication.messageSoundCount = 0;
                            startNotification();
                        } else if (FMApplication.messageSoundCount > 1) {
                            XLog.i(importance + "多个");
                            notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623944")));
                            FMApplication.messageSoundCount = -100;
                            startNotification();
                        }
                    } else {
                        if (FMApplication.messageSoundCount == 1) {
                            if (TextUtils.isEmpty(importance)) {
                                importance = "-1";
                            }
                                notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623945")));
                            FMApplication.messageSoundCount = 0;
                            startNotification();
                        } else if (FMApplication.messageSoundCount > 1) {
                            notification.setSound(Uri.parse(defaultSharedPreferences.getString("sound_new_url", "android.resource://" + context.getPackageName() + "/2131623945")));
                            FMApplication.messageSoundCount = -100;
                            startNotification();
                        }
                    }
                }
            }, 1000);
            // Clears the counter ten seconds after each sound-on message, which ends the grouping
            // window and undoes the -100 marker. Each message schedules its own reset, so the
            // first of them to fire clears the counter.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FMApplication.messageSoundCount = 0;
                }
            },10000);
        }else{
            // With sound disabled there is no grouping and no delay.
            startNotification();
        }
        //发送心跳
        sendHeartBeat();
    }

    //开启通知栏
    private void startNotification(){
        // Builds and posts the notification from the current fields. A tap is routed to
        // NotificationBroadcastReceiver with the action "notification_clicked" and the message id,
        // receipt flag and url as extras.
        XLog.i("创建通知栏");
        Intent msgIntent = new Intent(context, NotificationBroadcastReceiver.class);
        msgIntent.setAction("notification_clicked");
        msgIntent.putExtra("messageId", messageId);
        msgIntent.putExtra("messageReceipt", messageReceipt);
        msgIntent.putExtra("messageUrl", messageUrl);
        // Request code 2 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent before
        // creating a new one, so a tap delivers only the latest message's extras.
        PendingIntent pandingintent = PendingIntent.getBroadcast(context.getApplicationContext(), 2, msgIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The message type is the title line and the message title is the body text; auto-cancel
        // removes the notification from the tray once it is tapped.
        notification.setAutoCancel(true)
                .setContentText(messageTitle)
                .setContentTitle(messageType)
                .setContentIntent(pandingintent)
                .setSmallIcon(R.mipmap.icon);
        // The fixed id 1 makes each new notification replace the one already shown instead of
        // stacking.
        notificationManager.notify(1, notification.build());
    }

    //发送心跳
    private void sendHeartBeat() {
        //创建回调
        final Observable observable = ApiFactory.getFactory().create(UserApi.class).sendHeartBeat(defaultSharedPreferences.getString("base_address_url", "") + "/uc/mobile/heartbeat", "XMLHttpRequest", UserHelper.getToken());
// 绑定订阅的观察者
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseData data) {
                        // sendHeartBeat posts the token to "/uc/mobile/heartbeat" after a message
                        // is handled; a 401 or 403 reply opens the login screen, and other replies
                        // are dropped.
                        if (data.getStatus().equals("401") || data.getStatus().equals("403")) {
                            XLog.i("推送消息token过期");
                            Utility.startLoginActivity(context);
                        }
                    }
                });
    }
}
