/*
 * Hosts an X5 web view that loads a web app and gives its script native features such as camera,
 * album, video, scanning, NFC, location, uploads, sharing and status bar data. Script calls come
 * in through the JsInterface bridge as the HtmlInterface methods below. Each one stores the
 * script's callback name in a field and posts a Message to handler. Each handler case then builds
 * a "javascript:name('...')" URL and loads it into the static webView. Camera, edit, picker and
 * scanner results arrive in onActivityResult and pass through the presenter to upload, or into the
 * local h5_image table when offline. Connectivity, Wi-Fi and signal listeners, EventBus and RxBus
 * subscriptions feed the same handler, and init posts MSG_INIT_UI, which creates this instance's
 * web view.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import cn.jpush.android.api.JPushInterface;
import com.baidu.location.BDAbstractLocationListener;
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
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import sdk.webview.fmc.com.fmcsdk.BaoTipEvent;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.CaUploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.GETREPORTBean;
import sdk.webview.fmc.com.fmcsdk.bean.GPSBean;
import sdk.webview.fmc.com.fmcsdk.bean.ImageNameId;
import sdk.webview.fmc.com.fmcsdk.bean.NFCResult;
import sdk.webview.fmc.com.fmcsdk.bean.NoNetImageBean;
import sdk.webview.fmc.com.fmcsdk.bean.NotificationSound;
import sdk.webview.fmc.com.fmcsdk.bean.NotificationUpdateTaskList;
import sdk.webview.fmc.com.fmcsdk.bean.OpenMessageEvent;
import sdk.webview.fmc.com.fmcsdk.bean.PhotoUploadBean;
import sdk.webview.fmc.com.fmcsdk.bean.RecordError;
import sdk.webview.fmc.com.fmcsdk.bean.SubMitPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysKesDescBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.UploadHandlerBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImageBean;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.UploadVideDataBean;
import sdk.webview.fmc.com.fmcsdk.bean.WorkOrderNumBean;
import sdk.webview.fmc.com.fmcsdk.camera.BitmapUtils;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.StartWorkActivity;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.check.listener.StartH5Event;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.imagepicker.ImagePicker;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.imagepicker.loader.GlideLoader;
import sdk.webview.fmc.com.fmcsdk.imagepicker.manager.ConfigManager;
import sdk.webview.fmc.com.fmcsdk.interfaces.OnDialogStringListener;
import sdk.webview.fmc.com.fmcsdk.record.util.ScreenUtils;
import sdk.webview.fmc.com.fmcsdk.service.LocationService;
import sdk.webview.fmc.com.fmcsdk.service.NetworkListEvent;
import sdk.webview.fmc.com.fmcsdk.service.NetworkListenerService;
import sdk.webview.fmc.com.fmcsdk.service.UploadEventLoad;
import sdk.webview.fmc.com.fmcsdk.service.UploadFileManager;
import sdk.webview.fmc.com.fmcsdk.service.UploadImageService;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.DonwloadSaveImg;
import sdk.webview.fmc.com.fmcsdk.util.DownloadFileManager;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelper;
import sdk.webview.fmc.com.fmcsdk.util.FileUtil;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.PasswordUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SharedPrefUtils;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.SoundUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBusSubscriber;
import sdk.webview.fmc.com.fmcsdk.view.AvatarSelectDialog;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;
import sdk.webview.fmc.com.fmcsdk.view.GPSCustomDialog;
import sdk.webview.fmc.com.fmcsdk.view.NoticeTipsDialog;
import sdk.webview.fmc.com.fmcsdk.view.ShowMediaDialog;

// Request, message and result constants, the static shared state,
// and the fields used for web view, location, network, photo and upload handling.
/**
 * H5页面加载
 */
