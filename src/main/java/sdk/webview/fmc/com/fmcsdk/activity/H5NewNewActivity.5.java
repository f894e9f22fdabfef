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
 * H5页面加载
 */
public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {
    /**
     * 是否在线离线模式动态字段
     * 在线模式 true
     * 离线模式 false
     */
    public static boolean isOnline  = true;
    private boolean isShowHomeBack;
    private SQLiteDatabase db;
    /**
     * webview
     */
    public static  X5WebView webView;
    /**
     * 网络模式，"1"为离线模式
     */
    private String networkMode = "0";
    /**
     * 打开摄像头图片名称
     */
    private String imageName = "";
    /**
     * 打开录像时临时视频id
     */
    private String videoId = "";
    /**
     * 离线状态直接拍照时h5传过来的关联数据
     */
    private String ownerObject, ownerId, ownerType;
    /**
     * h5传值离线状态下是否直接上传（客户需要删除，无需上传）
     */
    private String offlineIsUploadImage = "true";
    /**
     * 告诉js初始化方法已经初始化完成了并且回掉
     */
    private String initHtmleCallbackResult = "false";
    /**
     * 获取当前语言的回调
     */
    private String currentLanguageCallback;
    /**
     * 获取离线巡检任务状态的回调
     */
    private String statusCall;
    /**
     * 获取经纬度的回调
     */
    private String gpsCallback;
    /**
     * 即时获取经纬度的回调
     */
    private String gpsSlhishiCallback;
    /**
     * 获取当前网络Wi-FI状态回调
     */
    private String wifiCallback;
    /**
     * 打开nfc的回调
     */
    private String nfcCallback;
    /**
     * 返回给原生的处理结果
     */
    private String reJson;
    /**
     * 定义成字段，方便掉完多选后告知js
     */
    private int uploadCount = 0;
    private int hasUploadCount = 0;
    /**
     * Static, so the multi-select state is shared by every instance of this activity.
     */
    public static boolean isDuoxuan ;
    /**
     * 获取设备状态栏回调
     */
    private String getStatusBarCallBack;
    /**
     * 获取待上传文件数量的回调
     */
    private String getNoUploadFileNumCallback;
    /**
     * 上传文件的回调
     */
    private String startUploadFileCallback;
    private String isShowHomeBackCallback;



    /**
     * 8.离线状态下接受字符串，保存到原生文件并返回地址---离线拍照
     * @param ownerObject
     * @param base64Data
     * @param ownerId
     * @param ownerType
     */
    @Override
    public void getBasePicture(String ownerObject, String ownerId, String ownerType, String base64Data) {
        // This local name shadows the imageName field, so the camera flow's pending name is left
        // unchanged.
        String imageName = ImageUtils.getImageName(H5NewNewActivity.this);
        imageName = imageName + ".jpg";
        String imagePath = ImageUtils.getH5ImagePath(imageName, H5NewNewActivity.this);
        ImageUtils.base64ToImage(base64Data, imagePath);
        KLog.e(imagePath);
        // Only the file name is stored in the database; the full path is rebuilt from it by
        // ImageUtils.
        saveImageDataToDB(ownerId, ownerObject, ownerType, imageName, System.currentTimeMillis());
    }

    @Override
    public void uploadedOfflineData(String data) {
        XLog.i(data + ":uploadedOfflineData");
        // The data is stored as given under "uploadedOfflineData" and replaces any earlier value.
        sharedPrefs.edit().putString("uploadedOfflineData", data).apply();
    }

    /**
     * 11.打印debug日志
     *
     * @param tag
     * @param msg
     */
    @Override
    public void saveH5DebugLog(String tag, String msg) {
        XLog.H5Log(tag, msg, context);
    }

    /**
     * 12.获取当前语言，适用于H5显示统一（不用刷新WebView）
     */
    @Override
    public void getNativeCurrentLanguage(String callBack) {
        // The callback is stored before the message is sent, so the handler code for 124 reads the
        // current value.
        currentLanguageCallback = callBack;
        handler.sendEmptyMessage(124);
    }

    /**
     * 14.查询当前网络状态----在线离线
     */
    @Override
    public void getWorkStatus() {
        if (NetworkUtils.isAvailable(H5NewNewActivity.this)) {
            // Mode "1" reports offline even when a network is available. Every other value falls
            // through to the live network check.
            if (networkMode.equals("1")) {
                //返回离线
                handler.sendEmptyMessage(127);
                Log.e("huohuohuohuo","112233");
            } else {
                getNetworkState();
            }
        } else {//无网络，返回离线
            handler.sendEmptyMessage(127);
            Log.e("huohuohuohuo","112244");
        }
    }

    /**
     * 15.重新刷新webview
     */
    @Override
    public void reloadWebview() {
        handler.sendEmptyMessage(128);
    }

    /**
     * 16.打开PresionInfoActivity界面
     */
    @Override
    public void openPresionInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(H5NewNewActivity.this, PresionInfoActivity.class);
        startActivity(intent);
    }


    /**
     * 17.查询当前经纬度
     */
    @Override
    public void getLongAndLat(String callback) {
        Log.e("shuchang", "--->getLongAndLat");
        // Stored before message 129 is sent, so the location reply goes to this callback.
        gpsCallback = callback;
        handler.sendEmptyMessage(129);
    }

    /**
     * 17.查询当前经纬度 即时
     */
    @Override
    public void getCurrentTimeLongAndLat(String callback) {
        Log.e("shuchang", "--->getCurrentTimeLongAndLat");
        // Stored before location starts, so the reply from initShiahiLocation can find the
        // callback.
        gpsSlhishiCallback = callback;
        initShiahiLocation();
    }

    /**
     * 18.设置app icon右上角数字
     */
    @Override
    public void setBadgeNumber(int size) {
        Log.e("shuchang", "--->setBadgeNumber--->" + size);
        JPushInterface.setBadgeNumber(context, size);
    }

    /**
     * 19.设置app开启离线模式
     */
    @Override
    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
        // Saved before the mode switch so the choice survives a restart.
        sharedPrefs.edit().putString("open_offLine_mode", networkMode).apply();
        // Only "1" means offline. Any other value switches to online, updates the static flag and
        // broadcasts NetworkListEvent(1).
        if (networkMode.equals("1")) {//离线模式
            isOnline = false;
            handler.sendEmptyMessage(127);
            Log.e("huohuohuohuo","112255");
            EventBus.getDefault().post(new NetworkListEvent(0));
        } else {//在线模式
            isOnline = true;
            EventBus.getDefault().post(new NetworkListEvent(1));
            handler.sendEmptyMessage(120);
        }
    }

    /**
     * 20.js初始化完成回调
     */
    @Override
    public void initCallback(String status) {
        initHtmleCallbackResult = status;
    }

    /**
     * 21.打开nfc
     *
     * @param callback
     */
    @Override
    public void openNfc(String callback) {
        // The callback stays stored while H5ForNfcActivity runs, so it can be used once that
        // screen returns.
        nfcCallback = callback;
        Intent intent = new Intent(context, H5ForNfcActivity.class);
        intent.putExtra("scanToOpenNfc", false);
        startActivity(intent);
    }

    /**
     * 22.获取当前联网WiFi状态
     */
    @Override
    public void getWifiStatus(String callback) {
        wifiCallback = callback;
        Message message = handler.obtainMessage(134);
        // H5 gets "0" for Wi-Fi and "1" for any other connection or none.
        if (NetworkUtils.isWifi(context)) {
            message.obj = "0";
        } else {
            message.obj = "1";
        }
        message.sendToTarget();
    }

    /**
     * 23.打开使用rtmp直播的界面
     *
     * @param rtmpId
     * @param rtmpName
     * @param rtmpType
     * @param rtmpAddress
     * @param rtmpStatus
     * @param rtmpUrl
     */
    @Override
    public void openRtmpVideoActivity(String rtmpId, String rtmpName, String rtmpType, String rtmpAddress, String rtmpStatus, String rtmpUrl) {
        Intent intent = new Intent();
        intent.putExtra("rtmpId", rtmpId);
        intent.putExtra("rtmpName", rtmpName);
        intent.putExtra("rtmpType", rtmpType);
        intent.putExtra("rtmpAddress", rtmpAddress);
        intent.putExtra("rtmpStatus", rtmpStatus);
        intent.putExtra("rtmpUrl", rtmpUrl);
        intent.setClass(H5NewNewActivity.this, RtmpVideoActivity.class);
        startActivity(intent);
    }

    /**
     * 23.H5进入是否展示Home和回退键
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
     * 24.用外部浏览器打开链接
     *
     * @param h5Link
     */
    @Override
    public void openExternalBrowser(String h5Link) {
        if (h5Link == null) {
            return;
        }
        Uri uri = Uri.parse(h5Link);
        String scheme = uri.getScheme();
        // Only http and https links are opened. Null, scheme-less and other schemes are ignored
        // without notice.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 25.原生分享功能
     *
     * @param h5Link
     */
    @Override
    public void openShare(String h5Link) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, h5Link);
        // A chooser is shown every time instead of reusing a default share target.
        Intent intent2 = Intent.createChooser(intent, "分享到");
        context.startActivity(intent2);
    }

    /**
     * 26.移动设备：创建App页面分享功能
     *
     * @param title
     * @param content
     */
    @Override
    public void openShare(String title, String content) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        Intent intent2 = Intent.createChooser(intent, "分享到");
        context.startActivity(intent2);
    }

    /**
     * 26.移动设备：创建其他应用Intent分享功能
     *
     * @param title
     * @param content
     */
    @Override
    public void openShareAddTitle(String title, String content) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        Intent intent2 = Intent.createChooser(intent, "分享到");
        context.startActivity(intent2);

    }

    /**
     * 27.获取状态栏的高度
     *
     * @param callBack
     */
    @Override
    public void getStatusBar(String callBack) {
        getStatusBarCallBack = callBack;
        handler.sendEmptyMessage(10000);
    }

    /**
     * 28.H5动态修改状态栏的颜色
     * 沉浸式颜色修改
     *
     * @param color
     */
    @Override
    public void changStatusBarColor(int color) {
        Message message = handler.obtainMessage(10001);
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
        // The color travels in a Bundle as the message object, not in arg1.
        message.obj = bundle;
        handler.sendMessage(message);
    }

    /**
     * 29.动态获取待上传文件的数量
     *
     * @param callBack
     */
    @Override
    public void getNoUploadFileNum(String callBack) {
        // Stored before message 10005 is sent, so the count reaches this callback.
        getNoUploadFileNumCallback = callBack;
        handler.sendEmptyMessage(10005);
    }

    /**
     * 29.H5动态上传多个文件
     *
     * @param callBack
     */
    @Override
    public void startUploadFile(String callBack) {
        // Stored before message 10006 starts the upload.
        startUploadFileCallback = callBack;
        handler.sendEmptyMessage(10006);
    }

    /**
     * js调用批量上传图片或者视频的回调
     *
     * @param number
     */
    @Override
    public void startBatchUploadFile(String number) {
        handler.sendEmptyMessage(3000);
    }

    @Override
    public void showNativeInspectionDetial(String json) {
        Log.e("shuchang", "h5给showNativeInspectionDetial的json---->" + json);
        Message m = handler.obtainMessage(139);
        m.obj = json;
        handler.sendMessage(m);
    }

    /**
     * 巡检-下载巡检
     *
     * @param json
     */
    @Override
    public void downLoadInspection(String json) {
        Message m = handler.obtainMessage(140);
        m.obj = json;
        handler.sendMessage(m);
    }

    /**
     * 返回原生上一页面
     */
    @Override
    public void backNativeLastPage() {
        // Calls that FastClickHelper rejects are dropped, and no result event is posted for them.
        if (!FastClickHelper.isFastClick()) {
            return;
        }
        KLog.e("kangwenjing", "huohuohuohuo11111111111");
        // In this mode the page is not finished: an existing StartWorkActivity or
        // CheckDetailsActivity is moved to the front, and the WebView steps back one page.
        if (Constant.isBao) {
            KLog.e("kangwenjing", "huohuohuohuo11111111111");
            if (AppManager.isActivityExist(StartWorkActivity.class)) {
                KLog.e("222222");
                Intent intent = new Intent(context, StartWorkActivity.class);
                // REORDER_TO_FRONT reuses the running instance rather than creating a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                KLog.e("222222");
            } else if (AppManager.isActivityExist(CheckDetailsActivity.class)) {
                KLog.e("222222");
                Intent intent = new Intent(context, CheckDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                KLog.e("222222");
            }
            if (webView.canGoBack()) {
                KLog.e("kangwenjing", "huohuohuohuo2222222222222");
                webView.goBack();
            }
            // The result is posted and then cleared, so it is sent only once.
            EventBus.getDefault().post(new StartH5Event(reJson));
            reJson = "";
        } else {
            EventBus.getDefault().post(new StartH5Event(reJson));
            reJson = "";
            finish();
        }
    }

    /**
     * 返回处理结果H5Interface -- reportOrderSuccess()
     */
    @Override
    public void reportOrderSuccess(String json) {
        // Subscribers get this JSON first. backNativeLastPage then posts a second StartH5Event
        // with the cleared empty string.
        reJson = json;
        EventBus.getDefault().post(new StartH5Event(reJson));
        reJson = "";
        KLog.e(1111);
        backNativeLastPage();
    }

    /**
     * 获取离线巡检任务状态
     */
    @Override
    public void getInspOfflineTaskStatus(String json) {
        // The callback JSON is kept for the handler code for 988.
        statusCall = json;
        handler.sendEmptyMessage(988);
    }


    /**
     * 离线巡检-工单完成上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadEventLoad event) {
        // Events may arrive when handler is null; they are then ignored.
        if (handler != null) {
            handler.sendEmptyMessage(987);
        }
    }

    /**
     * 单张图片上传成功后通知js
     *
     * @param img
     * @param path
     */
    @Override
    public void uploadImgForClientSuccess(UploadImage img, String path) {
        Log.e("shuchang", "上传结束--->" + System.currentTimeMillis());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The local copy is deleted only after a successful upload. On failure it stays on disk
        // and is recorded for retry.
        FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(path, this));
        sendJsonToH5(presenter.getUploadImageSuccessList(img));
    }

    /**
     * 单张图片上传失败后通知js
     *
     * @param code 错误码
     * @param path 图片名字
     */
    @Override
    public void uploadImgForClientOnError(int code, String path) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Log.e("shuchang", "上传结束--->" + System.currentTimeMillis());
            // Builds the thumbnail for H5 first. The size below is read from the thumbnail path,
            // not from the original image.
            FileUtil.encodeBase64FileToThumToH5(path, this);
            long fileSize =0;
            fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(path, this));
            // Message 113 carries an empty result plus the error code, so H5 can show the image
            // locally with its size and time.
            Message m = handler.obtainMessage(113);
            long time = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", "");
            bundle.putLong("fileSize", fileSize);
            bundle.putString("imagName", path);
            bundle.putInt("code", code);
            bundle.putLong("timeStamp", time);
            m.obj = bundle;
            m.sendToTarget();

            // Only "true", in any letter case, keeps the failed image for a later upload. Any
            // other value deletes the local file instead.
            if (offlineIsUploadImage.equalsIgnoreCase("true")) {
                saveImageDataToDB(ownerId, ownerObject, ownerType, path, time);
            } else {//客户说直接删除不再上传
                Utility.deleteH5ImageNotUpload(path, this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 图片和视频上传完成后提示
     */
    @Override
    public void uploadImgOrVideoEnd() {
        if (isDuoxuan) {
            hasUploadCount++;
            // In multi-select mode only the last finished upload shows the toast and clears the
            // flag. For example, with uploadCount 3 this happens on the third call.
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


    public void saveImageDataToDB(String ownerId, String ownerObject, String ownerType, String imageurl, long timespace) {
        try {
            // Posted before the insert is tried, so listeners hear of the image even when the
            // database write below fails.
            EventBus.getDefault().post(new HandleJsEvent(3002, ownerId));
            DBManager mDbMgr = DBManager.getDBManager(context);
            db = mDbMgr.getDB();
            // The row counts only if setTransactionSuccessful is reached; any exception is
            // swallowed, and endTransaction in finally then rolls the insert back.
            db.beginTransaction();
            Record r = new Record("h5_image");
            r.setValue("ownerId", ownerId);
            r.setValue("ownerObject", ownerObject);
            r.setValue("ownerType", ownerType);
            r.setValue("imageUrl", imageurl);
            // The timeStamp column takes the file name up to its first dot, so "abc123.jpg" stores
            // "abc123"; a name without a dot is stored whole. The timespace argument does not
            // reach the row.
            r.setValue("timeStamp", imageurl.split("\\.")[0]);
            mDbMgr.insert(r);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // db is a field shared with uploadVideoError, so this ends whichever transaction the
            // field holds at this point.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * 31.跳转到原生小视频播放界面
     *
     * @param videoLink 小视频播放链接
     */
    @Override
    public void openSmallVideo(String videoLink) {
        Intent intent = new Intent();
        intent.putExtra("url", videoLink);
        intent.setClass(H5NewNewActivity.this, MediaSurfaceActivity.class);
        startActivity(intent);
    }

    /**
     * 32.设置是否显示头像
     *
     * @param avatarIsShow
     */
    @Override
    public void setAvatarAuth(String avatarIsShow) {
        // The value is stored as given under "ISSHOWAVATAR" and read back elsewhere as a string.
        sharedPrefs.edit().putString("ISSHOWAVATAR", avatarIsShow).apply();
    }

    /**
     * 1.8视频上传成功后通知js
     *
     * @param videoUrl
     * @param videName
     * @param id
     */
    @Override
    public void uploadVideoSuccess(String videoUrl, String videName, String id) {
        UploadVideDataBean list = presenter.getUploadVideoSuccessList("视频上传成功", videoUrl, videName, id, ownerId, ownerObject, ownerType);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        Message m = handler.obtainMessage(133);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        m.obj = bundle;
        m.sendToTarget();

        ToastMessage(getResources().getString(R.string.upload_success));
    }

    /**
     * 1.9视频上传失败后通知js
     *
     * @param videName
     * @param id
     */
    @Override
    public void uploadVideoError(String videName, String id) {
        // The same builder as on success is used, with a failure text and an empty URL, so H5 gets
        // one JSON shape for both outcomes.
        UploadVideDataBean list = presenter.getUploadVideoSuccessList("视频上传失败", "", videName, id, ownerId, ownerObject, ownerType);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        Message m = handler.obtainMessage(133);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        m.obj = bundle;
        m.sendToTarget();

        ToastMessage(getResources().getString(R.string.upload_failure));
        try {
            //上传失败的视频存入数据库
            DBManager mDbMgr = DBManager.getDBManager(context);
            db = mDbMgr.getDB();
            db.beginTransaction();
            Record r = new Record("h5_videos");
            r.setValue("ownerId", ownerId);
            r.setValue("ownerObject", ownerObject);
            r.setValue("ownerType", ownerType);
            r.setValue("videoUrl", "");
            r.setValue("videoLocalUrl", videName);
            // The timeStamp column takes the videoId field set when recording starts, not the id
            // argument.
            r.setValue("timeStamp", videoId);
            mDbMgr.insert(r);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            XLog.i(e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    private void startLogin(){
        hideLoading();
        Log.e("shuchang","tologin--->startLogin");
        Utility.startLoginActivity(context);
    }



    private void sendJsonToH5(PhotoUploadBean bean) {
        bean.setOwnerId(ownerId);
        bean.setOwnerType(ownerType);
        bean.setOwnerObject(ownerObject);
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        Message m = handler.obtainMessage(117);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        m.obj = bundle;
        m.sendToTarget();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // One flag is cleared before the other is added, so the window never holds both fullscreen
        // flags at once.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }


    /**
     * 原生拍照
     */
    public void nativeTakePhoto() {
        getGps();
        imageName = ImageUtils.getImageName(this);
        imageName = imageName + ".jpg";
        // Nokia devices use Utility.startPhotoActivityForH5 with a full path. Other devices use
        // CameraOneActivity with only the name. Both use request code 14, so they share one result
        // branch.
        if (Build.BRAND.equalsIgnoreCase("nokia")) {
            Utility.startPhotoActivityForH5(H5NewNewActivity.this, 14, ImageUtils.getH5ImagePath(imageName, context));
        } else {
            Intent intent = new Intent(H5NewNewActivity.this, CameraOneActivity.class);
            intent.putExtra("imagename", imageName);
            startActivityForResult(intent, 14);
            // 取消Activity切换动画
            overridePendingTransition(0, 0);
        }

    }

    /**
     * 保存拍照图片名称
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the name chosen before the camera started, so the result can still be matched if
        // this activity is recreated.
        outState.putString("imageName", imageName);
        XLog.i("onSaveInstanceState---" + imageName, context);
        super.onSaveInstanceState(outState);
    }

}
