package sdk.webview.fmc.com.fmcsdk.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.ImageNameId;
import sdk.webview.fmc.com.fmcsdk.bean.UploadHandlerBean;
import sdk.webview.fmc.com.fmcsdk.bean.WorkOrderNumBean;
import sdk.webview.fmc.com.fmcsdk.camera.BitmapUtils;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.imagepicker.manager.ConfigManager;
import sdk.webview.fmc.com.fmcsdk.record.util.ScreenUtils;
import sdk.webview.fmc.com.fmcsdk.service.UploadFileManager;
import sdk.webview.fmc.com.fmcsdk.service.UploadImageService;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.GPSCustomDialog;

public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {

    private boolean mReceiverConnectTag = false;
    private boolean mReceiverWIfiConnectTag = false;
   public static X5WebView webView;
    private String h5Url;
    private boolean isShowHomeBack;

    private Intent uploadImageIntent;

    private String takePhotoType = "1";
    private String inspectionListBackFunc;


    private String scanCallback;
    private String nfcCallback;

    private String takePicCallback;
    private String takePhotoOkCallback;
    private String wifiCallback;
    private String recordVideoCallback;
    private String gpsCallback;
    private String gpsSlhishiCallback;
    private String saveH5DataToLocalCallBack;
    private String getH5DataForLocalCallback;
    private String isShowHomeBackCallback;
    private String getAccessTokenCallback;
    private String currentLanguageCallback;
    private String getStatusBarCallBack;
    private String getNoUploadFileNumCallback;
    private String downLoadInspectionCallBack;

    private String imageName = "";
    private String ownerId;
    private String ownerObject;
    private String ownerType;
    private String videoId = "";
    private String initHtmleCallbackResult = "false";
    int i = 0;
    private LocationClient mLocationClient_shishi;
    List<MediaFile> mediaFiles = new ArrayList<>();
    private int uploadCount = 0;
    private int hasUploadCount = 0;

    // Routes messages from the JS bridge, services and receivers to the web view
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("handler", "" + msg.what);
            switch (msg.what) {
                case 998:
                    UploadHandlerBean bean = (UploadHandlerBean) msg.obj;
                    webView.loadUrl("javascript:" + bean.getAction() + "('" + bean.getBase64() + "')");
                    break;

                case 987:
                    Map<String,String> upImageList = CacheHelper.getInstance().getUpImageList();
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(upImageList) + "')");
                    break;
                case 988: {
                    Map<String,String> map = CacheHelper.getInstance().getUpImageList();
                    KLog.e("22222",GsonUtil.BeanToJson(map));
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(map) + "')");
                    break;
                }
                case 137: {
                    String id = (String) msg.obj;
                    XLog.i("刷新任务列表:" + id);
                    webView.loadUrl("javascript:updateTaskList('" + id + "')");
                    break;
                }
                case 127:
                    XLog.i("从有网到断网通知H5---时间戳---->" + System.currentTimeMillis());
                    setWebcarch();
                    webView.loadUrl("javascript:onNetworkOffline(" + System.currentTimeMillis() + ")");

                    break;
                case 120:
                    try {
                        if (uploadImageIntent != null) {
                            stopService(uploadImageIntent);
                        }
                        Intent intent = new Intent(H5NewNewActivity.this, UploadImageService.class);
                        startService(intent);
                    } catch (Exception e) {

                    }
                    i++;
                    setWebcarch();
                    XLog.i("从断网到有网通知H5" + i + "---时间戳---->" + System.currentTimeMillis());
                    webView.loadUrl("javascript:onNetworkOnline(" + System.currentTimeMillis() + ")");

                    break;
                case 138:
                    Log.e("shuchang", "getshishiLongAndLat--->" + msg.obj);
                    mLocationClient_shishi.stop();
                    if (webView != null) {
                        webView.loadUrl("javascript:" + gpsSlhishiCallback + "('" + msg.obj + "')");
                    }
                    break;
                case 110:
                    initWebViewSetting();
                    registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                    mReceiverConnectTag = true;
                    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    context.registerReceiver(wifiConnectivityChanged, intentFilter);
                    mReceiverWIfiConnectTag = true;
                    getPhoneState(context);
                    break;
                case 111:
                    loadingDialog.setText(getResources().getString(R.string.uploading));
                    showLoading();
                    break;
                case 145:
                    webView.loadUrl("javascript:onAppWebviewShow()");
                    KLog.e("1111111");
                    break;
                case 119:
                    KLog.e(Constant.isBao);
                    if(Constant.isBao){
                      finish();
                    }else {
                        if (webView != null) {
                            webView.loadUrl("javascript:onNativeGoBack()");
                        }
                    }
                    break;
                case 121:
                    handler.sendEmptyMessage(119);
                    break;
                case 122://退出程序
                    exit();
                    break;
                case 139://巡检列表点击事件
                    String inspectionItemJson = (String) msg.obj;
                    Log.d("hhhhhhh", inspectionItemJson);
                    try {
                        JSONObject jsonObject = new JSONObject(inspectionItemJson);
                        String id = jsonObject.getString("id");
                        String taskId = jsonObject.getString("taskId");
                        presenter.getSharedPrefs().edit().putString("id", id).apply();
                        presenter.getSharedPrefs().edit().putString("taskId", taskId).apply();
                        if (jsonObject.has("backFunc")) {
                            inspectionListBackFunc = jsonObject.getString("backFunc");
                        }
                        sharedPrefs.edit().putInt("curPage", -1).apply();
                        sharedPrefs.edit().putString("curWorkid", "").apply();
                        CheckDetailsActivity.startActivity(context, inspectionItemJson);
                    } catch (JSONException e) {
                        Log.e("巡检列表点击事件","catch"+inspectionItemJson);
                    }
                    break;
                case 140://巡检下载按钮===========》
                    String downLoadInspection = (String) msg.obj;
                    try {
                        KLog.e(downLoadInspection);
                        JSONObject jsonObject = new JSONObject(downLoadInspection);
                        String id = jsonObject.getString("id");
                        String taskId = jsonObject.getString("taskId");
                        downLoadInspectionCallBack = jsonObject.getString("backFunc");
                        if(!NetworkUtils.isAvailable(context)){
                            return;
                        }
                        presenter.getDetails(id);
                        KLog.e("DOWN_LOAD_INSPECTION");
                    } catch (JSONException e) {
                        Log.e("巡检下载按钮===========》",downLoadInspection);
                    }
                    break;
                case 141://通知h5刷新巡检详情及任务列表状态
                    showLoading();
                    String ownId = ((HandleJsEvent)msg.obj).getOwnId();
                    String[] idArray = ownId.split(",");
                    if(idArray.length == 3){
                        String taskid = idArray[0];
                        String cid = idArray[1];
                        String status = idArray[2];

                        HashMap<String,String> map = new HashMap<>();
                        map.put("id",taskid);
                        map.put("taskId",cid);
                        map.put("status",status);
                        String json = new Gson().toJson(map);
                        Log.e("通知JS刷新巡检任务状态====","javascript:inspectionDetialStateChange('" + json + "')");
                        webView.loadUrl("javascript:inspectionDetialStateChange('" + json + "')");
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        },1500);
                    }

                    break;
                case 123://清空缓存
                    webView.loadUrl("javascript:clearCacheForApp()");
                    sharedPrefs.edit().putBoolean("clearLocalStorage", false).apply();
                    XLog.i("回调了:clearCacheForApp");
                    break;
                case 124://获取当前语言
                    String langCode = sharedPrefs.getString("lang_code", "zh-CN");
                    XLog.i("langCode---" + langCode);
                    webView.loadUrl("javascript:" + currentLanguageCallback + "('" + langCode + "')");
                    break;
                case 125://保存H5state对象
                    String h5StateJson = (String) msg.obj;
                    webView.loadUrl("javascript:" + saveH5DataToLocalCallBack + "('" + h5StateJson + "')");
                    break;
                case 126://获取H5State对象
                    Bundle uuidJsonBundle = (Bundle) msg.obj;
                    String h5StateJson2 = uuidJsonBundle.getString("json");
                    String uuid = uuidJsonBundle.getString("uuid");
                    XLog.i("回调了:" + getH5DataForLocalCallback + uuid + "--" + h5StateJson2);
                    webView.loadUrl("javascript:" + getH5DataForLocalCallback + "('" + uuid + "','" + h5StateJson2 + "')");
                    break;
                case 128:
                    webView.clearView();
                    Log.e("h5Url11", h5Url);
                    webView.loadUrl(h5Url);
                    break;
                case 129:
                    String jingweidu = sharedPrefs.getString("LON_LAT_DESC", "{\"sLon\":\"000.00\", \"sLon\":\"00.00\", \"Position\":\"暂未定位成功\"}");
                    Log.e("shuchang", "getLongAndLat--->" + jingweidu);
                    if (webView != null) {
                        webView.loadUrl("javascript:" + gpsCallback + "('" + jingweidu + "')");
                    }
                    break;
                case 3001:
                    if (webView != null) {
                        HandleJsEvent handleJsEvent = (HandleJsEvent) msg.obj;
                        ImageNameId imageNameId = new ImageNameId(handleJsEvent.getOwnId(),handleJsEvent.getImgName());
                        webView.loadUrl("javascript:startUploadFile('"+new Gson().toJson(imageNameId)+"')");
                        Log.e("22222222","javascript:startUploadFile('"+new Gson().toJson(imageNameId)+"')");
                    }
                    break;
                case 3002:
                    if (webView != null) {
                        HandleJsEvent handleJsEvent = (HandleJsEvent) msg.obj;
                        webView.loadUrl("javascript:fileUploadFailed('"+handleJsEvent.getOwnId()+"')");
                    }
                    break;
                case 3003:
                    if (webView != null) {
                        webView.loadUrl("javascript:uploadingOffLineFile");
                    }
                    break;
                case 3005:
                    if (webView != null) {
                        List<Record> records=DBManager.getDBManager(context).getRecords("h5_image",null);
                        if(records == null || records.size() == 0){
                            webView.loadUrl("javascript:uploadedAllImageSuccess");
                        }
                    }
                    break;
                case 3008:
                    if (webView != null) {
                        webView.loadUrl("javascript:poorNetworkConditions");
                    }
                    break;
                case 113://照相拍照
                    Bundle pathBundle = (Bundle) msg.obj;
                    String successData = new Gson().toJson(presenter.getBase64SuccessList(pathBundle, takePhotoType,ownerId,ownerObject,ownerType,TextUtils.isEmpty(pathBundle.getString("imagName"))?imageName:pathBundle.getString("imagName")));
                    XLog.i("TAKEPIC_SUCCESS---" + successData);
                    webView.loadUrl("javascript:" + takePicCallback + "('" + successData + "')");
                    break;
                case 114:
                    Bundle photoOkBundle = (Bundle) msg.obj;
                    String photoOkData = new Gson().toJson(presenter.getBase64SuccessList(photoOkBundle, takePhotoType,ownerId,ownerObject,ownerType,TextUtils.isEmpty(photoOkBundle.getString("imagName"))?imageName:photoOkBundle.getString("imagName")));
                    webView.loadUrl("javascript:" + takePhotoOkCallback + "('" + photoOkData + "')");
                    break;
                case 115:
                    String scanResult = (String) msg.obj;
                    XLog.i("NFC通过扫码返回的内容:" + scanResult);
                    webView.loadUrl("javascript:" + scanCallback + "(" + toJsStringLiteral(scanResult) + ")");
                    break;
                case 116:
                    Bundle uploadBundle = msg.getData();
                    Log.e("shuchang", "开始上传--->" + System.currentTimeMillis());
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    presenter.uploadImgForClient(uploadBundle.getString("imagePath"), uploadBundle.getString("imagName"));
                    break;
                case 3000:
                    if (uploadImageIntent != null) {
                        stopService(uploadImageIntent);
                    }
                    uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
                    startService(uploadImageIntent);
                    break;
                case 146:
                    finish();
                    EventBus.getDefault().post(new HandleJsEvent(2000,""));
                    break;
                case 150:
                    FMCApplication.changeInspectionStateJson = (String) msg.obj;
                    break;
                case 117://上传图片成功
                    Bundle base64Bundle = (Bundle) msg.obj;
                    String json = base64Bundle.getString("json");
                    webView.loadUrl("javascript:" + takePicCallback + "('" + json + "')");
                    break;
                case 118://获取H5的token
                    String h5Token = (String) msg.obj;
                    Log.e("shuchang", "toh5的token--->" + h5Token);
                    webView.loadUrl("javascript:" + getAccessTokenCallback + "('" + h5Token + "')");
                    break;
                case 130:
                    if (initHtmleCallbackResult.equals("false")) {
                        final GPSCustomDialog dialog = new GPSCustomDialog(H5NewNewActivity.this, "当前无网络或网络异常,系统未加载成功,请在有网络时重试");
                        dialog.show();
                        dialog.setConfirmText("重新加载");
                        dialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                reloadWebview();
                                dialog.dismiss();
                            }
                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case 131:
                    String nfcResult = (String) msg.obj;
                    XLog.i("NFC直接返回的内容:" + nfcResult);
                    webView.loadUrl("javascript:" + nfcCallback + "(" + toJsStringLiteral(nfcResult) + ")");
                    break;
                case 132:
                    int status = (int) msg.obj;
                    if (webView != null) {
                        webView.loadUrl("javascript:appScreenStatus('" + status + "')");
                    }
                    if (uploadImageIntent != null) {
                        stopService(uploadImageIntent);
                    }
                    uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
                    startService(uploadImageIntent);
                    break;
                case 4001:
                    if (webView != null) {
                        webView.loadUrl("javascript:poorNetworkConditions");
                    }
                    break;
                case 4002:
                    if (webView != null) {
                        webView.loadUrl("javascript:waitingForNotification");
                    }
                    break;
                case 133://视频录制结果
                    Bundle base64BundleVideo = (Bundle) msg.obj;
                    String jsonVideo = base64BundleVideo.getString("json");
                    Log.e("shuchang", "上传视频结果给h5--->" + jsonVideo);
                    webView.loadUrl("javascript:" + recordVideoCallback + "('" + jsonVideo + "')");
                    XLog.i(jsonVideo);
                    break;
                case 134://wifi状态
                    String wifiStyleJson = (String) msg.obj;
                    webView.loadUrl("javascript:" + wifiCallback + "('" + wifiStyleJson + "')");
                    break;
                case 135://是否覆写主页返回
                    webView.loadUrl("javascript:" + isShowHomeBackCallback + "('" + isShowHomeBack + "')");
                    break;
                case 136://接收到拍视频成功的东西得有sdk处理
                    Bundle videoBundle = (Bundle) msg.obj;
                    String videoSuccessJson = new Gson().toJson(presenter.getVideoSuccessList(videoBundle, takePhotoType,ownerId,ownerObject,ownerType,videoBundle.getString("videoId",videoId)));
                    Log.e("shuchang", "上传前给到h5--->"+videoSuccessJson);
                    webView.loadUrl("javascript:" + takePhotoOkCallback + "('" + videoSuccessJson + "')");
                    break;
                case 142:
                    webView.loadUrl("javascript:"+inspectionListBackFunc+"()");
                    break;
                case 10000:
                    int statusBarHeight = ScreenUtils.getStatusBarHeight();
                    Log.e("shuchang", "状态栏的高--->"+statusBarHeight);
                    Log.e("shuchang", "给h5的方法名--->"+getStatusBarCallBack);
                    if (webView != null) {
                        webView.loadUrl("javascript:" + getStatusBarCallBack + "('" + Math.round(ScreenUtils.convertPxToCssPx(H5NewNewActivity.this,statusBarHeight)) + "')");
                    }
                    break;
                case 10002:
                    mediaFiles = (List<MediaFile>) ((Bundle)msg.obj).getSerializable("mediaFiles");
                    if(mediaFiles.size() > 0){
                        hasUploadCount = 0;
                        uploadCount = mediaFiles.size();
                        handler.sendEmptyMessage(111);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String s = "80";
                        String string = sharedPreferences.getString("image_size","80");//后端设置的图片压缩比例存储在本地
                        try {
                            if(Integer.parseInt(string) <= 100){
                                s = string;
                            }
                        } catch (Exception e) {
                        }
                        Log.e("shuchang", "开始处理图片--后端给的压缩比例----->"+s);
                        for (int i = 0; i < mediaFiles.size(); i++) {
                            String finalImageSizeStr = s;
                            final int finalI = i;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(ConfigManager.QUERY_URI == 0){
                                        Log.e("shuchang", "图片压缩开始1--->"+System.currentTimeMillis());
                                        BitmapUtils.saveJPGE_After(H5NewNewActivity.this, BitmapFactory.decodeFile(mediaFiles.get(finalI).getPath()),
                                                mediaFiles.get(finalI).getImageName(),
                                                Integer.parseInt(finalImageSizeStr));
                                        Log.e("shuchang", "图片压缩结束1--->"+System.currentTimeMillis());
                                        String imaname = TextUtils.isEmpty(mediaFiles.get(finalI).getEditPath())?mediaFiles.get(finalI).getImageName():mediaFiles.get(finalI).getImageName().replace(".jpg", ".jpeg");

                                        Message message = handler.obtainMessage(10003);
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("namehh",imaname);
                                        message.obj = bundle1;
                                        handler.sendMessage(message);
                                    }else {
                                        Message message = handler.obtainMessage(10004);
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putSerializable("mediaFile",mediaFiles.get(finalI));
                                        message.obj = bundle1;
                                        handler.sendMessage(message);

                                    }
                                }
                            }).start();
                        }
                    }
                    break;
                case 10003:
                    String imaname = (String) ((Bundle)msg.obj).getString("namehh");
                    takePhotoEditImageOkCallBackWanzheng(imaname);
                    handleTakePicWanzheng(imaname);
                    break;
                case 10004:
                    MediaFile mediaFile = (MediaFile) ((Bundle)msg.obj).getSerializable("mediaFile");
                    takePhotoEditVideoOkCallBack(mediaFile.getVideoId());
                    uploadVideo(mediaFile.getPath(),mediaFile.getVideoId());
                    break;
                case 10001:
                    int type = ((Bundle)msg.obj).getInt("color");
                    if(type == 0){
                        initImmersionBar();
                    }else {
                        initImmersionBarTrue();
                    }
                    break;
                case 10005://得到未上传到服务器的文件工单号和数目
                    List<WorkOrderNumBean> workOrderNumBeans = UploadFileManager.getInstance().getWorkOrderList();
                    Map<String,String> map = new HashMap();

                    if (workOrderNumBeans != null) {
                        for (int i = 0; i < workOrderNumBeans.size(); i++) {
                            map.put(workOrderNumBeans.get(i).getWorkOrderId(),""+workOrderNumBeans.get(i).getNumber());
                        }
                        String workOrderNumber = new Gson().toJson(map);
                        if(map.size() == 0){
                            workOrderNumber = "{}";
                        }
                        Log.e("22222222", "给h5的未上传的文件的工单号和数目----->" + workOrderNumber+"-------"+"javascript:" + getNoUploadFileNumCallback + "('" + workOrderNumber+ "')");
                        if (webView != null) {
                            webView.loadUrl("javascript:" + getNoUploadFileNumCallback + "('" + workOrderNumber + "')");
                        }
                    }else {
                        if (webView != null) {
                            webView.loadUrl("javascript:" + getNoUploadFileNumCallback + "('{}')");
                        }
                    }

                    break;
                case 10006://开始上传文件到服务器
                    UploadFileManager.getInstance().startQueryFile(H5NewNewActivity.this,true,true,new UploadFileManager.UploadSuccessBack(){
                        @Override
                        public void uploadFileSuccess(String workNumber) {
                            Log.e("shuchang", "给h5的上传成功的工单号----->" + workNumber);
                            if (webView != null) {
                                webView.loadUrl("javascript:" + getStatusBarCallBack + "('" + workNumber+ "')");
                            }
                        }
                    });
                    break;
            }
        }
    };

    // Builds a single-quoted JavaScript string literal holding the given text
    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }


}
