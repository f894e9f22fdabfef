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

public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface,H5View {

    public static X5WebView webView;
    public static String locationDescribe; //当前定位反地理编码

    private DatabaseManager databaseManager;
    private String downLoadInspectionCallBack;
    private String mCurrentPhotoPath;//当前选择的照片(相机)路径
    private LinearLayout ll_loading;
    GeoCoder mCoder;
    LatLng mLatLng;

    FrameLayout webFramlayout;
    private View mCustomView;   //播放视频相关
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * 反地理编码
     */
    private void getGeoAddressImg(BDLocation location) {
        mCoder = GeoCoder.newInstance();
        mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.e("shuchang", "getGeoAddressImg--->reverseGeoCodeResult.error-->" + (reverseGeoCodeResult == null ? null : reverseGeoCodeResult.error));
                    Log.e("shuchang", "getGeoAddressImg--->ReverseGeoCodeResult-->" + new com.google.gson.Gson().toJson(reverseGeoCodeResult));
                    return;
                }
                poiList = reverseGeoCodeResult.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    if (poiList.size() > 1) {
                        locationDescribe = locationDescribe + poiList.get(1).name + "附近";
                    } else {
                        locationDescribe = locationDescribe + poiList.get(0).name + "附近";
                    }

                }

                Log.e("shuchang", "getGeoAddressImg--->" + bean.Position);
                mCoder.destroy(); // 关闭编码器
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener); // 设置地址编码监听
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().
                location(mLatLng).newVersion(1).radius(50));   //设置反地址编码位置坐标,版本类型，及radius检索范围
        mCoder.destroy();
    }

    /**
     * 反地理编码
     */
    private void getGeoAddress(GPSBean bean, Message message) {
        mCoder = GeoCoder.newInstance();
        mLatLng = new LatLng(Double.parseDouble(bean.sLat), Double.parseDouble(bean.sLon));
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                    return;
                }
                String address = reverseGeoCodeResult.getAddress();
                poiList = reverseGeoCodeResult.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    if (poiList.size() > 1) {
                        bean.Position = bean.Position + poiList.get(1).name + "附近";
                    } else {
                        bean.Position = bean.Position + poiList.get(0).name + "附近";
                    }

                }

                Log.e("shuchang", "getGeoAddress--->" + bean.Position);

                int mAdcode = reverseGeoCodeResult.getAdcode();
                message.obj = gson.toJson(bean);
                handler.sendMessage(message);
                mCoder.destroy(); // 关闭编码器
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener); // 设置地址编码监听
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().
                location(mLatLng).newVersion(1).radius(50));   //设置反地址编码位置坐标,版本类型，及radius检索范围
    }


    @Override
    public void changeInspectionState(String itemId) {
        Message nMessage = handler.obtainMessage();
        nMessage.what = 150;
        nMessage.obj = itemId;
        handler.sendMessage(nMessage);
    }

    @Override
    public void getNativeFileData(String callbackFuncParam) {   //查看点检  文件地址
        if (TextUtils.isEmpty(callbackFuncParam)) {
            return;
        }
        KLog.e(callbackFuncParam);
        NoNetImageBean noNetImageBean1 = GsonUtil.GsonToBean(callbackFuncParam, NoNetImageBean.class);
        if (noNetImageBean1 == null || TextUtils.isEmpty(noNetImageBean1.getUrl())) {
            return;
        }
        String url = noNetImageBean1.getUrl();
        String backFunc = noNetImageBean1.getBackFunc();
        String base64 = FileUtil.imageToBase64(url);
        Message msg = new Message();
        msg.obj = new UploadHandlerBean(base64, backFunc);
        msg.what = 998;
        handler.sendMessage(msg);
    }

    @Override
    public void saveQRCodeImage(String type, String bitmap) {
        if (TextUtils.isEmpty(bitmap)){
            return;
        }
        handler.sendEmptyMessage(10010);
        runOnUiThread(()->{

            showLoading();
            try {
                if (TextUtils.equals(type,"video")){
                    DonwloadSaveImg.saveBase64VideoToGallery(context,bitmap,System.currentTimeMillis()+"video.mp4");
                }else {
                    boolean isSave = DonwloadSaveImg.saveFile(DonwloadSaveImg.base64ToBitmap(bitmap), context);
                    if (!isSave){
                        ToastUtils.showShort(context,getString(R.string.tupiansji));
                        return;
                    }
                }
                if (TextUtils.equals(type,"qrCode")){
                    ToastUtils.showShort(context,getString(R.string.baocuncheng));
                }else if (TextUtils.equals(type,"video")){
                    ToastUtils.showShort(context, getString(R.string.shipinbaocun));
                }else {
                    ToastUtils.showShort(context, getString(R.string.tupianok));
                }
            } catch (IOException e) {
                ToastUtils.showShort(context, getString(R.string.write_failure));
            }finally {
                handler.sendEmptyMessage(10011);
            }
        });
    }

    @Override
    public void getVoiceAuth(String json) {
        checkAndRequestRecordAudioPermission();
    }

    private void checkAndRequestRecordAudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 111);
        }
    }



    public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                webView.getSettings().setBlockNetworkImage(false);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView view, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            uploadMessageAboveL = (ValueCallback<Uri[]>) filePathCallback;
            uploadPicture();
            return true;
        }



        //播放视频的相关 方法
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            //如果一个视图已经存在，那么立刻终止
            if (mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            webFramlayout.addView(mCustomView);
            mCustomViewCallback = customViewCallback;
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            webView.setVisibility(View.VISIBLE);
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            webFramlayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();//一定要调用这个方法
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//这里设置切换为竖屏
            super.onHideCustomView();
        }



    }

    int i = 0;
    GPSBean bean = new GPSBean();
    Gson gson = new Gson();
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    private List<PoiInfo> poiList;  // 反地理编码的 兴趣点


    private void playSound(String status) {
        SoundUtils.getInstance().playSound(getApplication(), status);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            Log.e("shuchang", "h5activity-onresume--->onAppWebviewShow");
            webView.loadUrl("javascript:onAppWebviewShow()");
            webView.loadUrl("javascript:onAppAvatarUpdate()");  // 头像更新
            if (handler != null) {
                handler.obtainMessage(137).sendToTarget();
                handler.sendEmptyMessage(987);
            }


        }
    }

    /**
     * 选择图片上传方式：相机或相册
     */
    public void uploadPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择图片上传方式");                         // 设置标题文字
        builder.setOnCancelListener (new DialogInterface.OnCancelListener() {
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
                            File file = new File(mLastPhothPath);
                            file.delete();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mThread.start();
                } else {
                    if (ActivityCompat.checkSelfPermission(H5NewNewActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        takePhoto();
                    } else {
                        ActivityCompat.requestPermissions(H5NewNewActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
                        snackbar = SnackBarUtil.show(H5NewNewActivity.this, "获取相机权限说明：", "用于拍照");
                    }
                }

            }
        });
        builder.setNegativeButton ("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                chooseAlbumPic();
            }
        });

        builder.create().show();  // 创建对话框并且显示
    }

    private Thread mThread;
    private String mLastPhothPath; //最后选择的照片路径
    /**
     * 照相选择照片
     */
    private void takePhoto() {

        Intent takePictureIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
        String filename = UUID.randomUUID() + "";
        File fileUri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename + "_upload.png");
        if (Build.VERSION.SDK_INT >= 24) {
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", fileUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(fileUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        mCurrentPhotoPath = fileUri.getAbsolutePath();  //照片路径
        startActivityForResult(takePictureIntent, 2);
    }

    /**
     * 从相册选择
     */
    private void chooseAlbumPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent wrapperIntent = Intent.createChooser(intent, "Image Chooser");
        startActivityForResult(wrapperIntent, 1);
    }

    private Snackbar snackbar;

    public void bringAppToForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);//获取ActivityManager
        if (Build.VERSION.SDK_INT > 21) {
            List<ActivityManager.AppTask> appTaskList;
            appTaskList = activityManager.getAppTasks();
            if (appTaskList.isEmpty()) {
                return;
            }
            appTaskList.get(0).moveToFront();

        } else {
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }

    }

    private int mLocationType = 0;

    /**
     * 开启定位 权限检查
     * @param type  0 -- initLocation    其他  ---  initShiahiLocation
     */
    private void checkLocationPermission(int type) {
        mLocationType = type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!permissionList.isEmpty()) {

                ActivityCompat.requestPermissions(H5NewNewActivity.this,
                        permissionList.toArray(new String[permissionList.size()]), 3);

                snackbar = SnackBarUtil.show(this, "获取定位的权限说明：", "用于定位当前地址");

            } else {
                if (type == 0) {
                    initLocation(); // 开启定位
                } else {
                    initShiahiLocation();
                }

            }

        }
    }

    private int canSelectNum = 9;

    private int REQUEST_SELECT_IMAGES_CODE = 1;

    /**
     * 选择照片
     */
    public void openAblum(int type) {
        ConfigManager.QUERY_URI = type;

        ImagePicker.getInstance()
                .setTitle(type == 0 ? getResources().getString(R.string.image_media) : getResources().getString(R.string.vedio_media))
                .setMaxCount(canSelectNum)
                .setImageLoader(new GlideLoader())
                .start(this, REQUEST_SELECT_IMAGES_CODE);
    }

    /**
     * 根据网络状态设置 WebView 缓存模式
     */
    public void setWebcarch() {

        WebSettings webSettings = webView.getSettings();

        if (NetworkUtils.isAvailable(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            XLog.i("WebSettings.LOAD_CACHE_ELSE_NETWORK");
        }
    }

    /**
     * 处理js 方法执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HandleJsEvent messageEvent) {
        if (handler != null) {
            Message message = new Message();
            message.what = messageEvent.getStatus();
            message.obj = messageEvent;
            handler.sendMessage(message);
        }

    }


    /**
     * 缓存 字典项结果
     */
    @Override
    public void getResult(DDTypeBean resultBean) {
        databaseManager.upsertJson("CheckDetailsActivityresult", GsonUtil.BeanToJson(resultBean));
    }

    private int getImageNum(List<CaUploadImage> lists) {
        int num = 0;
        for (int i = 0; i < lists.size(); i++) {
            CaUploadImage uploadImage = lists.get(i);
            num = num + uploadImage.getImageList().size();  //每个检测项目的图片数相加
        }
        return num;
    }

    private int getSubmitNum(String listId) {
        int num = 0;

        List<SubMitPointBean> pointBeans = CacheHelper.getInstance().getSubmitPoint();
        KLog.e(GsonUtil.BeanToJson(pointBeans));
        for (int i = 0; i < pointBeans.size(); i++) {
            SubMitPointBean pointBean = pointBeans.get(i);
            if (TextUtils.equals(listId, pointBean.getListId())) { // 相同id 的则加1
                num++;
            }
        }
        KLog.e(num);
        return num;
    }

    /**
     * 缓存 操作记录
     */
    @Override
    public void getHistory(WorkHistoryBean workHistoryBean,String workId,String workType) {
        webView.loadUrl("javascript:" + downLoadInspectionCallBack + "('3')");
        new DatabaseManager(context).upsertJson("OperationHistoryActivity"+workId+workType,GsonUtil.BeanToJson(workHistoryBean));
    }


    @Override
    public void getAccessTokenSuccess(String accessToken) {

    }

    @Override
    public void getAccessTokenOnError() {

    }

    @Override
    public void getH5DataForLocal(String callbackAPI, String containerId, String propertyName) {

    }

    @Override
    public void saveH5DataToLocal(String callbackAPI, String key, String value) {

    }

    @Override
    public void deleteH5DataForLocal(String callbackAPI) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaoTipEvent event) {
        if (webView != null) {
            ll_loading.setVisibility(View.VISIBLE);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(event.getUrl());

                }
            });

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeH5Event event) {
        if (webView!=null){
            webView.loadUrl(Constant.H5ActivityUrl);
        }
    }

    @Override
    public void sysKehdescFail() {

    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
    }

    @Override
    public void getInspOffineUploadTask() {
        handler.sendEmptyMessage(987);
    }
}
