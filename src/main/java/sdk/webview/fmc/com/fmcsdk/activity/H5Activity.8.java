package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.webview.fmc.com.fmcsdk.BaoTipEvent;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.bean.CaUploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.GPSBean;
import sdk.webview.fmc.com.fmcsdk.bean.NoNetImageBean;
import sdk.webview.fmc.com.fmcsdk.bean.SubMitPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadHandlerBean;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.imagepicker.ImagePicker;
import sdk.webview.fmc.com.fmcsdk.imagepicker.loader.GlideLoader;
import sdk.webview.fmc.com.fmcsdk.imagepicker.manager.ConfigManager;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.DonwloadSaveImg;
import sdk.webview.fmc.com.fmcsdk.util.FileUtil;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.SoundUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener,
        JsInterface.HtmlInterface
        , H5View {
    public static String locationDescribe;
    private int canSelectNum = 9;
    int i = 0;
    GPSBean bean = new GPSBean();
    Gson gson = new Gson();

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //在这里可以进行UI操作
            takePhoto();
        }
    };

    public static X5WebView webView;
    private LinearLayout ll_loading;
    private String mCurrentPhotoPath;//the path of image file
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private LocationClient mLocationClient;

    FrameLayout webFramlayout;
    private int mLocationType = 0;

    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private Thread mThread;
    private String mLastPhothPath;

    private void initLocation() {
        //设置用户是否同意SDK隐私协议,重要合规，相关接口请先于LocationClient实例化前调用
        LocationClient.setAgreePrivacy(true);
        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        //更多LocationClientOption的配置，请参照类参考中LocationClientOption类的详细说明
        if (mLocationClient == null) {
            try {
                mLocationClient = new LocationClient(getApplicationContext());
                //声明LocationClient类
                //注册监听函数
                mLocationClient.registerLocationListener(mListeners);

                LocationClientOption option = new LocationClientOption();

                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                //可选，设置定位模式，默认高精度
                //LocationMode.Hight_Accuracy：高精度；
                //LocationMode. Battery_Saving：低功耗；
                //LocationMode. Device_Sensors：仅使用设备；
                option.setOpenGps(true);
                //可选，设置是否使用gps，默认false
                //使用高精度和仅用设备两种定位模式的，参数必须设置为true
                option.setCoorType("bd09ll");
                //可选，设置返回经纬度坐标类型，默认gcj02
                //gcj02：国测局坐标；
                //bd09ll：百度经纬度坐标；
                //bd09：百度墨卡托坐标；
                //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
                option.setAddrType("all");
                //可选，设置定位信息返回的地址类型，默认不返回地址信息
                //地址类型仅支持中文，无论设置什么语言类型，均只返回中文地址。
                option.setScanSpan(1000);
                //可选，设置发起定位请求的时间间隔，单位ms
                //需设置1000ms及以上才会生效
                mLocationClient.setLocOption(option);
                //调用LocationClient的setLocOption()方法，设置定位参数
                option.setIsNeedLocationDescribe(true);  //可选，设置是否需要地址描述
                mLocationClient.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mLocationClient.start();
        }

    }

    GeoCoder mCoder;
    LatLng mLatLng;
    private List<PoiInfo> poiList;

    //由经纬度坐标转换成地址
    private void getGeoAddressImg(BDLocation bdLocation) {
        // 定义发起请求的经纬度信息
        //创建地理编码检索实例
        mCoder = GeoCoder.newInstance();
        mLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            //地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            //反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    poiList = reverseGeoCodeResult.getPoiList();
                    if (poiList != null && poiList.size() > 0) {

                        if (poiList.size() > 1) {
                            locationDescribe = locationDescribe + poiList.get(1).name + "附近";
                        } else {
                            locationDescribe = locationDescribe + poiList.get(0).name + "附近";
                        }

                    }

                    Log.e("shuchang", "getGeoAddressImg--->" + bean.Position);
                    mCoder.destroy();
                } else {
                    Log.e("shuchang", "getGeoAddressImg--->reverseGeoCodeResult.error-->" + reverseGeoCodeResult.error);
                    Log.e("shuchang", "getGeoAddressImg--->ReverseGeoCodeResult-->" + new Gson().toJson(reverseGeoCodeResult));
                }


            }
        });
// 发起反地理编码请求
        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(mLatLng)
                .newVersion(1)
                .radius(50));
        mCoder.destroy();
    }

    private void getGeoAddress(GPSBean bean, Message tempMsg) {
        // 定义发起请求的经纬度信息
        //创建地理编码检索实例
        mCoder = GeoCoder.newInstance();
        mLatLng = new LatLng(Double.parseDouble(bean.sLat), Double.parseDouble(bean.sLon));
        mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            //地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            //反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    reverseGeoCodeResult.getAddress();
                    poiList = reverseGeoCodeResult.getPoiList();
                    if (poiList != null && poiList.size() > 0) {

                        if (poiList.size() > 1) {
                            bean.Position = bean.Position + poiList.get(1).name + "附近";
                        } else {
                            bean.Position = bean.Position + poiList.get(0).name + "附近";
                        }

                    }

                    Log.e("shuchang", "getGeoAddress--->" + bean.Position);
                    reverseGeoCodeResult.getAdcode();
                    tempMsg.obj = gson.toJson(bean);
                    handler.sendMessage(tempMsg);
                    mCoder.destroy();
                }


            }
        });
