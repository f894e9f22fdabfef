package sdk.webview.fmc.com.fmcsdk.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.bean.NFCResult;
import sdk.webview.fmc.com.fmcsdk.bean.NotificationSound;
import sdk.webview.fmc.com.fmcsdk.bean.NotificationUpdateTaskList;
import sdk.webview.fmc.com.fmcsdk.bean.OpenMessageEvent;
import sdk.webview.fmc.com.fmcsdk.bean.RecordError;
import sdk.webview.fmc.com.fmcsdk.camera.BitmapUtils;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.interfaces.OnDialogStringListener;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.FileUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBusSubscriber;

@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {

    private boolean mReceiverConnectTag = false;
    private boolean mReceiverWIfiConnectTag = false;
    public static X5WebView webView;
    private PowerManager.WakeLock wakeLock;
    long mLastTime;
    long mCurTime;
    private String mCurrentPhotoPath;
    private String mLastPhothPath;
    public static String locationDescribe;
    private TelephonyManager telephonyManager;
    private PhoneStateListener myPhoneListener;
    private int asu;
    private int gprsDbm;
    private String networkMode = "0";
    private KeyEvent event;
    private boolean isGPSOpen;
    private Intent gpsIntent;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private String takePhotoType = "1";
    private String imageName = "";
    private String videoId = "";
    /**
     * This is the assumed signal level until the first signal callback updates it.
     */
    private int signalLevel = 4;
    private Intent uploadImageIntent;
    int i = 0;
    private int REQUEST_SELECT_IMAGES_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Intent gotoEditIntent = new Intent(this, ImageEditActivity.class);
                gotoEditIntent.putExtra("imageName", imageName);
                gotoEditIntent.putExtra("locationDescribe", locationDescribe);
                gotoEditIntent.putExtra("intentType", 0);
                startActivityForResult(gotoEditIntent, 19);
            }
        } else if (requestCode == 9) {
            if (null != data) {
                String result = data.getStringExtra("scan_result");
                boolean isScanToOpenNfc = data.getBooleanExtra("isscan", false);
                String scandesc = "";
                // Codes from a scan-to-open-NFC flow are passed on unchanged, and others go
                // through Utility.getScanCode first. Both end up in message 115.
                if (!isScanToOpenNfc) {
                    scandesc = Utility.getScanCode(result);
                } else {
                    scandesc = result;
                }

                Message obtainMessage = handler.obtainMessage(115);
                obtainMessage.obj = scandesc;
                obtainMessage.sendToTarget();
            }
        } else if (requestCode == 19) {
            // Only result code 10 from the editor counts as accepted. Any other result deletes the
            // full-size image saved under imageName.
            if (resultCode == 10) {
                takePhotoEditImageOkCallBack(data.getStringExtra("pathuri"));
                handleTakePic();
            } else {
                FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));
            }
        } else if (requestCode == 24) {
            if (data == null) {
                return;
            }
            // A fresh name is stored in the field because the editor result (request 19) and
            // handleTakePic read imageName later.
            imageName = ImageUtils.getImageName(this) + ".jpg";
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                return;
            }
            // The picked image is re-saved as a JPEG at quality 100 under imageName, so the editor
            // works on a local copy. intentType is 1 here and 0 for request 14.
            BitmapUtils.saveJPGE_After(this.context, BitmapUtils.uriToBitmap(this, selectedImage), imageName, 100);
            Intent gotoEditIntent = new Intent(this, ImageEditActivity.class);
            gotoEditIntent.putExtra("imageName", imageName);
            gotoEditIntent.putExtra("locationDescribe", locationDescribe);
            gotoEditIntent.putExtra("intentType", 1);
            startActivityForResult(gotoEditIntent, 19);
        } else if (requestCode == 15) {
            if (data != null) {
                String videoPath = data.getStringExtra("RECORD_VIDEO_OK");
                takePhotoEditVideoOkCallBack(videoId);
                uploadVideo(videoPath, videoId);
            }
        } else if (requestCode == 16) { // 选择本地的视频
            if (data == null) {
                return;
            }
            Uri selectedPath = data.getData();
            if (selectedPath == null) {
                return;
            }
            String filePath = "";
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Assumes the resolver returns a cursor with at least one row holding the DATA column.
            // The resulting file path feeds MediaMetadataRetriever directly.
            Cursor cursor = getContentResolver().query(
                    selectedPath, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
            cursor.close();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);
            // A video with no duration metadata is reported as too short and is not uploaded.
            if (TextUtils.isEmpty(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) {
                ToastUtils.showShort(this, getResources().getString(R.string.Record_time_short));
                return;
            }
            // Duration is in milliseconds: 10999 passes, while 11000 and above is rejected as too
            // long.
            int time = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (time >= 11000) {
                ToastUtils.showShort(this, getResources().getString(R.string.video_long_time));
                return;
            }
            takePhotoEditVideoOkCallBack(videoId);
            uploadVideo(filePath, videoId);

        } else if (resultCode != RESULT_OK) {

            // Reached only for request codes not matched above. A cancelled chooser still gets an
            // answer: both callbacks receive null and are cleared so none is answered twice.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            return;

        } else if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {// 多选图片
            // The picked items go to the page through the handler as a Bundle under "mediaFiles".
            // The cast assumes the picker returned a List of MediaFile.
            mediaFiles = (List<MediaFile>) data.getSerializableExtra("selectItems");
            Log.e("devtrace", "duoxuan_to_h5_time---->" + System.currentTimeMillis());
            Message message = handler.obtainMessage(10002);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaFiles", (Serializable) mediaFiles);
            message.obj = bundle;
            handler.sendMessage(message);
        }
        Uri results = null;
        // This runs after every branch above that did not return early, so an OK result for
        // request 14, 9, 19, 24, 15 or 16 also answers any pending file-chooser callback. Only
        // request 2 sets a Uri here, so other codes hand back null.
        if (resultCode == RESULT_OK && requestCode != REQUEST_SELECT_IMAGES_CODE) {
            switch (requestCode) {

                case 1:
                    if (data != null) {
                        results = data.getData();
                    }
                    break;

                case 2:
                    // The media-scanner broadcast makes the captured file visible to other apps.
                    // The path is kept in mLastPhothPath before the Uri is handed back.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        File file = new File(mCurrentPhotoPath);
                        Uri localUri = Uri.fromFile(file);
                        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                        this.sendBroadcast(localIntent);
                        results = Uri.fromFile(file);
                        mLastPhothPath = mCurrentPhotoPath;
                    }
                    break;

            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{results});
                uploadMessageAboveL = null;
            }

        }
    }

    /**
     * Callers pass the full video path. A path that no longer exists is dropped without telling
     * the page.
     */
    public void uploadVideo(String videoThumbPath, String videoId) {
        File videoFile = new File(videoThumbPath);
        if (!videoFile.exists()) {
            return;
        }
        presenter.uploadVideo(videoThumbPath, videoId, videoFile);
    }

    List<MediaFile> mediaFiles = new ArrayList<>();

    /**
     * imagName is only logged. Encoding and the size lookup use the imageName field set when the
     * photo was taken or picked.
     */
    private void takePhotoEditImageOkCallBack(String imagName) {
        String result;
        try {
            result = FileUtil.encodeBase64FileToThumToH5(imageName, this);
            long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, this));
            Log.e("HttpLogging1", "拍照成功之后的图片long--->" + fileSize);
            Log.e("HttpLogging2", "拍照成功之后的图片地址--->" + imagName);
            Message message = handler.obtainMessage(114);
            long currentTimeMillis = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            bundle.putLong("fileSize", fileSize);
            bundle.putInt("code", 2);
            bundle.putLong("timeStamp", currentTimeMillis);
            message.obj = bundle;
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePhotoEditImageOkCallBackWanzheng(String imaname) {
        // Encoding runs off the main thread. Results go back through the handler, so page calls
        // happen on the handler's looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("devtrace", "图片压缩开始2--->" + System.currentTimeMillis());
                    FileUtil.encodeBase64FileToThumToH5Listener(imaname, H5Activity.this, new OnDialogStringListener() {
                        @Override
                        public void onDialogSureListener(String name) {
                            long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imaname, H5Activity.this));
                            Log.e("devtrace", "图片压缩结束2--->" + System.currentTimeMillis());
                            Log.e("HttpLogging", "拍照成功之后的图片long--->" + fileSize);
                            Log.e("devtrace", "给h5--imaname->" + imaname);
                            Message message = handler.obtainMessage(114);
                            long currentTimeMillis = System.currentTimeMillis();
                            Bundle bundle = new Bundle();
                            bundle.putString("result", name);
                            bundle.putString("imagName", imaname);
                            bundle.putLong("fileSize", fileSize);
                            bundle.putInt("code", 2);
                            bundle.putLong("timeStamp", currentTimeMillis);
                            message.obj = bundle;
                            message.sendToTarget();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void takePhotoEditVideoOkCallBack(String videoId) {
        try {
            Message message = handler.obtainMessage(136);
            long currentTimeMillis = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("code", 2);
            bundle.putString("videoId", videoId);
            bundle.putLong("timeStamp", currentTimeMillis);
            message.obj = bundle;
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleTakePic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // takePhotoType "1" sends the base64 thumbnail to the page (113), and any
                    // other value uploads instead. With the "wifi_up" preference set, upload
                    // happens only on Wi-Fi; otherwise any available network is used. No network,
                    // or no Wi-Fi when it is required, reports error code 2 for the image.
                    if (takePhotoType.equals("1")) {
                        String result = FileUtil.encodeBase64FileToThumToH5(imageName, H5Activity.this);
                        long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, H5Activity.this));
                        Message message = handler.obtainMessage(113);
                        Bundle bundle = new Bundle();
                        bundle.putString("result", result);
                        bundle.putLong("fileSize", fileSize);
                        bundle.putInt("code", 2);
                        message.obj = bundle;
                        message.sendToTarget();
                    } else {
                        if (NetworkUtils.isAvailable(context)) {//判断网络
                            if (sharedPrefs.getBoolean("wifi_up", false)) {//判断是否打开wifi开关
                                if (!NetworkUtils.isWifi(context)) {
                                    uploadImgForClientOnError(2, imageName);
                                } else {
                                    sendUploadToHandler(imageName);
                                }
                            } else {// 没有打开，就是在手机网络
                                sendUploadToHandler(imageName);
                            }
                        } else {
                            uploadImgForClientOnError(2, imageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while encoding or checking the network is reported as message
                    // 112.
                    handler.sendEmptyMessage(112);
                }
            }
        }).start();
    }

    public void handleTakePicWanzheng(String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is the same flow as handleTakePic but for an explicit path, which is
                    // also returned to the page as "imagName".
                    if (takePhotoType.equals("1")) {//拍照到的h5
                        Log.e("devtrace", "图片压缩开始3--->" + System.currentTimeMillis());
                        String result = FileUtil.encodeBase64FileToThumToH5(path, H5Activity.this);
                        long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(path, H5Activity.this));
                        Log.e("devtrace", "图片压缩结束3--->" + System.currentTimeMillis());
                        Message message = handler.obtainMessage(113);
                        Bundle bundle = new Bundle();
                        bundle.putString("result", result);
                        bundle.putString("imagName", path);
                        bundle.putLong("fileSize", fileSize);
                        bundle.putInt("code", 2);
                        message.obj = bundle;
                        message.sendToTarget();
                    } else {
                        Log.e("wifiStatus", NetworkUtils.isAvailable(context) + "");
                        if (NetworkUtils.isAvailable(context)) {//判断网络
                            if (sharedPrefs.getBoolean("wifi_up", false)) {//判断是否打开wifi开关
                                if (!NetworkUtils.isWifi(context)) {
                                    uploadImgForClientOnError(2, path);
                                } else {
                                    sendUploadToHandler(path);
                                }
                            } else {// 没有打开，就是在手机网络
                                sendUploadToHandler(path);
                            }
                        } else {
                            uploadImgForClientOnError(2, path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(112);
                }
            }
        }).start();
    }

    private void sendUploadToHandler(final String imageName) {
        try {
            String imagePath = ImageUtils.getH5ImagePath(imageName, this);
            Message message = handler.obtainMessage(116);
            Bundle bundle = new Bundle();
            bundle.putString("imagePath", imagePath);
            bundle.putString("imagName", imageName);
            // This message carries its payload in setData, while the other messages here put the
            // Bundle in obj, so the handler for 116 has to read getData.
            message.setData(bundle);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected H5Presenter createPresenter() {
        return new H5Presenter();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constant.isBao) {
                KLog.e(1111);
                backNativeLastPage();
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (sharedPrefs.getBoolean("IS_SDK", false)) {
                        handler.sendEmptyMessage(121);
                    } else {
                        // a second press within one second cancels the delayed single-press message
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        // Worked timing: presses 200 ms apart remove the 121 still queued for 310
                        // ms and send only 122. Presses 600 ms apart send both, since 121 already
                        // fired at 310 ms.
                        if (mCurTime - mLastTime < 1000) {
                            // Zeroing both makes a third press measure against 0, so it counts as
                            // a fresh single press.
                            mCurTime = 0;
                            mLastTime = 0;
                            handler.removeMessages(121);
                            handler.sendEmptyMessage(122);
                        } else {
                            handler.sendEmptyMessageDelayed(121, 310);
                        }
                    }
                }
                // The back key is consumed in every non-isBao case, including ACTION_UP. Only the
                // isBao path and other keys return false and leave the event to the system.
                return true;
            }
        }
        return false;
    }

    private void exit() {
        hideLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.dialog_suretoexit);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 119 is queued before finish, so the handler receives it while the activity is
                // closing.
                handler.sendEmptyMessage(119);
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.e("H5onDestory");
        hideLoading();
        // The tags record successful registration. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so each one is
        // unregistered at most once.
        if (mConnectivityChanged != null && mReceiverConnectTag) {
            mReceiverConnectTag = false;
            unregisterReceiver(mConnectivityChanged);
        }
        if (wifiConnectivityChanged != null && mReceiverWIfiConnectTag) {
            mReceiverWIfiConnectTag = false;
            unregisterReceiver(wifiConnectivityChanged);
        }
        if (myPhoneListener != null) {
            if (telephonyManager != null) {
                // LISTEN_NONE stops the signal callbacks, which would otherwise keep reaching this
                // listener after destroy.
                telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
                myPhoneListener = null;
                telephonyManager = null;
            }
        }
        if (uploadImageIntent != null) {
            this.stopService(uploadImageIntent);
        }
        // The GPS service is stopped only when isGPSOpen records that it was used.
        if (isGPSOpen) {
            if (gpsIntent != null) {
                stopService(gpsIntent);
            }
        }
        if (wakeLock != null) {
            // Nulling after release keeps a repeated pass through here from releasing the lock
            // again.
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void getPhoneState(final Context context) {
        telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        myPhoneListener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                try {
                    // getLevel is looked up by reflection. If that fails, signalLevel keeps its
                    // last value, initially 4.
                    Method method = SignalStrength.class.getDeclaredMethod("getLevel");
                    signalLevel = (int) method.invoke(signalStrength);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                asu = signalStrength.getGsmSignalStrength();//信号强度
                // Worked values: asu 31 gives -51 dBm, and asu 0 gives -113 dBm.
                gprsDbm = asu * 2 - 113;
                getNetworkState();
                super.onSignalStrengthsChanged(signalStrength);
            }
        };
        telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);//开始监听
    }

    public void getNetworkState() {
        if (networkMode.equals("1")) {
        }
    }

    private void receiveNfcResult() {
        RxBus.getDefault().toObservable(NFCResult.class).subscribe(new RxBusSubscriber<NFCResult>() {
            @Override
            public void receive(NFCResult result) {
                // This uses the same message 115 as a scan result from request 9, so an NFC read
                // from the scan-to-open path reaches the page like a scanned code. Other reads use
                // 131.
                if (result.isScanToOpenNfc()) {
                    Message obtainMessage = handler.obtainMessage(115);
                    obtainMessage.obj = result.getCode();
                    obtainMessage.sendToTarget();
                } else {
                    Message obtainMessage = handler.obtainMessage(131);
                    obtainMessage.obj = result.getCode();
                    obtainMessage.sendToTarget();
                }
            }
        });
        // bindToLifecycle ends this subscription with the activity lifecycle.
        RxBus.getDefault().toObservable(NotificationSound.class).compose(this.<NotificationSound>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationSound>() {
            @Override
            public void receive(NotificationSound event) {
                String extras = event.getExtras();
                playSound(extras);
            }
        });
        // 接收 录制视频的错误消息
        RxBus.getDefault().toObservable(RecordError.class).subscribe(new RxBusSubscriber<RecordError>() {
            @Override
            public void receive(RecordError event) {
                ToastMessage(context.getResources().getString(R.string.record_error));
                AppManager.getAppManager().finishActivity(RecordVideoActivity.class);
            }
        });
        // 刷新任务列表
        RxBus.getDefault().toObservable(NotificationUpdateTaskList.class).compose(this.<NotificationUpdateTaskList>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationUpdateTaskList>() {
            @Override
            public void receive(NotificationUpdateTaskList event) {
                XLog.i("刷新任务列表");
                Message obtainMessage = handler.obtainMessage(137);
                obtainMessage.obj = event.getExtras();
                obtainMessage.sendToTarget();
            }
        });
        // 通知
        RxBus.getDefault().toObservable(OpenMessageEvent.class).compose(this.<OpenMessageEvent>bindToLifecycle()).subscribe(new RxBusSubscriber<OpenMessageEvent>() {
            @Override
            public void receive(OpenMessageEvent event) {
                XLog.i("打开通知的消息");
                // webView is static and may be null, in which case the notification is ignored.
                // clearView drops the old content before the new URL loads.
                if (webView != null) {
                    webView.clearView();
                    XLog.i("data.getExtras()=" + event.getExtras());
                    webView.loadUrl(event.getExtras());
                    bringAppToForeground();
                }
            }
        });
    }


}
