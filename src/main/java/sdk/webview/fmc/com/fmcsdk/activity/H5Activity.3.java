package sdk.webview.fmc.com.fmcsdk.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.bean.CaUploadImage;
import sdk.webview.fmc.com.fmcsdk.bean.GETREPORTBean;
import sdk.webview.fmc.com.fmcsdk.bean.GPSBean;
import sdk.webview.fmc.com.fmcsdk.bean.SubMitPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysKesDescBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.service.LocationService;
import sdk.webview.fmc.com.fmcsdk.service.NetworkListenerService;
import sdk.webview.fmc.com.fmcsdk.service.UploadImageService;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.PasswordUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SharedPrefUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;
import sdk.webview.fmc.com.fmcsdk.view.NoticeTipsDialog;

@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {
    private LinearLayout ll_loading;

    public static X5WebView webView;

    private Intent uploadImageIntent;

    private Intent gpsIntent;
    private PowerManager.WakeLock wakeLock;

    private String downLoadInspectionCallBack;
    private LocationClient mLocationClient;

    private String h5Url;
    private String title = "";
    TitleBar titlebar;
    private View view_back;
    private int wifiStrength;
    private int wifilevel;
    private boolean isGPSOpen;

    int i = 0;
    List<String> permissionLists1 = new ArrayList<>();
    List<String> permissionLists2 = new ArrayList<>();
    List<String> permissionLists3 = new ArrayList<>();
    List<String> permissionLists4 = new ArrayList<>();
    GPSBean bean = new GPSBean();
    Gson gson = new Gson();
    private int uploadCount = 0;
    private int hasUploadCount = 0;

    // Notifies the handler when the network connects (120) or disconnects (127)
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure while reading connectivity is ignored, and no message is sent.
            try {
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    Log.i("NetworkChangeReceiver", "网络已连接");
                    handler.sendEmptyMessage(120);
                } else {
                    Log.i("NetworkChangeReceiver", "网络已断开");
                    handler.sendEmptyMessage(127);
                    Log.e("huohuohuohuo", "112277");
                }
            } catch (Exception e) {
            }
        }
    };

    private BroadcastReceiver wifiConnectivityChanged = new BroadcastReceiver() {
        private Context mContext;

        @Override
        public void onReceive(Context context, Intent intent) {
            mContext = context;
            getWifiInfo();
        }

        // RSSI is read only while connected to an access point (non-null BSSID). wifilevel keeps
        // the raw dBm value, and wifiStrength is a 4-bucket level from 0 to 3.
        private void getWifiInfo() {
            WifiInfo wifiInfo = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (wifiInfo.getBSSID() != null) {
                wifilevel = wifiInfo.getRssi();
                wifiStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
                getNetworkState();
            }
        }
    };

    List<String> permissionLists10 = new ArrayList<>();
    List<String> permissionLists11 = new ArrayList<>();
    List<String> permissionLists12 = new ArrayList<>();
    List<String> permissionLists13 = new ArrayList<>();

    private BDAbstractLocationListener mListeners_shishi = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("locationLog", "--->BDLocationListener-->loctype= " + location.getLocType());
            XLog.i(location.toString() + ":=-=-getCurrentTimeLongAndLat=-=H-");
            Message message = mHandler.obtainMessage();
            message.what = 138;
            // Location type 167 is handled like a null location, so coordinates and position are
            // reset to "0". Only that branch stores the bean under LON_SHISHI_LAT_DESC.
            if (location != null && location.getLocType() != 167) {
                locationDescribe = location.getAddress().address;
                // The SDK address may be empty or the literal text "null". In both cases
                // getAddrStr() is used instead.
                if (TextUtils.isEmpty(locationDescribe) || "null".equals(locationDescribe)) {
                    locationDescribe = location.getAddrStr();
                }
                bean.Position = locationDescribe;
                if (location.getLongitude() != 0.0 && !("" + location.getLongitude())
                        .equals("0.0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000049")) {
                    // Double.MIN_VALUE prints as "4.9E-324", so the smallest positive longitude is
                    // stored as 0/0. Its Position text is still kept.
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
                // Both branches end in getGeoAddress with message 138. Whatever the fix quality,
                // the flow continues to mHandler.
                getGeoAddress(bean, message);
            } else {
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
                    // The client is stopped only after a non-empty address arrives. Fixes without
                    // an address keep updates coming.
                    mLocationClient.stop();
                }
            } else {
                Log.e("LocationService", "定位失败，请打开GPS或者检查网络");
            }
        }
    };

    /**
     * Every message ends in takePhoto(), whatever its what value.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    private int mLocationType = 0;
    private long exitTime = 0L;
    private int REQUEST_SELECT_IMAGES_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }
    /**
     * Groups images by listId, keeping input order within each group. A null listId becomes its
     * own key, and empty input gives an empty map.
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
     * Same grouping as groupByPoint, applied to the cached report statuses that are not yet
     * online.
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
     * Counts cached report statuses whose listId equals subPonitNumber. TextUtils.equals treats
     * two nulls as equal, so a null argument counts entries with a null listId.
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
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e("onNewIntent",this);
    }
    private String imageName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KLog.e("onCreate");
        super.onCreate(savedInstanceState);
        view_back = findViewById(R.id.view_back);
        ll_loading = findViewById(R.id.ll_loading);
        String useIdPre = UserHelper.getUserId();

        // The current user id is written to SharedPrefUtils before NFC results, GPS or presenter
        // calls run in onCreate.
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
     * Sends only an ACTION_DOWN back key straight to onKeyDown, with no matching ACTION_UP.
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

    public static String locationDescribe;

    private boolean isShowHomeBack;

    public static H5Activity instance = null;

    private DatabaseManager databaseManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        databaseManager = new DatabaseManager(context);
        // The static instance is replaced each time init runs, so it points at the latest
        // H5Activity.
        instance = this;
        findview();
        if (standard) {
            if (TextUtils.isEmpty(sharedPrefs.getString("FIRST_NOTICE", ""))) {
                new NoticeTipsDialog(context).show();
            }
            isShowHomeBack = false;

            boolean isLoginOss = sharedPrefs.getBoolean("IS_LINK_OSS_LOGIN", false);
            String isOkGetSysInfo  = PreferencesHelper.getData("isOkGetSysInfo");
            // The enforcement check runs only when the user is not an OSS-link login, a user id
            // exists, and isOkGetSysInfo is not "true".
            if (!isLoginOss && !TextUtils.isEmpty(UserHelper.getUserId()) && !"true".equals(isOkGetSysInfo)){
                presenter.getpwdEnforced(UserHelper.getToken(), UserHelper.getUserId());
            }
            SystemSetting systemSetting = PreferencesHelper.getData(SystemSetting.class);
            if (systemSetting != null){
                SystemSetting.RecordBean recordBean = systemSetting.getRecord();
                if (recordBean != null ){
                    String isCouldGetGps = recordBean.getIS_GPS();
                    String data = recordBean.getTRAJECTORY_CYCLE();
                    // The location service starts only when IS_GPS is "1" and TRAJECTORY_CYCLE is
                    // a positive number. The cycle is passed on as the string extra "gpsTime".
                    if (!TextUtils.isEmpty(isCouldGetGps) && isCouldGetGps.equals("1")){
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
                // Any earlier upload service intent is stopped before a new one starts, so only
                // one start comes from this activity. Failures here are ignored.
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

            // The partial wake lock is acquired without a timeout, so the CPU stays awake until
            // release is called. It is only taken in standard mode.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    LocationService.class.getName());
            wakeLock.acquire();
        } else {
            isShowHomeBack = true;
        }
        // The pending image name survives recreation through the saved state.
        if (savedInstanceState != null) {
            imageName = savedInstanceState.getString("imageName");
        }
        boolean hideH5Header = getIntent().getBooleanExtra("hideH5Header", false);
        title = getIntent().getStringExtra("h5_title");
        h5Url = getIntent().getStringExtra("h5_url");

        if (TextUtils.isEmpty(h5Url)) {
            String data = getIntent().getData() != null ? getIntent().getData().toString() : "";
            if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
            if (TextUtils.isEmpty(data)) {
                // With no h5_url, no intent data and no JMessageExtra, init stops here. The title
                // bar is then never set up and message 110 is never posted.
                return;
            }
            XLog.i("H5:" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject extral_extraJsonObject = jsonObject.optJSONObject("n_extras");
                String url = extral_extraJsonObject.optString("url");
                // h5Url is only set when the URL holds a "#accessToken#" or "{accessToken}"
                // placeholder, which is swapped for the current token. Other URLs leave h5Url
                // empty. Only the relative "#accessToken#" form gets base_address_url put in
                // front.
                if (!TextUtils.isEmpty(url) && isAppAddress(url)) {
                    if (url.startsWith("http")) {
                        if (url.contains("#" + "accessToken" + "#")) {
                            h5Url = url.replace("#" + "accessToken" + "#", UserHelper.getToken());
                        }  else if (url.contains("{accessToken}")) {
                            h5Url = url.replace("{accessToken}",UserHelper.getToken());
                        }
                    } else {
                        if (url.contains("#" + "accessToken" + "#")) {
                            h5Url = sharedPrefs.getString("base_address_url", "");
                            h5Url += url.replace("#" + "accessToken" + "#", UserHelper.getToken());
                        } else if (url.contains("{accessToken}")) {
                            h5Url = url.replace("{accessToken}",UserHelper.getToken());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        XLog.i("H5:" + h5Url);
        // A true hideH5Header extra shows the title bar with h5_title. Otherwise the bar is
        // hidden.
        if (hideH5Header) {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(title);
        } else {
            titlebar.setVisibility(View.GONE);
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            // Build.VERSION.SDK is a string. A value that cannot be parsed is caught, and hardware
            // acceleration is then not requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Message 110 is posted with a 10 ms delay, so it is handled after init has returned.
        handler.sendEmptyMessageDelayed(110, 10);
    }



    private ChangePasswordDialog changePasswordDialog;

    /**
     * URLs with neither scheme nor host count as relative and are always accepted. Any other URL
     * is accepted only when its host matches the host of base_address_url, ignoring case. If no
     * base address is stored, every absolute URL is rejected.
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
     * The dialog forces a password change. Cancelling logs the user out through
     * startLoginActivityOrClearData instead of just closing. Apps whose APP_NAME meta-data is
     * "zsj" fetch an SM2 key first rather than sending the change directly.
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
        // Storing "0" records that the forced change has been done.
        sharedPrefs.edit().putString("PSD_MODIFIY", "0").apply();
        if (changePasswordDialog != null) {
            changePasswordDialog.dismiss();
        }
    }

    @Override
    public void getpwdEnforcedSuccess(String isEnforce) {
        if (TextUtils.isEmpty(isEnforce)) return;
        sharedPrefs.edit().putString("PSD_MODIFIY", isEnforce).apply();
        // The dialog appears unless the flag is "0" and PasswordUtils also reports the password as
        // modified. An empty flag leaves the stored PSD_MODIFIY value unchanged.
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
        presenter.getDetailsHistory(bean.getRecord().getId(),bean.getRecord().getProjId());
        // The cache key is "CheckDetailsActivity" plus the record id. A later success for the same
        // id overwrites the stored JSON.
        databaseManager.upsertJson("CheckDetailsActivity" + bean.getRecord().getId(), GsonUtil.BeanToJson(bean));
    }

    @Override
    public void getDetailFail() {
        // Reports failure by calling the page callback named in downLoadInspectionCallBack with
        // the argument '4'.
        webView.loadUrl("javascript:" + downLoadInspectionCallBack + "('4')");
    }

    /**
     * Inserts content before every occurrence of key and keeps the key, so nothing is removed. For
     * str "a#b#", key "#" and content "XY" the result is "aXY#bXY#". After each insert the search
     * restarts at i + content.length() + 1, just past the inserted text and the first character of
     * that key. On any exception the input string is returned unchanged.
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
     * Restarts with the same intent, so the new instance sees the same extras and data.
     */
    private void reStartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