// 发起反地理编码请求
        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(mLatLng)
                .newVersion(1)
                .radius(50));
    }

    private void playSound(String url) {
        SoundUtils.getInstance().playSound(getApplication(),url);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (H5Activity.webView != null) {
            Log.e("shuchang", "h5activity-onresume--->onAppWebviewShow");
            H5Activity.webView.loadUrl("javascript:onAppWebviewShow()");
            H5Activity.webView.loadUrl("javascript:onAppAvatarUpdate()");
            if (H5Activity.this.handler != null) {
                H5Activity.this.handler.obtainMessage(137).sendToTarget();
                H5Activity.this.handler.sendEmptyMessage(987);
            }

        }
    }

    /**
     * 上传图片
     */
    public void uploadPicture() {

        AlertDialog.Builder builder = new AlertDialog.Builder(H5Activity.this);
        builder.setTitle("请选择图片上传方式");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(mLastPhothPath)) {
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File lastTake = new File(mLastPhothPath);
                            lastTake.delete();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mThread.start();
                } else {
                    if (ActivityCompat.checkSelfPermission(H5Activity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    } else {
                        // 请求权限
                        ActivityCompat.requestPermissions(
                                H5Activity.this,
                                new String[]{Manifest.permission.CAMERA},
                                3);
                        snackbar = SnackBarUtil.show(H5Activity.this, "获取相机权限说明：", "用于拍照");
                    }

                }


            }
        });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                chooseAlbumPic();
            }
        });

        builder.create().show();

    }

    private void takePhoto() {
        /**
         * 展示调用相机功能
         * (setp one)
         */
        //调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置拍照后存储图片的地址
        File cameraBaseDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String uuid = String.valueOf(UUID.randomUUID());
        //获取存储什么盘的什么名字
        File storageFile = new File(cameraBaseDir, uuid + "_upload.png");
        //判断SDK的系统
        if (Build.VERSION.SDK_INT >= 24) {
            intentCamera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, this.getApplication().getPackageName() + ".fileprovider", storageFile);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(storageFile);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        /**
         * 调用系统相机
         * (setp two)
         */
        //记录图片的储存地址
        mCurrentPhotoPath = storageFile.getAbsolutePath();
        //打开相机
        this.startActivityForResult(intentCamera, 2);
    }

    private void chooseAlbumPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 1);
    }

    public void bringAppToForeground() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 21) {

            List<ActivityManager.AppTask> tasks = mActivityManager.getAppTasks();
            if (!tasks.isEmpty()) {
                tasks.get(0).moveToFront();
            }
        } else {
            mActivityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    private void checkLocationPermission(int type) {
        mLocationType = type;
        //权限过区别版本
        //6.0以下版本自动默认获取了权限，不需要动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> mPermissionList = new ArrayList<>();
            //判断定位权限是不是已经开启
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 3);
                snackbar = SnackBarUtil.show(this, "获取定位的权限说明：", "用于定位当前地址");
            } else {
                //权限已经通过，则直接执行相关的代码
                if (type == 0) {
                    initLocation();
                } else {
                    initShiahiLocation();
                }

            }

        }

    }

    private Snackbar snackbar;

    private int REQUEST_SELECT_IMAGES_CODE = 1;

    public void openAblum(int type) {
        //type 0 为图片类型1为视频类型
        ConfigManager.QUERY_URI = type;
        ImagePicker.getInstance()
                .setTitle(type == 0 ? getResources().getString(R.string.image_media) : getResources().getString(R.string.vedio_media))
                .setMaxCount(canSelectNum)
                .setImageLoader(new GlideLoader())
                .start(H5Activity.this, REQUEST_SELECT_IMAGES_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HandleJsEvent event) {
        if (handler != null) {
            Message message = new Message();
            message.what = event.getStatus();
            message.obj = event;
            handler.sendMessage(message);
        }
    }

    //webview相关设置
    public void setWebcarch() {
        WebSettings settings = webView.getSettings();
        if (NetworkUtils.isAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            XLog.i("WebSettings.LOAD_CACHE_ELSE_NETWORK");
        }
    }

    private String voiceCall;

    public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                webView.getSettings().setBlockNetworkImage(false);
            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            uploadPicture();
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            new AlertDialog.Builder(H5Activity.this)
                    .setTitle("权限请求")
                    .setMessage(request.getOrigin() + " 请求使用相机或麦克风")
                    .setPositiveButton("允许", (dialog, which) -> request.grant(request.getResources()))
                    .setNegativeButton("拒绝", (dialog, which) -> request.deny())
                    .setOnCancelListener(dialog -> request.deny())
                    .show();
        }


        /**
         * 当WebView全屏播放视频时会走到这个方法
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            //正常状态切换为全屏之后view需要重新添加一遍
            webFramlayout.addView(mCustomView);
            //一个变量记录之前CustomView，直接addview的话会出现页面重叠错乱
            mCustomViewCallback = callback;
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {

            super.onHideCustomView();
            webView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {  //这里因为退出全屏时会调用两次所以需要加一个进行判断，否则会出现退不出全屏问题
                return;
            }

            mCustomView.setVisibility(View.GONE);
            webFramlayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }
    }

    @Override
    public void getInspOffineUploadTask() {
        handler.sendEmptyMessage(987);
    }

    private DatabaseManager databaseManager;

    @Override
    public void changeInspectionState(String state) {
        Message message = handler.obtainMessage(150);
        message.obj = state;
        handler.sendMessage(message);
    }

    @Override
    public void getNativeFileData(String detail) {
        String bean;
        if (TextUtils.isEmpty(detail)) return;
        KLog.e(detail);
        NoNetImageBean noNetImageBean = GsonUtil.GsonToBean(detail, NoNetImageBean.class);
        if (noNetImageBean != null && !TextUtils.isEmpty(noNetImageBean.getUrl())) {
            String url = noNetImageBean.getUrl();
            bean = FileUtil.imageToBase64(url);
            String backFunc = noNetImageBean.getBackFunc();
            Message message = new Message();
            message.obj = new UploadHandlerBean(bean, backFunc);
            message.what = 998;
            handler.sendMessage(message);
        }

    }

    @Override
    public void getH5DataForLocal(String key, String defaultValue, String localDataType) {

    }

    @Override
    public void saveH5DataToLocal(String key, String value, String localDataType) {

    }

    @Override
    public void deleteH5DataForLocal(String key) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaoTipEvent event) {


        if (H5Activity.webView != null) {
            ll_loading.setVisibility(View.VISIBLE);
            H5Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    H5Activity.webView.loadUrl(event.getUrl());
                }
            });

        }
    }

    /**
     * 通知用户回到首页
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeH5Event msg) {
        if (webView != null) {
            webView.loadUrl(Constant.H5ActivityUrl);
        }

    }

    @Override
    public void getResult(DDTypeBean typeBean) {//将type 本地保存
        String ddTypeBeanResult = "CheckDetailsActivityresult";
        databaseManager.upsertJson(ddTypeBeanResult, GsonUtil.BeanToJson(typeBean));

    }

    /* 获取CaUploadImage中已拍照的数量*/
    private int getImageNum(List<CaUploadImage> caUploadImage) {
        int num = 0;
        for (int i = 0; i < caUploadImage.size(); i++) {
            num += caUploadImage.get(i).getImageList().size();
        }
        return num;
    }

    private int getSubmitNum(String id) {
        int num = 0;
        List<SubMitPointBean> list = CacheHelper.getInstance().getSubmitPoint();
        KLog.e(GsonUtil.BeanToJson(list));
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(id, list.get(i).getListId()))
                num++;
        }
        KLog.e(num);
        return num;
    }

    @Override
    public void getHistory(WorkHistoryBean inspectionCheckedBean, String taskId, String objId) {
        H5Activity.webView.loadUrl("javascript:" + downLoadInspectionCallBack + "('3')");
        DatabaseManager databaseManager = new DatabaseManager(this.context);
        databaseManager.upsertJson("OperationHistoryActivity" + taskId + objId, GsonUtil.BeanToJson(inspectionCheckedBean));
    }


    private String downLoadInspectionCallBack;


    @Override
    public void saveQRCodeImage(String type, String base64String) {
        if (TextUtils.isEmpty(base64String)) return;
        //存在本地
        handler.sendEmptyMessage(10010);
        H5Activity.this.runOnUiThread(() -> {
            showLoading();
            try {
                if (TextUtils.equals(type, "video")) {
                    DonwloadSaveImg.saveBase64VideoToGallery(this.context, base64String,
                            System.currentTimeMillis() + "video.mp4");
                } else if (!DonwloadSaveImg.saveFile(DonwloadSaveImg.base64ToBitmap(base64String), this.context)) {
                    ToastUtils.showShort(context, getString(R.string.tupiansji));
                    return;
                }
                if (TextUtils.equals(type, "qrCode")) {
                    ToastUtils.showShort(context, getString(R.string.baocuncheng));
                } else if (TextUtils.equals(type, "video")) {
                    ToastUtils.showShort(context, getString(R.string.shipinbaocun));
                } else {
                    ToastUtils.showShort(context, getString(R.string.tupianok));
                }
            } catch (IOException e) {
                ToastUtils.showShort(context, getString(R.string.write_failure));
            } finally {
                handler.sendEmptyMessage(10011);
            }
        });
    }

    @Override
    public void sysKehdescFail() {

    }

    @Override
    public void getVoiceAuth(String callBack) {
        voiceCall = callBack;
        checkAndRequestRecordAudioPermission();
    }

    private void checkAndRequestRecordAudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // 无权限，请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    111);
        }
    }

    @Override
    public void getAccessTokenSuccess(String access_token) {

    }

    @Override
    public void getAccessTokenOnError() {

    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {

    }

}
