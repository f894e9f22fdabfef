package sdk.webview.fmc.com.fmcsdk.activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.bean.PhotoUploadBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideDataBean;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.StartWorkActivity;
import sdk.webview.fmc.com.fmcsdk.check.listener.StartH5Event;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.service.NetworkListEvent;
import sdk.webview.fmc.com.fmcsdk.service.UploadEventLoad;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelper;
import sdk.webview.fmc.com.fmcsdk.util.FileUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

/**
 * Activity that hosts the H5 page and answers its native calls. Most calls store the JS callback
 * name in a field and post a numbered message to the handler, so a second call of the same kind
 * before the message is handled replaces the earlier callback. onMessageEvent receives
 * UploadEventLoad events on the main thread.
 */
@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener,
        JsInterface.HtmlInterface, H5View{
    private String ownerId, ownerObject, ownerType;
    private String imageName = "";
    private String gpsCallback, gpsSlhishiCallback, nfcCallback, wifiCallback, isShowHomeBackCallback, statusCall,
            startUploadFileCallback, getNoUploadFileNumCallback, getStatusBarCallBack,currentLanguageCallback;
    private String videoId = "";
    private SQLiteDatabase db;
    /**
     * Only "1" counts as offline. Any other value, including unexpected ones, takes the online
     * paths in getWorkStatus and setNetworkMode.
     */
    private String networkMode = "0";// 0:在线模式  1:离线模式
    private int hasUploadCount = 0;
    private String reJson;
    private int uploadCount = 0;
    private boolean isShowHomeBack;

    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     */
    public static X5WebView webView;
    public static boolean isOnline = true;
    public static boolean isDuoxuan = false;
    /**
     * Compared case-insensitively with "true". Any other value deletes the local image after a
     * failed upload instead of saving it to the database.
     */
    private String offlineIsUploadImage = "true";//false:shanchuzhaopian true:baocunzhaopian

    /**
     * 删除照片
     *
     * @param timeStamp
     */
    @Override
    public void delPhoto(String timeStamp) {
        DBManager dbManager = DBManager.getDBManager(this);
        for (Record record : dbManager.getRecords("h5_image", null)) {

            // Every record whose stored timeStamp equals the given value is deleted, not just the
            // first match. The value H5 passes must be the image's base file name, as stored by
            // saveImageDataToDB.
            if (record.getString("timeStamp").equals(timeStamp)) {
                Utility.deleteH5Image(context, record);
            }
        }
    }

    /**
     * h5传过来的base64字符串
     */
    @Override
    public void getBasePicture(String ownerType, String ownerId, String objectType, String base64) {
        String tempName = ImageUtils.getImageName(this);
        String fileName = tempName + ".jpg";
        String filePath = ImageUtils.getH5ImagePath(fileName, this);
        ImageUtils.base64ToImage(base64, filePath);
        KLog.e(filePath);
        // Arguments are passed by position, so ownerType goes into the ownerObject column and
        // objectType into the ownerType column.
        saveImageDataToDB(ownerId, ownerType, objectType, fileName, System.currentTimeMillis());
    }

    /**
     * 离线待上传数据
     */
    @Override
    public void uploadedOfflineData(String json) {
        XLog.i(json + ":uploadedOfflineData");
        // Overwrites any previously stored JSON. Only the latest value is kept.
        sharedPrefs.edit().putString("uploadedOfflineData", json).apply();
    }

    /**
     * Stays "false" until H5 calls initCallback.
     */
    private String initHtmleCallbackResult = "false";

    /**
     * 记录h5页面上调用原生方法的结果
     *
     * @param p
     */
    @Override
    public void initCallback(String p) {
        this.initHtmleCallbackResult = p;
    }

    @Override
    public void saveH5DebugLog(String msg, String js) {
        XLog.H5Log(msg, js, context);
    }

    @Override
    public void getNativeCurrentLanguage(String callback) {
        this.currentLanguageCallback = callback;
        handler.sendEmptyMessage(124);
    }

    @Override
    public void getWorkStatus() {
        // Message 127 is sent whenever there is no network or offline mode is on. The network
        // state is queried only when online mode and a network are both present.
        if (NetworkUtils.isAvailable(this)) {
            if (networkMode.equals("1")) {
                handler.sendEmptyMessage(127);
                Log.e("huohuohuohuo", "112233");
            } else {
                getNetworkState();
            }
        } else {
            handler.sendEmptyMessage(127);
            Log.e("huohuohuohuo", "112244");

        }
    }

    @Override
    public void reloadWebview() {
        handler.sendEmptyMessage(128);
    }

    /**
     * 打开个人信息页面
     */
    @Override
    public void openPresionInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(H5Activity.this, PresionInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void getLongAndLat(String callback) {
        Log.e("shuchang", "--->getLongAndLat");
        gpsCallback = callback;
        handler.sendEmptyMessage(129);
    }

    @Override
    public void getCurrentTimeLongAndLat(String callback) {
        Log.e("shuchang", "--->getCurrentTimeLongAndLat");
        gpsSlhishiCallback = callback;
        initShiahiLocation();

    }

    @Override
    public void setBadgeNumber(int num) {
        Log.e("shuchang", "--->setBadgeNumber--->" + num);
        JPushInterface.setBadgeNumber(context, num);
    }

    /**
     * 0: 在线模式 1：离线模式
     *
     * @param mode
     */
    @Override
    public void setNetworkMode(String mode) {
        networkMode = mode;
        // The mode is persisted before the flags and events change. NetworkListEvent carries the
        // opposite number: mode "1" posts 0 and mode "0" posts 1.
        sharedPrefs.edit().putString("open_offLine_mode", mode).apply();
        if (mode.equals("1")) {
            isOnline = false;
            handler.sendEmptyMessage(127);
            Log.e("huohuohuohuo", "112255");
            EventBus.getDefault().post(new NetworkListEvent(0));
        } else {
            isOnline = true;
            EventBus.getDefault().post(new NetworkListEvent(1));
            handler.sendEmptyMessage(120);
        }
    }


    @Override
    public void openNfc(String callback) {
        nfcCallback = callback;
        Intent i = new Intent(context, H5ForNfcActivity.class);
        i.putExtra("scanToOpenNfc", false);
        startActivity(i);
    }

    /**
     * 获取当前WIFI状态
     *
     * @param callback
     */
    @Override
    public void getWifiStatus(String callback) {
        wifiCallback = callback;
        Message message = handler.obtainMessage(134);
        // message.obj is "0" when on Wi-Fi and "1" otherwise.
        if (NetworkUtils.isWifi(context)) {
            message.obj = "0";
        } else {
            message.obj = "1";
        }
        message.sendToTarget();
    }

    /**
     * 打开rtmp播放地址
     */
    @Override
    public void openRtmpVideoActivity(String rtmpId, String rtmpName, String rtmpType, String rtmpAddress,
                                      String rtmpStatus, String rtmpUrl) {
        Intent intent = new Intent();
        intent.putExtra("rtmpId", rtmpId);
        intent.putExtra("rtmpName", rtmpName);
        intent.putExtra("rtmpType", rtmpType);
        intent.putExtra("rtmpAddress", rtmpAddress);
        intent.putExtra("rtmpStatus", rtmpStatus);
        intent.putExtra("rtmpUrl", rtmpUrl);
        intent.setClass(H5Activity.this, RtmpVideoActivity.class);
        startActivity(intent);
    }

    /**
     * 首页是否展示返回按钮
     *
     * @param callback
     */
    @Override
    public void isShowHomeBack(String callback) {
        isShowHomeBackCallback = callback;
        Message message = handler.obtainMessage(135);
        message.sendToTarget();
    }

    /**
     * 打开浏览器
     *
     * @param url
     */
    @Override
    public void openExternalBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.setComponent(null);
        intent.setSelector(null);
        context.startActivity(intent);
    }

    @Override
    public void openShare(String content) {
        Intent it = new Intent();
        it.setAction("android.intent.action.SEND");//设置发送动作
        it.setType("text/plain");//设置发送内容的类型
        it.putExtra(Intent.EXTRA_TEXT, content);//EXTRA_TEXT 表示文本内容
        Intent shareIntent = Intent.createChooser(it, "分享到");
        context.startActivity(shareIntent);
    }

    @Override
    public void openShare(String title, String content) {
        Intent it = new Intent();
        it.setAction("android.intent.action.SEND");//设置发送动作
        it.setType("text/plain");//设置发送内容的类型
        it.putExtra(Intent.EXTRA_TEXT, content);//EXTRA_TEXT 表示文本内容
        it.putExtra(Intent.EXTRA_TITLE, title);
        Intent shareIntent = Intent.createChooser(it, "分享到");
        context.startActivity(shareIntent);

    }

    @Override
    public void openShareAddTitle(String title, String content) {
        Intent it = new Intent();
        it.setAction("android.intent.action.SEND");//设置发送动作
        it.setType("text/plain");//设置发送内容的类型
        it.putExtra(Intent.EXTRA_TEXT, content);
        it.putExtra(Intent.EXTRA_TITLE, title);
        Intent shareIntent = Intent.createChooser(it, "分享到");
        context.startActivity(shareIntent);
    }

    /**
     * 获取原生状态栏信息
     *
     * @param callback
     */
    @Override
    public void getStatusBar(String callback) {
        getStatusBarCallBack = callback;
        handler.sendEmptyMessage(10000);
    }

    @Override
    public void changStatusBarColor(int color) {
        Message message = handler.obtainMessage(10001);
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
        // The color travels in a Bundle under the key "color" in message.obj.
        message.obj = bundle;
        handler.sendMessage(message);
    }

    /**
     * 获取未上传文件数量
     *
     * @param callback
     */
    @Override
    public void getNoUploadFileNum(String callback) {
        getNoUploadFileNumCallback = callback;
        handler.sendEmptyMessage(10005);
    }

    /**
     * 开始上传文件
     *
     * @param callback
     */
    @Override
    public void startUploadFile(String callback) {
        startUploadFileCallback = callback;
        handler.sendEmptyMessage(10006);
    }

    @Override
    public void startBatchUploadFile(String callback) {
        handler.sendEmptyMessage(3000);
    }

    @Override
    public void showNativeInspectionDetial(String json) {
        Log.e("shuchang","h5给showNativeInspectionDetial的json---->"+json);
        Message message=handler.obtainMessage(139);
        message.obj=json;
        handler.sendMessage(message);
    }

    @Override
    public void downLoadInspection(String data) {
        Message msg = handler.obtainMessage(140);
        msg.obj = data;
        handler.sendMessage(msg);
    }

    @Override
    public void backNativeLastPage() {

        // The code goes on only when isFastClick() returns true. When it returns false, the back
        // request is dropped and no StartH5Event is posted.
        if (!FastClickHelper.isFastClick()) {
            return;
        }
        KLog.e("kangwenjing", "huohuohuohuo11111111111");
        // With Constant.isBao set, this activity is not finished. An existing StartWorkActivity is
        // brought to the front, otherwise an existing CheckDetailsActivity, and the web page steps
        // back one entry. Both branches post reJson and then clear it.
        if (Constant.isBao) {
            KLog.e("kangwenjing", "huohuohuohuo11111111111");

            if (AppManager.isActivityExist(StartWorkActivity.class)) {
                Intent intent = new Intent(context, StartWorkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            } else if (AppManager.isActivityExist(CheckDetailsActivity.class)) {
                Intent intent = new Intent(context, CheckDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
            // Uses the static webView, so it must already be set when this runs.
            if (webView.canGoBack()) {
                KLog.e("kangwenjing", "huohuohuohuo2222222222222");
                webView.goBack();
            }

            EventBus.getDefault().post(new StartH5Event(reJson));
            reJson = "";
        } else {
            EventBus.getDefault().post(new StartH5Event(reJson));
            reJson = "";
            finish();
        }

    }
    @Override
    public void reportOrderSuccess(String json) {//上传成功及页面跳转
        this.reJson = json;
        // The event is posted here with json and reJson is cleared. backNativeLastPage then posts
        // a second StartH5Event carrying "". Subscribers therefore see json first and then "",
        // unless the fast-click check returns early.
        EventBus.getDefault().post(new StartH5Event(reJson));
        reJson = "";

        KLog.e(1111);
        backNativeLastPage();
    }

    @Override
    public void getInspOfflineTaskStatus(String callback) {
        statusCall = callback;
        handler.sendEmptyMessage(988);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadEventLoad event) {
        Handler h = this.handler;
        if (h != null) {
            h.sendEmptyMessage(987);
        }
    }

    @Override
    public void uploadImgForClientSuccess(UploadImage image, String imageName) {
        Log.e("shuchang", "上传结束--->" + System.currentTimeMillis());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The local image is removed before the result is sent to H5, so after a success only the
        // server copy remains.
        FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));
        sendJsonToH5(presenter.getUploadImageSuccessList(image));
    }

    /**
     * 上传失败时把缩略图信息交给h5，并按设置保存或删除照片
     */
    @Override
    public void uploadImgForClientOnError(int code, String imageName) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Log.e("shuchang", "上传结束--->" + System.currentTimeMillis());
            // The thumbnail is written first, because fileSize is read from the thumbnail path
            // rather than from the original image.
            FileUtil.encodeBase64FileToThumToH5(imageName, this);
            long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, this));
            Message msg = handler.obtainMessage(113);
            // This timestamp goes to H5 in the bundle. The stored record takes its timeStamp from
            // the file name instead.
            long timeStamp = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", "");
            bundle.putLong("fileSize", fileSize);
            bundle.putString("imagName", imageName);
            bundle.putInt("code", code);
            bundle.putLong("timeStamp", timeStamp);
            msg.obj = bundle;
            msg.sendToTarget();
            // On upload failure the image is either kept in h5_image for a later upload or
            // deleted, depending on offlineIsUploadImage.
            if (offlineIsUploadImage.equalsIgnoreCase("true")) {
                saveImageDataToDB(ownerId, ownerObject, ownerType, imageName, timeStamp);
            } else {
                Utility.deleteH5ImageNotUpload(imageName, this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 上传结束，多选时全部上传完成后才提示
     */
    @Override
    public void uploadImgOrVideoEnd() {
        // In multi-select mode the toast and hideLoading run once, when hasUploadCount reaches
        // uploadCount. isDuoxuan is then cleared, so later calls take the single-upload branch.
        if (isDuoxuan) {
            hasUploadCount += 1;
            if (hasUploadCount == uploadCount) {
                isDuoxuan = false;
                Log.e("shuchang", "上传完成--->" + uploadCount);
                ToastMessage(getResources().getString(R.string.upload_success));
                hideLoading();
            }
        } else {
            ToastMessage(getResources().getString(R.string.upload_success));
            hideLoading();
        }


    }

    public void saveImageDataToDB(String ownerId, String ownerObject, String ownerType, String imageUrl, long timeStamp) {
        try {
            // Posted before the insert, so it is sent even if the insert fails.
            EventBus.getDefault().post(new HandleJsEvent(3002, ownerId));
            DBManager dbManager = DBManager.getDBManager(context);
            db = dbManager.getDB();
            // The insert is kept only if setTransactionSuccessful is reached. Any exception before
            // that rolls it back in endTransaction. The db field is shared with uploadVideoError.
            db.beginTransaction();
            Record record = new Record("h5_image");
            record.setValue("ownerId", ownerId);
            record.setValue("ownerObject", ownerObject);
            record.setValue("ownerType", ownerType);
            record.setValue("imageUrl", imageUrl);
            // The timeStamp column holds the file name up to its first dot, not the timeStamp
            // argument. For example, "abc.jpg" is stored as "abc". delPhoto matches on this value.
            record.setValue("timeStamp", imageUrl.split("\\.")[0]);
            dbManager.insert(record);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            if (db != null) db.endTransaction();
        }
    }

    @Override
    public void openSmallVideo(String videoUrl) {
        Intent intent = new Intent();
        intent.putExtra("url", videoUrl);
        intent.setClass(H5Activity.this, MediaSurfaceActivity.class);
        startActivity(intent);
    }

    /**
     * 是否显示用户头像
     *
     * @param show
     */
    @Override
    public void setAvatarAuth(String show) {
        sharedPrefs.edit().putString("ISSHOWAVATAR", show).apply();
    }

    @Override
    public void uploadVideoSuccess(String videoUrl, String videoLocalUrl, String videoCode) {
        // Success and failure both send message 133 with the same bean type. Only the status text
        // and videoUrl differ.
        UploadVideDataBean bean = presenter.getUploadVideoSuccessList("视频上传成功", videoUrl, videoLocalUrl, videoCode, ownerId, ownerObject, ownerType);
        String json = new Gson().toJson(bean);
        Message msg = handler.obtainMessage(133);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        msg.obj = bundle;
        msg.sendToTarget();
        ToastMessage(getResources().getString(R.string.upload_success));
    }

    @Override
    public void uploadVideoError(String videoLocalUrl, String videoCode) {
        UploadVideDataBean bean = presenter.getUploadVideoSuccessList("视频上传失败", "", videoLocalUrl, videoCode, ownerId, ownerObject, ownerType);
        String json = new Gson().toJson(bean);
        Message msg = handler.obtainMessage(133);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        msg.obj = bundle;
        msg.sendToTarget();
        ToastMessage(getResources().getString(R.string.upload_failure));
        try {
            DBManager dbManager = DBManager.getDBManager(context);
            db = dbManager.getDB();
            db.beginTransaction();
            Record record = new Record("h5_videos");
            record.setValue("ownerId", ownerId);
            record.setValue("ownerObject", ownerObject);
            record.setValue("ownerType", ownerType);
            record.setValue("videoUrl", "");
            record.setValue("videoLocalUrl", videoLocalUrl);
            // Stores the videoId field, which is "" until something sets it.
            record.setValue("timeStamp", videoId);
            dbManager.insert(record);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            XLog.i(e.getMessage());
        } finally {
            if (db != null) db.endTransaction();
        }
    }

    private void startLogin() {
        hideLoading();
        Log.e("shuchang", "tologin--->startLogin");
        Utility.startLoginActivity(context);
    }


    private void sendJsonToH5(PhotoUploadBean bean) {
        bean.setOwnerId(ownerId);
        bean.setOwnerType(ownerType);
        bean.setOwnerObject(ownerObject);
        String json = new Gson().toJson(bean);
        Message msg = handler.obtainMessage(117);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        msg.obj = bundle;
        msg.sendToTarget();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait leaves fullscreen and landscape enters it. Each case clears the
                // opposite flag first so the two flags are never set together.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                break;
            case Configuration.ORIENTATION_LANDSCAPE:

                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * 拍照：nokia 手机用 Utility 打开拍照，其他用 CameraOneActivity
     */
    public void nativeTakePhoto() {
        getGps();
        String tempName = ImageUtils.getImageName(this);
        // Kept in a field and written in onSaveInstanceState, so the name is in the saved state if
        // the activity is recreated while the camera is open.
        imageName = tempName + ".jpg";
        // Both paths use request code 14, so a single result handler covers both.
        if (Build.BRAND.equalsIgnoreCase("nokia")) {
            Utility.startPhotoActivityForH5(H5Activity.this, 14, ImageUtils.getH5ImagePath(imageName, context));
        } else {
            Intent intent = new Intent(H5Activity.this, CameraOneActivity.class);
            intent.putExtra("imagename", imageName);
            startActivityForResult(intent, 14);
            // Passing 0 for both animations disables the transition.
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The name of the pending photo is put in the saved state before the superclass call.
        outState.putString("imageName", imageName);
        XLog.i("onSaveInstanceState---" + imageName, context);
        super.onSaveInstanceState(outState);
    }
}
