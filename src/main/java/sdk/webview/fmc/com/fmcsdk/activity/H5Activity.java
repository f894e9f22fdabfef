package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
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
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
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
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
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

/**
 * Activity hosting the H5 pages. Declares the activity's message codes, shared
 * static state, and instance fields, which cover the web view, location,
 * telephony, media capture and upload, and callback bookkeeping.
 *
 * Activity that hosts the H5 page and answers its native calls. Most calls store the JS callback
 * name in a field and post a numbered message to the handler, so a second call of the same kind
 * before the message is handled replaces the earlier callback. onMessageEvent receives
 * UploadEventLoad events on the main thread.
 */
@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {

    /**
     * Static, so every instance of this activity shares one web view, and any other class can
     * reach it. Assigning it from a newly created activity replaces the reference the others see.
     *
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     */
    public static X5WebView webView;
    /**
     * Web view created by this instance in initWebViewSetting. Another instance can reassign the
     * static webView, so onResume copies this field back into webView. onDestroy removes and
     * destroys this view, and clears the static only when it still points here.
     */
    private X5WebView ownWebView;

    LinearLayout llSearch;
    Button btSearch;
    EditText edittextSearch;
    Button btSave;
    /**
     * Shown with the h5_title extra only when the hideH5Header extra is true; hidden otherwise
     * (see init).
     */
    TitleBar titlebar;
    //webview titlebar ll_search
    FrameLayout webFramlayout;

    /**
     * 是否已注册定位广播
     */
    private boolean mReceiverConnectTag = false;

    /**
     * 是否已注册wifi状态广播
     */
    private boolean mReceiverWIfiConnectTag = false;


    /**
     * JS function told about each work order whose files finish uploading. Message 10006 calls it
     * once for every id that UploadFileManager reports, passing the id in single quotes.
     */
    private String startUploadFileCallback;

    /**
     * JS function that receives photo results: the thumbnail list built in TAKEPIC_SUCCESS and the
     * upload response JSON in TAKEPIC_FOR_URL_SUCCESS. Every takePhoto overload overwrites it, so
     * the latest request decides where a later result goes.
     */
    private String takePicCallback;

    /**
     * JS function that receives the scan result. SCAN_SUCCESS passes the text through toJsString,
     * so quotes and percent signs in scanned content survive the javascript: URL.
     */
    private String scanCallback;

    /**
     * JS function that receives the video upload outcome. uploadVideoSuccess and uploadVideoError
     * both reach it through RECORD_VIDEO_FOR_URL_SUCCESS, with a JSON bean whose message text
     * differs.
     */
    private String recordVideoCallback;

    /**
     * JS function that receives the preview list right after an image is edited or a video is
     * chosen, before any upload result. Only the takePhoto overloads with a takePhotoOkCallback
     * parameter set it; the shorter ones leave the previous value in place.
     */
    private String takePhotoOkCallback;

    /**
     * JS function that receives the current token from UserHelper; GET_ACCESSTOKEN_SUCCESS inserts
     * the token between single quotes.
     */
    private String getAccessTokenCallback;

    private String getH5DataForLocalCallback;

    /**
     * JS function given a JSON object that maps work order id to the count of files still waiting,
     * or "{}" when there are none; see message 10005.
     */
    private String getNoUploadFileNumCallback;

    private String saveH5DataToLocalCallBack;

    /**
     * JS function given the lang_code preference, which falls back to "zh-CN" when unset.
     */
    private String currentLanguageCallback;

    /**
     * JS function given the cached LON_LAT_DESC JSON by GET_LOCATION_SUCCESS. The value is a
     * stored one, not a new location fix.
     */
    private String gpsCallback;

    /**
     * Created in init. Used to upsert JSON strings under keys such as "CheckDetailsActivity" plus
     * an inspection id, so detail data can be read back later by key.
     */
    private DatabaseManager databaseManager;

    /**
     * Shared by saveImageDataToDB and uploadVideoError. Each assigns it before beginTransaction
     * and calls endTransaction in finally, so a transaction is committed only when
     * setTransactionSuccessful was reached.
     */
    private SQLiteDatabase db;

    /**
     * Start page of the web view, taken from the h5_url extra or derived from a push payload in
     * init. RELOAD_URL reloads it, and shouldOverrideUrlLoading compares its host with each
     * navigation target.
     */
    private String h5Url;

    /**
     * Written by takePhoto() just before the system camera starts; the REQUEST_CODE_CAMERA result
     * turns this path into the file-chooser answer.
     */
    private String mCurrentPhotoPath;//the path of image file


    /**
     * JS function given NFC tag content from an NFCResult bus event that is not flagged as a scan.
     */
    private String nfcCallback;

    /**
     * A string flag, not a boolean. It must be compared as text, "false" or "true".
     *
     * 初始化成功的标志
     *
     * Stays "false" until H5 calls initCallback.
     */
    private String initHtmleCallbackResult = "false";


    private String statusCall;

    /**
     * JS function given the status bar height in CSS pixels, rounded, by message 10000.
     */
    private String getStatusBarCallBack;

    /**
     * Taken from the optional backFunc key of the inspection-detail JSON.
     * EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS calls it with no arguments; when a JSON lacks the key,
     * the earlier value stays.
     */
    private String inspectionListBackFunc;

    /**
     * Taken from the backFunc key of the download request JSON. getDetailFail calls it with '4'.
     * getHistory calls it with '3' after the detail request succeeded and its history was fetched.
     */
    private String downLoadInspectionCallBack;


    /**
     * Path of the last system-camera photo handed to the file chooser. The next camera pick
     * deletes that file on a background thread before the new capture starts.
     */
    private String mLastPhothPath;

    /**
     * 标记网络模式
     * 0:不切换
     * 1:正在切换
     *
     * Only "1" counts as offline. Any other value, including unexpected ones, takes the online
     * paths in getWorkStatus and setNetworkMode.
     */
    private String networkMode = "0";// 0:在线模式  1:离线模式

    /**
     * 重连标志
     */
    private boolean signalRecovery;

    /**
     * 是否打开gps
     */
    private boolean isGPSOpen;

    /**
     * 定位改变
     */
    private Intent gpsIntent;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They must stay
     * distinct from the other request codes used here (1, 2, 9, 19, 24 and 25), because
     * onActivityResult tests all of them in one if-else chain.
     */
    public static final int TAKEPIC_H5 = 14;
    public static final int ABLUM_VIDEO = 16;
    public static final int RECORDVIDEO_H5 = 15;
    /**
     * Signal in dBm from the GSM reading, computed as asu * 2 - 113. An asu of 20 gives -73, and 0
     * gives -113.
     */
    private int gprsDbm;
    /**
     * Raw RSSI of the connected access point; updated only when the Wi-Fi receiver sees a non-null
     * BSSID.
     */
    private int wifilevel;
    /**
     * RSSI bucketed into levels 0 to 3 by WifiManager.calculateSignalLevel with four levels.
     */
    private int wifiStrength;
    /**
     * Static flag for multi-select. takePhoto overload 6 sets it; overload 5 and the camera and
     * record choices clear it. It selects the image picker over the system picker. It also makes
     * uploadImgOrVideoEnd wait for uploadCount completions before announcing success.
     */
    public static boolean isDuoxuan;
    /**
     * Set in init: false in standard mode and true otherwise. IS_SHOW_HOME_BACK sends it to the
     * page as the text 'true' or 'false'.
     */
    private boolean isShowHomeBack;
    private String isH5Home;

    /**
     * JSON from reportOrderSuccess, carried in StartH5Event. It is reset to "" right after each
     * post, so a later post carries an empty string unless reportOrderSuccess runs again.
     */
    private String reJson;

    /**
     * 拍照返回类型，图片编辑的时候使用 1 2
     */
    private String takePhotoType = "1";

    /**
     * JS function given the one-shot location JSON built in getGeoAddress;
     * GET_SHISHI_LOCATION_SUCCESS calls it.
     */
    private String gpsSlhishiCallback;


    private Intent foregroundIntent;

    /**
     * 拍照返回的图片文件时间，或者用作视频编辑的时候使用
     */
    private String imageName = "";
    /**
     * Id for the video being recorded or picked: current millis followed by a six-digit random
     * part. Math.random() lies in [0,1), so (r * 9 + 1) * 100000 lies in [100000, 1000000). With
     * millis 1000 and r = 0.5 the id is "1000" + "550000" = "1000550000".
     */
    private String videoId = "";
    //百度定位
    private LocationClient mLocationClient_shishi;
    private String title = "";
    /**
     * Partial wake lock taken in init in standard mode only and released in onDestroy. The null
     * check there covers the non-standard case, where it was never acquired.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * JS function that receives the isShowHomeBack flag.
     */
    private String isShowHomeBackCallback;
    /**
     * A string flag like initHtmleCallbackResult. The default "true" is text and must be compared
     * as such.
     *
     * Compared case-insensitively with "true". Any other value deletes the local image after a
     * failed upload instead of saving it to the database.
     */
    private String offlineIsUploadImage = "true";//false:shanchuzhaopian true:baocunzhaopian

    /**
     * Handler codes that can arrive as HandleJsEvent statuses. onMessageEvent(HandleJsEvent)
     * copies the status into message.what, so any status equal to a code in this class is handled
     * by that case.
     */
    public static final int NOTIFY_INSPECION_STATUS = 141;
    public static final int CHANGE_INSPECTION_STATE = 150;
    public static final int EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS = 142;
    public static final int EVENT_BUS_NOTIFY_H5_BACK = 145;
    /**
     * Overlay whose click sends a simulated back key press and then hides the overlay.
     */
    private View view_back;
    public static final int EVENT_BUS_START_WORK_ACTIVITY_IS_WORK_ORDER = 146;
    /**
     * Owner fields attached to uploaded images and videos. takePhoto fills ownerId from its token
     * argument, ownerType from challengeId and ownerObject from dirName. Upload results, failure
     * records and bean JSON read the values current at the time they are built.
     */
    private String ownerType;
    private String ownerId;
    /**
     * Set in init to the latest created instance; onDestroy does not clear it.
     */
    public static H5Activity instance;


    /**
     * Thread that deletes the previous camera photo and then signals mHandler, which starts the
     * camera on the main thread.
     */
    private Thread mThread;

    /**
     * Signal listener set up by getPhoneState from MSG_INIT_UI; onDestroy sets LISTEN_NONE and
     * drops both references.
     */
    private TelephonyManager telephonyManager;

    private PhoneStateListener myPhoneListener;


    /**
     * Request codes for the system image picker, the image editor and the scanner.
     */
    private static final int OPEN_ABLUM = 24;//进入巡检后直接调用相册

    private static final int IMAGEEDIT_OK = 19;//编辑完成

    private static final int SCAN_CODE = 9;

    /**
     * Posted when RECORD_AUDIO is already held or when request 111 returns; the handler then calls
     * voiceCall with '1'.
     */
    private static final int VOICE_SUCCESS = 201;


    /**
     * 隐藏loading
     */
    private static final int HIDE_DIALOG = 112;


    /**
     * Posted by handleTakePic, handleTakePicWanzheng and uploadImgForClientOnError with a Bundle
     * holding result, fileSize, code and, from some callers, imagName.
     */
    private static final int TAKEPIC_SUCCESS = 113;

    /**
     * 调用相机成功
     */
    private static final int TAKEPHOTO_EDITIMAGE_SUCCESS = 114;

    /**
     * 扫码成功
     */
    private static final int SCAN_SUCCESS = 115;

    /**
     * 拍照上传
     */
    private static final int TAKEPIC_UPLOAD = 116;

    private int keyCode;
    private KeyEvent event;
    /**
     * Static mirror of networkMode: false after setNetworkMode("1"), true after any other mode.
     */
    public static boolean isOnline = true;

    /**
     * 拍照上传全部的时候使用
     */
    private static final int TAKEPIC_UPLOAD_ALL = 1116;

    private static final int GET_ACCESSTOKEN_SUCCESS = 118;
    private static final int ONKEYDOWN_SUCCESS = 119;
    private static final int NETWORK_ONLINE = 120;
    private static final int ONE_CLICK = 121;//快速点击
    private static final int DOUBLE_CLICK = 122;//双击
    private static final int CLEAR_STORAGE = 123;//清除本地缓存
    private static final int SAVE_H5DATA_TO_LOCAL = 125;
    /**
     * Function:加载本地的数据，关闭loading，重新刷新页面
     */
    private static final int GET_H5DATA_FOR_LOCAL = 126;

    /**
     * Function:断网
     */
    private static final int NETWORK_OFFLINE = 127;

    /**
     * 使用场景:断网情况下同步到本地
     */
    private static final int RELOAD_URL = 128;

    /**
     * 使用场景:获取定位成功
     */
    private static final int GET_LOCATION_SUCCESS = 129;

    /**
     * 使用场景:获取定位成功
     */
    private static final int GET_SHISHI_LOCATION_SUCCESS = 138;

    /**
     * 使用场景:H5继承回调加密成功
     */
    private static final int INIT_CALLBACK_HTMLT_RESULT = 130;

    /**
     * 使用场景:返回底部的时候使用
     */
    private static final int MSG_INIT_UI = 110;
    /**
     * 使用场景:显示dialog
     */
    private static final int SHOW_DIALOG = 111;
    /**
     * 使用场景: NFC：
     */
    private static final int NFC_SUCCESS = 131;
    /**
     * 使用场景:设置当前语言的
     */
    private static final int SET_CURRENT_LANGUAGE = 124;

    /**
     * 使用场景: 后台运行
     */
    private static final int IS_BACKGROUND = 132;

    /**
     * 使用场景:后台调用上传视频
     */
    private static final int RECORD_VIDEO_FOR_URL_SUCCESS = 133;

    /**
     * 使用场景: 网络状态
     */
    private static final int WIFI_STATUS = 134;

    /**
     * 使用场景: 返回到应用是否首页
     */
    private static final int IS_SHOW_HOME_BACK = 135;

    /**
     * Function:编辑视频成功
     */
    private static final int TAKEPHOTO_EDITVIDEO_SUCCESS = 136;

    private static final int UPDATE_TASK_LIST = 137;

    /**
     * Function:显示本地巡检详情
     */
    private static final int SHOW_NATIVE_INSPECTION_DETAIL = 139;
    /**
     * Function:原生控制巡检下载
     */
    private static final int DOWN_LOAD_INSPECTION = 140;

    private static final int TAKEPIC_FOR_URL_SUCCESS = 117;


    //请求结果
    private static final int REQUEST_CODE_ALBUM = 1;//从相册中获取
    /**
     * Request codes for the file-chooser flow: 1 for the album chooser and 2 for the system
     * camera. The tail of onActivityResult maps each of them to the Uri answered to the page.
     */
    private static final int REQUEST_CODE_CAMERA = 2;//打开摄像机
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;//摄像机权限

    /**
     * Times of the last two back presses, used by onKeyDown for double-press detection. Both are
     * reset to 0 after a double press, so a third press starts a new pair.
     */
    long mCurTime;
    long mLastTime;

    /**
     * Static address text passed to ImageEditActivity. getGps fills it from the cache, mListeners
     * from a live fix, and getGeoAddressImg appends a nearby POI name to it.
     */
    public static String locationDescribe;
    private static int lastType = -1;

    /**
     * Loading layout, hidden when a page finishes and shown again when a BaoTipEvent loads a new
     * URL.
     */
    private LinearLayout ll_loading;

    /**
     * Callback for fullscreen video; onHideCustomView calls it once the custom view has been
     * removed.
     */
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;


    /**
     * Fullscreen view added over the web view. It is non-null while fullscreen, and
     * onShowCustomView checks that to refuse a second one.
     */
    private View mCustomView;

    /**
     * Pending file-chooser callbacks; onShowFileChooser stores the array form. Each path that
     * answers one (activity result, non-OK result, dialog cancel) sets it to null afterwards, so
     * the page is answered once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Repeating location client with a 1000 ms span, created once by initLocation. mListeners
     * stops it once a fix with a non-empty address arrives.
     */
    private LocationClient mLocationClient;
    private String ownerObject;
    private boolean mobileSignalStrongFlag = false;
    private boolean mobileSignalWeakFlag = true;
    private boolean wifiSignalStrongFlag = false;
    private boolean wifiSignalWeakFlag = true;
    /**
     * JS function given "0" when on Wi-Fi and "1" otherwise.
     */
    private String wifiCallback;
    /**
     * Intent of the running UploadImageService. Every restart stops the previous one first, so
     * only the latest intent is kept for onDestroy to stop.
     */
    private Intent uploadImageIntent;
    /**
     * Explanation bar shown with each runtime permission request. Each handled permission result
     * dismisses it before checking the grants.
     */
    private Snackbar snackbar;

    /**
     * GSM signal strength from the last signal callback, used to compute gprsDbm.
     */
    private int asu;
    /**
     * JS function given '1' by VOICE_SUCCESS.
     */
    private String voiceCall;
    /**
     * GeoCoder of the latest reverse-geocode request, and its coordinates. Each request makes a
     * new GeoCoder, and its callback destroys that instance through a local variable, not through
     * this field.
     */
    GeoCoder mCoder;
    LatLng mLatLng;
    /**
     * POI list from the latest reverse-geocode result, written by both geocode callbacks.
     */
    private List<PoiInfo> poiList;

    /**
     * Forced password dialog, kept so that modifyPasswordSuccess can dismiss it.
     */
    private ChangePasswordDialog changePasswordDialog;
    /**
     * Maximum number of picks passed to the image picker. takePhoto overload 6 sets it to
     * selectNum minus haveSelectNum, so 9 and 3 give 6. Otherwise the last value (default 9) is
     * reused.
     */
    private int canSelectNum = 9;
    private boolean isConnect = true;
    private String connectType = "MOBILE";
    /**
     * Starts at 4, so no weak signal is assumed before the first reading.
     *
     * This is the assumed signal level until the first signal callback updates it.
     */
    private int signalLevel = 4;
    /**
     * Count of NETWORK_ONLINE messages handled; it appears only in the log.
     */
    int onlineNoticeCount = 0;
    /**
     * Picked media from the image picker. onActivityResult stores the list, and message 10002
     * replaces it from the Bundle. The worker threads started there read it by index.
     */
    List<MediaFile> mediaFiles = new ArrayList<>();
    private int curUploadPosion = -1;

    /**
     * Multi-select upload progress. Message 10002 sets uploadCount to the number of picked files
     * and hasUploadCount to 0. uploadImgOrVideoEnd hides the loading view when the two counts
     * meet, e.g. on the third end call for three files.
     */
    private int uploadCount = 0;
    private int hasUploadCount = 0;

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Main-thread handler for every result sent to the page. It is built in a field initializer,
     * so it binds to the looper of the thread that constructs the activity. Each case reads the
     * callback fields when it runs, not when the message was posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("handler",""+msg.what);
            switch (msg.what) {
                // Deferred from init. It builds the web view first, then registers the
                // connectivity receiver, the Wi-Fi receiver and the signal listener. The two flags
                // record the registrations, so onDestroy unregisters only what was registered.
                case MSG_INIT_UI:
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
                case SHOW_DIALOG:
                    loadingDialog.setText(getResources().getString(R.string.uploading));
                    showLoading();
                    break;
                // The image name comes from the Bundle's imagName when present. handleTakePic
                // leaves that key out, so the imageName field is used instead. The Gson JSON is
                // placed inside single quotes in the JS call.
                case TAKEPIC_SUCCESS:
                    Bundle takePicBundle = (Bundle) msg.obj;
                    //添加到集合中准备返回给h5
                    Gson gson = new Gson();
                    String base64SuccessGson = gson.toJson(presenter.getBase64SuccessList(takePicBundle, takePhotoType, ownerId, ownerObject, ownerType,
                            TextUtils.isEmpty(takePicBundle.getString("imagName"))?imageName:takePicBundle.getString("imagName")));
                    XLog.i("TAKEPIC_SUCCESS---"+base64SuccessGson);
                    webView.loadUrl("javascript:"+takePicCallback+"('" + base64SuccessGson + "')");
                    break;
                // Same list building as TAKEPIC_SUCCESS, but the result goes to
                // takePhotoOkCallback as the preview shown before upload.
                case TAKEPHOTO_EDITIMAGE_SUCCESS:
                    Bundle obj = (Bundle) msg.obj;
                    //添加到集合中准备返回给h5
                    Gson gson2 = new Gson();
                    String base64SuccessGson2 = gson2.toJson(presenter.getBase64SuccessList(obj, takePhotoType, ownerId, ownerObject, ownerType,
                            TextUtils.isEmpty(obj.getString("imagName"))?imageName:obj.getString("imagName")));
                    webView.loadUrl("javascript:"+takePhotoOkCallback+"('" + base64SuccessGson2 + "')");
                    break;
                // Comes from onActivityResult for SCAN_CODE, or from an NFCResult bus event
                // flagged as a scan.
                case SCAN_SUCCESS:
                    //NFC通过扫码返回H5
                    String msgJson = (String)msg.obj;
                    XLog.i("NFC通过扫码返回的内容:"+msgJson);
                    webView.loadUrl("javascript:"+scanCallback+"(" + toJsString(msgJson) + ")");
                    break;
                // sendUploadToHandler puts its Bundle in setData, so this case reads getData
                // rather than obj. The loading dialog stays open until an upload callback
                // dismisses it.
                case TAKEPIC_UPLOAD:
                    Bundle data = msg.getData();
                    Log.e("shuchang","开始上传--->"+System.currentTimeMillis());
                    if (null != loadingDialog) {
                        loadingDialog.show();
                    }
                    presenter.uploadImgForClient(data.getString("imagePath"), data.getString("imagName"));
                    break;
                // Posted by sendJsonToH5 after a successful upload; json is the presenter's upload
                // result with the owner fields set.
                case TAKEPIC_FOR_URL_SUCCESS:
                    Bundle uploadedBundle = (Bundle) msg.obj;
                    String json = uploadedBundle.getString("json");
                    webView.loadUrl("javascript:"+takePicCallback+"('"+ json + "')");
                    break;
                case GET_ACCESSTOKEN_SUCCESS:
                    String token = (String) msg.obj;
                    Log.e("shuchang","toh5的token--->"+token);

                    webView.loadUrl("javascript:"+ getAccessTokenCallback + "('" + token + "')");
                    break;
                // With Constant.isBao the activity closes; otherwise the page is asked to handle
                // back through its onNativeGoBack function.
                case ONKEYDOWN_SUCCESS:
                    KLog.e(Constant.isBao);
                    if (Constant.isBao) {
                        finish();
                    } else {
                        if (webView != null) {
                            webView.loadUrl("javascript:onNativeGoBack()");
                        }
                    }
                    break;
                // Restarts the upload service, sets the cache mode for the online case and passes
                // the current millis to onNetworkOnline. Errors from the service calls are
                // swallowed, so the page is still told.
                case NETWORK_ONLINE:
                    // 上传图片
                    try {
                        if(uploadImageIntent != null){
                            stopService(uploadImageIntent);
                        }
                        Intent intentImg = new Intent(H5Activity.this, UploadImageService.class);
                        startService(intentImg);
                    }catch(Exception e){
                    }
                    onlineNoticeCount++;
                    setWebcarch();
                    XLog.i("从断网到有网通知H5"+onlineNoticeCount+"---时间戳---->"+System.currentTimeMillis());
                    webView.loadUrl("javascript:onNetworkOnline("+System.currentTimeMillis()+")");
                    break;
                // Posted by onKeyDown: delayed by 310 ms on a first press, or at once in SDK mode.
                case ONE_CLICK:
                    handler.sendEmptyMessage(ONKEYDOWN_SUCCESS);
                    break;
                case DOUBLE_CLICK:
                    exit();
                    break;
                // Asks the page to clear its cache, then resets clearLocalStorage, so the clear
                // runs once each time the flag is set.
                case CLEAR_STORAGE:
                    webView.loadUrl("javascript:clearCacheForApp()");
                    sharedPrefs.edit().putBoolean("clearLocalStorage", false).apply();
                    XLog.i("回调了:clearCacheForApp");
                    break;
                case SET_CURRENT_LANGUAGE://返回当前APP语言
                    String langCode = sharedPrefs.getString("lang_code", "zh-CN");
                    XLog.i("langCode---" + langCode);
                    webView.loadUrl("javascript:"+currentLanguageCallback+"('" + langCode + "')");
                    break;

                case SAVE_H5DATA_TO_LOCAL://保存h5数据到本地的回调
                    String savedH5Data = (String) msg.obj;
                    webView.loadUrl("javascript:"+saveH5DataToLocalCallBack+"('" + savedH5Data + "')");
                    break;
                case GET_H5DATA_FOR_LOCAL://从本地获取H5的数据
                    Bundle localDataBundle = (Bundle) msg.obj;
                    String localDataJson = localDataBundle.getString("json");
                    String uuid = localDataBundle.getString("uuid");

                    XLog.i("回调了:"+getH5DataForLocalCallback+uuid+"--"+localDataJson);
                    webView.loadUrl("javascript:"+getH5DataForLocalCallback+"('"+uuid+"','"+localDataJson+"')");
                    break;
                // Switches to cache-first loading and passes the current millis to
                // onNetworkOffline.
                case NETWORK_OFFLINE://有网络到无网络通知
                    XLog.i("从有网到断网通知H5"+"---时间戳---->"+System.currentTimeMillis());
                    setWebcarch();
                    webView.loadUrl("javascript:onNetworkOffline("+System.currentTimeMillis()+")");
                    break;
                // Clears the view, then loads h5Url again. Reached from reloadWebview and from the
                // reload button of the INIT_CALLBACK_HTMLT_RESULT dialog.
                case RELOAD_URL:
                    webView.clearView();
                    Log.e("h5Url11",h5Url);

                    webView.loadUrl(h5Url);
                    break;
                // Sends the stored LON_LAT_DESC value, or a placeholder JSON when none is stored.
                case GET_LOCATION_SUCCESS://获取经纬度
                    String LonLatDesc = sharedPrefs.getString("LON_LAT_DESC","{\"sLon\":\"000.00\", \"sLat\":\"00.00\", \"Position\":\"暂未定位成功\"}");
                    Log.e("shuchang","getLongAndLat--->"+LonLatDesc);

                    if(webView != null){
                        webView.loadUrl("javascript:"+gpsCallback+"('"+LonLatDesc+"')");
                    }
                    break;
                // Posted by the web view client's onReceivedError. The dialog appears only while
                // initHtmleCallbackResult is exactly "false", so any other value the page passed
                // to initCallback suppresses it.
                case INIT_CALLBACK_HTMLT_RESULT://网页未加载成功时提示重新加载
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
                // Comes from an NFCResult event not flagged as a scan; the tag content is quoted
                // by toJsString.
                case NFC_SUCCESS:
                    //NFC直接返回H5
                    String nfcJson = (String) msg.obj;
                    XLog.i("NFC直接返回的内容:"+nfcJson);
                    webView.loadUrl("javascript:"+nfcCallback+"(" + toJsString(nfcJson) + ")");
                    break;
                // msg.obj is the Integer boxed in isBackground. The page is told the value, and
                // the upload service is restarted so a fresh instance runs after each screen state
                // change.
                case IS_BACKGROUND://屏幕状态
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
                // Reached from both uploadVideoSuccess and uploadVideoError; the message text in
                // the JSON bean tells them apart.
                case RECORD_VIDEO_FOR_URL_SUCCESS:
                    Bundle videoResultBundle = (Bundle) msg.obj;
                    String videoJson = videoResultBundle.getString("json");
                    Log.e("shuchang","上传视频结果给h5--->"+videoJson);
                    webView.loadUrl("javascript:"+recordVideoCallback+"('"+videoJson+"')");
                    XLog.i(videoJson);
                    break;
                // msg.obj is "0" or "1" from getWifiStatus, quoted with toJsString.
                case WIFI_STATUS:
                    String wifiJson = (String) msg.obj;
                    webView.loadUrl("javascript:"+wifiCallback+"("+toJsString(wifiJson)+")");
                    break;
                case IS_SHOW_HOME_BACK:
                    webView.loadUrl("javascript:"+isShowHomeBackCallback+"('"+isShowHomeBack+"')");
                    break;

                // The videoId in the Bundle wins; the field is only the fallback when the key is
                // missing.
                case TAKEPHOTO_EDITVIDEO_SUCCESS:
                    Bundle videoBundle = (Bundle) msg.obj;
                    String videoSuccessGson = new Gson().toJson(presenter.getVideoSuccessList(videoBundle, takePhotoType, ownerId, ownerObject, ownerType
                            , videoBundle.getString("videoId", videoId)));
                    Log.e("shuchang","上传前给到h5--->"+videoSuccessGson);
                    webView.loadUrl("javascript:"+takePhotoOkCallback+"('"+videoSuccessGson+"')");
                    break;
                // String.valueOf turns a null obj into the text "null". onResume posts this
                // message without obj, so the page then receives updateTaskList("null"). From the
                // NotificationUpdateTaskList event, obj is the event's extras.
                case UPDATE_TASK_LIST:
                    //刷新任务列表
                    String taskListJson = (String) msg.obj;
                    XLog.i("刷新任务列表:"+taskListJson);
                    webView.loadUrl("javascript:updateTaskList(" + toJsString(String.valueOf(taskListJson)) + ")");
                    break;
                // msg.obj is the GPSBean JSON from getGeoAddress. The one-shot client is stopped
                // before the page is called, and the next getCurrentTimeLongAndLat restarts it.
                case GET_SHISHI_LOCATION_SUCCESS:
                    //实时定位成功,关闭实时定位
                    Log.e("shuchang","getshishiLongAndLat--->"+msg.obj);
                    mLocationClient_shishi.stop();
                    if(webView != null){
                        webView.loadUrl("javascript:"+gpsSlhishiCallback+"('"+msg.obj+"')");
                    }
                    break;
                // Needs the string keys id and taskId; a missing key throws JSONException, which
                // is logged and skips the navigation. Both ids are saved to the presenter's
                // preferences, and the detail screen starts with curPage -1 and an empty
                // curWorkid.
                case SHOW_NATIVE_INSPECTION_DETAIL://进入巡检详情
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
                // Needs id, taskId and backFunc. With no network, return leaves handleMessage
                // without calling the page. Otherwise getDetails starts the chain that ends in
                // getDetailFail ('4') or getHistory ('3').
                case DOWN_LOAD_INSPECTION://巡检下载按钮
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
                // Expects ownId as "id,taskId,state". For "a,b,2" the page gets
                // {"id":"a","taskId":"b","status":"2"} in inspectionDetialStateChange, and the
                // loading view is hidden 1500 ms later. A value that does not split into exactly
                // three parts sends nothing to the page.
                case NOTIFY_INSPECION_STATUS:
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
                // Calls the backFunc saved from the last inspection-detail JSON.
                case EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS://h5刷新任务详情页面
                    webView.loadUrl("javascript:"+inspectionListBackFunc+"()");
                    break;
                case VOICE_SUCCESS:
                    if(webView != null){
                        XLog.e("33333","javascript");
                        webView.loadUrl("javascript:"+voiceCall+"('1')");
                    }

                    break;
                // Stores the state text in an app-wide static for other screens to read; nothing
                // is sent to the page.
                case CHANGE_INSPECTION_STATE:
                    FMCApplication.changeInspectionStateJson = (String) msg.obj;
                    break;
                // Comes from getNativeFileData and calls the requested backFunc with the file's
                // base64 text.
                case 998:
                    UploadHandlerBean uploadHandlerBean = (UploadHandlerBean) msg.obj;
                    webView.loadUrl("javascript:"+uploadHandlerBean.getAction()+"('"+uploadHandlerBean.getBase64()+"')");
                    break;
                // Sends the cached offline image upload map to updateInspOffineUploadTask. Posted
                // by UploadEventLoad events, by onResume and by getInspOffineUploadTask.
                case 987:
                    Map upImageList = CacheHelper.getInstance().getUpImageList();
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(upImageList) + "')");
                    break;
                // Same call as 987, posted by getInspOfflineTaskStatus; the map is also logged.
                case 988:
                    Map upImageList988 = CacheHelper.getInstance().getUpImageList();
                    KLog.e("22222", GsonUtil.BeanToJson(upImageList988));
                    webView.loadUrl("javascript:updateInspOffineUploadTask('" + GsonUtil.BeanToJson(upImageList988) + "')");
                    break;
                // Restarts the upload service. Posted by startBatchUploadFile or by a
                // HandleJsEvent with status 3000.
                case 3000:
                    if(uploadImageIntent != null){
                        stopService(uploadImageIntent);
                    }
                    uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
                    startService(uploadImageIntent);
                    break;
                // The 3000-series cases arrive as HandleJsEvent statuses, with the event as obj.
                // 3001 tells the page which owner id and image name began uploading.
                case 3001:
                    if(webView != null){
                        HandleJsEvent event1 = (HandleJsEvent) msg.obj;
                        ImageNameId imageNameId = new ImageNameId(event1.getOwnId(),event1.getImgName());
                        webView.loadUrl("javascript:startUploadFile('" + new Gson().toJson(imageNameId) + "')");
                        Log.e("22222222", "javascript:startUploadFile('" + new Gson().toJson(imageNameId) + "')");
                    }
                    break;
                // saveImageDataToDB posts 3002 with the owner id, so the page's fileUploadFailed
                // runs for each image kept for a later upload.
                case 3002:
                    if(webView != null){
                        HandleJsEvent event2 = (HandleJsEvent) msg.obj;
                        webView.loadUrl("javascript:fileUploadFailed('" + event2.getOwnId()+ "')");
                    }
                    break;
                case 3003:
                    if(webView != null){
                        webView.loadUrl("javascript:uploadingOffLineFile()");
                    }
                    break;
                // Tells the page that all images are uploaded, but only when the h5_image table
                // holds no records.
                case 3005:
                    if(webView != null){
                        List<Record> h5Images = DBManager.getDBManager(context).getRecords("h5_image", null);
                        if(h5Images == null || h5Images.size() == 0){
                            webView.loadUrl("javascript:uploadedAllImageSuccess()");
                        }
                    }
                    break;
                case 3008:
                    if(webView != null){
                        webView.loadUrl("javascript:poorNetworkConditions()");
                    }
                    break;
                case 4001:
                    if(webView != null){
                        webView.loadUrl("javascript:poorNetworkConditions()");
                    }
                    break;
                case 4002:
                    if(webView != null){
                        webView.loadUrl("javascript:waitingForNotification()");
                    }
                    break;
                // Tells the page it is visible again, as onResume does.
                case EVENT_BUS_NOTIFY_H5_BACK:
                    webView.loadUrl("javascript:onAppWebviewShow()");
                    KLog.e("1111111");
                    break;
                // Closes this screen and posts HandleJsEvent 2000 for another subscriber to
                // handle.
                case EVENT_BUS_START_WORK_ACTIVITY_IS_WORK_ORDER:
                    finish();
                    EventBus.getDefault().post(new HandleJsEvent(2000, ""));
                    break;
                // Loading toggles that saveQRCodeImage posts before and after saving.
                case 10010:
                    showLoading();
                    break;
                case 10011:
                    hideLoading();
                    break;
                // Converts the status bar height from px to CSS px and rounds it before sending.
                case 10000:
                    int statusBarHeight = ScreenUtils.getStatusBarHeight();
                    Log.e("shuchang","状态栏的高--->"+statusBarHeight);
                    Log.e("shuchang","给h5的方法名--->"+getStatusBarCallBack);
                    if(webView != null){
                        webView.loadUrl("javascript:"+getStatusBarCallBack+"('"+Math.round(ScreenUtils.convertPxToCssPx(H5Activity.this,statusBarHeight))+"')");
                    }
                    break;
                // color 0 selects initImmersionBar; any other value selects initImmersionBarTrue.
                case 10001:
                    Bundle bundle = (Bundle)msg.obj;
                    int color = bundle.getInt("color");
                    if(color == 0){
                        initImmersionBar();
                    }else {
                        initImmersionBarTrue();
                    }
                    break;
                // Starts one thread per picked file. ConfigManager.QUERY_URI, set by openAblum,
                // picks the path: 0 compresses an image and posts 10003; any other value posts
                // 10004 with the MediaFile for video upload.
                case 10002:
                    Bundle mediaFilesBundle = (Bundle)msg.obj;
                    mediaFiles = (List<MediaFile>)mediaFilesBundle.getSerializable("mediaFiles");
                    //开始处理准备上传的文件
                    if(mediaFiles.size() > 0){
                        hasUploadCount = 0;
                        uploadCount = mediaFiles.size();
                        handler.sendEmptyMessage(SHOW_DIALOG);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // Quality is 80 unless image_size parses to a number no greater than 100.
                        // "60" gives 60, while "120" and "abc" keep 80.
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
                                        // The name reported for an edited file has .jpg replaced
                                        // by .jpeg, so "a.jpg" becomes "a.jpeg"; unedited files
                                        // keep their name.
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
                // Runs once per compressed image. It sends the preview through
                // takePhotoEditImageOkCallBackWanzheng, then hands the same name to
                // handleTakePicWanzheng to return it or upload it.
                case 10003://图片压缩完成
                    Bundle imaname = (Bundle) msg.obj;
                    String namehh = imaname.getString("namehh");

                    takePhotoEditImageOkCallBackWanzheng(namehh);

                    handleTakePicWanzheng(namehh);
                    break;
                // Runs once per video. It sends the preview with the file's videoId, then uploads
                // the file; a missing file makes uploadVideo return without a result.
                case 10004:
                    Bundle mediaFileBundle = (Bundle)msg.obj;
                    MediaFile mediaFile = (MediaFile)mediaFileBundle.getSerializable("mediaFile");
                    takePhotoEditVideoOkCallBack(mediaFile.getVideoId());
                    uploadVideo(mediaFile.getPath(),mediaFile.getVideoId());
                    break;

                // Builds {workOrderId: "count"} from UploadFileManager; a null list and an empty
                // map both give "{}". Two orders with 3 and 1 waiting files give
                // {"A":"3","B":"1"}.
                case 10005://给h5传所有未完成文件的数据
                    List<WorkOrderNumBean> workOrderNumBeans = UploadFileManager.getInstance().getWorkOrderList();
                    Map<String,String> map = new HashMap<>();
                    if(workOrderNumBeans != null){
                        for(int i=0;i<workOrderNumBeans.size();i++){
                            map.put(workOrderNumBeans.get(i).getWorkOrderId(),""+workOrderNumBeans.get(i).getNumber());
                        }
                        String workOrderCountsJson = new Gson().toJson(map);
                        if(map.size() == 0){
                            workOrderCountsJson = "{}";
                        }
                        Log.e("22222222","给h5的未上传的文件的工单号和数目----->"+workOrderCountsJson+"-------"+"javascript:"+getNoUploadFileNumCallback+"('" + workOrderCountsJson + "')");
                        if(webView != null){
                            webView.loadUrl("javascript:"+getNoUploadFileNumCallback+"('" + workOrderCountsJson + "')");
                        }
                    }else {
                        if(webView != null){
                            webView.loadUrl("javascript:"+getNoUploadFileNumCallback+"('{}')");
                        }
                    }
                    break;
                // Starts the upload of queued files. The callback runs once for each work order id
                // reported as done.
                case 10006:
                    UploadFileManager.getInstance().startQueryFile(H5Activity.this, true, true, new UploadFileManager.UploadSuccessBack() {
                        @Override
                        public void uploadFileSuccess(String id) {
                            Log.e("shuchang","给h5的上传成功的工单号----->"+id);
                            if(webView != null){
                                webView.loadUrl("javascript:"+startUploadFileCallback+"('"+id+"')");
                            }
                        }
                    });
                    break;

            }
        }
    };

    /**
     * Missing permissions for takePhoto overloads 5 and 6, one list per group: camera, microphone,
     * storage, location. Request codes 1, 5, 6 and 7 let onRequestPermissionsResult ask for the
     * next non-empty group.
     */
    List<String> permissionLists1 = new ArrayList<>();
    List<String> permissionLists2 = new ArrayList<>();//麦克风权限
    List<String> permissionLists3 = new ArrayList<>();//SD卡读写权限
    List<String> permissionLists4 = new ArrayList<>();//定位权限
    GPSBean bean = new GPSBean();
    /**
     * Shared GPSBean and Gson used by the one-shot location listener. The bean is overwritten on
     * each fix and serialised in getGeoAddress.
     */
    Gson gson = new Gson();

    // Notifies the handler when the network connects (120) or disconnects (127)
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null active network counts as disconnected. Exceptions are swallowed, so a
                // failing broadcast posts nothing.
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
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

    /**
     * Receives RSSI, Wi-Fi state and network state broadcasts and reads the current connection on
     * each one.
     */
    private BroadcastReceiver wifiConnectivityChanged = new BroadcastReceiver() {
        private Context mContext;

        @Override
        public void onReceive(Context context, Intent intent) {
            mContext = context;
            getWifiInfo();
        }

        private void getWifiInfo() {
            WifiInfo wifiInfo = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // A null BSSID means no access point is connected, so the previous level values are
            // kept.
            if (wifiInfo.getBSSID() != null) {
                wifilevel = wifiInfo.getRssi();
                wifiStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
                getNetworkState();
            }
        }
    };

    /**
     * Missing permissions for applyPermissions, one list per group: camera (request 10),
     * microphone (11), location (12), storage (13).
     */
    List<String> permissionLists10 = new ArrayList<>();//相机权限
    List<String> permissionLists11 = new ArrayList<>();//麦克风权限
    List<String> permissionLists12 = new ArrayList<>();//定位权限
    List<String> permissionLists13 = new ArrayList<>();//SD卡读写权限

    /**
     * Listener of the one-shot client. Every outcome goes to getGeoAddress with a message obtained
     * from mHandler. getGeoAddress sends it through handler, which makes handler its target, so
     * handler's GET_SHISHI_LOCATION_SUCCESS case receives it, not mHandler.
     */
    private BDAbstractLocationListener mListeners_shishi = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("locationLog", "--->BDLocationListener-->loctype= " + location.getLocType());
            XLog.i(location.toString() + ":=-=-getCurrentTimeLongAndLat=-=H-");
            Message message = mHandler.obtainMessage();
            message.what = GET_SHISHI_LOCATION_SUCCESS;
            if (location != null && location.getLocType() != 167) {
                locationDescribe = location.getAddress().address;
                // Falls back to getAddrStr when the structured address is empty or the text
                // "null".
                if (TextUtils.isEmpty(locationDescribe) || "null".equals(locationDescribe)) {
                    locationDescribe = location.getAddrStr();
                }
                bean.Position = locationDescribe;
                if (location.getLongitude() != 0.0 && !("" + location.getLongitude())
                        .equals("0.0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000049")) {
                    // A longitude whose text is 4.9E-324, the smallest positive double, is sent as
                    // 0,0 coordinates.
                    if ("4.9E-324".equals(String.valueOf(location.getLongitude()))) {
                        bean.sLon = String.valueOf(0);
                        bean.sLat = String.valueOf(0);
                    } else {
                        bean.sLon = String.valueOf(location.getLongitude());
                        bean.sLat = String.valueOf(location.getLatitude());
                    }
                    Log.e("locationLog", "--->示例定位-->" + Double.toString(location.getLatitude()) + "--"
                            + Double.toString(location.getLongitude()) + "--!@");
                } else {
                    bean.sLon = String.valueOf(0);
                    bean.sLat = String.valueOf(0);
                    bean.Position = "0";
                    Log.e("locationLog", "--->错误定位-->经纬度错误：" + location.getLatitude() + "--"
                            + location.getLongitude() + "--" + location.getTime());
                }
                getGeoAddress(bean, message);
            } else {
                // A null location or location type 167 records zero coordinates and Position "0".
                // Only this branch writes LON_SHISHI_LAT_DESC.
                bean.sLon = String.valueOf(0);
                bean.sLat = String.valueOf(0);
                bean.Position = "0";
                sharedPrefs.edit().putString("LON_SHISHI_LAT_DESC", gson.toJson(bean)).apply();
                Log.e("locationLog", "--->错误定位-->经纬度错误：" + location.getLatitude() + "--"
                        + location.getLongitude() + "--" + location.getTime());
                Log.e("LocationService", "定位失败，请打开GPS或者检查网络");
                getGeoAddress(bean, message);
            }
        }
    };

    /**
     * Listener of the repeating client. It keeps receiving fixes every 1000 ms until one carries
     * an address that is non-empty and not "null". It then stores that address, asks for a nearby
     * POI and stops the client.
     */
    private BDAbstractLocationListener mListeners = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != 167) {
                String address = location.getAddress().address;
                Log.e("locationLog", "locationDescribe--->" + address);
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
     * Any message starts the system camera. uploadPicture's delete thread posts here, so the
     * camera intent starts on the main thread after the old file is gone.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //在这里可以进行UI操作
            takePhoto();
        }
    };

    /**
     * 0 selects the repeating client and any other value the one-shot client. It is kept so that
     * the result of permission request 3 starts the right one.
     */
    private int mLocationType = 0;
    private long exitTime = 0L;
    /**
     * Request code of the multi-select image picker started by openAblum.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 25;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }
    /**
     * Groups images by list id, keeping input order within each group; the HashMap gives no order
     * among keys. For ids [A, B, A] the result is A -> [1st, 3rd] and B -> [2nd].
     */
    public Map<String, List<CaUploadImage>> groupByPoint(List<CaUploadImage> findImage) {
        Map<String, List<CaUploadImage>> map = new HashMap<>();
        for (CaUploadImage user : findImage) {
            String dept = user.getListId();
            if (!map.containsKey(dept)) {
                map.put(dept, new ArrayList<CaUploadImage>());
            }
            map.get(dept).add(user);
        }

        return map;
    }

    /**
     * Same grouping, applied to the cached report-status entries that are not yet online.
     */
    public Map<String, List<GETREPORTBean>> groupByPointStartPause() {
        List<GETREPORTBean> findGetReportStausList = CacheHelper.getInstance().getOnLineNoGET_REPORT_STATUS();
        Map<String, List<GETREPORTBean>> map = new HashMap<>();
        for (GETREPORTBean user : findGetReportStausList) {
            String dept = user.getListId();
            if (!map.containsKey(dept)) {
                map.put(dept, new ArrayList<GETREPORTBean>());
            }
            map.get(dept).add(user);
        }

        return map;
    }

    /**
     * Same grouping, applied to submit-point entries.
     */
    public  Map<String,List<SubMitPointBean>> groupSubmitByPoint(List<SubMitPointBean> submitPointBeans) {
        Map<String, List<SubMitPointBean>> map = new HashMap<>();
        for (SubMitPointBean user : submitPointBeans) {
            String dept = user.getListId();
            if (!map.containsKey(dept)) {
                map.put(dept, new ArrayList<SubMitPointBean>());
            }
            map.get(dept).add(user);
        }
        return map;
    }

    /**
     * Counts cached report-status entries whose list id equals the argument; with TextUtils.equals
     * a null id matches only null. For ids [A, B, A] and "A" the count is 2.
     */
    public int  getStartPause(String subPonitNumber) {
        List<GETREPORTBean> findGetReportStausList = CacheHelper.getInstance().getOnLineNoGET_REPORT_STATUS();
        int startPauseCount =0;
        for (int i=0;i<findGetReportStausList.size();i++){
            if (TextUtils.equals(subPonitNumber,findGetReportStausList.get(i).getListId())){
               startPauseCount++;
            }
        }
        return startPauseCount;
    }
    /**
     * Only logs. setIntent is not called, so getIntent keeps returning the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e("onNewIntent",this);
    }
    /**
     * Stores the user id, subscribes to the RxBus results and refreshes location. It then starts
     * the presenter's type and report requests and NetworkListenerService, and wires the back
     * overlay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KLog.e("onCreate");
        super.onCreate(savedInstanceState);
        view_back = findViewById(R.id.view_back);
        ll_loading = findViewById(R.id.ll_loading);
        String useIdPre = UserHelper.getUserId();

        SharedPrefUtils.getInstance(context).putString("key_user_id", useIdPre);
        receiveNfcResult();
        Constant.isSll = true;
        getGps();

        presenter.getResult();
        presenter.getOperateReportList();
        startService(new Intent(this, NetworkListenerService.class));

        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simulateKeyDown();
                view_back.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds an ACTION_DOWN back event with the current time and passes it straight to onKeyDown,
     * so the overlay follows the same back logic as the hardware key.
     */
    public void simulateKeyDown() {
        long downTime = System.currentTimeMillis();
        long eventTime = System.currentTimeMillis();
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Sets up the database helper and the static instance, then finds the views that the rest
        // of init configures.
        databaseManager = new DatabaseManager(context);
        instance = this;
        findview();
        // Standard mode shows the first-run notice and checks for a forced password change. It
        // starts the GPS and upload services, registers the device and push alias, checks the app
        // version unless isBao, and holds a partial wake lock.
        if (standard) {
            if (TextUtils.isEmpty(sharedPrefs.getString("FIRST_NOTICE", ""))) {
                new NoticeTipsDialog(context).show();
            }
            isShowHomeBack = false;

            boolean isLoginOss = sharedPrefs.getBoolean("IS_LINK_OSS_LOGIN", false);
            String isOkGetSysInfo  = PreferencesHelper.getData("isOkGetSysInfo");
            // The password-policy request is skipped for OSS login, when there is no user id, or
            // when isOkGetSysInfo is "true".
            if (!isLoginOss && !TextUtils.isEmpty(UserHelper.getUserId()) && !"true".equals(isOkGetSysInfo)){
                presenter.getpwdEnforced(UserHelper.getToken(), UserHelper.getUserId());
            }
            SystemSetting systemSetting = PreferencesHelper.getData(SystemSetting.class);
            if (systemSetting != null){
                SystemSetting.RecordBean recordBean = systemSetting.getRecord();
                if (recordBean != null ){
                    String isCouldGetGps = recordBean.getIS_GPS();
                    String data = recordBean.getTRAJECTORY_CYCLE();
                    if (!TextUtils.isEmpty(isCouldGetGps) && isCouldGetGps.equals("1")){
                      // The GPS service starts only when IS_GPS is "1" and TRAJECTORY_CYCLE is a
                      // positive number; that number is passed on as the gpsTime extra.
                      if (!TextUtils.isEmpty(data) && Integer.parseInt(data) > 0) {
                          gpsIntent = new Intent(getApplicationContext(), LocationService.class);
                          gpsIntent.putExtra("gpsTime", data);
                          startService(gpsIntent);
                          isGPSOpen = true;
                      }
                    }
                }
            }
            try {
                if (uploadImageIntent != null) {
                    stopService(uploadImageIntent);
                }
                uploadImageIntent = new Intent(getApplicationContext(), UploadImageService.class);
                startService(uploadImageIntent);
            } catch (Exception e) {
            }
            presenter.updateDeviceId();
            presenter.getJpushalias();
            if (!Constant.isBao) {
                presenter.checkAppVersion(this);
            }

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    LocationService.class.getName());
            wakeLock.acquire();
        } else {
            isShowHomeBack = true;
        }
        // Restores the name of a photo in progress, so the camera result that arrives after
        // recreation finds its file.
        if (savedInstanceState != null) {
            imageName = savedInstanceState.getString("imageName");
        }
        boolean hideH5Header = getIntent().getBooleanExtra("hideH5Header", false);
        title = getIntent().getStringExtra("h5_title");
        h5Url = getIntent().getStringExtra("h5_url");

        // Without h5_url, the start page comes from the intent data text or the JMessageExtra
        // extra, read as JSON with n_extras.url. With neither, init returns here, before the title
        // bar setup and before MSG_INIT_UI is posted.
        if (TextUtils.isEmpty(h5Url)) {
            String data = getIntent().getData() != null ? getIntent().getData().toString() : "";
            if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            XLog.i("H5:" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject extral_extraJsonObject = jsonObject.optJSONObject("n_extras");
                String url = extral_extraJsonObject.optString("url");
                // h5Url is only set when the URL holds a "#accessToken#" or "{accessToken}"
                // placeholder, which is swapped for the current token. Other URLs leave h5Url
                // empty. Relative URLs get base_address_url put in front.
                if (!TextUtils.isEmpty(url) && isAppAddress(url)) {
                    if (url.startsWith("http")) {
                        if (url.contains("#" + "accessToken" + "#")) {
                            h5Url = url.replace("#" + "accessToken" + "#", UserHelper.getToken());
                        }  else if (url.contains("{accessToken}")) {
                            h5Url = url.replace("{accessToken}",UserHelper.getToken());
                        }
                    } else {
                        if (url.contains("#" + "accessToken" + "#")) {
                            // For example, "/p?t=#accessToken#" becomes base_address_url followed
                            // by "/p?t=" and the token.
                            h5Url = sharedPrefs.getString("base_address_url", "");
                            h5Url += url.replace("#" + "accessToken" + "#", UserHelper.getToken());
                        } else if (url.contains("{accessToken}")) {
                            h5Url = sharedPrefs.getString("base_address_url", "") + url.replace("{accessToken}",UserHelper.getToken());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        XLog.i("H5:" + h5Url);
        // hideH5Header true shows the native title bar with h5_title; false hides it.
        if (hideH5Header) {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(title);
        } else {
            titlebar.setVisibility(View.GONE);
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Build.VERSION.SDK is a string; a parse error is printed and the flag is then not
            // set.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted rather than called, so the web view is built in a later loop pass after init
        // returns.
        handler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
    }

    /**
     * A URL counts as the app's own when it is relative (no scheme and no host), or when its host
     * equals base_address_url's host, ignoring case. "/a/b" passes; "tel:1" has a scheme but no
     * host and fails. With no base address stored, every absolute URL fails.
     */
    private boolean isAppAddress(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null && uri.getHost() == null) {
            return true;
        }
        String base = sharedPrefs.getString("base_address_url", "");
        if (TextUtils.isEmpty(base)) {
            return false;
        }
        String host = uri.getHost();
        String baseHost = Uri.parse(base).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Shows the password dialog in forced mode, where cancel logs out through Utility. Confirm
     * uses the SM2 key request when the APP_NAME meta-data equals "zsj", and the plain modify
     * request otherwise.
     */
    private void modifiyPassword() {

        changePasswordDialog = new ChangePasswordDialog(this);
        changePasswordDialog.show();
        changePasswordDialog.forcePasswordChange(true);
        changePasswordDialog.setClicklistener(new ChangePasswordDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String oldPwd, String newPwd, String confirmPwd) {
                if ("zsj".equals(Utility.getMetaData(context,"APP_NAME"))){
                    presenter.getSM2Key(oldPwd, newPwd, confirmPwd);
                }else {
                    presenter.modifyPassword(oldPwd, newPwd, confirmPwd);
                }
            }

            @Override
            public void doCancel() {
                Utility.startLoginActivityOrClearData(H5Activity.this);
            }
        });


    }

    @Override
    public void modifyPasswordSuccess() {
        sharedPrefs.edit().putString("PSD_MODIFIY", "0").apply();
        if (changePasswordDialog != null) {
            changePasswordDialog.dismiss();
        }
    }

    @Override
    public void getpwdEnforcedSuccess(String isEnforce) {
        // Stores the policy value, then shows the dialog when the value is not "0" or when
        // PasswordUtils reports the password as not yet changed. "1" always shows it; "0" depends
        // on PasswordUtils.
        if (TextUtils.isEmpty(isEnforce)) return;
        sharedPrefs.edit().putString("PSD_MODIFIY", isEnforce).apply();
        if (!isEnforce.equals("0") || !PasswordUtils.isModfiyPassword(this)) {
            modifiyPassword();
        }
    }



    @Override
    public void sysKehdescSuccess(SysKesDescBean bean) {
        if (bean != null) {
            UserHelper.saveSysKeyDescBean(bean);
        }
    }

    @Override
    public void getDetailSuccess(GetDetailsBean bean) {
        // Fetches the history for the same record and project, and saves the detail JSON under
        // "CheckDetailsActivity" plus the record id.
        presenter.getDetailsHistory(bean.getRecord().getId(),bean.getRecord().getProjId());
        databaseManager.upsertJson("CheckDetailsActivity" + bean.getRecord().getId(), GsonUtil.BeanToJson(bean));
    }

    @Override
    public void getDetailFail() {
        // '4' tells the download callback that fetching the details failed.
        webView.loadUrl("javascript:" + downLoadInspectionCallBack + "('4')");
    }

    /**
     * Inserts content in front of each occurrence of key and leaves key itself in place. The next
     * search starts at i + content.length() + 1, past the inserted text and the first character of
     * key. With str "a/xb/x", key "/x" and content "Z": the insert at 1 gives "aZ/xb/x", the
     * search from 3 finds 5, the insert there gives "aZ/xbZ/x", and the search from 7 finds
     * nothing.
     */
    public static String replacementInfo (String str, String key, String content){
        StringBuilder stringBuilder = new StringBuilder(str);
        try {
            int i = stringBuilder.indexOf(key);
            while(i != -1){
                stringBuilder.insert(i, content);
                i = stringBuilder.indexOf(key, i + content.length() +1);
            }
            str = stringBuilder.toString();
        } catch (Exception e) {
            System.out.println("更换字符错误！！！");
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Finishes this instance and starts a new one with the same intent; used when the render
     * process crashes.
     */
    private void reStartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }


    /**
     * Creates a fresh X5WebView, makes it both the static and the own reference, and exposes
     * JsInterface as "android" to page scripts. The page is loaded only when h5Url is set.
     * setNetworkMode("0") then sends the online notice and restarts the upload service.
     */
    private void initWebViewSetting() {
        webView = new X5WebView(this, null);
        ownWebView = webView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webFramlayout.addView(webView, layoutParams);
        webView.setWebViewClient(new H5WebViewClient(webView, this, context));
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new JsInterface(this, this), "android");
        webView.getSettings().setAllowFileAccess(true);

        // The client set here adds error, certificate, crash, navigation and page-finished
        // handling on top of H5WebViewClient.
        webView.setWebViewClient(new H5WebViewClient(webView, this, context) {
            @Override

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 在这里处理错误，例如显示错误页面或重试
                Log.e("X5WebView", "Error code: " + errorCode + ", Description: " + description + ", Failing URL: " + failingUrl);
                H5Activity.this.handler.sendEmptyMessage(INIT_CALLBACK_HTMLT_RESULT);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // On a crash the activity restarts, and true reports the loss as handled. A
                // renderer that is killed without crashing goes to the default handling.
                if (detail.didCrash()) {
                    Log.e("X5WebView", "Render process crashed");
                    reStartActivity();
                    return true;
                }
                return super.onRenderProcessGone(webView, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri target = request.getUrl();
                String url = target.toString();
                // A target stays in the web view when it is an app address or shares h5Url's host;
                // anything else, including hostless schemes such as tel:, opens in an external
                // app. With an empty h5Url, startHost is null, so only app addresses stay.
                String startHost = TextUtils.isEmpty(H5Activity.this.h5Url) ? null : Uri.parse(H5Activity.this.h5Url).getHost();
                if (!H5Activity.this.isAppAddress(url) && (target.getHost() == null || !target.getHost().equalsIgnoreCase(startHost))) {
                    H5Activity.this.openExternalBrowser(url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the startup loading layout once any page finishes.
                ll_loading.setVisibility(View.GONE);
                Log.d("X5WebView", "Page finished loading: " + url);
            }
        });

        if (!TextUtils.isEmpty(h5Url)) {

            if (h5Url.contains("/h5/mytask")) {
                h5Url = replacementInfo(h5Url, "/h5/mytask", "");
            }

            XLog.i(h5Url);
            // Debug mode appends "&isdebug=true" to the URL text.
            if (sharedPrefs.getBoolean("open_start_mode", false)) {
                webView.loadUrl(h5Url + "&isdebug=true");
            } else {
                webView.loadUrl(h5Url);
            }
            // Saved so that a HomeH5Event can return to this start page.
            Constant.H5ActivityUrl = h5Url;
            Log.e("h5Url22", Constant.H5ActivityUrl);

        }
        //当前网络
        setNetworkMode("0");

    }

    @Override
    public void onreceivedSuccess(String oldUrl) {
        // Queues CLEAR_STORAGE when the clearLocalStorage preference is set.
        if (sharedPrefs.getBoolean("clearLocalStorage", false)) {
            handler.sendEmptyMessage(CLEAR_STORAGE);
        }
    }


    /**
     * Shortest photo request. It updates the callback and owner fields, then starts the camera
     * after the applyPermissions chain on API 23+, or at once below that. offlineIsUploadImage and
     * takePhotoOkCallback keep their earlier values.
     */
    @Override
    public void takePhoto(String takePicType, String selectNum, String dirName, String challengeId, String token,
                          String takePhotoOkCallback) {
        Log.e("shuchang", "h5---takePhoto-------1->");
        takePhotoType = takePicType;
        takePicCallback = takePhotoOkCallback;
        ownerObject = dirName;
        ownerId = token;
        ownerType = challengeId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyPermissions();
        } else {
            nativeTakePhoto();

        }
    }

    /**
     * Also sets offlineIsUploadImage, which decides what uploadImgForClientOnError does with a
     * failed image.
     */
    @Override
    public void takePhoto(String takePicType, String selectNum, String dirName, String challengeId, String token,
                          String takePicCallback, String offlineIsUploadImage) {
        Log.e("shuchang", "h5---takePhoto-------2->");
        this.offlineIsUploadImage = offlineIsUploadImage;
        takePhotoType = takePicType;
        this.takePicCallback = takePicCallback;
        ownerObject = dirName;
        ownerId = token;
        ownerType = challengeId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyPermissions();
        } else {
            nativeTakePhoto();

        }
    }

    /**
     * Also sets takePhotoOkCallback, which receives the edited-image preview.
     */
    @Override
    public void takePhoto(String takePicType, String selectNum, String dirName, String challengeId, String token,
                          String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback) {
        Log.e("shuchang", "h5---takePhoto-------3->");
        this.offlineIsUploadImage = offlineIsUploadImage;
        takePhotoType = takePicType;
        this.takePicCallback = takePicCallback;
        ownerObject = dirName;
        ownerId = token;
        ownerType = challengeId;
        this.takePhotoOkCallback = takePhotoOkCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyPermissions();
        } else {
            nativeTakePhoto();

        }
    }

    @Override
    public void takePhoto(String takePicType, String selectNum, String dirName, String challengeId, String token,
                          String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback, String selectMode) {
        Log.e("shuchang", "h5---takePhoto-------4->");
        this.offlineIsUploadImage = offlineIsUploadImage;
        takePhotoType = takePicType;
        this.takePicCallback = takePicCallback;
        ownerObject = dirName;
        ownerId = token;
        ownerType = challengeId;
        this.takePhotoOkCallback = takePhotoOkCallback;
        // selectMode "1" offers camera or album; any other value goes straight to the camera flow.
        if(selectMode.equals("1")){
            showAlbumDialog();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                applyPermissions();
            } else {
                nativeTakePhoto();

            }
        }

    }


    /**
     * Single-select media request. It checks camera, microphone, storage and location in that
     * order and requests only the first missing group; the result handler asks for the next. With
     * nothing missing, or below API 23, the media dialog opens at once.
     */
    @Override
    public void takePhoto(String takePicType, String selectNum, String dirName, String challengeId, String token,
                          String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback, String selectMode, String recordVideoCallback, String takePhotoTip, String takePhotoTip1) {
        Log.e("shuchang", "h5---takePhoto-------5->");
        isDuoxuan = false;
        this.offlineIsUploadImage = offlineIsUploadImage;
        takePhotoType = takePicType;
        this.takePicCallback = takePicCallback;
        ownerObject = dirName;
        ownerId = token;
        ownerType = challengeId;
        this.takePhotoOkCallback = takePhotoOkCallback;
        this.recordVideoCallback = recordVideoCallback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                permissionLists1.clear();
                permissionLists2.clear();
                permissionLists3.clear();
                permissionLists4.clear();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists1.add(Manifest.permission.CAMERA);//相机
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists2.add(Manifest.permission.RECORD_AUDIO);//麦克风和录制
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.READ_EXTERNAL_STORAGE);//读存储卡
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//写存储卡
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_FINE_LOCATION);//定位权限
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_COARSE_LOCATION);//定位权限
                }


                if (permissionLists1.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists1.toArray(new String[permissionLists1.size()]), 1);
                    snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");
                } else if (permissionLists2.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists2.toArray(new String[permissionLists2.size()]), 5);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");

                } else if (permissionLists3.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists3.toArray(new String[permissionLists3.size()]), 6);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");

                } else if (permissionLists4.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists4.toArray(new String[permissionLists4.size()]), 7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");

                } else {
                    selectMedia(selectMode, takePhotoTip, takePhotoTip1);

                }

            }

        }else {
            selectMedia(selectMode, takePhotoTip, takePhotoTip1);

        }
    }

    /**
     * Multi-select media request. It works like the previous overload but sets isDuoxuan and
     * canSelectNum, so album and video choices open the image picker.
     */
    @Override
    public void takePhoto(String takePicType, String selectNum, String dirName, String challengeId, String token,
                          String takePicCallback, String offlineIsUploadImage, String takePhotoOkCallback, String selectMode, String recordVideoCallback, String takePhotoTip, String takePhotoTip1, String haveSelectNum) {
        Log.e("shuchang", "h5---takePhoto-------6->");
        isDuoxuan = true;
        this.offlineIsUploadImage = offlineIsUploadImage;
        takePhotoType = takePicType;
        this.takePicCallback = takePicCallback;
        ownerObject = dirName;
        ownerId = token;
        ownerType = challengeId;
        // selectNum "9" and haveSelectNum "3" allow 6 more picks; a value that is not a number
        // throws NumberFormatException here.
        canSelectNum = Integer.parseInt(selectNum) - Integer.parseInt(haveSelectNum);
        this.takePhotoOkCallback = takePhotoOkCallback;
        this.recordVideoCallback = recordVideoCallback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                permissionLists1.clear();
                permissionLists2.clear();
                permissionLists3.clear();
                permissionLists4.clear();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists1.add(Manifest.permission.CAMERA);//相机
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists2.add(Manifest.permission.RECORD_AUDIO);//麦克风和录制
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.READ_EXTERNAL_STORAGE);//读存储卡
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists3.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//写存储卡
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_FINE_LOCATION);//定位权限
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists4.add(Manifest.permission.ACCESS_COARSE_LOCATION);//定位权限
                }


                if (permissionLists1.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists1.toArray(new String[permissionLists1.size()]), 1);
                    snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");
                } else if (permissionLists2.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists2.toArray(new String[permissionLists2.size()]), 5);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");

                } else if (permissionLists3.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists3.toArray(new String[permissionLists3.size()]), 6);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");

                } else if (permissionLists4.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionLists4.toArray(new String[permissionLists4.size()]), 7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");

                } else {
                    selectMedia(selectMode, takePhotoTip, takePhotoTip1);

                }

            }

        }else {
            selectMedia(selectMode, takePhotoTip, takePhotoTip1);

        }
    }
    /**
     * Media choice dialog. Camera and record clear isDuoxuan. Album and video use the image picker
     * when isDuoxuan is set and the system picker otherwise, and system video picks get a new
     * videoId.
     */
    private void selectMedia(String selectMode, String takePhotoTip, String takePhotoTip1) {
        ShowMediaDialog showMediaDialog=new ShowMediaDialog(this, selectMode, takePhotoTip, takePhotoTip1);

        showMediaDialog.setClicklistener(new ShowMediaDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                isDuoxuan = false;
                nativeTakePhoto();
                showMediaDialog.dismiss();
            }

            @Override
            public void selectAlubm() {
                if (isDuoxuan){
                    openAblum(0);
                }else {
                    isDuoxuan=false;
                    final Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, OPEN_ABLUM);
                }

                showMediaDialog.dismiss();
            }

            @Override
            public void recordVideo() {
                isDuoxuan = false;
                //视频录制界面
                videoId = "" + System.currentTimeMillis() +
                        ((int) ((Math.random() * 9 + 1) * 100000));

                Intent it = new Intent();
                it.setClass(H5Activity.this, RecordVideoActivity.class);
                startActivityForResult(it, RECORDVIDEO_H5);
                showMediaDialog.dismiss();
            }

            @Override
            public void selectVideo() {
                if (isDuoxuan){
                    openAblum(1);
                }else {
                    isDuoxuan = false;
                    videoId = "" + System.currentTimeMillis() +
                            ((int) ((Math.random() * 9 + 1) * 100000));

                    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(openAlbumIntent, ABLUM_VIDEO);

                }

                showMediaDialog.dismiss();
            }
        });

        showMediaDialog.show();
    }
    /**
     * Camera or album dialog used when selectMode is "1". The camera choice clears the permission
     * lists before applyPermissions, which clears them again itself.
     */
    private void showAlbumDialog() {
        AvatarSelectDialog avatarDialog = new AvatarSelectDialog(this);
        avatarDialog.show();
        avatarDialog.setClicklistener(new AvatarSelectDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionLists10.clear();
                    permissionLists11.clear();
                    permissionLists12.clear();
                    permissionLists13.clear();
                    applyPermissions();
                } else {
                    nativeTakePhoto();
                }
                avatarDialog.dismiss();
            }

            @Override
            public void selectAlubm() {
                final Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, OPEN_ABLUM);
                avatarDialog.dismiss();
            }
        });
    }


    @Override
    public void openScan(String qrCallback) {
        // Stores the callback, then checks the camera permission (request 4) before opening
        // CaptureActivity with request SCAN_CODE.
        scanCallback = qrCallback;
        applyPermissionsScan();

    }

    @Override
    public void back() {
        KLog.e("执行");

    }


    /**
     * Opens the login screen only in standard mode; otherwise the call is only logged.
     */
    @Override
    public void gotoLogin() {
        Log.e("shuchang", "h5调用了去login页面的方法gotoLogin()," + "standard-->" + standard);
        //js调用后，跳转到登录页面。
        if (standard) {
            startLogin();
        }

    }

    /**
     * Reloads the start page through RELOAD_URL.
     */
    @Override
    public void gotoIndex() {

        reloadWebview();
    }


    /**
     * Reads the token now and posts it; the page gets it in single quotes.
     */
    @Override
    public void getAccessToken(String getAccessTokenCallback) {
        Log.e("shuchang", "getAccessToken--->");
        this.getAccessTokenCallback = getAccessTokenCallback;
        Message m = handler.obtainMessage(GET_ACCESSTOKEN_SUCCESS);
        m.obj = UserHelper.getToken();
        m.sendToTarget();
    }

    /**
     * Opens the dialer with the number filled in; placing the call is left to the user.
     */
    @Override
    public void callPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));//跳转到拨号界面，同时传递电话号码
        startActivity(intent);
    }

    /**
     * Relative paths get base_address_url in front, and anything starting with "http" is used as
     * is. The download dialog handles the rest.
     */
    @Override
    public void downloadFile(String name, String fileUrl,String mimeType) {
        String downloadUrl;

        if (!fileUrl.startsWith("http")) {
            downloadUrl = sharedPrefs.getString("base_address_url", "") + fileUrl;
        } else {
            downloadUrl = fileUrl;
        }

        DownloadFileManager downloadFileManager = new DownloadFileManager();
        downloadFileManager.showDownloadDialog(context, name, downloadUrl,mimeType);

    }


    /**
     * 删除照片
     *
     * @param timeStamp
     */
    @Override
    public void delPhoto(String timeStamp) {
        // Deletes every h5_image record whose timeStamp equals the argument. saveImageDataToDB
        // stores the file name before its first dot as timeStamp, so "123.jpg" matches "123".
        DBManager dbManager = DBManager.getDBManager(this);
        for (Record record : dbManager.getRecords("h5_image", null)) {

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
        // Decodes the page's base64 into a new jpg in the H5 image folder and records it in
        // h5_image, so it joins the same upload queue as failed camera uploads.
        String tempName = ImageUtils.getImageName(this);
        String fileName = tempName + ".jpg";
        String filePath = ImageUtils.getH5ImagePath(fileName, this);
        ImageUtils.base64ToImage(base64, filePath);
        KLog.e(filePath);
        saveImageDataToDB(ownerId, ownerType, objectType, fileName, System.currentTimeMillis());
    }

    /**
     * 离线待上传数据
     */
    @Override
    public void uploadedOfflineData(String json) {
        // Keeps only the latest JSON under uploadedOfflineData; each call overwrites it.
        XLog.i(json + ":uploadedOfflineData");
        sharedPrefs.edit().putString("uploadedOfflineData", json).apply();
    }

    /**
     * 记录h5页面上调用原生方法的结果
     *
     * @param p
     */
    @Override
    public void initCallback(String p) {
        // Any value other than "false" stops INIT_CALLBACK_HTMLT_RESULT from offering a reload.
        this.initHtmleCallbackResult = p;
    }

    @Override
    public void saveH5DebugLog(String msg, String js) {
        XLog.H5Log(msg, js, context);
    }

    @Override
    public void getNativeCurrentLanguage(String callback) {
        // The language is read when the message runs, not at call time.
        this.currentLanguageCallback = callback;
        handler.sendEmptyMessage(SET_CURRENT_LANGUAGE);
    }

    @Override
    public void getWorkStatus() {
        // Offline is reported when there is no network or when the page chose offline mode ("1");
        // otherwise getNetworkState runs.
        if (NetworkUtils.isAvailable(this)) {
            if (networkMode.equals("1")) {
                handler.sendEmptyMessage(NETWORK_OFFLINE);
                Log.e("huohuohuohuo", "112233");
            } else {
                getNetworkState();
            }
        } else {
            handler.sendEmptyMessage(NETWORK_OFFLINE);
            Log.e("huohuohuohuo", "112244");

        }
    }

    @Override
    public void reloadWebview() {
        handler.sendEmptyMessage(RELOAD_URL);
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

    /**
     * Replies with the stored LON_LAT_DESC value instead of starting a new fix;
     * getCurrentTimeLongAndLat asks for a fresh one.
     */
    @Override
    public void getLongAndLat(String callback) {
        Log.e("shuchang", "--->getLongAndLat");
        gpsCallback = callback;
        handler.sendEmptyMessage(GET_LOCATION_SUCCESS);
    }

    /**
     * Starts the one-shot client without checking permissions. The reply comes after reverse
     * geocoding, through GET_SHISHI_LOCATION_SUCCESS.
     */
    @Override
    public void getCurrentTimeLongAndLat(String callback) {
        Log.e("shuchang", "--->getCurrentTimeLongAndLat");
        gpsSlhishiCallback = callback;
        initShiahiLocation();

    }

    /**
     * Sets the launcher badge count through the push SDK.
     */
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
        // Stores the mode in open_offLine_mode, updates isOnline, posts NetworkListEvent 0 for
        // offline or 1 for online, and notifies the page. Only "1" is offline; every other text
        // counts as online.
        networkMode = mode;
        sharedPrefs.edit().putString("open_offLine_mode", mode).apply();
        if (mode.equals("1")) {
            isOnline = false;
            handler.sendEmptyMessage(NETWORK_OFFLINE);
            Log.e("huohuohuohuo", "112255");
            EventBus.getDefault().post(new NetworkListEvent(0));
        } else {
            isOnline = true;
            EventBus.getDefault().post(new NetworkListEvent(1));
            handler.sendEmptyMessage(NETWORK_ONLINE);
        }
    }


    @Override
    public void openNfc(String callback) {
        // The NFC activity reports back over RxBus as NFCResult. With scanToOpenNfc false, the
        // answer goes to nfcCallback.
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
        // Checks Wi-Fi now: "0" for Wi-Fi, "1" for anything else, including no network at all.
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
     * 打开rtmp播放地址
     */
    @Override
    public void openRtmpVideoActivity(String rtmpId, String rtmpName, String rtmpType, String rtmpAddress,
                                      String rtmpStatus, String rtmpUrl) {
        // Passes the stream fields unchanged to RtmpVideoActivity.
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
        // Replies with isShowHomeBack as set in init.
        isShowHomeBackCallback = callback;
        Message message = handler.obtainMessage(IS_SHOW_HOME_BACK);
        message.sendToTarget();
    }

    /**
     * 打开浏览器
     *
     * @param url
     */
    @Override
    public void openExternalBrowser(String url) {
        // Uses action VIEW with the browsable category. Clearing component and selector lets the
        // system pick the handler from the data URI alone.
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
        // Shares plain text through the system chooser.
        Intent it = new Intent();
        it.setAction("android.intent.action.SEND");//设置发送动作
        it.setType("text/plain");//设置发送内容的类型
        it.putExtra(Intent.EXTRA_TEXT, content);//EXTRA_TEXT 表示文本内容
        Intent shareIntent = Intent.createChooser(it, "分享到");
        context.startActivity(shareIntent);
    }

    /**
     * Same as the one-argument form plus EXTRA_TITLE; openShareAddTitle builds the same intent.
     */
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
        // The height is computed when message 10000 runs.
        getStatusBarCallBack = callback;
        handler.sendEmptyMessage(10000);
    }

    @Override
    public void changStatusBarColor(int color) {
        // The color goes into a Bundle because message 10001 reads obj as a Bundle.
        Message message = handler.obtainMessage(10001);
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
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
        // Restarts the upload service through message 3000.
        handler.sendEmptyMessage(3000);
    }

    @Override
    public void showNativeInspectionDetial(String json) {
        // The detail screen opens once the handler has parsed the JSON.
        Log.e("shuchang","h5给showNativeInspectionDetial的json---->"+json);
        Message message=handler.obtainMessage(SHOW_NATIVE_INSPECTION_DETAIL);
        message.obj=json;
        handler.sendMessage(message);
    }

    @Override
    public void downLoadInspection(String data) {
        Message msg = handler.obtainMessage(DOWN_LOAD_INSPECTION);
        msg.obj = data;
        handler.sendMessage(msg);
    }

    @Override
    public void backNativeLastPage() {

        // Continues only when FastClickHelper.isFastClick() returns true; otherwise the call is
        // dropped.
        if (!FastClickHelper.isFastClick()) {
            return;
        }
        KLog.e("kangwenjing", "huohuohuohuo11111111111");
        // In isBao mode the screen stays open. An existing StartWorkActivity, or else
        // CheckDetailsActivity, is brought to the front, the web history goes back one step if it
        // can, and StartH5Event carries reJson. Otherwise the event is posted and the activity
        // finishes.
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
        // Posts StartH5Event with json and clears reJson before calling backNativeLastPage, so the
        // event posted there carries an empty string.
        this.reJson = json;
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
        // Copies the handler to a local before the null check, then sends the offline upload map
        // to the page through 987.
        Handler h = this.handler;
        if (h != null) {
            h.sendEmptyMessage(987);
        }
    }

    @Override
    public void uploadImgForClientSuccess(UploadImage image, String imageName) {
        // On success the full-size local image is deleted, and the upload JSON with the owner
        // fields goes to takePicCallback.
        Log.e("shuchang", "上传结束--->" + System.currentTimeMillis());
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));
        sendJsonToH5(presenter.getUploadImageSuccessList(image));
    }

    /**
     * 上传失败时把缩略图信息交给h5，并按设置保存或删除照片
     */
    @Override
    public void uploadImgForClientOnError(int code, String imageName) {
        // Also reached from handleTakePic with code 2, when there is no network, or when
        // Wi-Fi-only upload is on and the device is not on Wi-Fi. The Bundle's result is put as an
        // empty string, and the failure is reported before the image is kept or removed.
        // Exceptions are swallowed.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Log.e("shuchang", "上传结束--->" + System.currentTimeMillis());
            FileUtil.encodeBase64FileToThumToH5(imageName, this);
            long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, this));
            Message msg = handler.obtainMessage(TAKEPIC_SUCCESS);
            long timeStamp = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("result", "");
            bundle.putLong("fileSize", fileSize);
            bundle.putString("imagName", imageName);
            bundle.putInt("code", code);
            bundle.putLong("timeStamp", timeStamp);
            msg.obj = bundle;
            msg.sendToTarget();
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
        // In multi-select, success is shown once, when hasUploadCount reaches uploadCount, and
        // isDuoxuan is cleared then. A single upload shows it at once.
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

    /**
     * Posts HandleJsEvent 3002 first, so the page's fileUploadFailed runs for ownerId, then
     * inserts one h5_image row in a transaction. timeStamp is the image name before its first dot.
     * Exceptions are swallowed, and the transaction then ends without being committed.
     */
    public void saveImageDataToDB(String ownerId, String ownerObject, String ownerType, String imageUrl, long timeStamp) {
        try {
            EventBus.getDefault().post(new HandleJsEvent(3002, ownerId));
            DBManager dbManager = DBManager.getDBManager(context);
            db = dbManager.getDB();
            db.beginTransaction();
            Record record = new Record("h5_image");
            record.setValue("ownerId", ownerId);
            record.setValue("ownerObject", ownerObject);
            record.setValue("ownerType", ownerType);
            record.setValue("imageUrl", imageUrl);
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
        // Stores the flag text as given under ISSHOWAVATAR.
        sharedPrefs.edit().putString("ISSHOWAVATAR", show).apply();
    }

    @Override
    public void uploadVideoSuccess(String videoUrl, String videoLocalUrl, String videoCode) {
        // Builds the result bean with the current owner fields and posts it to
        // recordVideoCallback, then shows the success toast.
        UploadVideDataBean bean = presenter.getUploadVideoSuccessList("视频上传成功", videoUrl, videoLocalUrl, videoCode, ownerId, ownerObject, ownerType);
        String json = new Gson().toJson(bean);
        Message msg = handler.obtainMessage(RECORD_VIDEO_FOR_URL_SUCCESS);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        msg.obj = bundle;
        msg.sendToTarget();
        ToastMessage(getResources().getString(R.string.upload_success));
    }

    @Override
    public void uploadVideoError(String videoLocalUrl, String videoCode) {
        // Reports the failure to the page with an empty remote URL, then records the local file in
        // h5_videos for a later upload. The row's timeStamp is the videoId field, not the
        // videoCode argument.
        UploadVideDataBean bean = presenter.getUploadVideoSuccessList("视频上传失败", "", videoLocalUrl, videoCode, ownerId, ownerObject, ownerType);
        String json = new Gson().toJson(bean);
        Message msg = handler.obtainMessage(RECORD_VIDEO_FOR_URL_SUCCESS);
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
        // Hides the loading view before leaving for the login screen.
        hideLoading();
        Log.e("shuchang", "tologin--->startLogin");
        Utility.startLoginActivity(context);
    }


    /**
     * Adds the current owner fields to the upload result and posts it as TAKEPIC_FOR_URL_SUCCESS.
     */
    private void sendJsonToH5(PhotoUploadBean bean) {
        bean.setOwnerId(ownerId);
        bean.setOwnerType(ownerType);
        bean.setOwnerObject(ownerObject);
        String json = new Gson().toJson(bean);
        Message msg = handler.obtainMessage(TAKEPIC_FOR_URL_SUCCESS);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        msg.obj = bundle;
        msg.sendToTarget();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait brings the status bar back; landscape goes fullscreen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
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
        // Refreshes location so that locationDescribe is current when the editor opens, then picks
        // a new image name. Nokia devices use Utility's capture with the full H5 image path;
        // others use CameraOneActivity with the name only. Both paths return under TAKEPIC_H5.
        getGps();
        String tempName = ImageUtils.getImageName(this);
        imageName = tempName + ".jpg";
        if (Build.BRAND.equalsIgnoreCase("nokia")) {
            Utility.startPhotoActivityForH5(H5Activity.this, TAKEPIC_H5, ImageUtils.getH5ImagePath(imageName, context));
        } else {
            Intent intent = new Intent(H5Activity.this, CameraOneActivity.class);
            intent.putExtra("imagename", imageName);
            startActivityForResult(intent, TAKEPIC_H5);
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves imageName so that init can restore it after recreation.
        outState.putString("imageName", imageName);
        XLog.i("onSaveInstanceState---" + imageName, context);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed capture opens the editor with intentType 0; a cancelled capture does nothing
        // in this branch.
        if (requestCode == TAKEPIC_H5) {
            if (resultCode == RESULT_OK) {
                Intent gotoEditIntent = new Intent(this, ImageEditActivity.class);
                gotoEditIntent.putExtra("imageName", imageName);
                gotoEditIntent.putExtra("locationDescribe", locationDescribe);
                gotoEditIntent.putExtra("intentType", 0);
                startActivityForResult(gotoEditIntent, IMAGEEDIT_OK);
            }
        } else if (requestCode == SCAN_CODE) {
            if (null != data) {
                String result = data.getStringExtra("scan_result");
                boolean isScanToOpenNfc = data.getBooleanExtra("isscan", false);
                String scandesc = "";
                if (!isScanToOpenNfc) {
                    scandesc = Utility.getScanCode(result);
                } else {
                    scandesc = result;
                }

                Message obtainMessage = handler.obtainMessage(SCAN_SUCCESS);
                obtainMessage.obj = scandesc;
                obtainMessage.sendToTarget();
            }
        } else if (requestCode == IMAGEEDIT_OK) {
            // On confirm, the preview goes to takePhotoOkCallback and handleTakePic returns or
            // uploads the image. On any other result the full-size file is deleted.
            if (resultCode == Constant.EDITIMAGE_OK) {
                takePhotoEditImageOkCallBack(data.getStringExtra("pathuri"));
                handleTakePic();
            } else {
                FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));
            }
        } else if (requestCode == OPEN_ABLUM) {
            if (data == null) {
                return;
            }
            // A picked image is re-saved at quality 100 under a new name, then edited with
            // intentType 1.
            imageName = ImageUtils.getImageName(this) + ".jpg";
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                return;
            }
            BitmapUtils.saveJPGE_After(this.context, BitmapUtils.uriToBitmap(this, selectedImage), imageName, 100);
            Intent gotoEditIntent = new Intent(this, ImageEditActivity.class);
            gotoEditIntent.putExtra("imageName", imageName);
            gotoEditIntent.putExtra("locationDescribe", locationDescribe);
            gotoEditIntent.putExtra("intentType", 1);
            startActivityForResult(gotoEditIntent, IMAGEEDIT_OK);
        } else if (requestCode == RECORDVIDEO_H5) {
            // Any result carrying data is used, whatever the result code; the RECORD_VIDEO_OK
            // extra holds the file path.
            if (data != null) {
                String videoPath = data.getStringExtra("RECORD_VIDEO_OK");
                takePhotoEditVideoOkCallBack(videoId);
                uploadVideo(videoPath, videoId);
            }
        } else if (requestCode == ABLUM_VIDEO) { // 选择本地的视频
            if (data == null) {
                return;
            }
            Uri selectedPath = data.getData();
            if (selectedPath == null) {
                return;
            }
            // The file path is read from the media DATA column of the picked Uri.
            String filePath = "";
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(
                    selectedPath, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
            cursor.close();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String duration;
            try {
                mmr.setDataSource(filePath);
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(duration)) {
                ToastUtils.showShort(this, getResources().getString(R.string.Record_time_short));
                return;
            }
            // Durations are in ms: 10999 passes and 11000 is refused. An empty duration counts as
            // too short.
            int time = Integer.parseInt(duration);
            if (time >= 11000) {
                ToastUtils.showShort(this, getResources().getString(R.string.video_long_time));
                return;
            }
            takePhotoEditVideoOkCallBack(videoId);
            uploadVideo(filePath, videoId);

        } else if (resultCode != RESULT_OK) {

            // Reached only by request codes not matched above, such as the chooser codes 1 and 2
            // or 25, with a non-OK result. The chooser gets null, so the page is not left waiting.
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
            // Multi-select result. The list goes to message 10002 in a Bundle, which compresses or
            // uploads each file.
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
        // requests 1 and 2 set a Uri here, so other codes hand back null.
        if (resultCode == RESULT_OK && requestCode != REQUEST_SELECT_IMAGES_CODE) {
            switch (requestCode) {

                case REQUEST_CODE_ALBUM:
                    if (data != null) {
                        results = data.getData();
                    }
                    break;

                case REQUEST_CODE_CAMERA:
                    // The camera photo is announced to the media scanner and remembered, so the
                    // next camera pick deletes it.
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

    public void uploadVideo(String videoThumbPath, String videoId) {
        // A missing file returns without any result to the page. Otherwise the presenter uploads
        // it and reports to uploadVideoSuccess or uploadVideoError.
        File videoFile = new File(videoThumbPath);
        if (!videoFile.exists()) {
            return;
        }
        presenter.uploadVideo(videoThumbPath, videoId, videoFile);
    }

    private void takePhotoEditImageOkCallBack(String imagName) {
        String result;
        try {
            // Encodes the thumbnail of the imageName field; the imagName argument appears only in
            // the log. The reply carries code 2 and the current millis.
            result = FileUtil.encodeBase64FileToThumToH5(imageName, this);
            long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, this));
            Log.e("HttpLogging1", "拍照成功之后的图片long--->" + fileSize);
            Log.e("HttpLogging2", "拍照成功之后的图片地址--->" + imagName);
            Message message = handler.obtainMessage(TAKEPHOTO_EDITIMAGE_SUCCESS);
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
        // Runs on a new thread. The encoder's listener supplies the base64 text, which is posted
        // with this file's name, so the preview does not depend on the imageName field.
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
                            Message message = handler.obtainMessage(TAKEPHOTO_EDITIMAGE_SUCCESS);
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
            // Preview message for a video: code 2, its videoId and the current millis.
            Message message = handler.obtainMessage(TAKEPHOTO_EDITVIDEO_SUCCESS);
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
                    // Type "1" returns the base64 thumbnail to takePicCallback without uploading.
                    // Other types upload when a network is present and either wifi_up is off or
                    // the device is on Wi-Fi; otherwise the image takes the failure path with code
                    // 2. Any exception hides the dialog.
                    if (takePhotoType.equals("1")) {
                        String result = FileUtil.encodeBase64FileToThumToH5(imageName, H5Activity.this);
                        long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(imageName, H5Activity.this));
                        Message message = handler.obtainMessage(TAKEPIC_SUCCESS);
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
                    handler.sendEmptyMessage(HIDE_DIALOG);
                }
            }
        }).start();
    }

    public void handleTakePicWanzheng(String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same rules as handleTakePic, but for the given file name, which also goes
                    // into the Bundle as imagName for the multi-select flow.
                    if (takePhotoType.equals("1")) {//拍照到的h5
                        Log.e("devtrace", "图片压缩开始3--->" + System.currentTimeMillis());
                        String result = FileUtil.encodeBase64FileToThumToH5(path, H5Activity.this);
                        long fileSize = FileUtil.getFileSize(ImageUtils.getH5ImageThumPath(path, H5Activity.this));
                        Log.e("devtrace", "图片压缩结束3--->" + System.currentTimeMillis());
                        Message message = handler.obtainMessage(TAKEPIC_SUCCESS);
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
                    handler.sendEmptyMessage(HIDE_DIALOG);
                }
            }
        }).start();
    }

    private void sendUploadToHandler(final String imageName) {
        try {
            String imagePath = ImageUtils.getH5ImagePath(imageName, this);
            // Uses setData because the TAKEPIC_UPLOAD case reads getData; the path is rebuilt from
            // the name.
            Message message = handler.obtainMessage(TAKEPIC_UPLOAD);
            Bundle bundle = new Bundle();
            bundle.putString("imagePath", imagePath);
            bundle.putString("imagName", imageName);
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
        // With isBao, backNativeLastPage handles the key and false is returned, leaving the event
        // unconsumed. Otherwise every back key returns true, and only ACTION_DOWN starts anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constant.isBao) {
                KLog.e(1111);
                backNativeLastPage();
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // In SDK mode each press counts as a single press at once, and no exit dialog
                    // can appear.
                    if (sharedPrefs.getBoolean("IS_SDK", false)) {
                        handler.sendEmptyMessage(ONE_CLICK);
                    } else {
                        // a second press within one second cancels the delayed single-press message
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        // Presses at 0 and 600 ms: the second computes 600 < 1000 and sends
                        // DOUBLE_CLICK. The queued ONE_CLICK is still waiting only when the second
                        // press comes within 310 ms; after that it has already run.
                        if (mCurTime - mLastTime < 1000) {
                            mCurTime = 0;
                            mLastTime = 0;
                            handler.removeMessages(ONE_CLICK);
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

    private void exit() {
        hideLoading();
        // OK posts ONKEYDOWN_SUCCESS and then finishes; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.dialog_suretoexit);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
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
        super.onDestroy();
        KLog.e("H5onDestory");
        hideLoading();
        // Unregisters a receiver only when its flag shows it was registered, so an exit before
        // MSG_INIT_UI ran leaves the receivers alone.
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
                telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
                myPhoneListener = null;
                telephonyManager = null;
            }
        }
        if (uploadImageIntent != null) {
            this.stopService(uploadImageIntent);
        }
        if (isGPSOpen) {
            if (gpsIntent != null) {
                stopService(gpsIntent);
            }
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mLocationClient_shishi != null) {
            mLocationClient_shishi.stop();
        }
        // Destroys only this instance's web view. The static reference is cleared only if it still
        // points at that view, so a newer instance keeps its own.
        if (ownWebView != null) {
            webFramlayout.removeView(ownWebView);
            ownWebView.destroy();
            if (webView == ownWebView) {
                webView = null;
            }
            ownWebView = null;
        }
        // Drops pending messages so that no queued case runs against the destroyed view.
        handler.removeCallbacksAndMessages(null);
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
                    // getLevel is looked up by reflection; on failure signalLevel keeps its last
                    // value.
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
        // Each RxBus subscription is composed with the base class's bindToLifecycle, so delivery
        // follows this activity's lifecycle. NFC and scan results, notification sounds, recording
        // errors, task list refreshes and opened notifications become handler messages or direct
        // actions.
        RxBus.getDefault().toObservable(NFCResult.class).compose(this.<NFCResult>bindToLifecycle()).subscribe(new RxBusSubscriber<NFCResult>() {
            @Override
            public void receive(NFCResult result) {
                if (result.isScanToOpenNfc()) {
                    Message obtainMessage = handler.obtainMessage(SCAN_SUCCESS);
                    obtainMessage.obj = result.getCode();
                    obtainMessage.sendToTarget();
                } else {
                    Message obtainMessage = handler.obtainMessage(NFC_SUCCESS);
                    obtainMessage.obj = result.getCode();
                    obtainMessage.sendToTarget();
                }
            }
        });
        RxBus.getDefault().toObservable(NotificationSound.class).compose(this.<NotificationSound>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationSound>() {
            @Override
            public void receive(NotificationSound event) {
                String extras = event.getExtras();
                playSound(extras);
            }
        });
        // 接收 录制视频的错误消息
        RxBus.getDefault().toObservable(RecordError.class).compose(this.<RecordError>bindToLifecycle()).subscribe(new RxBusSubscriber<RecordError>() {
            @Override
            public void receive(RecordError event) {
                // A recording error shows a message and closes RecordVideoActivity.
                ToastMessage(context.getResources().getString(R.string.record_error));
                AppManager.getAppManager().finishActivity(RecordVideoActivity.class);
            }
        });
        // 刷新任务列表
        RxBus.getDefault().toObservable(NotificationUpdateTaskList.class).compose(this.<NotificationUpdateTaskList>bindToLifecycle()).subscribe(new RxBusSubscriber<NotificationUpdateTaskList>() {
            @Override
            public void receive(NotificationUpdateTaskList event) {
                XLog.i("刷新任务列表");
                Message obtainMessage = handler.obtainMessage(UPDATE_TASK_LIST);
                obtainMessage.obj = event.getExtras();
                obtainMessage.sendToTarget();
            }
        });
        // 通知
        RxBus.getDefault().toObservable(OpenMessageEvent.class).compose(this.<OpenMessageEvent>bindToLifecycle()).subscribe(new RxBusSubscriber<OpenMessageEvent>() {
            @Override
            public void receive(OpenMessageEvent event) {
                XLog.i("打开通知的消息");
                // An opened notification loads its extras as a URL and brings the task to the
                // front.
                if (webView != null) {
                    webView.clearView();
                    XLog.i("data.getExtras()=" + event.getExtras());
                    webView.loadUrl(event.getExtras());
                    bringAppToForeground();
                }
            }
        });
    }



    /**
     * Below API 23 nothing happens; callers take the nativeTakePhoto branch themselves there. Only
     * the first missing group is requested. onRequestPermissionsResult asks for the next one and
     * calls nativeTakePhoto when no group is left.
     */
    private void applyPermissions() {
        //安卓23及以上调用运行时权限管理
        if (Build.VERSION.SDK_INT >= 23) {
            permissionLists10.clear();
            permissionLists11.clear();
            permissionLists12.clear();
            permissionLists13.clear();
            //判断是否已有相关权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists10.add(Manifest.permission.CAMERA);
            }
            //1、录制视频时，需要麦克风权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists11.add(Manifest.permission.RECORD_AUDIO);
            }
            //2、需要定位权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists12.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists12.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            //3、需要SD卡读写权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists13.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists13.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            //申请权限
            //是否申请摄像头权限
            if (permissionLists10.size() > 0) {
                String[] itemsArray = new String[permissionLists10.size()];
                itemsArray = permissionLists10.toArray(itemsArray);
                ActivityCompat.requestPermissions(this, itemsArray,
                        10);
                snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");
            } else if (permissionLists11.size() > 0) {
                String[] itemsArray = new String[permissionLists11.size()];
                itemsArray = permissionLists11.toArray(itemsArray);
                ActivityCompat.requestPermissions(this, itemsArray,
                        11);
                snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");

            } else if (permissionLists12.size() > 0) {
                String[] itemsArray = new String[permissionLists12.size()];
                itemsArray = permissionLists12.toArray(itemsArray);
                ActivityCompat.requestPermissions(this, itemsArray,
                        12);
                snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
            } else if (permissionLists13.size() > 0) {
                String[] itemsArray = new String[permissionLists13.size()];
                itemsArray = permissionLists13.toArray(itemsArray);
                ActivityCompat.requestPermissions(this, itemsArray,
                        13);
                snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
            } else {
                nativeTakePhoto();
            }
        }
    }

    /*
     * 获取系统权限
     *
     * */
    private void applyPermissionsScan() {
        //安卓23及以上调用运行时权限管理
        if (Build.VERSION.SDK_INT >= 23) {
            // Scanning needs only the camera; the result for request 4 opens CaptureActivity.
            List<String> permissionLists = new ArrayList<>();
            //判断是否已有相关权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.CAMERA);
            }
            //申请权限
            //是否申请摄像头权限
            if (permissionLists.size() > 0) {
                String[] itemsArray = new String[permissionLists.size()];
                itemsArray = permissionLists.toArray(itemsArray);
                ActivityCompat.requestPermissions(this, itemsArray,
                        4);
                snackbar = SnackBarUtil.show(this, "获取相机权限说明：", "用于扫描位置码或者设备码");
            } else {
                Log.e("222", "1222211");
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("bletooth", "1");
                startActivityForResult(intent, SCAN_CODE);
            }

        } else {
            Intent intent = new Intent(context, CaptureActivity.class);
            intent.putExtra("bletooth", "1");
            startActivityForResult(intent, SCAN_CODE);
        }
    }


    /*
     * requestCode 为注册码。用来区分不同的操作
     *
     * permissions 是个String数组，由系统在申请权限时赋予
     *
     * grantResults 是个int数组，由系统在申请权限时赋予，
     * 一个int型的常量PERMISSION_GRANTED或是PERMISSION_DENIED
     *
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Apart from 111, each case dismisses the explanation bar and stops with a toast at the
        // first denied entry. An empty grantResults skips that check and continues as if granted.
        switch (requestCode) {
            // Cases 10 to 13 continue the applyPermissions chain in the order microphone,
            // location, storage, then nativeTakePhoto.
            case 10://摄像机
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists11.size() > 0) {
                    String[] itemsArray = new String[permissionLists11.size()];
                    itemsArray = permissionLists11.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            11);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
                } else if (permissionLists12.size() > 0) {
                    String[] itemsArray = new String[permissionLists12.size()];
                    itemsArray = permissionLists12.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            12);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                } else if (permissionLists13.size() > 0) {
                    String[] itemsArray = new String[permissionLists13.size()];
                    itemsArray = permissionLists13.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else {
                    nativeTakePhoto();
                }
                break;

            case 11://麦克风
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists12.size() > 0) {
                    String[] itemsArray = new String[permissionLists12.size()];
                    itemsArray = permissionLists12.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            12);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                } else if (permissionLists13.size() > 0) {
                    String[] itemsArray = new String[permissionLists13.size()];
                    itemsArray = permissionLists13.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else {
                    nativeTakePhoto();
                }
                break;
            case 12://定位权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists13.size() > 0) {
                    String[] itemsArray = new String[permissionLists13.size()];
                    itemsArray = permissionLists13.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else {
                    nativeTakePhoto();
                }
                break;
            case 13://读写SD卡权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                nativeTakePhoto();
                break;
            // Posts VOICE_SUCCESS without reading grantResults.
            case 111:
                if (handler != null) {
                    handler.sendEmptyMessage(VOICE_SUCCESS);
                }
                break;

            // Cases 1, 5, 6 and 7 continue the chain of takePhoto overloads 5 and 6: microphone
            // (5), storage (6), location (7). When that chain runs out, nothing further is started
            // here.
            case 1://录制 获取录制、麦克风
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists2.size() > 0) {
                    String[] itemsArray = new String[permissionLists2.size()];
                    itemsArray = permissionLists2.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            5);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
                } else if (permissionLists3.size() > 0) {
                    String[] itemsArray = new String[permissionLists3.size()];
                    itemsArray = permissionLists3.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            6);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");

                } else if (permissionLists4.size() > 0) {
                    String[] itemsArray = new String[permissionLists4.size()];
                    itemsArray = permissionLists4.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");

                }
                break;
            // Location result: mLocationType picks the repeating or the one-shot client.
            // uploadPicture's camera request also uses code 3, so its result lands here too.
            case 3: //定位
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_location_per));
                            return;
                        }
                    }
                }
                if (mLocationType == 0) {
                    //初始化定位
                    initLocation();
                } else {
                    initShiahiLocation();
                }


                break;
            case 4://扫码 获取相机权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_scan_per));
                            return;
                        }
                    }
                }
                Intent scanIntent = new Intent(context, CaptureActivity.class);
                scanIntent.putExtra("bletooth", "1");
                startActivityForResult(scanIntent, SCAN_CODE);
                break;
            case 5://获取麦克风和录制的权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists3.size() > 0) {
                    String[] itemsArray = new String[permissionLists3.size()];
                    itemsArray = permissionLists3.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            6);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else if (permissionLists4.size() > 0) {
                    String[] itemsArray = new String[permissionLists4.size()];
                    itemsArray = permissionLists4.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                }
                break;
            case 6://获取读写的权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                if (permissionLists4.size() > 0) {
                    String[] itemsArray = new String[permissionLists4.size()];
                    itemsArray = permissionLists4.toArray(itemsArray);
                    ActivityCompat.requestPermissions(this, itemsArray,
                            7);
                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                }
                break;
            case 7://获取定位的权限
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//权限不同意
                            ToastMessage(getResources().getString(R.string.please_set_paizhao_per));
                            return;
                        }
                    }
                }
                break;

        }

    }

    /**
     * Binds the layout views used by init and initWebViewSetting.
     */
    public void findview() {
        webFramlayout = (FrameLayout) findViewById(R.id.web_framlayout);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        edittextSearch = (EditText) findViewById(R.id.edittext_search);
        btSearch = (Button) findViewById(R.id.bt_search);
    }

    @Override
    public void isBackground(int position) {
        //交给handler处理
        Message message = handler.obtainMessage(IS_BACKGROUND);
        // The int is boxed into msg.obj; the IS_BACKGROUND case unboxes it.
        message.obj = position;
        message.sendToTarget();

    }

    private void getGps() {
        // The cache holds "<address>timestamp=<millis>". An entry older than 30 * 20 * 1000 =
        // 600000 ms (ten minutes), or one with an empty or "null" address, triggers a new fix. For
        // "Road 1timestamp=5000" at 300000 ms the age is 295000, so "Road 1" is reused.
        String strGps = PreferencesHelper.getData("LON_LAT_DESC_ADDR");
        if (!TextUtils.isEmpty(strGps)) {
            String[] split = strGps.split("timestamp=");
            String time_one = split[1];
            long startTime = Long.parseLong(time_one);
            if ((System.currentTimeMillis() - startTime) > 30 * 20 * 1000) {
                checkLocationPermission(0);
                XLog.i("定位：大于十分钟");

            } else {
                XLog.i("定位：小于十分钟");

                if (!TextUtils.isEmpty(split[0])&&!"null".equals(split[0])) {
                    locationDescribe = split[0];
                }else {
                    checkLocationPermission(0);
                }
            }

        } else {
            checkLocationPermission(0);
        }

    }

    private void initShiahiLocation() {
        // Privacy consent is set before the client is built. A second call restarts the existing
        // client instead of building another.
        LocationClient.setAgreePrivacy(true);
        if (mLocationClient_shishi == null) {
            try {
                //初始化LocationClient类
                mLocationClient_shishi = new LocationClient(getApplicationContext());
                //注册定位回调监听器
                mLocationClient_shishi.registerLocationListener(mListeners_shishi);
                //配置定位sdk 调用LocationClientOption类做必要配置
                LocationClientOption mOption = new LocationClientOption();
                mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式

                mOption.setOpenGps(true); // 是否打开GPS
                mOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02，gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标
                mOption.setAddrType("all");//返回的定位结果包含地址信息
                mOption.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms；如果设置为0，则代表只定位一次
                mOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述

                mLocationClient_shishi.setLocOption(mOption);
                //开始定位
                Log.e("shuchang", "mLocationClient_shishi开启定位----->");
                mLocationClient_shishi.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mLocationClient_shishi.start();
        }
    }

    private void initLocation() {
        //设置用户是否同意SDK隐私协议,重要合规，相关接口请先于LocationClient实例化前调用
        LocationClient.setAgreePrivacy(true);
        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        //更多LocationClientOption的配置，请参照类参考中LocationClientOption类的详细说明
        if (mLocationClient == null) {
            // Created once with high accuracy, GPS on, full addresses and a 1000 ms span; later
            // calls only restart it.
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

    //由经纬度坐标转换成地址
    private void getGeoAddressImg(BDLocation bdLocation) {
        // 定义发起请求的经纬度信息
        //创建地理编码检索实例
        final GeoCoder coder = GeoCoder.newInstance();
        // Reverse-geocodes within 50 m and appends a nearby POI name plus "附近" to
        // locationDescribe: the second POI when there are several, else the first. For "X" and
        // POIs [A, B] the text becomes "XB附近". The local coder is destroyed in both branches.
        mCoder = coder;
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
                    coder.destroy();
                } else {
                    coder.destroy();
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
    }

    private void getGeoAddress(GPSBean bean, Message tempMsg) {
        // 定义发起请求的经纬度信息
        //创建地理编码检索实例
        final GeoCoder coder = GeoCoder.newInstance();
        // Same lookup for a GPSBean, appending to Position. The message is sent in every outcome,
        // so a failed lookup still replies with the bean unchanged. sLat and sLon are parsed as
        // doubles; the failure branches set them to "0".
        mCoder = coder;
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
                }
                tempMsg.obj = gson.toJson(bean);
                handler.sendMessage(tempMsg);
                coder.destroy();


            }
        });