public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {

    /**
     * Set to this activity in init; onDestroy does not reset it.
     */
    public static H5NewNewActivity instance;
    /**
     * webview
     *
     * This is static, so one WebView reference is shared by every instance of this activity.
     */
    public static X5WebView webView;
    /**
     * The web view this instance created. onResume copies it back into the static webView, which
     * another instance may have replaced, and onDestroy destroys it, clearing the static only
     * while the static still points here.
     */
    private X5WebView ownWebView;
    Button btSave;
    Button btSearch;
    LinearLayout llSearch;
    TitleBar titlebar;
    /**
     * Container for the web view and for any full-screen video view. findview sets it, and init
     * calls findview before posting MSG_INIT_UI, which adds the web view.
     */
    FrameLayout webFramlayout;
    EditText edittextSearch;

    private ChangePasswordDialog changePasswordDialog;
    /**
     * Start address, taken from the h5_url extra or built from a push payload in init. RELOAD_URL
     * loads it again, and shouldOverrideUrlLoading compares link hosts with its host.
     */
    private String h5Url;
    /**
     * Last database handle taken in saveImageDataToDB or uploadVideoError, kept in a field so
     * their finally blocks can end the transaction they began.
     */
    private SQLiteDatabase db;
    private DatabaseManager databaseManager;
    /**
     * True only after init started LocationService for the track feature; onDestroy stops
     * gpsIntent only when this is set.
     */
    private boolean isGPSOpen;
    private String isH5Home;
    private KeyEvent event;
    /**
     * Loading overlay. onPageFinished hides it, and a BaoTipEvent shows it again before loading
     * its URL.
     */
    private LinearLayout ll_loading;
    /**
     * Static like lastType, so the last known online state is shared by every instance in the
     * process. It starts as online.
     *
     * 是否在线离线模式动态字段
     * 在线模式 true
     * 离线模式 false
     */
    public static boolean isOnline = true;
    private static int lastType = -1;

    /**
     * Message codes for handler. Each value must differ from every other case in handleMessage,
     * including the bare numbers 987, 988, 998, 3000 to 3008, 4001, 4002 and 10000 to 10006, or a
     * message would run the wrong branch.
     */
    private static final int GET_ACCESSTOKEN_SUCCESS = 118;
    private static final int MSG_INIT_UI = 110;

    private static final int SHOW_DIALOG = 111;
    private static final int HIDE_DIALOG = 112;
    private static final int TAKEPIC_SUCCESS = 113;
    private static final int RECORD_VIDEO_FOR_URL_SUCCESS = 133;
    public static final int EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS = 142;
    public static final int EVENT_BUS_NOTIFY_H5_BACK = 145;
    public static final int EVENT_BUS_START_WORK_ACTIVITY_IS_WORK_ORDER = 146;
    private static final int GET_LOCATION_SUCCESS = 129;
    private static final int GET_SHISHI_LOCATION_SUCCESS = 138;
    private static final int TAKEPIC_UPLOAD = 116;
    private static final int TAKEPIC_UPLOAD_ALL = 1116;
    private static final int TAKEPHOTO_EDITIMAGE_SUCCESS = 114;
    private static final int TAKEPHOTO_EDITVIDEO_SUCCESS = 136;
    private static final int TAKEPIC_FOR_URL_SUCCESS = 117;

    private static final int INIT_CALLBACK_HTMLT_RESULT = 130;
    private static final int IS_SHOW_HOME_BACK = 135;
    private static final int WIFI_STATUS = 134;
    private static final int RELOAD_URL = 128;
    private static final int NETWORK_OFFLINE = 127;
    private static final int NETWORK_ONLINE = 120;
    private static final int GET_H5DATA_FOR_LOCAL = 126;
    private static final int SAVE_H5DATA_TO_LOCAL = 125;
    private static final int SET_CURRENT_LANGUAGE = 124;
    private static final int NFC_SUCCESS = 131;
    private static final int ONKEYDOWN_SUCCESS = 119;
    private static final int ONE_CLICK = 121;
    private static final int DOUBLE_CLICK = 122;
    private static final int CLEAR_STORAGE = 123;
    private static final int IS_BACKGROUND = 132;
    private static final int SCAN_SUCCESS = 115;
    /**
     * Request code for the scanner activity; its result is read in onActivityResult and reported
     * through SCAN_SUCCESS.
     */
    private static final int SCAN_CODE = 9;
    private static final int SHOW_NATIVE_INSPECTION_DETAIL = 139;
    private static final int DOWN_LOAD_INSPECTION = 140;
    private static final int UPDATE_TASK_LIST = 137;

    /**
     * Request codes for the photo and video activities; TAKEPIC_H5 is also passed to
     * Utility.startPhotoActivityForH5 on the one device brand that path serves.
     */
    public static final int TAKEPIC_H5 = 14;
    public static final int RECORDVIDEO_H5 = 15;
    public static final int CHANGE_INSPECTION_STATE = 150;

    public static final int NOTIFY_INSPECION_STATUS = 141;
    /**
     * REQUEST_CODE_ALBUM and REQUEST_CODE_CAMERA serve the page's own file input. Only the last
     * block of onActivityResult reads them, and it hands the chosen file to the pending
     * ValueCallback.
     */
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;


    private View view_back;
    /**
     * Set false in standard mode and true otherwise; IS_SHOW_HOME_BACK sends it to the page as the
     * text true or false.
     */
    private boolean isShowHomeBack;// 主页标题参数
    private boolean signalRecovery;

    private Thread mThread;
    /**
     * Repeating client, scanning every 1000 ms, that finds the address for photo watermarks.
     * mListeners stops it once a non-empty address arrives.
     */
    private LocationClient mLocationClient;
    /**
     * Single-shot client (scan span 0) for getCurrentTimeLongAndLat; GET_SHISHI_LOCATION_SUCCESS
     * stops it after each answer.
     */
    private LocationClient mLocationClient_shishi;
    /**
     * Record whether MSG_INIT_UI registered the two receivers, so onDestroy unregisters only what
     * was registered. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean mReceiverConnectTag = false;
    private boolean mReceiverWIfiConnectTag = false;
    /**
     * 网络模式，"1"为离线模式
     */
    private String networkMode = "0";


    /**
     * "1" means the image is only returned to the page as base64; any other value makes
     * handleTakePic upload it or keep it for later upload.
     */
    private String takePhotoType = "1";


    /**
     * 打开摄像头图片名称
     */
    private String imageName = "";
    /**
     * 打开录像时临时视频id
     */
    private String videoId = "";


    private String title = "";
    /**
     * File chooser callbacks from the web page. Each must be answered once, with a result or null,
     * and is set to null right after so it is never answered twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private View mCustomView;   //播放视频相关
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Intent of the running UploadImageService. Every restart stops the service through the
     * previous intent before starting a new one.
     */
    private Intent uploadImageIntent;
    /**
     * Held as the strings "true" and "false", like initHtmleCallbackResult, so checks must compare
     * text rather than booleans.
     *
     * h5传值离线状态下是否直接上传（客户需要删除，无需上传）
     */
    private String offlineIsUploadImage = "true";
    /**
     * Largest number of items the multi-select picker may return. The multi-select takePhoto
     * overload sets it to total minus selectedCount, so total 9 and selected 4 allow 5 more.
     */
    private int canSelectNum = 9;
    private List<PoiInfo> poiList;  // 反地理编码的 兴趣点
    /**
     * Last GeoCoder and coordinates used. Each reverse geocode call overwrites both; the listener
     * closes the coder it captured, not the field.
     */
    GeoCoder mCoder;
    LatLng mLatLng;
    private boolean isConnect = true;
    private String connectType = "MOBILE";
    /**
     * Wi-Fi level from calculateSignalLevel with four levels, so it is 0 to 3.
     */
    private int wifiStrength;
    private boolean mobileSignalStrongFlag = false;
    private boolean mobileSignalWeakFlag = true;
    private boolean wifiSignalStrongFlag = false;
    private boolean wifiSignalWeakFlag = true;
    /**
     * Partial wake lock taken in init in standard mode; onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * 告诉js初始化方法已经初始化完成了并且回掉
     */
    private String initHtmleCallbackResult = "false";
    /**
     * Starts at 4 before any signal reading has been stored.
     *
     * Used until the first signal strength callback arrives.
     */
    private int signalLevel = 4;
    /**
     * GSM signal in dBm, computed as asu * 2 - 113; asu 20 gives -73.
     */
    private int gprsDbm;
    private Intent foregroundIntent;
    /**
     * Owner fields from the latest takePhoto call. Every photo or video result and every stored
     * record carries them, so a capture started before the last one finishes replaces them for
     * both.
     */
    private String ownerType;
    private String ownerId;
    /**
     * 离线状态直接拍照时h5传过来的关联数据
     */
    private String ownerObject;
    private TelephonyManager telephonyManager;
    private PhoneStateListener myPhoneListener;
    /**
     * Raw RSSI in dBm from the last Wi-Fi broadcast with a BSSID.
     */
    private int wifilevel; // wifi强度
    private int asu;
    /**
     * Permission explanation bar. Each case of onRequestPermissionsResult dismisses it before
     * looking at the result.
     */
    private Snackbar snackbar;
    /**
     * 获取设备状态栏回调
     */
    private String getStatusBarCallBack;
    /**
     * 返回给原生的处理结果
     */
    private String reJson;
    private int keyCode;
    /**
     * Times of the last two back presses, used by onKeyDown to tell a double press within 1000 ms
     * from a single one.
     */
    long mCurTime;
    long mLastTime;
    /**
     * Intent of the LocationService started in init; onDestroy stops it when isGPSOpen is set.
     */
    private Intent gpsIntent;
    private String getAccessTokenCallback;


    /**
     * Counts NETWORK_ONLINE messages; only the log line reads it.
     */
    int onlineNoticeCount = 0;
    /**
     * Items returned by the picker. Case 10002 starts worker threads that read it by position, so
     * the list must keep its items until those threads finish.
     */
    List<MediaFile> mediaFiles = new ArrayList<>();
    private int curUploadPosion = -1;
    /**
     * Camera file for the page's file input. onActivityResult hands it to the chooser callback,
     * then copies it to mLastPhothPath so the next camera choice deletes it first.
     */
    private String mCurrentPhotoPath;//当前选择的照片(相机)路径
    private String mLastPhothPath; //最后选择的照片路径
    private String getH5DataForLocalCallback;
    /**
     * 打开nfc的回调
     */
    private String nfcCallback;
    /**
     * Script function that receives scan results, and NFC codes read in scan mode, through
     * SCAN_SUCCESS.
     */
    private String scanCallback;
    /**
     * 获取经纬度的回调
     */
    private String gpsCallback;
    /**
     * Script function for the upload result of a recorded or picked video, called from
     * RECORD_VIDEO_FOR_URL_SUCCESS.
     */
    private String recordVideoCallback;
    /**
     * 获取当前网络Wi-FI状态回调
     */
    private String wifiCallback;
    /**
     * Script function that gets the thumbnail right after a photo is edited or a video is chosen,
     * before any upload result.
     */
    private String takePhotoOkCallback;
    private String isShowHomeBackCallback;
    /**
     * Script function for the final photo result: the base64 thumbnail, the offline entry, or the
     * server response.
     */
    private String takePicCallback;
    /**
     * 上传文件的回调
     */
    private String startUploadFileCallback;
    /**
     * Request code for the system single-image picker; its result goes to ImageEditActivity like a
     * camera shot.
     */
    private static final int OPEN_ABLUM = 24;
    private static final int IMAGEEDIT_OK = 19;
    /**
     * Static flag for multi-select mode. Only the multi-select takePhoto overload sets it true;
     * uploadImgOrVideoEnd counts finished uploads while it is set and clears it when all are done.
     */
    public static boolean isDuoxuan;
    /**
     * Request code for the system single-video picker.
     */
    public static final int ABLUM_VIDEO = 16;
    /**
     * 获取离线巡检任务状态的回调
     */
    private String statusCall;
    /**
     * 获取当前语言的回调
     */
    private String currentLanguageCallback;
    private String saveH5DataToLocalCallBack;
    /**
     * Script function taken from the backFunc of an inspection item.
     * EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS calls it with no arguments.
     */
    private String inspectionListBackFunc;
    /**
     * 获取待上传文件数量的回调
     */
    private String getNoUploadFileNumCallback;
    /**
     * 即时获取经纬度的回调
     */
    private String gpsSlhishiCallback;
    /**
     * Static address text for photo watermarks, passed to ImageEditActivity. The location
     * listeners and getGps set it, and getGeoAddressImg appends a nearby point of interest.
     */
    public static String locationDescribe; //当前定位反地理编码
    /**
     * Script function for inspection downloads. It receives '3' after the history is cached and
     * '4' when fetching details fails.
     */
    private String downLoadInspectionCallBack;

    /**
     * 定义成字段，方便掉完多选后告知js
     */
    private int uploadCount = 0;
    /**
     * Uploads finished so far in a multi-select batch, compared with uploadCount in
     * uploadImgOrVideoEnd.
     */
    private int hasUploadCount = 0;

    // Routes messages from the JS bridge, services and receivers to the web view
    private Handler handler = new Handler() {
        // handler is created in a field initializer during construction on the main thread, so
        // every case runs there and may touch views. Worker threads and bridge calls only post to
        // it. Cases that call webView.loadUrl without a null check expect MSG_INIT_UI to have
        // built the view.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("handler", "" + msg.what);
            switch (msg.what) {
                // Posted by getNativeFileData. It calls the page's backFunc with the base64 text
                // of a local file in single quotes.
                case 998:
                    UploadHandlerBean bean = (UploadHandlerBean) msg.obj;
                    webView.loadUrl("javascript:" + bean.getAction() + "('" + bean.getBase64() + "')");
                    break;

                // Sends the whole cached upload-image map as JSON to updateInspOffineUploadTask.
                // UploadEventLoad, onResume and getInspOffineUploadTask post it.
                case 987:
                    Map<String, UploadImageBean> upImageList = CacheHelper.getInstance().getUpImageList();
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(upImageList) + "')");
                    break;
                // Same payload as 987, posted by getInspOfflineTaskStatus.
                case 988: {
                    Map<String, UploadImageBean> map = CacheHelper.getInstance().getUpImageList();
                    KLog.e("22222",GsonUtil.BeanToJson(map));
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(map) + "')");
                    break;
                }
                // The id comes from NotificationUpdateTaskList extras, or is null when onResume
                // posts this message; toJsStringLiteral turns null into the four letters null in
                // quotes, giving updateTaskList('null').
                case UPDATE_TASK_LIST: {
                    String id = (String) msg.obj;
                    XLog.i("刷新任务列表:" + id);
                    webView.loadUrl("javascript:updateTaskList(" + toJsStringLiteral(id) + ")");
                    break;
                }
                // Switches the cache mode for offline use before telling the page, and passes the
                // current time in milliseconds as a bare number.
                case NETWORK_OFFLINE:
                    XLog.i("从有网到断网通知H5---时间戳---->" + System.currentTimeMillis());
                    setWebcarch();
                    webView.loadUrl("javascript:onNetworkOffline(" + System.currentTimeMillis() + ")");

                    break;
                // Restarts UploadImageService so queued files go out after reconnecting. Errors
                // while stopping or starting it are swallowed, so the page is still told it is
                // online.
                case NETWORK_ONLINE:
                    try {
                        if (uploadImageIntent != null) {
                            stopService(uploadImageIntent);
                        }
                        Intent intent = new Intent(H5NewNewActivity.this, UploadImageService.class);
                        startService(intent);
                    } catch (Exception e) {

                    }
                    onlineNoticeCount++;
                    setWebcarch();
                    XLog.i("从断网到有网通知H5" + onlineNoticeCount + "---时间戳---->" + System.currentTimeMillis());
                    webView.loadUrl("javascript:onNetworkOnline(" + System.currentTimeMillis() + ")");

                    break;
                // Reached by the message that mListeners_shishi and getGeoAddress build. It stops
                // the single-shot client and passes the GPSBean JSON to the callback saved by
                // getCurrentTimeLongAndLat.
                case GET_SHISHI_LOCATION_SUCCESS:
                    Log.e("shuchang", "getshishiLongAndLat--->" + msg.obj);
                    mLocationClient_shishi.stop();
                    if (webView != null) {
                        webView.loadUrl("javascript:" + gpsSlhishiCallback + "('" + msg.obj + "')");
                    }
                    break;
                // Builds the web view before registering the connectivity and Wi-Fi receivers and
                // the signal listener, since their messages load script into webView. The tags let
                // onDestroy unregister exactly these.
                case MSG_INIT_UI:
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
                case SHOW_DIALOG:
                    loadingDialog.setText(getResources().getString(R.string.uploading));
                    showLoading();
                    break;
                case EVENT_BUS_NOTIFY_H5_BACK:
                    webView.loadUrl("javascript:onAppWebviewShow()");
                    KLog.e("1111111");
                    break;
                // In the Constant.isBao flow the activity finishes; otherwise the page gets
                // onNativeGoBack and handles navigation itself.
                case ONKEYDOWN_SUCCESS:
                    KLog.e(Constant.isBao);
                    if(Constant.isBao){
                      finish();
                    }else {
                        if (webView != null) {
                            webView.loadUrl("javascript:onNativeGoBack()");
                        }
                    }
                    break;
                // Sent 310 ms after a lone back press, or at once in SDK mode. The delay lets a
                // quick second press remove it and send DOUBLE_CLICK instead.
                case ONE_CLICK:
                    handler.sendEmptyMessage(ONKEYDOWN_SUCCESS);
                    break;
                case DOUBLE_CLICK://退出程序
                    exit();
                    break;
                // Stores id and taskId, resets curPage to -1 and curWorkid to empty, then opens
                // the native detail screen. A missing id or taskId throws JSONException, so
                // nothing opens; backFunc is optional.
                case SHOW_NATIVE_INSPECTION_DETAIL://巡检列表点击事件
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
                // backFunc is required here. With no network the case returns before
                // presenter.getDetails, and the saved callback is not called. Otherwise
                // getDetailSuccess and getHistory answer '3', or getDetailFail answers '4'.
                case DOWN_LOAD_INSPECTION://巡检下载按钮===========》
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
                // ownId must be "taskId,id,status". For "12,34,2" the page gets a JSON object with
                // id 12, taskId 34 and status 2, and the loading view is hidden 1500 ms later. Any
                // other number of parts sends nothing.
                case NOTIFY_INSPECION_STATUS://通知h5刷新巡检详情及任务列表状态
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
                // Sets clearLocalStorage back to false after asking the page to clear its cache,
                // so each set flag causes one clear.
                case CLEAR_STORAGE://清空缓存
                    webView.loadUrl("javascript:clearCacheForApp()");
                    sharedPrefs.edit().putBoolean("clearLocalStorage", false).apply();
                    XLog.i("回调了:clearCacheForApp");
                    break;
                // Sends the stored lang_code, or zh-CN when none is stored.
                case SET_CURRENT_LANGUAGE://获取当前语言
                    String langCode = sharedPrefs.getString("lang_code", "zh-CN");
                    XLog.i("langCode---" + langCode);
                    webView.loadUrl("javascript:" + currentLanguageCallback + "('" + langCode + "')");
                    break;
                case SAVE_H5DATA_TO_LOCAL://保存H5state对象
                    String h5StateJson = (String) msg.obj;
                    webView.loadUrl("javascript:" + saveH5DataToLocalCallBack + "('" + h5StateJson + "')");
                    break;
                case GET_H5DATA_FOR_LOCAL://获取H5State对象
                    Bundle uuidJsonBundle = (Bundle) msg.obj;
                    String h5StateJson2 = uuidJsonBundle.getString("json");
                    String uuid = uuidJsonBundle.getString("uuid");
                    XLog.i("回调了:" + getH5DataForLocalCallback + uuid + "--" + h5StateJson2);
                    webView.loadUrl("javascript:" + getH5DataForLocalCallback + "('" + uuid + "','" + h5StateJson2 + "')");
                    break;
                // clearView empties the current page before the start URL loads again.
                case RELOAD_URL:
                    webView.clearView();
                    Log.e("h5Url11", h5Url);
                    webView.loadUrl(h5Url);
                    break;
                // Answers with the JSON stored under LON_LAT_DESC, or a fixed placeholder object
                // when nothing is stored; no new location fix is requested here.
                case GET_LOCATION_SUCCESS:
                    String jingweidu = sharedPrefs.getString("LON_LAT_DESC", "{\"sLon\":\"000.00\", \"sLat\":\"00.00\", \"Position\":\"暂未定位成功\"}");
                    Log.e("shuchang", "getLongAndLat--->" + jingweidu);
                    if (webView != null) {
                        webView.loadUrl("javascript:" + gpsCallback + "('" + jingweidu + "')");
                    }
                    break;
                // Usually reached through a HandleJsEvent with status 3001. It sends the owner id
                // and image name as JSON to startUploadFile.
                case 3001:
                    if (webView != null) {
                        HandleJsEvent handleJsEvent = (HandleJsEvent) msg.obj;
                        ImageNameId imageNameId = new ImageNameId(handleJsEvent.getOwnId(),handleJsEvent.getImgName());
                        webView.loadUrl("javascript:startUploadFile('"+new Gson().toJson(imageNameId)+"')");
                        Log.e("22222222","javascript:startUploadFile('"+new Gson().toJson(imageNameId)+"')");
                    }
                    break;
                // saveImageDataToDB posts HandleJsEvent(3002, ownerId) before it stores the row,
                // so the page hears fileUploadFailed for that owner.
                case 3002:
                    if (webView != null) {
                        HandleJsEvent handleJsEvent = (HandleJsEvent) msg.obj;
                        webView.loadUrl("javascript:fileUploadFailed('"+handleJsEvent.getOwnId()+"')");
                    }
                    break;
                case 3003:
                    if (webView != null) {
                        webView.loadUrl("javascript:uploadingOffLineFile()");
                    }
                    break;
                // Tells the page that every image is uploaded only when the h5_image table has no
                // rows left.
                case 3005:
                    if (webView != null) {
                        List<Record> records=DBManager.getDBManager(context).getRecords("h5_image",null);
                        if(records == null || records.size() == 0){
                            webView.loadUrl("javascript:uploadedAllImageSuccess()");
                        }
                    }
                    break;
                case 3008:
                    if (webView != null) {
                        webView.loadUrl("javascript:poorNetworkConditions()");
                    }
                    break;
                // The bundle comes from handleTakePic, handleTakePicWanzheng or
                // uploadImgForClientOnError. An empty imagName falls back to the field imageName,
                // which covers handleTakePic because it never puts a name in the bundle.
                case TAKEPIC_SUCCESS://照相拍照
                    Bundle pathBundle = (Bundle) msg.obj;
                    String successData = new Gson().toJson(presenter.getBase64SuccessList(pathBundle, takePhotoType,ownerId,ownerObject,ownerType,TextUtils.isEmpty(pathBundle.getString("imagName"))?imageName:pathBundle.getString("imagName")));
                    XLog.i("TAKEPIC_SUCCESS---" + successData);
                    webView.loadUrl("javascript:" + takePicCallback + "('" + successData + "')");
                    break;
                case TAKEPHOTO_EDITIMAGE_SUCCESS:
                    Bundle photoOkBundle = (Bundle) msg.obj;
                    String photoOkData = new Gson().toJson(presenter.getBase64SuccessList(photoOkBundle, takePhotoType,ownerId,ownerObject,ownerType,TextUtils.isEmpty(photoOkBundle.getString("imagName"))?imageName:photoOkBundle.getString("imagName")));
                    webView.loadUrl("javascript:" + takePhotoOkCallback + "('" + photoOkData + "')");
                    break;
                // The scan text passes through toJsStringLiteral, so quotes or line breaks in a
                // code cannot end the script string.
                case SCAN_SUCCESS:
                    String scanResult = (String) msg.obj;
                    XLog.i("NFC通过扫码返回的内容:" + scanResult);
                    webView.loadUrl("javascript:" + scanCallback + "(" + toJsStringLiteral(scanResult) + ")");
                    break;
                // The bundle is read with getData, not obj, because sendUploadToHandler uses
                // setData. The presenter upload then ends in uploadImgForClientSuccess or
                // uploadImgForClientOnError, which close the dialog.
                case TAKEPIC_UPLOAD:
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
                // Finishes this screen, then posts HandleJsEvent 2000 for other subscribers.
                case EVENT_BUS_START_WORK_ACTIVITY_IS_WORK_ORDER:
                    finish();
                    EventBus.getDefault().post(new HandleJsEvent(2000,""));
                    break;
                // Only stores the JSON in a static field of FMCApplication for other screens to
                // read; the page is not called.
                case CHANGE_INSPECTION_STATE:
                    FMCApplication.changeInspectionStateJson = (String) msg.obj;
                    break;
                // Posted by sendJsonToH5 after a successful upload, with the server result and
                // owner fields as JSON.
                case TAKEPIC_FOR_URL_SUCCESS://上传图片成功
                    Bundle base64Bundle = (Bundle) msg.obj;
                    String json = base64Bundle.getString("json");
                    webView.loadUrl("javascript:" + takePicCallback + "('" + json + "')");
                    break;
                case GET_ACCESSTOKEN_SUCCESS://获取H5的token
                    String h5Token = (String) msg.obj;
                    Log.e("shuchang", "toh5的token--->" + h5Token);
                    webView.loadUrl("javascript:" + getAccessTokenCallback + "('" + h5Token + "')");
                    break;
                // Every load error posts this. The dialog appears only while
                // initHtmleCallbackResult is still "false", so after initCallback("true") later
                // errors show nothing.
                case INIT_CALLBACK_HTMLT_RESULT:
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
                // NFC codes read with scanToOpenNfc false come here and go to the NFC callback,
                // escaped like scan results.
                case NFC_SUCCESS:
                    String nfcResult = (String) msg.obj;
                    XLog.i("NFC直接返回的内容:" + nfcResult);
                    webView.loadUrl("javascript:" + nfcCallback + "(" + toJsStringLiteral(nfcResult) + ")");
                    break;
                // Tells the page its foreground state and restarts UploadImageService each time.
                case IS_BACKGROUND:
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
                        webView.loadUrl("javascript:poorNetworkConditions()");
                    }
                    break;
                case 4002:
                    if (webView != null) {
                        webView.loadUrl("javascript:waitingForNotification()");
                    }
                    break;
                // Posted by both uploadVideoSuccess and uploadVideoError; the JSON's message text
                // tells them apart.
                case RECORD_VIDEO_FOR_URL_SUCCESS://视频录制结果
                    Bundle base64BundleVideo = (Bundle) msg.obj;
                    String jsonVideo = base64BundleVideo.getString("json");
                    Log.e("shuchang", "上传视频结果给h5--->" + jsonVideo);
                    webView.loadUrl("javascript:" + recordVideoCallback + "('" + jsonVideo + "')");
                    XLog.i(jsonVideo);
                    break;
                // Message obj is "0" on Wi-Fi and "1" otherwise, set by getWifiStatus.
                case WIFI_STATUS://wifi状态
                    String wifiStyleJson = (String) msg.obj;
                    webView.loadUrl("javascript:" + wifiCallback + "('" + wifiStyleJson + "')");
                    break;
                case IS_SHOW_HOME_BACK://是否覆写主页返回
                    webView.loadUrl("javascript:" + isShowHomeBackCallback + "('" + isShowHomeBack + "')");
                    break;
                // The videoId in the bundle wins; the field videoId is used only when the bundle
                // has none.
                case TAKEPHOTO_EDITVIDEO_SUCCESS://接收到拍视频成功的东西得有sdk处理
                    Bundle videoBundle = (Bundle) msg.obj;
                    String videoSuccessJson = new Gson().toJson(presenter.getVideoSuccessList(videoBundle, takePhotoType,ownerId,ownerObject,ownerType,videoBundle.getString("videoId",videoId)));
                    Log.e("shuchang", "上传前给到h5--->"+videoSuccessJson);
                    webView.loadUrl("javascript:" + takePhotoOkCallback + "('" + videoSuccessJson + "')");
                    break;
                case EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS:
                    webView.loadUrl("javascript:"+inspectionListBackFunc+"()");
                    break;
                // Converts the status bar height from device pixels to CSS pixels and rounds it
                // before sending it.
                case 10000:
                    int statusBarHeight = ScreenUtils.getStatusBarHeight();
                    Log.e("shuchang", "状态栏的高--->"+statusBarHeight);
                    Log.e("shuchang", "给h5的方法名--->"+getStatusBarCallBack);
                    if (webView != null) {
                        webView.loadUrl("javascript:" + getStatusBarCallBack + "('" + Math.round(ScreenUtils.convertPxToCssPx(H5NewNewActivity.this,statusBarHeight)) + "')");
                    }
                    break;
                // Compresses each pick on its own thread. Quality comes from image_size when it
                // parses to a number of at most 100, else 80: "60" gives 60, "150" or "abc" gives
                // 80. Threads finish in any order, so results reach the page in finishing order,
                // not pick order.
                case 10002:
                    mediaFiles = (List<MediaFile>) ((Bundle)msg.obj).getSerializable("mediaFiles");
                    if(mediaFiles.size() > 0){
                        hasUploadCount = 0;
                        uploadCount = mediaFiles.size();
                        handler.sendEmptyMessage(SHOW_DIALOG);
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
                                    // QUERY_URI 0, set by openAblum for images, compresses and
                                    // reports a photo; any other value treats the pick as a video
                                    // and uploads its file.
                                    if(ConfigManager.QUERY_URI == 0){
                                        Log.e("shuchang", "图片压缩开始1--->"+System.currentTimeMillis());
                                        BitmapUtils.saveJPGE_After(H5NewNewActivity.this, BitmapFactory.decodeFile(mediaFiles.get(finalI).getPath()),
                                                mediaFiles.get(finalI).getImageName(),
                                                Integer.parseInt(finalImageSizeStr));
                                        Log.e("shuchang", "图片压缩结束1--->"+System.currentTimeMillis());
                                        // When the pick has an edit path, .jpg in the name is
                                        // replaced with .jpeg before it is reported and uploaded.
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
                // Starts two background jobs for the same name: one sends the thumbnail through
                // TAKEPHOTO_EDITIMAGE_SUCCESS, the other returns or uploads the image per
                // takePhotoType.
                case 10003:
                    String imaname = ((Bundle)msg.obj).getString("namehh");
                    takePhotoEditImageOkCallBackWanzheng(imaname);
                    handleTakePicWanzheng(imaname);
                    break;
                case 10004:
                    MediaFile mediaFile = (MediaFile) ((Bundle)msg.obj).getSerializable("mediaFile");
                    takePhotoEditVideoOkCallBack(mediaFile.getVideoId());
                    uploadVideo(mediaFile.getPath(),mediaFile.getVideoId());
                    break;
                // A color value of 0 selects initImmersionBar; any other value selects
                // initImmersionBarTrue.
                case 10001:
                    int type = ((Bundle)msg.obj).getInt("color");
                    if(type == 0){
                        initImmersionBar();
                    }else {
                        initImmersionBarTrue();
                    }
                    break;
                // Builds a map of work order id to pending file count, so two orders with 3 and 1
                // files give two entries with values "3" and "1". An empty map or a null list
                // sends {}.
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
                    // The callback runs once for each work order whose files finish uploading and
                    // passes that order's number to the page.
                    UploadFileManager.getInstance().startQueryFile(H5NewNewActivity.this,true,true,new UploadFileManager.UploadSuccessBack(){
                        @Override
                        public void uploadFileSuccess(String workNumber) {
                            Log.e("shuchang", "给h5的上传成功的工单号----->" + workNumber);
                            if (webView != null) {
                                webView.loadUrl("javascript:" + startUploadFileCallback + "('" + workNumber+ "')");
                            }
                        }
                    });
                    break;
            }
        }
    };

    // Builds a single-quoted JavaScript string literal holding the given text
    private static String toJsStringLiteral(String value) {
        // String.valueOf turns a null value into the text null, so the page gets 'null' rather
        // than an error.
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


    /**
     * Pending permission groups. Lists 1 to 4 serve the media-dialog takePhoto overloads with
     * request codes 1, 5, 6 and 7; lists 10 to 13 serve applyPermissions with codes 10 to 13.
     * onRequestPermissionsResult reads them to pick the next request.
     */
    List<String> permissionLists1 = new ArrayList<String>();
    List<String> permissionLists2 = new ArrayList<String>();//录制
    List<String> permissionLists3 = new ArrayList<String>();//文件读写权限
    List<String> permissionLists4 = new ArrayList<String>();//定位权限
    List<String> permissionLists10 = new ArrayList<String>();//相机
    List<String> permissionLists11 = new ArrayList<String>();//录制
    List<String> permissionLists12 = new ArrayList<String>();//定位
    List<String> permissionLists13 = new ArrayList<String>();//文件读写
    /**
     * One GPSBean reused for every single-shot fix, so fields from an earlier fix stay until the
     * next one overwrites them.
     */
    GPSBean bean = new GPSBean();
    Gson gson = new Gson();
    /**
     * Set by checkLocationPermission. When location permission is granted under code 3, 0 starts
     * initLocation and any other value starts initShiahiLocation.
     */
    private int mLocationType = 0;//获取定位方式
    private long exitTime = 0L;
    private int REQUEST_SELECT_IMAGES_CODE = 25;

    // 网络连接状态变化
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        // Any connected active network counts as online, so switching from Wi-Fi to mobile can
        // post NETWORK_ONLINE with no offline message in between. Exceptions from the service
        // lookup are swallowed.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    Log.i("NetworkChangeReceiver", "网络已连接");
                    handler.sendEmptyMessage(NETWORK_ONLINE);
                } else {
                    Log.i("NetworkChangeReceiver", "网络已断开");
                    handler.sendEmptyMessage(NETWORK_OFFLINE);
                    Log.e("huohuohuohuo", "112277");
                }
            } catch (Exception e) {
            }
        }
    };

    // wifi 状态变化时刷新信号强度
    private BroadcastReceiver wifiConnectivityChanged = new BroadcastReceiver() {
        private Context mContext;

        @Override
        public void onReceive(Context mContext, Intent intent) {
            this.mContext = mContext;
            getWifiInfo();
        }

        // Values are stored only while the Wi-Fi info has a BSSID. calculateSignalLevel with 4
        // levels maps -55 dBm or stronger to 3 and -100 dBm or weaker to 0.
        private void getWifiInfo() {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getBSSID() != null) {
                wifilevel = wifiInfo.getRssi();
                wifiStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
                getNetworkState();
            }
        }
    };

    // 实时定位回调，定位结束后交给 mHandler 拍照
    private BDAbstractLocationListener mListeners_shishi = new BDAbstractLocationListener() {
        // Result of the single-shot fix. Type 167 counts as failure; every other reading goes
        // through reverse geocoding, and the failure branch does too, so the script callback gets
        // an answer either way.
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("locdev", "--->BDLocationListener-->loctype= " + location.getLocType());
            XLog.i(location.toString() + ":=-=-getCurrentTimeLongAndLat=-=H-");
            // The message is obtained from mHandler, but getGeoAddress sends it with
            // handler.sendMessage, which makes handler its target. It therefore reaches the
            // GET_SHISHI_LOCATION_SUCCESS case, not the camera in mHandler.
            Message message = mHandler.obtainMessage();
            message.what = GET_SHISHI_LOCATION_SUCCESS;
            if (location != null && location.getLocType() != 167) {
                // Prefers getAddress().address and falls back to getAddrStr() when that is empty
                // or the text "null". It also writes the static locationDescribe used for
                // watermarks.
                locationDescribe = location.getAddress().address;
                if (TextUtils.isEmpty(locationDescribe) || "null".equals(locationDescribe)) {
                    locationDescribe = location.getAddrStr();
                }
                bean.Position = locationDescribe;
                // A longitude of 0.0, or one whose text matches the long literal, is reported as
                // 0,0 with Position "0".
                if (location.getLongitude() != 0.0 && !("" + location.getLongitude())
                        .equals("0.0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000049")) {
                    // "4.9E-324" is how Java prints Double.MIN_VALUE. That reading is reported as
                    // 0,0 but keeps the address in Position.
                    if ("4.9E-324".equals(String.valueOf(location.getLongitude()))) {
                        bean.sLon = String.valueOf(0);
                        bean.sLat = String.valueOf(0);
                    } else {
                        bean.sLon = String.valueOf(location.getLongitude());
                        bean.sLat = String.valueOf(location.getLatitude());
                    }
                    Log.e("locdev", "--->示例定位-->" + Double.toString(location.getLatitude()) + "--"
                            + Double.toString(location.getLongitude()) + "--!@");
                } else {
                    bean.sLon = String.valueOf(0);
                    bean.sLat = String.valueOf(0);
                    bean.Position = "0";
                    Log.e("locdev", "--->错误定位-->经纬度错误：" + location.getLatitude() + "--"
                            + location.getLongitude() + "--" + location.getTime());
                }
                getGeoAddress(bean, message);
            } else {
                // Failure also stores the zeroed bean under LON_SHISHI_LAT_DESC before it is
                // reverse-geocoded at 0,0 and sent.
                bean.sLon = String.valueOf(0);
                bean.sLat = String.valueOf(0);
                bean.Position = "0";
                sharedPrefs.edit().putString("LON_SHISHI_LAT_DESC", gson.toJson(bean)).apply();
                Log.e("locdev", "--->错误定位-->经纬度错误：" + location.getLatitude() + "--"
                        + location.getLongitude() + "--" + location.getTime());
                Log.e("LocationService", "定位失败，请打开GPS或者检查网络");
                getGeoAddress(bean, message);
            }
        }
    };

    // 拍照水印定位回调，拿到地址后停止定位
    private BDAbstractLocationListener mListeners = new BDAbstractLocationListener() {
        // Keeps the repeating client running until a fix with a non-empty address that is not the
        // text "null", then stops it. getGeoAddressImg appends a point-of-interest name to
        // locationDescribe afterwards, on its own callback.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != 167) {
                String address = location.getAddress().address;
                Log.e("locdev", "locationDescribe--->" + address);
                XLog.i("定位：" + Double.toString(location.getLatitude()) + "--"
                        + Double.toString(location.getLongitude()) + "--" + location.getLocType());
                if (!TextUtils.isEmpty(address) && !"null".equals(address)) {
                    locationDescribe = address;
                    getGeoAddressImg(location);
                    mLocationClient.stop();
                }
            } else {
                Log.e("LocationService", "定位失败，请打开GPS或者检查网络");
            }
        }
    };

    /**
     * Any message, whatever its what, opens the system camera for the page's file input.
     * uploadPicture sends one after deleting the previous photo file on a worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            takePhoto();
        }
    };

    /**
     * Groups items by listId and keeps input order within each group. A null listId is a valid
     * HashMap key and forms its own group.
     */
    public Map<String, List<CaUploadImage>> groupByPoint(List<CaUploadImage> caUploadImageList) {
        Map<String, List<CaUploadImage>> map = new HashMap<>();
        for (CaUploadImage caUploadImage : caUploadImageList) {
            String listId = caUploadImage.getListId();
            if (!map.containsKey(listId)) {
                map.put(listId, new ArrayList<>());
            }
            map.get(listId).add(caUploadImage);
        }
        return map;
    }

    /**
     * Same grouping over the cached report list that CacheHelper returns.
     */
    public Map<String, List<GETREPORTBean>> groupByPointStartPause() {
        List<GETREPORTBean> caUploadImageList = CacheHelper.getInstance().getOnLineNoGET_REPORT_STATUS();
        Map<String, List<GETREPORTBean>> map = new HashMap<>();
        for (GETREPORTBean caUploadImage : caUploadImageList) {
            String listId = caUploadImage.getListId();
            if (!map.containsKey(listId)) {
                map.put(listId, new ArrayList<>());
            }
            map.get(listId).add(caUploadImage);
        }
        return map;
    }

    public Map<String, List<SubMitPointBean>> groupSubmitByPoint(List<SubMitPointBean> caUploadImageList) {
        Map<String, List<SubMitPointBean>> map = new HashMap<>();
        for (SubMitPointBean caUploadImage : caUploadImageList) {
            String listId = caUploadImage.getListId();
            if (!map.containsKey(listId)) {
                map.put(listId, new ArrayList<>());
            }
            map.get(listId).add(caUploadImage);
        }
        return map;
    }

    /**
     * Counts cached report entries with the given listId; TextUtils.equals treats two nulls as
     * equal.
     */
    public int getStartPause(String listId) {
        List<GETREPORTBean> caUploadImageList = CacheHelper.getInstance().getOnLineNoGET_REPORT_STATUS();
        int i = 0;
        for (int k = 0; k < caUploadImageList.size(); k++) {
            if (TextUtils.equals(listId, caUploadImageList.get(k).getListId())) {
                i++;
            }
        }
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e("onNewIntent", this);
    }

    /**
     * Runs after super.onCreate, then registers the RxBus listeners, refreshes location, asks the
     * presenter for the dictionary result and report list, and starts NetworkListenerService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KLog.e("onCreate");
        super.onCreate(savedInstanceState);
        view_back = findViewById(R.id.view_back);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        String userId = UserHelper.getUserId();
        SharedPrefUtils.getInstance(context).putString("key_user_id", userId);
        // 接收NFC点击数据
        receiveNfcResult();
        Constant.isSll = true;
        getGps();
        presenter.getResult();
        presenter.getOperateReportList();
        //打开网络监听
        startService(new Intent(this, NetworkListenerService.class));
        // The native back view acts like a hardware back press, then hides itself.
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simulateKeyDown();
                view_back.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds an ACTION_DOWN back event and passes it straight to onKeyDown, so the same single and
     * double press timing applies.
     */
    public void simulateKeyDown() {
        long downTime = System.currentTimeMillis();
        long eventTime = System.currentTimeMillis();
        KeyEvent keyEvent = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * standard selects full app mode: first-run notice, password rule check, track service, upload
     * service, device id, push alias, version check and a partial wake lock. Otherwise only
     * isShowHomeBack is set true. Both modes then resolve the start URL and post MSG_INIT_UI.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        databaseManager = new DatabaseManager(context);
        instance = this;
        findview();

        // The notice dialog appears only while FIRST_NOTICE is empty.
        if (standard) {
            if (!TextUtils.isEmpty(sharedPrefs.getString("FIRST_NOTICE", ""))) {
            } else {
                NoticeTipsDialog noticeTipsDialog = new NoticeTipsDialog(context);
                noticeTipsDialog.show();
            }

            isShowHomeBack = false;
            boolean isLinkOSSLogin = sharedPrefs.getBoolean("IS_LINK_OSS_LOGIN", false);
            String isOkGetSysInfo = PreferencesHelper.getData("isOkGetSysInfo");
            boolean isLogin = !TextUtils.isEmpty(UserHelper.getUserId());
            // The password rule is fetched only for a logged-in user who did not sign in through
            // the OSS link and whose isOkGetSysInfo flag is not "true".
            if (isLinkOSSLogin == false && isLogin == true && !"true".equals(isOkGetSysInfo)) {
                presenter.getpwdEnforced(UserHelper.getToken(), UserHelper.getUserId());
            }
            //是否开启轨迹
            SystemSetting systemSetting = PreferencesHelper.getData(SystemSetting.class);
            if (systemSetting != null) {
                SystemSetting.RecordBean record = systemSetting.getRecord();
                if (record != null) {
                    String IS_GPS = record.getIS_GPS();//轨迹开关
                    if (!TextUtils.isEmpty(IS_GPS) && IS_GPS.equals("1")) {//开启轨迹
                        String trajectory_cycle = record.getTRAJECTORY_CYCLE();//轨迹上传时间间隔
                        // A positive cycle such as "30" starts LocationService with gpsTime "30";
                        // a text that is not a number throws NumberFormatException here.
                        if (!TextUtils.isEmpty(trajectory_cycle) && Integer.parseInt(trajectory_cycle) > 0) {
                            gpsIntent = new Intent(getApplicationContext(), LocationService.class);
                            gpsIntent.putExtra("gpsTime", record.getTRAJECTORY_CYCLE());
                            startService(gpsIntent);
                            isGPSOpen = true;
                        }
                    }
                }
            }
            // Restarts the upload service; the old intent stops the old instance first.
            if (uploadImageIntent != null) {
                stopService(uploadImageIntent);
            }
            uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
            startService(uploadImageIntent);

            // 设置 deviceID（唯一机身码）
            presenter.updateDeviceId();
            // 设备与用户绑定
            presenter.getJpushalias();
            if (!Constant.isBao) {
                // 检查APP新版本更新
                presenter.checkAppVersion(this);
            }
            // get a PowerManager instance
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LocationService.class.getName());
            // get a WakeLock object and acquire it to keep the CPU running
            wakeLock.acquire();
        } else {
            isShowHomeBack = true;
        }
        // 恢复保存的图片名
        if (savedInstanceState != null) {
            // Restores the camera file name after the process is recreated, so the TAKEPIC_H5
            // result still finds the file named before.
            imageName = savedInstanceState.getString("imageName");
        }
        // A true hideH5Header shows the native title bar with h5_title; false hides it.
        boolean hideH5Header = getIntent().getBooleanExtra("hideH5Header", false);
        title = getIntent().getStringExtra("h5_title");
        h5Url = getIntent().getStringExtra("h5_url");

        //begin 消息推送（h5url)
        String url = "";
        // Used only when no h5_url extra was given. The payload comes from the intent data or the
        // JMessageExtra extra; with neither, init returns before MSG_INIT_UI is posted, so no web
        // view is built.
        if (TextUtils.isEmpty(h5Url)) {
            if (getIntent().getData() != null) {
                url = getIntent().getData().toString();
            }
            if (TextUtils.isEmpty(url) && getIntent().getExtras() != null) {
                url = getIntent().getExtras().getString("JMessageExtra");
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            XLog.i("H5:" + url);
            JSONObject json;
            try {
                json = new JSONObject(url);
                JSONObject extrasJson = json.optJSONObject("n_extras");
                String urlStr = extrasJson.optString("url");
                if (!TextUtils.isEmpty(urlStr)) {
                    // Absolute links are taken only when their host matches base_address_url and
                    // they hold a token placeholder. Relative links get base_address_url in front:
                    // "/page?t=#accessToken#" becomes base + "/page?t=" + token. A link without a
                    // placeholder leaves h5Url unset.
                    if (urlStr.startsWith("http")) {
                        if (!isBaseAddressHost(urlStr)) {
                            XLog.i("H5 push url host mismatch:" + urlStr);
                        } else if (urlStr.contains("#accessToken#")) {
                            h5Url = urlStr.replace("#accessToken#", UserHelper.getToken());
                        } else if (urlStr.contains("{accessToken}")) {
                            h5Url = urlStr.replace("{accessToken}", UserHelper.getToken());
                        }
                    } else {
                        if (urlStr.contains("#accessToken#")) {
                            h5Url = sharedPrefs.getString("base_address_url", "") + urlStr.replace("#accessToken#", UserHelper.getToken());
                        } else if (urlStr.contains("{accessToken}")) {
                            h5Url = sharedPrefs.getString("base_address_url", "") + urlStr.replace("{accessToken}", UserHelper.getToken());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        XLog.i("H5:" + h5Url);
        /*end 消息推送（h5url)*/

        if (hideH5Header == true) {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(title);
        } else {
            titlebar.setVisibility(View.GONE);
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Asks for hardware acceleration on API 11 and up; a parse error is only logged.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted with a 10 ms delay, so the web view is built after init returns.
        handler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    private boolean isBaseAddressHost(String url) {
        String base = sharedPrefs.getString("base_address_url", "");
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri baseUri = Uri.parse(base);
        String scheme = target.getScheme();
        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(baseUri.getHost());
    }

    /**
     * The dialog forces a change: cancel logs the user out through startLoginActivityOrClearData,
     * and confirm sends the three passwords to the presenter.
     */
    private void modifiyPassword() {
        changePasswordDialog = new ChangePasswordDialog(this);
        changePasswordDialog.show();
        changePasswordDialog.forcePasswordChange(true);
        changePasswordDialog.setClicklistener(new ChangePasswordDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String oldPass, String newPassword, String affirmPassword) {
                // An APP_NAME meta-data value of "zsj" fetches an SM2 key before changing the
                // password; any other value changes it directly.
                String isSm2Encrypt = (String) Utility.getMetaData(context, "APP_NAME");
                if ("zsj".equals(isSm2Encrypt)) { // sm2加密
                    presenter.getSM2Key(oldPass, newPassword, affirmPassword);
                } else {
                    presenter.modifyPassword(oldPass, newPassword, affirmPassword);
                }
            }

            @Override
            public void doCancel() {
                Utility.startLoginActivityOrClearData(H5NewNewActivity.this);
            }
        });
    }

    /**
     * Stores "0" under PSD_MODIFIY to mark the change as done, then closes the dialog.
     */
    @Override
    public void modifyPasswordSuccess() {
        sharedPrefs.edit().putString("PSD_MODIFIY", "0").apply();

        if (changePasswordDialog != null) {
            changePasswordDialog.dismiss();
        }
    }

    @Override
    public void getpwdEnforcedSuccess(String pwdEnforced) {
        if (TextUtils.isEmpty(pwdEnforced)) {
            return;
        }
        sharedPrefs.edit().putString("PSD_MODIFIY", pwdEnforced).apply();
        // Opens the forced dialog when the server value is anything but "0", or when it is "0" and
        // PasswordUtils.isModfiyPassword returns false. An empty value returns earlier with
        // nothing stored.
        if (!pwdEnforced.equals("0") || !PasswordUtils.isModfiyPassword(this)) {
            modifiyPassword();
        }
    }

    /**
     * Starts a new copy with the same intent, so h5_url and the other extras are kept.
     */
    private void reStartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void sysKehdescSuccess(SysKesDescBean bean) {
        if (bean == null) {
            return;
        }
        UserHelper.saveSysKeyDescBean(bean);
    }

    /**
     * Caches the details under "CheckDetailsActivity" plus the record id and asks for the history;
     * getHistory then answers the download callback with '3'.
     */
    @Override
    public void getDetailSuccess(GetDetailsBean bean) {
        presenter.getDetailsHistory(bean.getRecord().getId(), bean.getRecord().getProjId());

        databaseManager.upsertJson("CheckDetailsActivity" + bean.getRecord().getId(), GsonUtil.BeanToJson(bean));

    }

    @Override
    public void getDetailFail() {
        webView.loadUrl("javascript:" + downLoadInspectionCallBack + "('4')"); // 下载数据失败，通知js
    }

    /**
     * Inserts insetString before every occurrence of destString and removes nothing. ("x-y-z",
     * "-", "+") gives "x+-y+-z". Any exception returns the input unchanged.
     */
    public static String replacementInfo(String i, String destString, String insetString) {
        String s;
        StringBuilder sb = new StringBuilder(i);
        try {
            int beginIndex = sb.indexOf(destString);
            // The next search starts past the inserted text and one more character, so the match
            // just found is not found again.
            while (beginIndex != -1) {  // 循环插字符 防止一些多个字符无法替换情况
                sb.insert(beginIndex, insetString);
                // 重新定义下以新遍历
                beginIndex = sb.indexOf(destString, beginIndex + insetString.length() + 1);
            }
            s = sb.toString();
        } catch (Exception e) {
            System.out.println("更换字符错误！！！");
            e.printStackTrace();
            s = i;
        }
        return s;
    }

    /**
     * X5WebView设置
     */
    private void initWebViewSetting() {
        // Creates a new X5WebView on every call and makes it the static webView, so static callers
        // reach the newest instance's view.
        webView = new X5WebView(this, null);
        ownWebView = webView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webFramlayout.addView(webView, params);

        webView.setWebViewClient(new H5WebViewClient(webView, this, context));
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes JsInterface to page script as window.android; its calls come back through the
        // HtmlInterface methods of this class.
        webView.addJavascriptInterface(new JsInterface(this, this), "android");
        webView.getSettings().setAllowFileAccess(true);

        // 设置 WebViewClient
        webView.setWebViewClient(new H5WebViewClient(webView, this, context) {
            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                // 在这里处理页面加载失败的错误
                Log.e("X5WebView", "Error code: " + errorCode + ", Description: " + description + ", Failing URL: " + failingUrl);
                // Every reported error posts INIT_CALLBACK_HTMLT_RESULT, which shows the reload
                // dialog only if the page never reported a successful start.
                H5NewNewActivity.this.handler.sendEmptyMessage(INIT_CALLBACK_HTMLT_RESULT);
            }

            @Override
            public boolean onRenderProcessGone(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.sdk.WebViewClient.RenderProcessGoneDetail detail) {
                // 处理渲染进程终止
                if (detail.didCrash()) {
                    // 渲染进程崩溃，需要处理
                    Log.e("X5WebView", "Render process crashed");
                    // A crashed renderer restarts the activity with its intent and returns true,
                    // so the process is not killed along with the renderer.
                    reStartActivity();
                    return true;
                }
                // 渲染进程没有崩溃，交由默认的处理流程处理
                return super.onRenderProcessGone(webView, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
                // 在当前 WebView 中加载请求的 URL
                String url = request.getUrl().toString();
                // A link stays in this view when its host matches base_address_url or the start
                // URL's host. Any other link goes to openExternalBrowser, which ignores schemes
                // other than http and https, so a tel: link opens nothing.
                String startHost = TextUtils.isEmpty(h5Url) ? null : Uri.parse(h5Url).getHost();
                if (!isBaseAddressHost(url) && (request.getUrl().getHost() == null || !request.getUrl().getHost().equalsIgnoreCase(startHost))) {
                    openExternalBrowser(url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the loading overlay that a BaoTipEvent showed.
                ll_loading.setVisibility(View.GONE);
                // 在这里处理页面加载完成后的逻辑
                Log.d("X5WebView", "Page finished loading: " + url);
            }
        });
        if (!TextUtils.isEmpty(h5Url)){
            if (h5Url.contains("/h5/mytask")){
                h5Url=replacementInfo(h5Url,"/h5/mytask","");
            }
            XLog.i(h5Url);
            // With open_start_mode set, &isdebug=true is added; it begins with &, so it joins an
            // existing query string.
            if (sharedPrefs.getBoolean("open_start_mode", false)) {
                webView.loadUrl(h5Url+"&isdebug=true");
            }else {
                webView.loadUrl(h5Url);
            }
            // HomeH5Event loads this URL to bring the page back to its start.
            Constant.H5ActivityUrl = h5Url;
            Log.e("h5Url22",h5Url);
        }
        // Each build resets to online mode, which tells the page and posts NetworkListEvent(1).
        setNetworkMode("0");
    }


    /**
     * Clears the page cache once when the clearLocalStorage flag is set.
     */
    @Override
    public void onreceivedSuccess(String result) {
        if (sharedPrefs.getBoolean("clearLocalStorage", false)){
        handler.sendEmptyMessage(CLEAR_STORAGE);}
    }

    /**
     * Every takePhoto overload stores owner fields and callbacks first, because results arrive
     * later through handler and read these fields. On API 23 and up, applyPermissions opens the
     * camera only once nothing is missing.
     */
    @Override
    public void takePhoto(String takePhotoType, String total, String ownerObject, String ownerType, String ownerId, String takePicCallback) {
        Log.e("shuchang","h5---takePhoto-------1->");
        this.takePhotoType = takePhotoType;
        this.takePicCallback = takePicCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        if (Build.VERSION.SDK_INT >= 23) {
            applyPermissions();
        } else {
            nativeTakePhoto();
        }
    }

    /**
     * Adds offlineIsUploadImage. With "true" an image that cannot be uploaded is kept in h5_image
     * for later; with any other value it is deleted.
     */
    @Override
    public void takePhoto(String takePhotoType, String total, String ownerObject, String ownerType, String ownerId, String takePicCallback, String offlineIsUploadImage) {
        Log.e("shuchang","h5---takePhoto-------2->");

        this.offlineIsUploadImage = offlineIsUploadImage;
        this.takePhotoType = takePhotoType;
        this.takePicCallback = takePicCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;

        if (Build.VERSION.SDK_INT >= 23) {
            applyPermissions();
        } else {
            nativeTakePhoto();
        }
    }

    /**
     * Adds takePhotoOkCallback, which gets the thumbnail straight after editing, ahead of the
     * upload result sent to takePicCallback.
     */
    @Override
    public void takePhoto(String takePhotoType, String total, String ownerObject, String ownerType, String ownerId, String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback) {
        Log.e("shuchang","h5---takePhoto-------3->");


        this.offlineIsUploadImage = offlineIsUploadImage;
        this.takePhotoType = takePhotoType;
        this.takePicCallback = takePicCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        this.takePhotoOkCallback = takePhotoOkCallback;
        if (Build.VERSION.SDK_INT >= 23) {
            applyPermissions();
        } else {
            nativeTakePhoto();
        }
    }

    @Override
    public void takePhoto(String takePhotoType, String total, String ownerObject, String ownerType, String ownerId, String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback, String mediaMode) {
        Log.e("shuchang","h5---takePhoto-------4->");

        this.offlineIsUploadImage = offlineIsUploadImage;
        this.takePhotoType = takePhotoType;
        this.takePicCallback = takePicCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        this.takePhotoOkCallback = takePhotoOkCallback;
        // A mediaMode of "1" offers camera or album in AvatarSelectDialog; any other value goes
        // straight to the camera.
        if (mediaMode.equals("1")){
           showAlbumDialog();
        }else {
            if (Build.VERSION.SDK_INT >= 23) {
                applyPermissions();
            } else {
                nativeTakePhoto();
            }
        }

    }
    /**
     * Single-selection media flow. isDuoxuan is cleared so album and video picks use the system
     * pickers, and missing permissions are requested in the chain of codes 1, 5, 6 and 7; with all
     * granted the media dialog opens at once.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void takePhoto(String takePhotoType, String total, String ownerObject, String ownerType, String ownerId, String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback, String videoLen, String recordVideoCallback, String recordExt, String videoFileName) {
        Log.e("shuchang","h5---takePhoto-------5->");

        isDuoxuan = false;

        this.offlineIsUploadImage = offlineIsUploadImage;
        this.takePhotoType = takePhotoType;
        this.takePicCallback = takePicCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        this.takePhotoOkCallback = takePhotoOkCallback;
        this.recordVideoCallback=recordVideoCallback;

        if (Build.VERSION.SDK_INT >= 23) {
    
            if (Build.VERSION.SDK_INT >= 23) {
    
                permissionLists1.clear();
                permissionLists2.clear();
                permissionLists3.clear();
                permissionLists4.clear();
    
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists1.add(Manifest.permission.CAMERA);
                }
    
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists2.add(Manifest.permission.RECORD_AUDIO);
                }
    
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
    
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
    
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // Only the first non-empty group is requested now; onRequestPermissionsResult asks
                // for the remaining groups in camera, microphone, storage, location order.
                if (permissionLists1.size() > 0) {
    
                    ActivityCompat.requestPermissions(this,
                            permissionLists1.toArray(new String[permissionLists1.size()]),
                            1);
    
                    snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");
    
                } else if (permissionLists2.size() > 0) {
    
                    ActivityCompat.requestPermissions(this,
                            permissionLists2.toArray(new String[permissionLists2.size()]),
                            5);
    
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
    
                } else if (permissionLists3.size() > 0) {
    
                    ActivityCompat.requestPermissions(this,
                            permissionLists3.toArray(new String[permissionLists3.size()]),
                            6);
    
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
    
                } else if (permissionLists4.size() > 0) {
    
                    ActivityCompat.requestPermissions(this,
                            permissionLists4.toArray(new String[permissionLists4.size()]),
                            7);

                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");

                } else {
                    selectMedia(videoLen,recordExt,videoFileName);
                }
            }
        } else {
            selectMedia(videoLen,recordExt,videoFileName);
        }

    }
    /**
     * Multi-select flow: isDuoxuan is set so album and video picks open ImagePicker, capped at
     * canSelectNum.
     */
    @Override
    public void takePhoto(String takePhotoType, String total, String ownerObject, String ownerType, String ownerId, String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback, String videoLen, String recordVideoCallback, String recordExt, String videoFileName, String selectedCount) {

        Log.e("shuchang","h5---takePhoto-------6->");

        isDuoxuan = true;

        this.offlineIsUploadImage = offlineIsUploadImage;
        this.takePhotoType = takePhotoType;
        this.takePicCallback = takePicCallback;
        this.ownerObject = ownerObject;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        // total and selectedCount must be numeric text; total "9" and selected "4" give
        // canSelectNum 5.
        int total1 = Integer.parseInt(total);
        int selectedCount1 = Integer.parseInt(selectedCount);
        canSelectNum =total1- selectedCount1;
        this.takePhotoOkCallback = takePhotoOkCallback;
        this.recordVideoCallback=recordVideoCallback;

        if (Build.VERSION.SDK_INT >= 23) {

            if (Build.VERSION.SDK_INT >= 23) {

                permissionLists1.clear();
                permissionLists2.clear();
                permissionLists3.clear();
                permissionLists4.clear();

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists1.add(Manifest.permission.CAMERA);
                }

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists2.add(Manifest.permission.RECORD_AUDIO);
                }

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (permissionLists1.size() > 0) {

                    ActivityCompat.requestPermissions(this,
                            permissionLists1.toArray(new String[permissionLists1.size()]),
                            1);

                    snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");

                } else if (permissionLists2.size() > 0) {

                    ActivityCompat.requestPermissions(this,
                            permissionLists2.toArray(new String[permissionLists2.size()]),
                            5);

                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");

                } else if (permissionLists3.size() > 0) {

                    ActivityCompat.requestPermissions(this,
                            permissionLists3.toArray(new String[permissionLists3.size()]),
                            6);

                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");

                } else if (permissionLists4.size() > 0) {

                    ActivityCompat.requestPermissions(this,
                            permissionLists4.toArray(new String[permissionLists4.size()]),
                            7);

                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");

                } else {
                    selectMedia(videoLen,recordExt,videoFileName);
                }
            }
        } else {
            selectMedia(videoLen,recordExt,videoFileName);
        }

    }

    /**
     * Each choice starts its activity and then closes the dialog. Camera and recording always
     * clear isDuoxuan; album and video use the multi-picker only when isDuoxuan is still set.
     */
    private void selectMedia(String videoLen,String recordExt, String videoFileName) {
        final ShowMediaDialog showMediaDialog=new ShowMediaDialog(this,videoLen,recordExt, videoFileName);
        showMediaDialog.setClicklistener(new ShowMediaDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                isDuoxuan = false;
                nativeTakePhoto();
                showMediaDialog.dismiss();
            }
            @Override
            public void selectAlubm() {
                //挑选照片
                if (isDuoxuan) {
                    openAblum(0);
                }else {
                    isDuoxuan = false;
                    Intent picture = new Intent(Intent.ACTION_PICK, null);
                    picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(picture, OPEN_ABLUM);
                }
                showMediaDialog.dismiss();
            }

            @Override
            public void recordVideo() {
                isDuoxuan = false;
                // The id is the current time in milliseconds followed by a random number from
                // 100000 to 999999; time 123 and random 0.5 give "123550000".
                videoId = "" + System.currentTimeMillis()
                        + (int) ((Math.random() * 9 + 1) * 100000);
                Intent intent1 = new Intent();
                intent1.setClass(H5NewNewActivity.this, RecordVideoActivity.class);
                startActivityForResult(intent1, RECORDVIDEO_H5);
                showMediaDialog.dismiss();
            }

            @Override
            public void selectVideo() {
                if (isDuoxuan) {
                    openAblum(1);
                }else {
                    isDuoxuan = false;
                    videoId = "" + System.currentTimeMillis()
                            + (int) ((Math.random() * 9 + 1) * 100000);
                    Intent picture1 = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picture1, ABLUM_VIDEO);
                }
                showMediaDialog.dismiss();
            }
        });
        showMediaDialog.show();
    }
    /**
     * Camera goes through applyPermissions on API 23 and up. Album opens the system image picker,
     * whose result onActivityResult copies and sends to ImageEditActivity.
     */
    private void showAlbumDialog() {
        final AvatarSelectDialog selectDialog=new AvatarSelectDialog(this);
        selectDialog.show();
        selectDialog.setClicklistener(new AvatarSelectDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                //跳转拍照页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionLists10.clear();
                permissionLists11.clear();
                permissionLists12.clear();
                permissionLists13.clear();
                    applyPermissions();
                } else {
                    nativeTakePhoto();
                }
                selectDialog.dismiss();
            }
            @Override
            public void selectAlubm() {
                Intent picture = new Intent(Intent.ACTION_PICK, null);
                picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(picture, OPEN_ABLUM);
                selectDialog.dismiss();
            }

        });
    }

    /**
     * Stores the callback and opens the scanner once camera permission is held; request code 4
     * handles a grant.
     */
    @Override
    public void openScan(String scanCallback) {
        this.scanCallback = scanCallback;
        applyPermissionsScan();
    }

    @Override
    public void back() {
        KLog.e("执行");
    }

    /**
     * Only standard mode opens the login screen; otherwise the call does nothing.
     */
    @Override
    public void gotoLogin() {
        Log.e("shuchang","h5调用了去login页面的方法gotoLogin(),standard-->"+standard);
        if (standard) {
            //重新去登陆

            startLogin();
        }
    }

    /**
     * Reloads the start URL through RELOAD_URL.
     */
    @Override
    public void gotoIndex() {
        reloadWebview();
    }

    /**
     * The token is placed inside single quotes in the script call without escaping.
     */
    @Override
    public void getAccessToken(String callback) {
        Log.e("shuchang","getAccessToken--->");
        getAccessTokenCallback = callback;
        Message obtain = handler.obtainMessage(GET_ACCESSTOKEN_SUCCESS);
        obtain.obj = UserHelper.getToken();
        obtain.sendToTarget();
    }

    /**
     * 调用电话功能
     */
    @Override
    public void callPhone(String callback) {
        // The argument is used as the phone number; ACTION_DIAL only opens the dialer, so no call
        // permission is needed.
        Intent phoneintent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + callback));
        startActivity(phoneintent);
    }

    /**
     * 下载文件
     * @param fileName 文件名
     *
     * @param url 文件地址
     */
    @Override
    public void downloadFile(String fileName, String url ,String callback) {

        // A URL that does not start with "http", which also covers https, gets base_address_url in
        // front before the download dialog opens.
        String pageUrl="";
        if (url.startsWith("http")){
            pageUrl=url;
        }else {
            String baseurl = sharedPrefs.getString("base_address_url", "");
            pageUrl=baseurl+url;
        }
        DownloadFileManager downloadFileManager=new DownloadFileManager();
        downloadFileManager.showDownloadDialog(context, fileName,pageUrl,callback);
    }

    @Override
    public void delPhoto(String callback) {
        // Deletes every h5_image record whose timeStamp equals the argument. saveImageDataToDB
        // stores the file name up to its first dot, so "abc.jpg" matches "abc".
        List<Record> records = DBManager.getDBManager(this).getRecords("h5_image",null);
        for (Record record :records){
            String timeStamp = record.getString("timeStamp");
            if (timeStamp.equals(callback)){
                Utility.deleteH5Image(context,record);

            }
        }
    }



    /**
     * 8.离线状态下接受字符串，保存到原生文件并返回地址---离线拍照
     * @param ownerObject
     * @param base64Data
     * @param ownerId
     * @param ownerType
     */
    @Override
    public void getBasePicture(String ownerObject, String ownerId, String ownerType, String base64Data) {
        // Writes the page's base64 image to a new .jpg under the H5 image path and queues it in
        // h5_image for later upload, with the current time passed along.
        String imageName = ImageUtils.getImageName(H5NewNewActivity.this);
        imageName = imageName + ".jpg";
        String imagePath = ImageUtils.getH5ImagePath(imageName, H5NewNewActivity.this);
        ImageUtils.base64ToImage(base64Data, imagePath);
        KLog.e(imagePath);
        saveImageDataToDB(ownerId, ownerObject, ownerType, imageName, System.currentTimeMillis());
    }

    @Override
    public void uploadedOfflineData(String data) {
        XLog.i(data + ":uploadedOfflineData");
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
        // The language code is read when SET_CURRENT_LANGUAGE runs, not when this is called.
        currentLanguageCallback = callBack;
        handler.sendEmptyMessage(SET_CURRENT_LANGUAGE);
    }

    /**
     * 14.查询当前网络状态----在线离线
     */
    @Override
    public void getWorkStatus() {
        // Reports offline when there is no network, or when there is network but offline mode "1"
        // is on.
        if (NetworkUtils.isAvailable(H5NewNewActivity.this)) {
            if (networkMode.equals("1")) {
                //返回离线
                handler.sendEmptyMessage(NETWORK_OFFLINE);
                Log.e("huohuohuohuo","112233");
            } else {
                getNetworkState();
            }
        } else {//无网络，返回离线
            handler.sendEmptyMessage(NETWORK_OFFLINE);
            Log.e("huohuohuohuo","112244");
        }
    }

    /**
     * 15.重新刷新webview
     */
    @Override
    public void reloadWebview() {
        handler.sendEmptyMessage(RELOAD_URL);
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
        // Answers from the stored LON_LAT_DESC data without a new fix; getCurrentTimeLongAndLat
        // takes a fresh one.
        Log.e("shuchang", "--->getLongAndLat");
        gpsCallback = callback;
        handler.sendEmptyMessage(GET_LOCATION_SUCCESS);
    }

    /**
     * 17.查询当前经纬度 即时
     */
    @Override
    public void getCurrentTimeLongAndLat(String callback) {
        // Starts a single-shot fix; the answer travels through mListeners_shishi, getGeoAddress
        // and GET_SHISHI_LOCATION_SUCCESS.
        Log.e("shuchang", "--->getCurrentTimeLongAndLat");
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
        // Saves the mode under open_offLine_mode and sets the static isOnline, then tells the page
        // and posts NetworkListEvent 0 for offline or 1 for online. Any value other than "1"
        // counts as online.
        this.networkMode = networkMode;
        sharedPrefs.edit().putString("open_offLine_mode", networkMode).apply();
        if (networkMode.equals("1")) {//离线模式
            isOnline = false;
            handler.sendEmptyMessage(NETWORK_OFFLINE);
            Log.e("huohuohuohuo","112255");
            EventBus.getDefault().post(new NetworkListEvent(0));
        } else {//在线模式
            isOnline = true;
            EventBus.getDefault().post(new NetworkListEvent(1));
            handler.sendEmptyMessage(NETWORK_ONLINE);
        }
    }

    /**
     * 20.js初始化完成回调
     */
    @Override
    public void initCallback(String status) {
        // A status other than "false" stops the reload dialog from appearing on later load errors.
        initHtmleCallbackResult = status;
    }

    /**
     * 21.打开nfc
     *
     * @param callback
     */
    @Override
    public void openNfc(String callback) {
        // scanToOpenNfc false makes the NFCResult that receiveNfcResult handles go to NFC_SUCCESS
        // rather than SCAN_SUCCESS.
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
        // Reports "0" on Wi-Fi and "1" on any other connection or none.
        wifiCallback = callback;
        Message message = handler.obtainMessage(WIFI_STATUS);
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
        // The callback gets isShowHomeBack as set in init.
        isShowHomeBackCallback = callback;
        Message message = handler.obtainMessage(IS_SHOW_HOME_BACK);
        message.sendToTarget();
    }

    /**
     * 24.用外部浏览器打开链接
     *
     * @param h5Link
     */
    @Override
    public void openExternalBrowser(String h5Link) {
        // A null link, or one whose scheme is not http or https, is dropped, so tel:, file: or
        // intent: links launch nothing from here.
        if (h5Link == null) {
            return;
        }
        Uri uri = Uri.parse(h5Link);
        String scheme = uri.getScheme();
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
        // Shares the text through a system chooser titled 分享到.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, h5Link);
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
        // Same chooser, with the title added as EXTRA_TITLE.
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
        // The height is read and converted when case 10000 runs.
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
        // Only the value 0 picks the first bar style in case 10001.
        Message message = handler.obtainMessage(10001);
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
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
        // Answers with work order ids mapped to pending file counts, or {} when there are none.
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
        // The callback runs once for each finished work order.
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
        // The count argument is not read; this only restarts UploadImageService.
        handler.sendEmptyMessage(3000);
    }

    /**
     * The JSON must hold id and taskId; case SHOW_NATIVE_INSPECTION_DETAIL parses it on the main
     * thread.
     */
    @Override
    public void showNativeInspectionDetial(String json) {
        Log.e("shuchang", "h5给showNativeInspectionDetial的json---->" + json);
        Message m = handler.obtainMessage(SHOW_NATIVE_INSPECTION_DETAIL);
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
        // The JSON must hold id, taskId and backFunc; case DOWN_LOAD_INSPECTION reads them.
        Message m = handler.obtainMessage(DOWN_LOAD_INSPECTION);
        m.obj = json;
        handler.sendMessage(m);
    }

    /**
     * 返回原生上一页面
     */
    @Override
    public void backNativeLastPage() {
        // Returns early when FastClickHelper.isFastClick() is false. In the isBao flow it brings
        // an existing StartWorkActivity, or else CheckDetailsActivity, to the front without
        // finishing this screen; otherwise it finishes.
        if (!FastClickHelper.isFastClick()) {
            return;
        }
        KLog.e("kangwenjing", "huohuohuohuo11111111111");
        if (Constant.isBao) {
            KLog.e("kangwenjing", "huohuohuohuo11111111111");
            if (AppManager.isActivityExist(StartWorkActivity.class)) {
                KLog.e("222222");
                Intent intent = new Intent(context, StartWorkActivity.class);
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
            // The page is moved one history step back so it is not left on the finished page when
            // this screen is shown again.
            if (webView.canGoBack()) {
                KLog.e("kangwenjing", "huohuohuohuo2222222222222");
                webView.goBack();
            }
            // reJson is posted and then cleared, so a later post carries an empty string.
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
        // Subscribers get StartH5Event twice: once here with json, then again from
        // backNativeLastPage with an empty string, unless the fast-click check stops that call.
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
        // The argument is stored, and the fixed function updateInspOffineUploadTask receives the
        // answer through case 988.
        statusCall = json;
        handler.sendEmptyMessage(988);
    }


    /**
     * 离线巡检-工单完成上传
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadEventLoad event) {
        // Runs on the main thread by its EventBus mode and re-posts 987 to refresh the page's
        // offline upload list.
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
        // The local full-size file is deleted only after the upload succeeds; the server result
        // then goes to the page with the owner fields.
        Log.e("shuchang", "上传结束--->" + System.currentTimeMillis());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // path is the image name here, turned back into a full path before deletion.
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
            // Also the offline path: handleTakePic calls it with code 2 when there is no network,
            // or when Wi-Fi-only upload is on and the device is on mobile data. It builds a
            // thumbnail and reports an empty result with the thumbnail size.
            FileUtil.encodeBase64FileToThumToH5(path, this);
            long fileSize =0;
            fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(path, this));
            Message m = handler.obtainMessage(TAKEPIC_SUCCESS);
            long time = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", "");
            bundle.putLong("fileSize", fileSize);
            bundle.putString("imagName", path);
            bundle.putInt("code", code);
            bundle.putLong("timeStamp", time);
            m.obj = bundle;
            m.sendToTarget();

            // "true" in any letter case keeps the original in h5_image for UploadImageService; any
            // other value deletes it. Exceptions anywhere are swallowed.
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
        // In multi-select mode the toast waits until hasUploadCount reaches uploadCount, so with 3
        // picks it shows on the third end, and isDuoxuan is then cleared. A single upload shows
        // the toast every time.
        if (isDuoxuan) {
            hasUploadCount++;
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


    /**
     * Stores one h5_image row inside a transaction. An exception skips setTransactionSuccessful,
     * so endTransaction in finally rolls the row back.
     */
    public void saveImageDataToDB(String ownerId, String ownerObject, String ownerType, String imageurl, long timespace) {
        try {
            // Tells the page first, through case 3002, that this owner has a file waiting.
            EventBus.getDefault().post(new HandleJsEvent(3002, ownerId));
            DBManager mDbMgr = DBManager.getDBManager(context);
            db = mDbMgr.getDB();
            db.beginTransaction();
            Record r = new Record("h5_image");
            r.setValue("ownerId", ownerId);
            r.setValue("ownerObject", ownerObject);
            r.setValue("ownerType", ownerType);
            r.setValue("imageUrl", imageurl);
            // timeStamp is the name up to the first dot, so "abc.jpg" stores "abc"; delPhoto finds
            // rows by this value.
            r.setValue("timeStamp", imageurl.split("\\.")[0]);
            mDbMgr.insert(r);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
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
        // The result uses the owner fields stored by the latest takePhoto call.
        UploadVideDataBean list = presenter.getUploadVideoSuccessList("视频上传成功", videoUrl, videName, id, ownerId, ownerObject, ownerType);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        Message m = handler.obtainMessage(RECORD_VIDEO_FOR_URL_SUCCESS);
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
        // Reports the failure with an empty URL, then stores the local file in h5_videos for a
        // later upload.
        UploadVideDataBean list = presenter.getUploadVideoSuccessList("视频上传失败", "", videName, id, ownerId, ownerObject, ownerType);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        Message m = handler.obtainMessage(RECORD_VIDEO_FOR_URL_SUCCESS);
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
            // The row's timeStamp is the videoId field, not the id argument.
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



    /**
     * Adds the stored owner fields to the upload result before it goes to takePicCallback.
     */
    private void sendJsonToH5(PhotoUploadBean bean) {
        bean.setOwnerId(ownerId);
        bean.setOwnerType(ownerType);
        bean.setOwnerObject(ownerObject);
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        Message m = handler.obtainMessage(TAKEPIC_FOR_URL_SUCCESS);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        m.obj = bundle;
        m.sendToTarget();
    }

    /**
     * Landscape, for example while a full-screen video is shown, hides the status bar; portrait
     * shows it again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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
        // Refreshes location first so the edit screen can get a current watermark address, then
        // names the file with a new generated name plus .jpg.
        getGps();
        imageName = ImageUtils.getImageName(this);
        imageName = imageName + ".jpg";
        // One device brand, matched by Build.BRAND, uses Utility.startPhotoActivityForH5 with the
        // full path; all others use CameraOneActivity with just the name.
        if (Build.BRAND.equalsIgnoreCase("nokia")) {
            Utility.startPhotoActivityForH5(H5NewNewActivity.this, TAKEPIC_H5, ImageUtils.getH5ImagePath(imageName, context));
        } else {
            Intent intent = new Intent(H5NewNewActivity.this, CameraOneActivity.class);
            intent.putExtra("imagename", imageName);
            startActivityForResult(intent, TAKEPIC_H5);
            // 取消Activity切换动画
            overridePendingTransition(0, 0);
        }

    }

    /**
     * 保存拍照图片名称
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera file name so init can restore it when the activity is
        // recreated.
        outState.putString("imageName", imageName);
        XLog.i("onSaveInstanceState---" + imageName, context);
        super.onSaveInstanceState(outState);
    }



    /**
     * Branches follow the order of the request code checks. The block at the end then hands album
     * or camera files to the page's file input for any RESULT_OK except the multi-select result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished capture goes to ImageEditActivity with intentType 0 and the watermark
        // address.
        if (requestCode == TAKEPIC_H5) {
            if (resultCode == RESULT_OK) {
                Intent mIntent = new Intent(this,
                        ImageEditActivity.class);
                mIntent.putExtra("imageName", imageName);
                mIntent.putExtra("locationDescribe", locationDescribe);
                mIntent.putExtra("intentType", 0);
                startActivityForResult(mIntent, IMAGEEDIT_OK);
            }

        } else if (requestCode == SCAN_CODE) {
            // With isscan false the text goes through Utility.getScanCode first; with true it is
            // passed as is.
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

                Message message = handler.obtainMessage(SCAN_SUCCESS);
                message.obj = finalResult;
                message.sendToTarget();
            }

        } else if (requestCode == IMAGEEDIT_OK) {
            // Constant.EDITIMAGE_OK continues; any other result deletes the temporary full-size
            // file.
            if (resultCode == Constant.EDITIMAGE_OK) {
                String palthLocal = data.getStringExtra("pathuri");
                // Sends the thumbnail for display first, then handleTakePic returns or uploads the
                // same imageName.
                takePhotoEditImageOkCallBack(palthLocal);
                handleTakePic();
            } else {
                //删除临时文件
                FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));
            }
        } else if (requestCode == OPEN_ABLUM) {//相册
            if (data == null) {
                return;
            }
            // The picked image is saved at quality 100 under a new .jpg name, then edited like a
            // camera shot with intentType 1.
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
            startActivityForResult(mIntent, IMAGEEDIT_OK);
        } else if (requestCode == RECORDVIDEO_H5) {
            if (data != null) {
                // uploadVideo ignores a path whose file does not exist.
                String path = data.getStringExtra("RECORD_VIDEO_OK");

                takePhotoEditVideoOkCallBack(videoId);
                uploadVideo(path, videoId);
            }
        } else if (requestCode == ABLUM_VIDEO) {
            //相册
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // The _data column has the same name for videos as for images, so this reads the
            // video's file path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();

            String videoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

            cursor.close();


            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            String durationText = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(durationText)) {
                ToastUtils.showShort(this, getResources().getString(R.string.Record_time_short));
                return;
            }
            int duration = Integer.parseInt(durationText);

            // A clip with no duration is rejected as too short; 11000 ms or more is rejected as
            // too long, so 10999 ms passes.
            if (duration >= 11000) {
                ToastUtils.showShort(this, getResources().getString(R.string.video_long_time));
                return;
            }

            takePhotoEditVideoOkCallBack(videoId);
            uploadVideo(videoPath, videoId);


        } else if (resultCode != RESULT_OK) {
            // A cancelled result for any other request answers a pending file chooser with null,
            // so the page can open the chooser again.
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        } else if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            // Case 10002 processes the picks; the list travels in a Bundle because MediaFile is
            // Serializable.
            mediaFiles = (List<MediaFile>) data.getSerializableExtra("selectItems");
            Log.e("shuchang", "duoxuan_to_h5_time---->" + System.currentTimeMillis());

            Message message = handler.obtainMessage(10002);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaFiles", (Serializable) mediaFiles);
            message.obj = bundle;
            handler.sendMessage(message);

        }
        // Album results give the picked URI. Camera results give the file written by takePhoto
        // after a media scan broadcast, and the chooser gets that single URI.
        if (resultCode == RESULT_OK && requestCode != REQUEST_SELECT_IMAGES_CODE) {
            Uri results = null;
            if (requestCode == REQUEST_CODE_ALBUM) {
                if (data != null) {
                    results = data.getData();
                }
            } else if (requestCode == REQUEST_CODE_CAMERA && !TextUtils.isEmpty(mCurrentPhotoPath)) {
                File file = new File(mCurrentPhotoPath);
                Uri localUri = Uri.fromFile(file);
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        localUri);
                sendBroadcast(localIntent);
                results = Uri.fromFile(file);
                // Remembered so the next camera choice in uploadPicture deletes this file before
                // taking another.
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

    /**
     * Silently skips a missing file; otherwise the presenter uploads it and answers through
     * uploadVideoSuccess or uploadVideoError.
     */
    public void uploadVideo(String path, String videoId) {
        File videoFile = new File(path);
        if (!videoFile.exists()) return;
        presenter.uploadVideo(path, videoId, videoFile);
    }

    /**
     * 拍照成功之后的回调
     */
    private void takePhotoEditImageOkCallBack(String imagepath) {
        try {
            // Encodes the thumbnail of the field imageName; the argument is only logged.
            String imageBase64 = FileUtil.encodeBase64FileToThumToH5(imageName, H5NewNewActivity.this);
            long imageSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, H5NewNewActivity.this));//压缩之后的图片大小
            Log.e("HttpLogging1", "拍照成功之后的图片long--->" + imageSize);
            Log.e("HttpLogging2", "拍照成功之后的图片地址--->" + imagepath);

            Message message = handler.obtainMessage(TAKEPHOTO_EDITIMAGE_SUCCESS);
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
        // Runs off the main thread. The message carries imagName, so the handler names the right
        // file when several picks are encoded at once.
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
                            Message message = handler.obtainMessage(TAKEPHOTO_EDITIMAGE_SUCCESS);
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

    private void takePhotoEditVideoOkCallBack(String videoId) {
        try {

            // No file work happens here; the message only tells the page which videoId is coming.
            Message message = handler.obtainMessage(TAKEPHOTO_EDITVIDEO_SUCCESS);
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
        // Runs on a worker thread. Type "1" sends a base64 thumbnail through TAKEPIC_SUCCESS and
        // never uploads. Otherwise: online with wifi_up off, or with wifi_up on and on Wi-Fi,
        // uploads. Online with wifi_up on but on mobile data, or offline, goes to
        // uploadImgForClientOnError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (takePhotoType.equals("1")) {
                        String imageBase64 = FileUtil.encodeBase64FileToThumToH5(imageName, H5NewNewActivity.this);
                        long imageSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, H5NewNewActivity.this));//压缩之后的图片大小
                        Message message = handler.obtainMessage(TAKEPIC_SUCCESS);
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
                    handler.sendEmptyMessage(HIDE_DIALOG);
                }

            }
        }).start();

    }

    //自己手机拍照的单张照片
    public void handleTakePicWanzheng(String imagename) {
        // Same decisions as handleTakePic, but for an explicit name, and the name is put in the
        // bundle so concurrent multi-select results stay apart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (takePhotoType.equals("1")) {
                        Log.e("shuchang", "图片压缩开始3--->" + System.currentTimeMillis());
                        String imageBase64 = FileUtil.encodeBase64FileToThumToH5(imagename, H5NewNewActivity.this);
                        long imageSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imagename, H5NewNewActivity.this));//压缩之后的图片大小
                        Log.e("shuchang", "图片压缩结束3--->" + System.currentTimeMillis());
                        Message message = handler.obtainMessage(TAKEPIC_SUCCESS);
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
                    handler.sendEmptyMessage(HIDE_DIALOG);
                }

            }
        }).start();

    }

    //发送上传的handler
    private void sendUploadToHandler(String s) {
        try {
            // Sends the full path and the bare name together; the presenter uploads by path and
            // reports by name.
            String imagePath = ImageUtils.getH5ImagePath(s, this);
            Message message = handler.obtainMessage(TAKEPIC_UPLOAD);
            Bundle bundle = new Bundle();
            bundle.putString("imagePath", imagePath);
            bundle.putString("imagName", s);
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
        // In the isBao flow every back key event goes to backNativeLastPage and false is returned.
        // Other keys also return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constant.isBao) {

                KLog.e(1111);

                backNativeLastPage();
            } else {


                // Only ACTION_DOWN is handled; in SDK mode (IS_SDK) each press goes to the page at
                // once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (sharedPrefs.getBoolean("IS_SDK", false)) {
                        handler.sendEmptyMessage(ONE_CLICK);
                    } else {
                        // Presses 200 ms apart remove the pending ONE_CLICK and open the exit
                        // dialog. Presses 500 ms apart let ONE_CLICK run at 310 ms, and the second
                        // still opens the dialog. The counters start at 0, so the first press is
                        // always a single one.
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if (mCurTime - mLastTime < 1000) {
                            mCurTime = 0;
                            mLastTime = 0;
                            //退出
                            handler.removeMessages(ONE_CLICK);//把之前的goback消息移除
                            handler.sendEmptyMessage(DOUBLE_CLICK);
                        } else {
                            handler.sendEmptyMessageDelayed(ONE_CLICK, 310);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * OK posts ONKEYDOWN_SUCCESS, so the page hears a back step, and then finishes; cancel does
     * nothing.
     */
    private void exit() {
        hideLoading();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.dialog_suretoexit);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(ONKEYDOWN_SUCCESS);
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();

    }

    @Override
    protected void onDestroy() {
        // Undoes what init and MSG_INIT_UI set up: receivers, the signal listener, services, both
        // location clients and the wake lock.
        super.onDestroy();
        KLog.e("H5onDestory");
        hideLoading();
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
        if (isGPSOpen && gpsIntent != null) {
            stopService(gpsIntent);
        }

        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mListeners);
            mLocationClient.stop();
        }
        if (mLocationClient_shishi != null) {
            mLocationClient_shishi.unRegisterLocationListener(mListeners_shishi);
            mLocationClient_shishi.stop();
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // The view is taken out of its container before destroy. The static webView is cleared
        // only while it still points at this instance's view, so a newer instance keeps its own.
        if (ownWebView != null) {
            webFramlayout.removeView(ownWebView);
            ownWebView.destroy();
            if (webView == ownWebView) {
                webView = null;
            }
            ownWebView = null;
        }
        // Drops pending messages last, so no queued case loads script into the destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Listens for signal strength until onDestroy stops the listener. getLevel is called by
     * reflection, so when the call fails signalLevel keeps its last value, 4 at first.
     */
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
                    signalLevel = (int) method.invoke(signalStrength);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                asu = signalStrength.getGsmSignalStrength();
                // asu 20 gives 20 * 2 - 113 = -73 dBm.
                gprsDbm = asu * 2 - 113;
                getNetworkState();
                super.onSignalStrengthsChanged(signalStrength);
            }
        }; //通过 telephonyManager 实现监听
        telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }


    public void getNetworkState() {
        if (networkMode.equals("1")) {
        }
    }


    /**
     * Subscribes, through bindToLifecycle so they end with the activity, to five RxBus event
     * types: NFC or scan codes, notification sounds, recording errors, task list refreshes and
     * opened notifications. onCreate calls it once.
     */
    private void receiveNfcResult() {//接收NFC
        RxBus.getDefault().toObservable(NFCResult.class).compose(this.<NFCResult>bindToLifecycle()).subscribe(new RxBusSubscriber<NFCResult>() {
            @Override
            public void receive(NFCResult nfcResult) {
                // Codes read in scan mode go to the scan callback; the rest go to the NFC
                // callback.
                if (nfcResult.isScanToOpenNfc()) {
                    Message message = handler.obtainMessage(SCAN_SUCCESS);
                    message.obj = nfcResult.getCode();
                    message.sendToTarget();
                } else {
                    Message message = handler.obtainMessage(NFC_SUCCESS);
                    message.obj = nfcResult.getCode();
                    message.sendToTarget();
                }

            }
        });


        RxBus.getDefault().toObservable(NotificationSound.class).compose(this.<NotificationSound>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationSound>() {
            @Override
            public void receive(NotificationSound notificationSound) {
                String sound = notificationSound.getExtras();
                playSound(sound);
            }
        });

        RxBus.getDefault().toObservable(RecordError.class).compose(this.<RecordError>bindToLifecycle()).subscribe(new RxBusSubscriber<RecordError>() {
            @Override
            public void receive(RecordError recordError) {
                ToastMessage(context.getResources().getString(R.string.record_error));
                AppManager.getAppManager().finishActivity(RecordVideoActivity.class);
            }
        });

        //监听刷新任务状态
        RxBus.getDefault().toObservable(NotificationUpdateTaskList.class).compose(this.<NotificationUpdateTaskList>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationUpdateTaskList>() {
            @Override
            public void receive(NotificationUpdateTaskList notification) {
                XLog.i("刷新任务列表");
                Message message = handler.obtainMessage(UPDATE_TASK_LIST);
                message.obj = notification.getExtras();
                message.sendToTarget();
            }
        });

        // An opened notification loads its extras as a URL in the current view, then brings the
        // app to the front.
        RxBus.getDefault().toObservable(OpenMessageEvent.class).compose(this.<OpenMessageEvent>bindToLifecycle()).subscribe(new RxBusSubscriber<OpenMessageEvent>() {
            @Override
            public void receive(OpenMessageEvent data) {
                XLog.i("打开通知的消息");
                if (webView != null) {
                    webView.clearView();
                    XLog.i("data.getExtras()=" + data.getExtras());
                    webView.loadUrl(data.getExtras());
                    bringAppToForeground();
                }


            }
        });
    }



    /**
     * 动态申请权限
     */
    private void applyPermissions() {
        // Asks only for the first missing group, using codes 10 to 13 in camera, microphone,
        // location, storage order; onRequestPermissionsResult chains the rest and ends in
        // nativeTakePhoto. With nothing missing the camera opens at once. Below API 23 it does
        // nothing, and the callers open the camera themselves there.
        if (Build.VERSION.SDK_INT < 23) {

        } else {
            permissionLists10.clear();
            permissionLists11.clear();
            permissionLists12.clear();
            permissionLists13.clear();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLists10.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionLists11.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionLists12.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionLists12.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists13.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists13.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionLists10.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionLists10.toArray(new String[permissionLists10.size()]), 10);
                snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");
            } else if (permissionLists11.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionLists11.toArray(new String[permissionLists11.size()]), 11);
                snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
            } else if (permissionLists12.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionLists12.toArray(new String[permissionLists12.size()]), 12);
                snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
            } else if (permissionLists13.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
            } else {
                nativeTakePhoto();
            }
        }


    }

    /**
     * Below API 23, or with camera permission held, opens the scanner for SCAN_CODE. Otherwise it
     * asks with code 4, and the result calls this method again.
     */
    private void applyPermissionsScan() {
        if (Build.VERSION.SDK_INT < 23) {
            Intent corIntent = new Intent(context, CaptureActivity.class);
            corIntent.putExtra("bletooth", "1");
            startActivityForResult(corIntent, SCAN_CODE);
        } else {
            List<String> permissionLists = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.CAMERA);
            }
            if (permissionLists.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, permissionLists.toArray(new String[permissionLists.size()]), 4);
                snackbar = SnackBarUtil.show(this, "获取相机权限说明：", "用于扫描位置码或者设备码");
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                Log.e("222", "1222211");
                Intent corIntent = new Intent(
                        context,
                        CaptureActivity.class);
                corIntent.putExtra("bletooth", "1");
                startActivityForResult(corIntent, SCAN_CODE);
            }
        }
    }

    /**
     * 权限申请结果监听
     *
     * @param requestCode  请求码
     * @param permissions  申请的权限列表
     * @param grantResults PackageManager.PERMISSION_GRANTED 和 PackageManager.PERMISSION_DENIED
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case dismisses the explanation bar and returns with a toast at the first denied
        // permission. Otherwise it asks for the next non-empty group. An empty grantResults array
        // skips the check and goes on.
        switch (requestCode) {
            case 1://相机权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists2.size() > 0) {//接着申请录制权限
                    ActivityCompat.requestPermissions(this, permissionLists2.toArray(new String[permissionLists2.size()]), 5);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
                } else if (permissionLists3.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists3.toArray(new String[permissionLists3.size()]), 6);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else if (permissionLists4.size() > 0) {//接着申请定位权限
                    ActivityCompat.requestPermissions(this, permissionLists4.toArray(new String[permissionLists4.size()]), 7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                }
                break;

            // Code 3 is used both by checkLocationPermission and by the camera request in
            // uploadPicture. When the first requested permission is CAMERA the camera opens;
            // otherwise the location mode in mLocationType starts.
            case 3://获取定位权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_location_per));
                            return;
                        }
                    }
                }
                if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
                    takePhoto();
                    break;
                }
                if (mLocationType == 0) {//判断是哪种定位方式
                    initLocation();
                } else {
                    initShiahiLocation();
                }
                break;

            // After a grant, applyPermissionsScan runs again and now opens the scanner.
            case 4://获取扫码用的相机权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_scan_per));
                            return;
                        }
                    }
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    applyPermissionsScan();
                }
                break;

            // Continues the media chain from microphone to storage, then location.
            case 5://获取麦克风录制
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists3.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists3.toArray(new String[permissionLists3.size()]), 6);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else if (permissionLists4.size() > 0) {//接着申请定位权限
                    ActivityCompat.requestPermissions(this, permissionLists4.toArray(new String[permissionLists4.size()]), 7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                }
                break;

            // Continues the media chain from storage to location.
            case 6://获取文件读写权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists4.size() > 0) {//接着申请定位权限
                    ActivityCompat.requestPermissions(this, permissionLists4.toArray(new String[permissionLists4.size()]), 7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                }
                break;

            // Last step of the 1, 5, 6, 7 chain; it only checks the result.
            case 7://获取定位权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                break;

            // Continues the camera chain of applyPermissions, from camera to microphone, location
            // and storage, opening the camera when nothing is left.
            case 10://相机权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists11.size() > 0) {//接着申请录制权限
                    ActivityCompat.requestPermissions(this, permissionLists11.toArray(new String[permissionLists11.size()]), 11);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
                } else if (permissionLists12.size() > 0) {//接着申请定位权限
                    ActivityCompat.requestPermissions(this, permissionLists12.toArray(new String[permissionLists12.size()]), 12);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                } else if (permissionLists13.size() > 0) {//文件读写权限
                    ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else {
                    nativeTakePhoto();
                }
                break;

            // Continues the camera chain from microphone to location, then storage.
            case 11://获取麦克风录制
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists12.size() > 0) {//接着申请定位权限
                    ActivityCompat.requestPermissions(this, permissionLists12.toArray(new String[permissionLists12.size()]), 12);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                } else if (permissionLists13.size() > 0) {//文件读写权限
                    ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else {
                    nativeTakePhoto();
                }
                break;

            // Last step before storage. Case 13 ends the chain by taking the photo.
            case 12://获取定位权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists13.size() > 0) {//文件读写权限
                    ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else {
                    nativeTakePhoto();
                }
                break;

            // Last step of the camera chain; with storage granted the camera opens.
            case 13://获取文件读写权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int g = 0; g < grantResults.length; g++) {//判断是否所有的权限都已经授予了
                        if (grantResults[g] != PackageManager.PERMISSION_GRANTED) {
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                nativeTakePhoto();
                break;

            // Other codes, such as 111 from the microphone check, need no follow-up.
            default:
                break;
        }
    }


    public void findview() {
        webFramlayout = (FrameLayout) findViewById(R.id.web_framlayout);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        llSearch = findViewById(R.id.ll_search);
        edittextSearch = findViewById(R.id.edittext_search);
        btSearch = findViewById(R.id.bt_search);
    }


    @Override
    public void isBackground(final int isBackground) {
        Message message = handler.obtainMessage(IS_BACKGROUND);
        message.obj = isBackground;
        message.sendToTarget();
    }

    private void getGps() {
        // The stored value is the address followed by "timestamp=" and the time in milliseconds.
        String lon_lat_desc_addr = PreferencesHelper.getData("LON_LAT_DESC_ADDR");
        if (!TextUtils.isEmpty(lon_lat_desc_addr)) {
            String[] strings = lon_lat_desc_addr.split("timestamp=");
            String timestamp = strings[1];
            long timests = Long.parseLong(timestamp);
            long currentTimestamp = System.currentTimeMillis();
            // A stored address less than 600000 ms (ten minutes) old, not empty and not "null", is
            // reused as locationDescribe; otherwise the repeating client starts again. "Park
            // Rdtimestamp=1000" read at time 500000 reuses "Park Rd".
            if (currentTimestamp - timests > 600000) {
                checkLocationPermission(0);
                XLog.i("定位：大于十分钟");
            } else {
                XLog.i("定位：小于十分钟");
                if (!TextUtils.isEmpty(strings[0]) && !("null").equals(strings[0])) {
                    locationDescribe = strings[0];
                } else {
                    checkLocationPermission(0);
                }
            }
        } else {
            checkLocationPermission(0);
        }
    }

    private void initShiahiLocation() {
        LocationClient.setAgreePrivacy(true);

        // The client and listener are created once; later calls only start it again.
        if (mLocationClient_shishi == null) {
            try {
                mLocationClient_shishi = new LocationClient(getApplicationContext());
                mLocationClient_shishi.registerLocationListener(mListeners_shishi);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
                option.setOpenGps(true);
                option.setCoorType("bd09ll");//百度坐标系
                option.setAddrType("all");//返回详细地址
                option.setScanSpan(0);//单次定位
                option.setIsNeedLocationDescribe(true);//返回地址信息描述
                mLocationClient_shishi.setLocOption(option);
                Log.e("shuchang", "mLocationClient_shishi开启定位----->");
                mLocationClient_shishi.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLocationClient_shishi.start();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //设置是否同意隐私
        LocationClient.setAgreePrivacy(true);
        // The repeating client is built once; each call after that restarts it, and mListeners
        // stops it after an address arrives.
        if (mLocationClient == null) {
            try {
                //定位初始化
                mLocationClient = new LocationClient(getApplicationContext());

                //设置定位回调监听
                mLocationClient.registerLocationListener(mListeners);

                //定位参数配置
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
                option.setOpenGps(true);
                option.setCoorType("bd09ll");//百度坐标系
                option.setAddrType("all");//返回详细地址
                // Reports every 1000 ms until mListeners stops it.
                option.setScanSpan(1000);//多次定位
                mLocationClient.setLocOption(option);
                option.setIsNeedLocationDescribe(true);//返回地址信息描述

                mLocationClient.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLocationClient.start();
        }
    }



    /**
     * 反地理编码
     */
    private void getGeoAddressImg(BDLocation location) {
        // Reverse-geocodes within 50 m of the fix. The coder is closed in both outcomes, and
        // failures leave locationDescribe unchanged.
        final GeoCoder coder = GeoCoder.newInstance();
        mCoder = coder;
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
                    coder.destroy(); // 关闭编码器
                    return;
                }
                // With two or more points of interest the second is used, otherwise the only one.
                // Address "A Rd" with points [P1, P2] becomes "A RdP2附近". mListeners resets the
                // text to the raw address on each fix, so one name is added per fix.
                poiList = reverseGeoCodeResult.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    if (poiList.size() > 1) {
                        locationDescribe = locationDescribe + poiList.get(1).name + "附近";
                    } else {
                        locationDescribe = locationDescribe + poiList.get(0).name + "附近";
                    }

                }

                Log.e("shuchang", "getGeoAddressImg--->" + bean.Position);
                coder.destroy(); // 关闭编码器
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener); // 设置地址编码监听
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().
                location(mLatLng).newVersion(1).radius(50));   //设置反地址编码位置坐标,版本类型，及radius检索范围
    }

    /**
     * 反地理编码
     */
    private void getGeoAddress(GPSBean bean, Message message) {
        // Both outcomes send the message, so the script callback gets an answer even when
        // geocoding fails.
        final GeoCoder coder = GeoCoder.newInstance();
        mCoder = coder;
        // A bean zeroed after a failed fix geocodes point 0,0 here.
        mLatLng = new LatLng(Double.parseDouble(bean.sLat), Double.parseDouble(bean.sLon));
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // On failure the bean is sent without a point-of-interest name.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    message.obj = gson.toJson(bean);
                    handler.sendMessage(message);
                    coder.destroy(); // 关闭编码器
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
                coder.destroy(); // 关闭编码器
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener); // 设置地址编码监听
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().
                location(mLatLng).newVersion(1).radius(50));   //设置反地址编码位置坐标,版本类型，及radius检索范围
    }


    /**
     * Only stores the JSON, through CHANGE_INSPECTION_STATE, in a static field of FMCApplication.
     */
    @Override
    public void changeInspectionState(String itemId) {
        Message nMessage = handler.obtainMessage();
        nMessage.what = CHANGE_INSPECTION_STATE;
        nMessage.obj = itemId;
        handler.sendMessage(nMessage);
    }

    @Override
    public void getNativeFileData(String callbackFuncParam) {   //查看点检  文件地址
        // Expects JSON with url and backFunc. Empty input, unparsable input or an empty url is
        // ignored.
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
        // The file is read and encoded on the calling thread; only the script call goes through
        // case 998.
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
                // The toast depends on type: "qrCode", "video", or any other. A failed image save
                // shows its own toast and returns, and finally still runs.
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
        // Only asks when the permission is missing. The result arrives with code 111 and falls to
        // the default case.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 111);
        }
    }



    /**
     * Chrome client for the web view: image loading, the page's file input, and full-screen video.
     */
    public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Turns network image loading on once progress reaches 100.
            if (newProgress == 100) {
                webView.getSettings().setBlockNetworkImage(false);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView view, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Keeps the callback for uploadPicture. Every path from there must call onReceiveValue
            // once, and returning true tells the web view this class will do so.
            uploadMessageAboveL = (ValueCallback<Uri[]>) filePathCallback;
            uploadPicture();
            return true;
        }



        //播放视频的相关 方法
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // A second full-screen request while one is shown is refused at once through its
            // callback.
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
            // Shows the web view again first, even when no custom view is present.
            webView.setVisibility(View.VISIBLE);
            if (mCustomView == null)
                return;
            mCustomView.setVisibility(View.GONE);
            webFramlayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();//一定要调用这个方法
            mCustomView = null;
            // Forces portrait after full-screen video ends.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//这里设置切换为竖屏
            super.onHideCustomView();
        }



    }


    private void playSound(String status) {
        SoundUtils.getInstance().playSound(getApplication(), status);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have taken over the static webView, so it is pointed back at this
        // instance's view before the page is told it is visible.
        if (ownWebView != null) {
            webView = ownWebView;
        }
        // Also refreshes the avatar, the task list with a null id, and the offline upload list.
        if (webView != null) {
            Log.e("shuchang", "h5activity-onresume--->onAppWebviewShow");
            webView.loadUrl("javascript:onAppWebviewShow()");
            webView.loadUrl("javascript:onAppAvatarUpdate()");  // 头像更新
            if (handler != null) {
                handler.obtainMessage(UPDATE_TASK_LIST).sendToTarget();
                handler.sendEmptyMessage(987);
            }


        }
    }

    /**
     * 选择图片上传方式：相机或相册
     */
    public void uploadPicture() {
        // Choices for the page's file input: camera or album. Cancel answers the pending callback
        // with null.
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
                // When an earlier camera photo exists, its file is deleted on a worker thread, and
                // mHandler then opens the camera.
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
                    // Otherwise camera permission is checked; a request uses code 3, whose result
                    // opens the camera.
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
    /**
     * 照相选择照片
     */
    private void takePhoto() {

        // Writes to a UUID name plus "_upload.png" in the app's external Pictures folder.
        Intent takePictureIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
        String filename = UUID.randomUUID() + "";
        File fileUri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename + "_upload.png");
        // API 24 and up pass a content URI from the package's ".fileprovider" authority with a
        // read grant; older versions pass a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", fileUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(fileUri);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // onActivityResult reads this path for REQUEST_CODE_CAMERA.
        mCurrentPhotoPath = fileUri.getAbsolutePath();  //照片路径
        startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相册选择
     */
    private void chooseAlbumPic() {
        // Allows several images in the system chooser, but onActivityResult passes only getData to
        // the page.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent wrapperIntent = Intent.createChooser(intent, "Image Chooser");
        startActivityForResult(wrapperIntent, REQUEST_CODE_ALBUM);
    }

    public void bringAppToForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);//获取ActivityManager
        // On API 22 and up the first of this app's tasks moves to the front, and an empty list
        // returns. Older versions move this activity's task, along with home.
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

    /**
     * 开启定位 权限检查
     * @param type  0 -- initLocation    其他  ---  initShiahiLocation
     */
    private void checkLocationPermission(int type) {
        // Stored first, so a grant under code 3 starts the same kind of client.
        mLocationType = type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // Missing location permission is requested with code 3; when both permissions are held
            // the chosen client starts at once.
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

    /**
     * 选择照片
     */
    public void openAblum(int type) {
        // QUERY_URI 0 picks images and any other value picks videos. Case 10002 reads the same
        // value to decide how to process the picks.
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

        // Online, LOAD_NO_CACHE fetches everything fresh; offline, LOAD_CACHE_ELSE_NETWORK serves
        // cached pages. The network cases call this before telling the page.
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
        // The event's status becomes message.what, so the poster picks the handler case directly.
        // HandleJsEvent(3002, ownerId) from saveImageDataToDB reaches case 3002 with the event as
        // obj. The case runs on a later turn of the main loop.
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
        // Caches the dictionary result under the fixed key "CheckDetailsActivityresult".
        databaseManager.upsertJson("CheckDetailsActivityresult", GsonUtil.BeanToJson(resultBean));
    }

    /**
     * Adds up the image list sizes of every item; an empty list gives 0.
     */
    private int getImageNum(List<CaUploadImage> lists) {
        int num = 0;
        for (int i = 0; i < lists.size(); i++) {
            CaUploadImage uploadImage = lists.get(i);
            num = num + uploadImage.getImageList().size();  //每个检测项目的图片数相加
        }
        return num;
    }

    /**
     * Counts submitted points with the given listId in the CacheHelper cache.
     */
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
        // Answers the download callback with '3', then caches the history under
        // "OperationHistoryActivity" plus workId and workType.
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
        // Shows the loading overlay, which onPageFinished hides once the event's URL has loaded.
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
        // Constant.H5ActivityUrl is the start URL that initWebViewSetting loaded.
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
        // Answers through case 987 with the cached upload-image map.
        handler.sendEmptyMessage(987);
    }
}
