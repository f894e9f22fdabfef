package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.PowerManager;
import android.support.design.widget.Snackbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import java.util.ArrayList;
import java.util.List;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;

/**
 * Activity hosting the H5 pages. Declares the activity's message codes, shared
 * static state, and instance fields, which cover the web view, location,
 * telephony, media capture and upload, and callback bookkeeping.
 */
@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {

    /**
     * Static, so every instance of this activity shares one web view, and any other class can
     * reach it. Assigning it from a newly created activity replaces the reference the others see.
     */
    public static X5WebView webView;

    LinearLayout llSearch;
    Button btSearch;
    EditText edittextSearch;
    Button btSave;
    TitleBar titlebar;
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
     * The callback name fields start as null. Code reading one must handle the case where it was
     * never assigned.
     */
    private String startUploadFileCallback;

    private String takePicCallback;

    private String scanCallback;

    private String recordVideoCallback;

    private String takePhotoOkCallback;

    private String getAccessTokenCallback;

    private String getH5DataForLocalCallback;

    private String getNoUploadFileNumCallback;

    private String saveH5DataToLocalCallBack;

    private String currentLanguageCallback;

    private String gpsCallback;

    private DatabaseManager databaseManager;

    private SQLiteDatabase db;

    private String h5Url;

    private String mCurrentPhotoPath;


    private String nfcCallback;

    /**
     * A string flag, not a boolean. It must be compared as text, "false" or "true".
     */
    private String initHtmleCallbackResult = "false";


    private String statusCall;

    private String getStatusBarCallBack;

    private String inspectionListBackFunc;

    private String downLoadInspectionCallBack;


    private String mLastPhothPath;

    /**
     * 标记网络模式
     * 0:不切换
     * 1:正在切换
     */
    private String networkMode = "0";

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
     * Public so other classes can use the same codes. The values 14, 15 and 16 must stay distinct
     * from one another.
     */
    public static final int TAKEPIC_H5 = 14;
    public static final int ABLUM_VIDEO = 16;
    public static final int RECORDVIDEO_H5 = 15;
    /**
     * These signal values are 0 until the first reading.
     */
    private int gprsDbm;
    private int wifilevel;
    private int wifiStrength;
    public static boolean isDuoxuan;
    private boolean isShowHomeBack;
    private String isH5Home;

    private String reJson;

    /**
     * 拍照返回类型，图片编辑的时候使用 1 2
     */
    private String takePhotoType = "1";

    private String gpsSlhishiCallback;


    private Intent foregroundIntent;

    /**
     * 拍照返回的图片文件时间，或者用作视频编辑的时候使用
     */
    private String imageName = "";
    private String videoId = "";
    private LocationClient mLocationClient_shishi;
    private String title = "";
    private PowerManager.WakeLock wakeLock;
    private String isShowHomeBackCallback;
    /**
     * A string flag like initHtmleCallbackResult. The default "true" is text and must be compared
     * as such.
     */
    private String offlineIsUploadImage = "true";

    public static final int NOTIFY_INSPECION_STATUS = 141;
    public static final int CHANGE_INSPECTION_STATE = 150;
    public static final int EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS = 142;
    public static final int EVENT_BUS_NOTIFY_H5_BACK = 145;
    private View view_back;
    public static final int EVENT_BUS_START_WORK_ACTIVITY_IS_WORK_ORDER = 146;
    private String ownerType;
    private String ownerId;
    /**
     * Static, like webView, so this field holds whichever instance last assigned it, not
     * necessarily the activity currently shown.
     */
    public static H5Activity instance;


    private Thread mThread;

    private TelephonyManager telephonyManager;

    private PhoneStateListener myPhoneListener;


    private static final int OPEN_ABLUM = 24;//进入巡检后直接调用相册

    private static final int IMAGEEDIT_OK = 19;//编辑完成

    private static final int SCAN_CODE = 9;

    private static final int VOICE_SUCCESS = 201;


    /**
     * 隐藏loading
     */
    private static final int HIDE_DIALOG = 112;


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
     * Static, so the online state is shared by all instances and starts as true before any network
     * check has run.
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
    private static final int REQUEST_CODE_CAMERA = 2;//打开摄像机
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;//摄像机权限

    /**
     * Both times start at 0, so the first click is compared against time 0.
     */
    long mCurTime;
    long mLastTime;

    public static String locationDescribe;
    /**
     * Static, and -1 is outside the normal range, so the first real type is always seen as a
     * change.
     */
    private static int lastType = -1;

    private LinearLayout ll_loading;

    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;


    private View mCustomView;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private LocationClient mLocationClient;
    private String ownerObject;
    /**
     * Strong and weak flags start as false and true, so signal is treated as weak until a reading
     * proves otherwise.
     */
    private boolean mobileSignalStrongFlag = false;
    private boolean mobileSignalWeakFlag = true;
    private boolean wifiSignalStrongFlag = false;
    private boolean wifiSignalWeakFlag = true;
    private String wifiCallback;
    private Intent uploadImageIntent;
    private Snackbar snackbar;

    private int asu;
    private String voiceCall;
    GeoCoder mCoder;
    LatLng mLatLng;
    private List<PoiInfo> poiList;

    private ChangePasswordDialog changePasswordDialog;
    /**
     * At most 9 items can be selected by default.
     */
    private int canSelectNum = 9;
    private boolean isConnect = true;
    private String connectType = "MOBILE";
    /**
     * Starts at 4, so no weak signal is assumed before the first reading.
     */
    private int signalLevel = 4;
    int i = 0;
    List<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * -1 means no upload is in progress. The first valid position is 0.
     */
    private int curUploadPosion = -1;
}