// 发起反地理编码请求
        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(mLatLng)
                .newVersion(1)
                .radius(50));
    }

    private void playSound(String url) {
        // Plays the sound URL taken from the event's extras.
        SoundUtils.getInstance().playSound(getApplication(),url);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the static webView to this instance's view, since another instance may have
        // replaced it. The page is then told it is visible again, the avatar is refreshed, and the
        // task list and offline upload map are re-sent.
        if (ownWebView != null) {
            webView = ownWebView;
        }
        if (H5Activity.webView != null) {
            Log.e("shuchang", "h5activity-onresume--->onAppWebviewShow");
            H5Activity.webView.loadUrl("javascript:onAppWebviewShow()");
            H5Activity.webView.loadUrl("javascript:onAppAvatarUpdate()");
            if (H5Activity.this.handler != null) {
                H5Activity.this.handler.obtainMessage(UPDATE_TASK_LIST).sendToTarget();
                H5Activity.this.handler.sendEmptyMessage(987);
            }

        }
    }

    /**
     * 上传图片
     */
    public void uploadPicture() {

        // Answers the page's file input with a camera or album choice. Dismissing the dialog
        // answers null, so the page is not left waiting.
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
                // When a previous camera photo exists, it is deleted on a background thread and
                // mHandler starts the camera; that path does not check the camera permission.
                // Without one, the permission is checked first, and request 3 goes to
                // onRequestPermissionsResult.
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
        // A random UUID names the file, so each capture gets its own file. API 24+ passes a
        // content Uri from the FileProvider authority "<package>.fileprovider" with read
        // permission; older versions pass a file Uri. The path is stored before the camera starts
        // so that onActivityResult can find it.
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
        this.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
    }

    private void chooseAlbumPic() {
        // Opens a document chooser for images. onActivityResult reads the answer as a single data
        // Uri under REQUEST_CODE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_ALBUM);
    }

    public void bringAppToForeground() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Above API 21 the first app task is moved to the front; otherwise this activity's task is
        // moved with MOVE_TASK_WITH_HOME.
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
        // Remembers the client type for the result of request 3. Below API 23 no client is
        // started.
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

    public void openAblum(int type) {
        //type 0 为图片类型1为视频类型
        ConfigManager.QUERY_URI = type;
        // The type is stored in ConfigManager.QUERY_URI, which message 10002 reads later to treat
        // the picks as images or videos; canSelectNum limits the count.
        ImagePicker.getInstance()
                .setTitle(type == 0 ? getResources().getString(R.string.image_media) : getResources().getString(R.string.vedio_media))
                .setMaxCount(canSelectNum)
                .setImageLoader(new GlideLoader())
                .start(H5Activity.this, REQUEST_SELECT_IMAGES_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HandleJsEvent event) {
        // Turns any HandleJsEvent into a handler message whose what is the event status and whose
        // obj is the event, so statuses and handler codes share one number space.
        if (handler != null) {
            Message message = new Message();
            message.what = event.getStatus();
            message.obj = event;
            handler.sendMessage(message);
        }
    }

    //webview相关设置
    public void setWebcarch() {
        // Online loads skip the cache; offline loads use the cache first and fall back to the
        // network.
        WebSettings settings = webView.getSettings();
        if (NetworkUtils.isAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            XLog.i("WebSettings.LOAD_CACHE_ELSE_NETWORK");
        }
    }

    /**
     * Chrome client: it unblocks images at full progress, answers file inputs through
     * uploadPicture, asks the user about camera or microphone requests and shows fullscreen video
     * over the web view.
     */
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
            // Returning true means this activity answers filePathCallback, which happens in
            // onActivityResult or in the dialog's cancel handler.
            uploadMessageAboveL = filePathCallback;
            uploadPicture();
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Allow grants every resource the page asked for; Deny and dismissing the dialog both
            // deny.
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
            // A second fullscreen request while one is already shown is hidden at once.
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
            // The web view is shown again first, and the null check handles the second exit call.
            // After the custom view is removed, the screen is locked to portrait.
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

    @Override
    public void changeInspectionState(String state) {
        Message message = handler.obtainMessage(CHANGE_INSPECTION_STATE);
        message.obj = state;
        handler.sendMessage(message);
    }

    @Override
    public void getNativeFileData(String detail) {
        String bean;
        // Empty input, JSON that does not parse, or an empty url sends nothing. Otherwise the file
        // at url is read as base64, and message 998 calls backFunc with it.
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
            // Shows the loading layout, then loads the event's URL on the UI thread;
            // onPageFinished hides the layout again.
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
        // Loads the start URL that initWebViewSetting saved in Constant.H5ActivityUrl.
        if (webView != null) {
            webView.loadUrl(Constant.H5ActivityUrl);
        }

    }

    @Override
    public void getResult(DDTypeBean typeBean) {//将type 本地保存
        // Stores the type data under the fixed key "CheckDetailsActivityresult".
        String ddTypeBeanResult = "CheckDetailsActivityresult";
        databaseManager.upsertJson(ddTypeBeanResult, GsonUtil.BeanToJson(typeBean));

    }

    /* 获取CaUploadImage中已拍照的数量*/
    private int getImageNum(List<CaUploadImage> caUploadImage) {
        // Sums the image list sizes; lists of 2, 0 and 3 images give 5.
        int num = 0;
        for (int i = 0; i < caUploadImage.size(); i++) {
            num += caUploadImage.get(i).getImageList().size();
        }
        return num;
    }

    private int getSubmitNum(String id) {
        // Counts cached submit points whose list id equals id.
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
        // '3' tells the download callback that the history arrived; the history is stored under
        // "OperationHistoryActivity" + taskId + objId.
        H5Activity.webView.loadUrl("javascript:" + downLoadInspectionCallBack + "('3')");
        DatabaseManager databaseManager = new DatabaseManager(this.context);
        databaseManager.upsertJson("OperationHistoryActivity" + taskId + objId, GsonUtil.BeanToJson(inspectionCheckedBean));
    }


    @Override
    public void saveQRCodeImage(String type, String base64String) {
        // Empty input returns at once. type "video" saves the base64 as an mp4 named with the
        // current millis; other types decode and save a bitmap, and a failed save shows a toast
        // and returns. The success toast depends on type, and finally posts 10011, so the loading
        // view is hidden in every outcome.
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
        // Stores the callback, which is called with '1' once RECORD_AUDIO is held or request 111
        // returns.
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
        } else {
            handler.sendEmptyMessage(VOICE_SUCCESS);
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
