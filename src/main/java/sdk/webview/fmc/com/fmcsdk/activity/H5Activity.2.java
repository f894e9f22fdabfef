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
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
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

@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener,JsInterface.HtmlInterface, H5View {

    private String h5Url;
    public static X5WebView webView;
    private Intent uploadImageIntent;
    /**
     * 初始化成功的标志
     */
    private String initHtmleCallbackResult = "false";

    private String currentLanguageCallback;
    private String downLoadInspectionCallBack;
    private String getAccessTokenCallback;
    private String getH5DataForLocalCallback;
    private String getNoUploadFileNumCallback;
    private String getStatusBarCallBack;
    private String gpsCallback;
    private String gpsSlhishiCallback;
    private String inspectionListBackFunc;
    private boolean isShowHomeBack;
    private String isShowHomeBackCallback;
    private LocationClient mLocationClient_shishi;
    private String nfcCallback;
    private String ownerId;
    private String ownerObject;
    private String ownerType;
    private String recordVideoCallback;
    private String saveH5DataToLocalCallBack;
    private String scanCallback;
    private String takePhotoOkCallback;
    private String takePicCallback;
    private String voiceCall;
    private String wifiCallback;
    private boolean mReceiverConnectTag = false;
    private boolean mReceiverWIfiConnectTag = false;
    private String takePhotoType = "1";
    private String imageName = "";
    private String videoId = "";
    int i = 0;
    List<MediaFile> mediaFiles = new ArrayList<>();
    private int uploadCount = 0;
    private int hasUploadCount = 0;

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("handler",""+msg.what);
            switch (msg.what) {
                case 110:
                    initWebViewSetting();
                    registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    //判断Wifi强度
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);//监测信号强度变化
                    mReceiverConnectTag = true;
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//监测wifi是打开还是关闭
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    context.registerReceiver(wifiConnectivityChanged, filter);
                    mReceiverWIfiConnectTag = true;

                    getPhoneState(context);

                    break;
                case 111:
                    loadingDialog.setText(getResources().getString(R.string.uploading));
                    showLoading();
                    break;
                case 113:
                    Bundle obj113 = (Bundle) msg.obj;
                    //添加到集合中准备返回给h5
                    Gson gson = new Gson();
                    String base64SuccessGson = gson.toJson(presenter.getBase64SuccessList(obj113, takePhotoType, ownerId, ownerObject, ownerType,
                            TextUtils.isEmpty(obj113.getString("imagName"))?imageName:obj113.getString("imagName")));
                    XLog.i("TAKEPIC_SUCCESS---"+base64SuccessGson);
                    webView.loadUrl("javascript:"+takePicCallback+"('" + base64SuccessGson + "')");
                    break;
                case 114:
                    Bundle obj = (Bundle) msg.obj;
                    //添加到集合中准备返回给h5
                    Gson gson2 = new Gson();
                    String base64SuccessGson2 = gson2.toJson(presenter.getBase64SuccessList(obj, takePhotoType, ownerId, ownerObject, ownerType,
                            TextUtils.isEmpty(obj.getString("imagName"))?imageName:obj.getString("imagName")));
                    webView.loadUrl("javascript:"+takePhotoOkCallback+"('" + base64SuccessGson2 + "')");
                    break;
                case 115:
                    //NFC通过扫码返回H5
                    String msgJson = (String)msg.obj;
                    XLog.i("NFC通过扫码返回的内容:"+msgJson);
                    webView.loadUrl("javascript:"+scanCallback+"(" + toJsString(msgJson) + ")");
                    break;
                case 116:
                    Bundle data = (Bundle) msg.getData();
                    Log.e("shuchang","开始上传--->"+System.currentTimeMillis());
                    if (null != loadingDialog) {
                        loadingDialog.show();
                    }
                    presenter.uploadImgForClient(data.getString("imagePath"), data.getString("imagName"));
                    break;
                case 117:
                    Bundle obj117 = (Bundle) msg.obj;
                    String json = obj117.getString("json");
                    webView.loadUrl("javascript:"+takePicCallback+"('"+ json + "')");
                    break;
                case 118:
                    String token = (String) msg.obj;
                    Log.e("shuchang","toh5的token--->"+token);

                    webView.loadUrl("javascript:"+ getAccessTokenCallback + "('" + token + "')");
                    break;
                case 119:
                    KLog.e(Constant.isBao);
                    if (Constant.isBao) {
                        finish();
                    } else {
                        if (webView != null) {
                            webView.loadUrl("javascript:onNativeGoBack()");
                        }
                    }
                    break;
                case 120:
                    // 上传图片
                    try {
                        if(uploadImageIntent != null){
                            stopService(uploadImageIntent);
                        }
                        Intent intentImg = new Intent(H5Activity.this, UploadImageService.class);
                        startService(intentImg);
                    }catch(Exception e){
                    }
                    i++;
                    setWebcarch();
                    XLog.i("从断网到有网通知H5"+i+"---时间戳---->"+System.currentTimeMillis());
                    webView.loadUrl("javascript:onNetworkOnline("+System.currentTimeMillis()+")");
                    break;
                case 121:
                    handler.sendEmptyMessage(119);
                    break;
                case 122:
                    exit();
                    break;
                case 123:
                    webView.loadUrl("javascript:clearCacheForApp()");
                    sharedPrefs.edit().putBoolean("clearLocalStorage", false).apply();
                    XLog.i("回调了:clearCacheForApp");
                    break;
                case 124://返回当前APP语言
                    String langCode = sharedPrefs.getString("lang_code", "zh-CN");
                    XLog.i("langCode---" + langCode);
                    webView.loadUrl("javascript:"+currentLanguageCallback+"('" + langCode + "')");
                    break;

                case 125://保存h5数据到本地的回调
                    String obj2 = (String) msg.obj;
                    webView.loadUrl("javascript:"+saveH5DataToLocalCallBack+"('" + obj2 + "')");
                    break;
                case 126://从本地获取H5的数据
                    Bundle obj3 = (Bundle) msg.obj;
                    String json2 = obj3.getString("json");
                    String uuid = obj3.getString("uuid");

                    XLog.i("回调了:"+getH5DataForLocalCallback+uuid+"--"+json2);
                    webView.loadUrl("javascript:"+getH5DataForLocalCallback+"('"+uuid+"','"+json2+"')");
                    break;
                case 127://有网络到无网络通知
                    XLog.i("从有网到断网通知H5"+"---时间戳---->"+System.currentTimeMillis());
                    setWebcarch();
                    webView.loadUrl("javascript:onNetworkOffline("+System.currentTimeMillis()+")");
                    break;
                case 128:
                    webView.clearView();
                    Log.e("h5Url11",h5Url);

                    webView.loadUrl(h5Url);
                    break;
                case 129://获取经纬度
                    String LonLatDesc = sharedPrefs.getString("LON_LAT_DESC","{\"sLon\":\"000.00\", \"sLon\":\"00.00\", \"Position\":\"暂未定位成功\"}");
                    Log.e("shuchang","getLongAndLat--->"+LonLatDesc);

                    if(webView != null){
                        webView.loadUrl("javascript:"+gpsCallback+"('"+LonLatDesc+"')");
                    }
                    break;
                case 130://网页未加载成功时提示重新加载
                    if(initHtmleCallbackResult.equals("false")){
                        GPSCustomDialog gpsCustomDialog = new GPSCustomDialog(H5Activity.this, "当前无网络或网络异常,系统未加载成功,请在有网络时重试");
                        gpsCustomDialog.show();
                        gpsCustomDialog.setConfirmText("重新加载");
                        gpsCustomDialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                reloadWebview();
                                gpsCustomDialog.dismiss();
                            }

                            @Override
                            public void doCancel() {
                                gpsCustomDialog.dismiss();
                            }
                        });
                    }
                    break;
                case 131:
                    //NFC直接返回H5
                    String nfcJson = (String) msg.obj;
                    XLog.i("NFC直接返回的内容:"+nfcJson);
                    webView.loadUrl("javascript:"+nfcCallback+"(" + toJsString(nfcJson) + ")");
                    break;
                case 132://屏幕状态
                    int msgInt = (int) msg.obj;
                    if(webView != null){
                        webView.loadUrl("javascript:appScreenStatus('" + msgInt + "')");
                    }
                    //更新图片上传service
                    if(uploadImageIntent != null){
                        stopService(uploadImageIntent);
                    }
                    uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
                    startService(uploadImageIntent);
                    break;
                case 133:
                    Bundle obj133 = (Bundle) msg.obj;
                    String videoJson = obj133.getString("json");
                    Log.e("shuchang","上传视频结果给h5--->"+videoJson);
                    webView.loadUrl("javascript:"+recordVideoCallback+"('"+videoJson+"')");
                    XLog.i(videoJson);
                    break;
                case 134:
                    String wifiJson = (String) msg.obj;
                    webView.loadUrl("javascript:"+wifiCallback+"("+toJsString(wifiJson)+")");
                    break;
                case 135:
                    webView.loadUrl("javascript:"+isShowHomeBackCallback+"('"+isShowHomeBack+"')");
                    break;

                case 136:
                    Bundle obj1 = (Bundle) msg.obj;
                    String videoSuccessGson = new Gson().toJson(presenter.getVideoSuccessList(obj1, takePhotoType, ownerId, ownerObject, ownerType
                            , obj1.getString("videoId", videoId)));
                    Log.e("shuchang","上传前给到h5--->"+videoSuccessGson);
                    webView.loadUrl("javascript:"+takePhotoOkCallback+"('"+videoSuccessGson+"')");
                    break;
                case 137:
                    //刷新任务列表
                    String json1 = (String) msg.obj;
                    XLog.i("刷新任务列表:"+json1);
                    webView.loadUrl("javascript:updateTaskList('"+json1+"')");
                    break;
                case 138:
                    //实时定位成功,关闭实时定位
                    Log.e("shuchang","getshishiLongAndLat--->"+msg.obj);
                    mLocationClient_shishi.stop();
                    if(webView != null){
                        webView.loadUrl("javascript:"+gpsSlhishiCallback+"('"+msg.obj+"')");
                    }
                    break;
                case 139://进入巡检详情
                    String inspectJson = (String) msg.obj;
                    Log.d("hhhhhhh", inspectJson);
                    try {
                        JSONObject inspectObject = new JSONObject(inspectJson);
                        String inspectionId = inspectObject.getString("id");
                        String inspectionTaskId = inspectObject.getString("taskId");
                        presenter.getSharedPrefs().edit().putString("id", inspectionId).apply();
                        presenter.getSharedPrefs().edit().putString("taskId", inspectionTaskId).apply();
                        if (inspectObject.has("backFunc")) {
                            inspectionListBackFunc = inspectObject.getString("backFunc");
                        }
                        sharedPrefs.edit().putInt("curPage", -1).apply();
                        sharedPrefs.edit().putString("curWorkid", "").apply();
                        CheckDetailsActivity.startActivity(context, inspectJson);
                    } catch (JSONException e) {
                        Log.e("巡检列表点击事件", "catch" + inspectJson);
                    }
                    break;
                case 140://巡检下载按钮
                    String downloadJson = (String) msg.obj;
                    try {
                        KLog.e(downloadJson);
                        JSONObject downloadObject = new JSONObject(downloadJson);
                        String inspectionId = downloadObject.getString("id");
                        downloadObject.getString("taskId");
                        downLoadInspectionCallBack = downloadObject.getString("backFunc");
                        if (!NetworkUtils.isAvailable(context)) {
                            return;
                        }
                        presenter.getDetails(inspectionId);
                        KLog.e("DOWN_LOAD_INSPECTION");
                    } catch (JSONException e) {
                        Log.e("巡检下载按钮===========》", downloadJson);
                    }
                    break;
                case 141:
                    showLoading();
                    HandleJsEvent event = (HandleJsEvent) msg.obj;
                    String ids = event.getOwnId();
                    String[] idsArr = ids.split(",");
                    if (idsArr.length == 3) {
                        String inspectionId = idsArr[0];
                        String inspectionTaskId = idsArr[1];
                        String taskState = idsArr[2];
                        Map<String,String> downLoadInspectionMap = new HashMap<>();
                        downLoadInspectionMap.put("id",inspectionId);
                        downLoadInspectionMap.put("taskId",inspectionTaskId);
                        downLoadInspectionMap.put("status",taskState);
                        String state = new Gson().toJson(downLoadInspectionMap);
                        Log.e("通知JS刷新巡检任务状态====","javascript:inspectionDetialStateChange('" + state + "')");
                        webView.loadUrl("javascript:inspectionDetialStateChange('" + state + "')");
                        //延迟1500ms后隐藏加载框
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        },1500);
                    }
                    break;
                case 142://h5刷新任务详情页面
                    webView.loadUrl("javascript:"+inspectionListBackFunc+"()");
                    break;
                case 201:
                    if(webView != null){
                        XLog.e("33333","javascript");
                        webView.loadUrl("javascript:"+voiceCall+"('1')");
                    }

                    break;
                case 150:
                    FMCApplication.changeInspectionStateJson = (String) msg.obj;
                    break;
                case 998:
                    UploadHandlerBean uploadHandlerBean = (UploadHandlerBean) msg.obj;
                    webView.loadUrl("javascript:"+uploadHandlerBean.getAction()+"('"+uploadHandlerBean.getBase64()+"')");
                    break;
                case 987:
                    Map upImageList = CacheHelper.getInstance().getUpImageList();
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(upImageList) + "')");
                    break;
                case 988:
                    Map upImageList988 = CacheHelper.getInstance().getUpImageList();
                    KLog.e("22222", GsonUtil.BeanToJson(upImageList988));
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(upImageList988) + "')");
                    break;
                case 3000:
                    if(uploadImageIntent != null){
                        stopService(uploadImageIntent);
                    }
                    uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
                    startService(uploadImageIntent);
                    break;
                case 3001:
                    if(webView != null){
                        HandleJsEvent event1 = (HandleJsEvent) msg.obj;
                        ImageNameId imageNameId = new ImageNameId(event1.getOwnId(),event1.getImgName());
                        webView.loadUrl("javascript:startUploadFile('" + new Gson().toJson(imageNameId) + "')");
                        Log.e("22222222", "javascript:startUploadFile('" + new Gson().toJson(imageNameId) + "')");
                    }
                    break;
                case 3002:
                    if(webView != null){
                        HandleJsEvent event2 = (HandleJsEvent) msg.obj;
                        webView.loadUrl("javascript:fileUploadFailed('" + event2.getOwnId()+ "')");
                    }
                    break;
                case 3003:
                    if(webView != null){
                        webView.loadUrl("javascript:uploadingOffLineFile");
                    }
                    break;
                case 3005:
                    if(webView != null){
                        List<Record> h5Images = DBManager.getDBManager(context).getRecords("h5_image", null);
                        if(h5Images == null || h5Images.size() == 0){
                            webView.loadUrl("javascript:uploadedAllImageSuccess");
                        }
                    }
                    break;
                case 3008:
                    if(webView != null){
                        webView.loadUrl("javascript:poorNetworkConditions");
                    }
                    break;
                case 4001:
                    if(webView != null){
                        webView.loadUrl("javascript:poorNetworkConditions");
                    }
                    break;
                case 4002:
                    if(webView != null){
                        webView.loadUrl("javascript:waitingForNotification");
                    }
                    break;
                case 145:
                    webView.loadUrl("javascript:onAppWebviewShow()");
                    KLog.e("1111111");
                    break;
                case 146:
                    finish();
                    EventBus.getDefault().post(new HandleJsEvent(2000, ""));
                    break;
                case 10010:
                    showLoading();
                    break;
                case 10011:
                    hideLoading();
                    break;
                case 10000:
                    int statusBarHeight = ScreenUtils.getStatusBarHeight();
                    Log.e("shuchang","状态栏的高--->"+statusBarHeight);
                    Log.e("shuchang","给h5的方法名--->"+getStatusBarCallBack);
                    if(webView != null){
                        webView.loadUrl("javascript:"+getStatusBarCallBack+"('"+Math.round(ScreenUtils.convertPxToCssPx(H5Activity.this,statusBarHeight))+"')");
                    }
                    break;
                case 10001:
                    Bundle bundle = (Bundle)msg.obj;
                    int color = bundle.getInt("color");
                    if(color == 0){
                        initImmersionBar();
                    }else {
                        initImmersionBarTrue();
                    }
                    break;
                case 10002:
                    Bundle mediaFilesBundle = (Bundle)msg.obj;
                    mediaFiles = (List<MediaFile>)mediaFilesBundle.getSerializable("mediaFiles");
                    //开始处理准备上传的文件
                    if(mediaFiles.size() > 0){
                        hasUploadCount = 0;
                        uploadCount = mediaFiles.size();
                        handler.sendEmptyMessage(111);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String imageSizeStr = "80";
                        String imageSizeSetting = sharedPreferences.getString("image_size", "80");
                        try {
                            // 压缩比例不超过100时才采用后端的设置
                            if(Integer.parseInt(imageSizeSetting) <= 100){
                                imageSizeStr = imageSizeSetting;
                            }
                        }catch (Exception e){

                        }

                        Log.e("shuchang","开始处理图片--后端给的压缩比例----->"+imageSizeStr);
                        for(int i=0;i<mediaFiles.size();i++){
                            final int finalI = i;
                            final String finalImageSizeStr = imageSizeStr;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(ConfigManager.QUERY_URI == 0){
                                        Log.e("shuchang","图片压缩开始1--->"+System.currentTimeMillis());
                                        BitmapUtils.saveJPGE_After(H5Activity.this
                                                , BitmapFactory.decodeFile(mediaFiles.get(finalI).getPath())
                                                , mediaFiles.get(finalI).getImageName()
                                                , Integer.parseInt(finalImageSizeStr));
                                        Log.e("shuchang","图片压缩结束1--->"+System.currentTimeMillis());
                                        //回调压缩完成
                                        String imaname = TextUtils.isEmpty(mediaFiles.get(finalI).getEditPath())
                                                ?mediaFiles.get(finalI).getImageName():mediaFiles.get(finalI).getImageName().replace(".jpg",".jpeg");
                                        Message message = handler.obtainMessage(10003);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("namehh", imaname);
                                        message.obj  = bundle;
                                        handler.sendMessage(message);
                                    }else {
                                        Message message = handler.obtainMessage(10004);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("mediaFile", mediaFiles.get(finalI));
                                        message.obj  = bundle;
                                        handler.sendMessage(message);
                                    }
                                }
                            }).start();
                        }
                    }
                    break;
                case 10003://图片压缩完成
                    Bundle imaname = (Bundle) msg.obj;
                    String namehh = imaname.getString("namehh");

                    takePhotoEditImageOkCallBackWanzheng(namehh);

                    handleTakePicWanzheng(namehh);
                    break;
                case 10004:
                    Bundle mediaFileBundle = (Bundle)msg.obj;
                    MediaFile mediaFile = (MediaFile)mediaFileBundle.getSerializable("mediaFile");
                    takePhotoEditVideoOkCallBack(mediaFile.getVideoId());
                    uploadVideo(mediaFile.getPath(),mediaFile.getVideoId());
                    break;

                case 10005://给h5传所有未完成文件的数据
                    List<WorkOrderNumBean> workOrderNumBeans = UploadFileManager.getInstance().getWorkOrderList();
                    Map<String,String> map = new HashMap<>();
                    if(workOrderNumBeans != null){
                        for(int i=0;i<workOrderNumBeans.size();i++){
                            map.put(workOrderNumBeans.get(i).getWorkOrderId(),""+workOrderNumBeans.get(i).getNumber());
                        }
                        String json5 = new Gson().toJson(map);
                        if(map.size() == 0){
                            json5 = "{}";
                        }
                        Log.e("22222222","给h5的未上传的文件的工单号和数目----->"+json5+"-------"+"javascript:"+getNoUploadFileNumCallback+"('" + json5 + "')");
                        if(webView != null){
                            webView.loadUrl("javascript:"+getNoUploadFileNumCallback+"('" + json5 + "')");
                        }
                    }else {
                        if(webView != null){
                            webView.loadUrl("javascript:"+getNoUploadFileNumCallback+"('{}')");
                        }
                    }
                    break;
                case 10006:
                    UploadFileManager.getInstance().startQueryFile(H5Activity.this, true, true, new UploadFileManager.UploadSuccessBack() {
                        @Override
                        public void uploadFileSuccess(String id) {
                            Log.e("shuchang","给h5的上传成功的工单号----->"+id);
                            if(webView != null){
                                webView.loadUrl("javascript:"+getStatusBarCallBack+"('"+id+"')");
                            }
                        }
                    });
                    break;

            }
        }
    };

}
