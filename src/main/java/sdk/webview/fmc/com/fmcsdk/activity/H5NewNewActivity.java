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
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;

// Request, message and result constants, the static shared state,
// and the fields used for web view, location, network, photo and upload handling.
public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {

    /**
     * Static, so this reference and the web view below belong to the class rather than to one
     * activity. They outlive the object that set them until something overwrites them.
     */
    public static H5NewNewActivity instance;
    public static X5WebView webView;
    Button btSave;
    Button btSearch;
    LinearLayout llSearch;
    TitleBar titlebar;
    FrameLayout webFramlayout;
    EditText edittextSearch;

    private ChangePasswordDialog changePasswordDialog;
    private String h5Url;
    private SQLiteDatabase db;
    private DatabaseManager databaseManager;
    private boolean isGPSOpen;
    private String isH5Home;
    private KeyEvent event;
    private LinearLayout ll_loading;
    /**
     * Static like lastType, so the last known online state is shared by every instance in the
     * process. It starts as online.
     */
    public static boolean isOnline = true;
    /**
     * Starts at -1, before any type has been recorded. Being static, it keeps its value across
     * activity instances.
     */
    private static int lastType = -1;

    /**
     * All message and request codes in this class differ from one another, so a new one must take
     * an unused number. 1116 is a separate code from 116, not a variant of it.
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
    private static final int SCAN_CODE = 9;
    private static final int SHOW_NATIVE_INSPECTION_DETAIL = 139;
    private static final int DOWN_LOAD_INSPECTION = 140;
    private static final int UPDATE_TASK_LIST = 137;

    /**
     * TAKEPIC_H5 (14), RECORDVIDEO_H5 (15), ABLUM_VIDEO (16), IMAGEEDIT_OK (19) and OPEN_ABLUM
     * (24) share the low range with codes 1 to 3 and SCAN_CODE (9). Check that range too before
     * adding a code.
     */
    public static final int TAKEPIC_H5 = 14;
    public static final int RECORDVIDEO_H5 = 15;
    public static final int CHANGE_INSPECTION_STATE = 150;

    public static final int NOTIFY_INSPECION_STATUS = 141;
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 3;


    private View view_back;
    private boolean isShowHomeBack;
    private boolean signalRecovery;

    private Thread mThread;
    private LocationClient mLocationClient;
    private LocationClient mLocationClient_shishi;
    private boolean mReceiverConnectTag = false;
    private boolean mReceiverWIfiConnectTag = false;
    private String networkMode = "0";


    private String takePhotoType = "1";


    private String imageName = "";
    private String videoId = "";


    private String title = "";
    private ValueCallback<Uri> uploadMessage;
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private Intent uploadImageIntent;
    /**
     * Held as the strings "true" and "false", like initHtmleCallbackResult, so checks must compare
     * text rather than booleans.
     */
    private String offlineIsUploadImage = "true";
    private int canSelectNum = 9;
    private List<PoiInfo> poiList;
    GeoCoder mCoder;
    LatLng mLatLng;
    private boolean isConnect = true;
    private String connectType = "MOBILE";
    private int wifiStrength;
    /**
     * Mobile and Wi-Fi flags both start in the weak state, with weak true and strong false.
     */
    private boolean mobileSignalStrongFlag = false;
    private boolean mobileSignalWeakFlag = true;
    private boolean wifiSignalStrongFlag = false;
    private boolean wifiSignalWeakFlag = true;
    private PowerManager.WakeLock wakeLock;
    private String initHtmleCallbackResult = "false";
    /**
     * Starts at 4 before any signal reading has been stored.
     */
    private int signalLevel = 4;
    private int gprsDbm;
    private Intent foregroundIntent;
    private String ownerType;
    private String ownerId;
    private String ownerObject;
    private TelephonyManager telephonyManager;
    private PhoneStateListener myPhoneListener;
    private int wifilevel;
    private int asu;
    private Snackbar snackbar;
    private String getStatusBarCallBack;
    private String reJson;
    private int keyCode;
    long mCurTime;
    long mLastTime;
    private Intent gpsIntent;
    private String getAccessTokenCallback;


    int i = 0;
    /**
     * Starts as an empty list rather than null.
     */
    List<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * -1 means no position has been set yet, since the first valid index into mediaFiles is 0.
     */
    private int curUploadPosion = -1;
    private String mCurrentPhotoPath;
    private String mLastPhothPath;
    private String getH5DataForLocalCallback;
    private String nfcCallback;
    private String scanCallback;
    private String gpsCallback;
    private String recordVideoCallback;
    private String wifiCallback;
    private String takePhotoOkCallback;
    private String isShowHomeBackCallback;
    private String takePicCallback;
    private String startUploadFileCallback;
    private static final int OPEN_ABLUM = 24;
    private static final int IMAGEEDIT_OK = 19;
    public static boolean isDuoxuan;
    public static final int ABLUM_VIDEO = 16;
    private String statusCall;
    private String currentLanguageCallback;
    private String saveH5DataToLocalCallBack;
    private String inspectionListBackFunc;
    private String getNoUploadFileNumCallback;
    private String gpsSlhishiCallback;
    public static String locationDescribe;
    private String downLoadInspectionCallBack;

}
