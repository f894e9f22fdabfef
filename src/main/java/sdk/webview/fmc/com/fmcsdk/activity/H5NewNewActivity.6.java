package sdk.webview.fmc.com.fmcsdk.activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {
    /**
     * This is static, so one WebView reference is shared by every instance of this activity.
     */
    public static X5WebView webView;

    private int gprsDbm;
    private Intent uploadImageIntent;
    private TelephonyManager telephonyManager = null;
    private PhoneStateListener myPhoneListener;
    private int asu;
    public static String locationDescribe;
    private boolean isGPSOpen;
    private Intent gpsIntent;
    private boolean mReceiverConnectTag = false;
    private boolean mReceiverWIfiConnectTag = false;
    private String networkMode = "0";
    /**
     * Defaults to "1", the thumbnail-to-page path in handleTakePic.
     */
    private String takePhotoType = "1";
    private String imageName = "";
    private String videoId = "";

    /**
     * Used until the first signal strength callback arrives.
     */
    private int signalLevel = 4;

    private KeyEvent event;

    private PowerManager.WakeLock wakeLock;

    long mCurTime, mLastTime;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private String mLastPhothPath;
    private String mCurrentPhotoPath;

    int i = 0;
    List<MediaFile> mediaFiles = new ArrayList<>();
    private int REQUEST_SELECT_IMAGES_CODE = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Intent mIntent = new Intent(this,
                        ImageEditActivity.class);
                mIntent.putExtra("imageName", imageName);
                mIntent.putExtra("locationDescribe", locationDescribe);
                mIntent.putExtra("intentType", 0);
                startActivityForResult(mIntent, 19);
            }

        } else if (requestCode == 9) {
            if (data != null) {
                final String resultInfo = data.getStringExtra("scan_result");
                boolean isScan = data.getBooleanExtra("isscan", false);

                String finalResult = null;
                //判断是否是扫二维码 , 如果是 , 就要截取了
                if (!isScan) {
                    finalResult = Utility.getScanCode(resultInfo);
                } else {
                    finalResult = resultInfo;
                }

                // Scan results and NFC scan-to-open codes both reach the page through message 115.
                Message message = handler.obtainMessage(115);
                message.obj = finalResult;
                message.sendToTarget();
            }

        } else if (requestCode == 19) {
            // Result code 10 means the edit was accepted. The thumbnail is posted to the page
            // first (114), then handleTakePic sends it as 113 or uploads it. Any other result
            // deletes the temporary image.
            if (resultCode == 10) {
                String palthLocal = data.getStringExtra("pathuri");
                takePhotoEditImageOkCallBack(palthLocal);
                handleTakePic();
            } else {
                //删除临时文件
                FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));
            }
        } else if (requestCode == 24) {//相册
            if (data == null) {
                return;
            }
            // Each gallery pick gets a fresh ".jpg" name. The image is saved at quality 100 first,
            // so the editor works on a local file. intentType 1 marks a gallery source, and 0 a
            // camera source.
            imageName = ImageUtils.getImageName(this) + ".jpg";
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            Bitmap mPhoto = BitmapUtils.uriToBitmap(this, uri);
            BitmapUtils.saveJPGE_After(context, mPhoto, imageName, 100);

            Intent mIntent = new Intent(this, ImageEditActivity.class);
            mIntent.putExtra("imageName", imageName);
            mIntent.putExtra("locationDescribe", locationDescribe);
            mIntent.putExtra("intentType", 1);
            startActivityForResult(mIntent, 19);
        } else if (requestCode == 15) {
            if (data != null) {
                String path = data.getStringExtra("RECORD_VIDEO_OK");

                // The id comes from the videoId field, while the path comes from the result extra.
                takePhotoEditVideoOkCallBack(videoId);
                uploadVideo(path, videoId);
            }
        } else if (requestCode == 16) {
            //相册
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // The DATA column gives a file path, which setDataSource(String) needs.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();

            String videoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

            cursor.close();


            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            // A missing duration is treated as a recording that is too short.
            if (TextUtils.isEmpty(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) {
                ToastUtils.showShort(this, getResources().getString(R.string.Record_time_short));
                return;
            }
            int duration = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            // Duration is in milliseconds, so clips of 11 seconds or more are rejected.
            if (duration >= 11000) {
                ToastUtils.showShort(this, getResources().getString(R.string.video_long_time));
                return;
            }

            takePhotoEditVideoOkCallBack(videoId);
            uploadVideo(videoPath, videoId);


        } else if (resultCode != RESULT_OK) {
            // This branch is reached only for request codes not handled above. A pending file
            // chooser must still be answered, with null when cancelled, or the page's file input
            // gets no result. Clearing the fields makes each callback fire at most once.
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        } else if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            // The picker returns its selection as a Serializable list. It is wrapped in a Bundle
            // for message 10002.
            mediaFiles = (List<MediaFile>) data.getSerializableExtra("selectItems");
            Log.e("shuchang", "duoxuan_to_h5_time---->" + System.currentTimeMillis());

            Message message = handler.obtainMessage(10002);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaFiles", (Serializable) mediaFiles);
            message.obj = bundle;
            handler.sendMessage(message);

        }
        // This runs after the chain above, so it also runs for codes such as 14 or 24. It only
        // delivers something when a WebView chooser callback is still pending. For any code other
        // than 1 or 2, results stays null.
        if (resultCode == RESULT_OK && requestCode != REQUEST_SELECT_IMAGES_CODE) {
            Uri results = null;
            if (requestCode == 1) {
                if (data != null) {
                    results = data.getData();
                }
            } else if (requestCode == 2 && !TextUtils.isEmpty(mCurrentPhotoPath)) {
                File file = new File(mCurrentPhotoPath);
                Uri localUri = Uri.fromFile(file);
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        localUri);
                // Asks the media scanner to index the new photo so other apps can see it, before
                // the same file is handed to the page.
                sendBroadcast(localIntent);
                results = Uri.fromFile(file);
                mLastPhothPath = mCurrentPhotoPath;
            }
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            }
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{results});
                uploadMessageAboveL = null;
            }
        }

    }

    public void uploadVideo(String path, String videoId) {
        File videoFile = new File(path);
        // A missing file is ignored without telling the page.
        if (!videoFile.exists()) return;
        presenter.uploadVideo(path, videoId, videoFile);
    }

    /**
     * 拍照成功之后的回调
     */
    private void takePhotoEditImageOkCallBack(String imagepath) {
        // This runs on the calling thread. Any failure is only printed, and no message is sent.
        try {
            String imageBase64 = FileUtil.encodeBase64FileToThumToH5(imageName, H5NewNewActivity.this);
            // The size reported is that of the compressed thumbnail, not the original image.
            long imageSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, H5NewNewActivity.this));//压缩之后的图片大小
            Log.e("HttpLogging1", "拍照成功之后的图片long--->" + imageSize);
            Log.e("HttpLogging2", "拍照成功之后的图片地址--->" + imagepath);

            Message message = handler.obtainMessage(114);
            long timeStamp = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", imageBase64);
            bundle.putLong("fileSize", imageSize);
            bundle.putInt("code", 2);
            bundle.putLong("timeStamp", timeStamp);
            message.obj = bundle;
            message.sendToTarget();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用来做完整的图片传递
    private void takePhotoEditImageOkCallBackWanzheng(String imagepath) {
        // Encoding happens off the main thread. The result reaches the page only through the
        // listener, as message 114 with the image name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("shuchang", "图片压缩开始2--->" + System.currentTimeMillis());
                    FileUtil.encodeBase64FileToThumToH5Listener(imagepath, H5NewNewActivity.this, new OnDialogStringListener() {
                        @Override
                        public void onDialogSureListener(String imageBase64) {
                            long imageSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imagepath, H5NewNewActivity.this));//压缩之后的图片大小
                            Log.e("shuchang", "图片压缩结束2--->" + System.currentTimeMillis());
                            Log.e("HttpLogging", "拍照成功之后的图片long--->" + imageSize);
                            Log.e("shuchang", "给h5--imaname->" + imagepath);
                            Message message = handler.obtainMessage(114);
                            long timeStamp = System.currentTimeMillis();
                            Bundle bundle = new Bundle();
                            bundle.putString("result", imageBase64);
                            bundle.putString("imagName", imagepath);
                            bundle.putLong("fileSize", imageSize);
                            bundle.putInt("code", 2);
                            bundle.putLong("timeStamp", timeStamp);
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

    /**
     * Tells the page the video is being handled (136, code 2) before uploadVideo starts.
     */
    private void takePhotoEditVideoOkCallBack(String videoId) {
        try {

            Message message = handler.obtainMessage(136);
            long timeStamp = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("code", 2);
            bundle.putString("videoId", videoId);
            bundle.putLong("timeStamp", timeStamp);
            message.obj = bundle;
            message.sendToTarget();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 拍照完成之后的处理
     */
    public void handleTakePic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Type "1" returns a Base64 thumbnail to the page. Any other type uploads the
                    // full image. When "wifi_up" is set, upload happens only on Wi-Fi, and
                    // otherwise the client keeps the image. Without a network, the client always
                    // keeps it.
                    if (takePhotoType.equals("1")) {
                        // imageName is read when the thread runs, not when it is started.
                        String imageBase64 = FileUtil.encodeBase64FileToThumToH5(imageName, H5NewNewActivity.this);
                        long imageSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, H5NewNewActivity.this));//压缩之后的图片大小
                        Message message = handler.obtainMessage(113);
                        Bundle bundle = new Bundle();
                        bundle.putString("result", imageBase64);
                        bundle.putLong("fileSize", imageSize);
                        bundle.putInt("code", 2);
                        message.obj = bundle;
                        message.sendToTarget();
                    } else {
                        boolean netWorkIsOk = NetworkUtils.isAvailable(context);
                        if (netWorkIsOk) {
                            if (sharedPrefs.getBoolean("wifi_up", false)) {
                                if (!NetworkUtils.isWifi(context)) {
                                    uploadImgForClientOnError(2, imageName);
                                } else {
                                    //直接上传
                                    sendUploadToHandler(imageName);
                                }
                            } else {
                                sendUploadToHandler(imageName);
                            }
                        } else {
                            //客户端处理图片
                            uploadImgForClientOnError(2, imageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the thread is reported to the page through message 112.
                    handler.sendEmptyMessage(112);
                }

            }
        }).start();

    }

    //自己手机拍照的单张照片
    public void handleTakePicWanzheng(String imagename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (takePhotoType.equals("1")) {
                        Log.e("shuchang", "图片压缩开始3--->" + System.currentTimeMillis());
                        String imageBase64 = FileUtil.encodeBase64FileToThumToH5(imagename, H5NewNewActivity.this);
                        long imageSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imagename, H5NewNewActivity.this));//压缩之后的图片大小
                        Log.e("shuchang", "图片压缩结束3--->" + System.currentTimeMillis());
                        Message message = handler.obtainMessage(113);
                        Bundle bundle = new Bundle();
                        bundle.putString("result", imageBase64);
                        bundle.putString("imagName", imagename);
                        bundle.putLong("fileSize", imageSize);
                        bundle.putInt("code", 2);
                        message.obj = bundle;
                        message.sendToTarget();
                    } else {
                        Log.e("wifiStatus", "" + NetworkUtils.isAvailable(context));
                        boolean netWorkIsOk = NetworkUtils.isAvailable(context);
                        if (netWorkIsOk) {
                            if (sharedPrefs.getBoolean("wifi_up", false)) {
                                if (!NetworkUtils.isWifi(context)) {
                                    uploadImgForClientOnError(2, imagename);
                                } else {
                                    //直接上传
                                    sendUploadToHandler(imagename);
                                }
                            } else {
                                sendUploadToHandler(imagename);
                            }
                        } else {
                            //客户端处理图片
                            uploadImgForClientOnError(2, imagename);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(112);
                }

            }
        }).start();

    }

    //发送上传的handler
    private void sendUploadToHandler(String s) {
        try {
            String imagePath = ImageUtils.getH5ImagePath(s, this);
            Message message = handler.obtainMessage(116);
            Bundle bundle = new Bundle();
            bundle.putString("imagePath", imagePath);
            bundle.putString("imagName", s);
            // The path goes in setData, not obj, so whatever handles 116 must read getData().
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
                        // In SDK mode every press goes back at once, and there is no double-press
                        // exit.
                        handler.sendEmptyMessage(121);
                    } else {
                        // The two most recent back presses are kept in milliseconds. Both start at
                        // 0, so the first press never looks like a double press.
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        // Two presses less than 1000 ms apart mean exit. A single press queues
                        // go-back (121) 310 ms later, and a quick second press removes it. Press
                        // at 0 ms, then at 200 ms: 121 is removed and 122 is sent. Press at 0 ms,
                        // then at 500 ms: 121 was already handled at 310 ms, and 122 still
                        // follows.
                        if (mCurTime - mLastTime < 1000) {
                            // Both are reset so a third press starts a new pair instead of pairing
                            // with the second one.
                            mCurTime = 0;
                            mLastTime = 0;
                            //退出
                            handler.removeMessages(121);//把之前的goback消息移除
                            handler.sendEmptyMessage(122);
                        } else {
                            handler.sendEmptyMessageDelayed(121, 310);
                        }
                    }
                }
                // Back is always consumed here. With Constant.isBao set, or for any other key,
                // false is returned.
                return true;
            }
        }
        return false;
    }

    private void exit() {
        hideLoading();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.dialog_suretoexit);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK sends 119 before finishing. Cancel only closes the dialog.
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
        // The flags ensure that only receivers actually registered are unregistered.
        // unregisterReceiver throws for a receiver that is not registered.
        if (mConnectivityChanged != null && mReceiverConnectTag) {
            mReceiverConnectTag = false;
            unregisterReceiver(mConnectivityChanged);
        }
        if (wifiConnectivityChanged != null && mReceiverWIfiConnectTag) {
            mReceiverWIfiConnectTag = false;
            unregisterReceiver(wifiConnectivityChanged);
        }
        //对手机信号监听的关闭
        if (myPhoneListener != null) {
            if (telephonyManager != null) {
                telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
                myPhoneListener = null;
                telephonyManager = null;
            }
        }

        if (uploadImageIntent != null) {
            stopService(uploadImageIntent);
        }
        // The GPS service is stopped only when it was marked as started.
        if (isGPSOpen && gpsIntent != null) {
            stopService(gpsIntent);
        }

        if (wakeLock != null) {
            // Clearing the field stops a second release on the same lock.
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void getPhoneState(Context context) {
        //获取 TelephonyManager 系统服务
        telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        //定义对象，实现对手机 GSM信号强度监听
        myPhoneListener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
            }

            @Override
            public void onSignalStrengthsChanged(android.telephony.SignalStrength signalStrength) {
                try {
                    Method method = SignalStrength.class.getDeclaredMethod("getLevel");
                    // getLevel is looked up by reflection. If that fails, signalLevel keeps its
                    // last value, which starts at 4.
                    signalLevel = (int) method.invoke(signalStrength);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                asu = signalStrength.getGsmSignalStrength();
                // GSM ASU to dBm: dBm = 2 * asu - 113, so asu 0 gives -113 dBm and asu 31 gives
                // -51 dBm. Only 0..31 map to a real level.
                gprsDbm = asu * 2 - 113;
                getNetworkState();
                super.onSignalStrengthsChanged(signalStrength);
            }
        }; //通过 telephonyManager 实现监听
        // Signal callbacks continue until onDestroy calls listen with LISTEN_NONE.
        telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }


    public void getNetworkState() {
        if (networkMode.equals("1")) {
        }
    }


    private void receiveNfcResult() {//接收NFC
        RxBus.getDefault().toObservable(NFCResult.class).subscribe(new RxBusSubscriber<NFCResult>() {
            @Override
            public void receive(NFCResult nfcResult) {
                // Scan-to-open NFC results share the scan path (115). Other NFC reads use 131.
                if (nfcResult.isScanToOpenNfc()) {
                    Message message = handler.obtainMessage(115);
                    message.obj = nfcResult.getCode();
                    message.sendToTarget();
                } else {
                    Message message = handler.obtainMessage(131);
                    message.obj = nfcResult.getCode();
                    message.sendToTarget();
                }

            }
        });


        // bindToLifecycle ties this subscription to the activity's lifecycle.
        RxBus.getDefault().toObservable(NotificationSound.class).compose(this.<NotificationSound>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationSound>() {
            @Override
            public void receive(NotificationSound notificationSound) {
                String sound = notificationSound.getExtras();
                playSound(sound);
            }
        });

        RxBus.getDefault().toObservable(RecordError.class).subscribe(new RxBusSubscriber<RecordError>() {
            @Override
            public void receive(RecordError recordError) {
                ToastMessage(context.getResources().getString(R.string.record_error));
                // A recording error closes the recording screen after the toast.
                AppManager.getAppManager().finishActivity(RecordVideoActivity.class);
            }
        });

        //监听刷新任务状态
        RxBus.getDefault().toObservable(NotificationUpdateTaskList.class).compose(this.<NotificationUpdateTaskList>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationUpdateTaskList>() {
            @Override
            public void receive(NotificationUpdateTaskList notification) {
                XLog.i("刷新任务列表");
                Message message = handler.obtainMessage(137);
                message.obj = notification.getExtras();
                message.sendToTarget();
            }
        });

        RxBus.getDefault().toObservable(OpenMessageEvent.class).compose(this.<OpenMessageEvent>bindToLifecycle()).subscribe(new RxBusSubscriber<OpenMessageEvent>() {
            @Override
            public void receive(OpenMessageEvent data) {
                XLog.i("打开通知的消息");
                // The notification URL is loaded only while the shared WebView exists. The page is
                // cleared first, then the app is brought to the front.
                if (webView != null) {
                    webView.clearView();
                    XLog.i("data.getExtras()=" + data.getExtras());
                    webView.loadUrl(data.getExtras());
                    bringAppToForeground();
                }


            }
        });
    }


}
