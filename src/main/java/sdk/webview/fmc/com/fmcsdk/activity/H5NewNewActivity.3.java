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

public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter>
        implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {
    private boolean isGPSOpen;

    TitleBar titlebar;
    public static X5WebView webView;
    public static String locationDescribe;
    private Intent gpsIntent;
    public static H5NewNewActivity instance = null;
    private String imageName = "";
    private String title = "";
    private String h5Url;
    private LocationClient mLocationClient;
    int i = 0;
    List<String> permissionLists1 = new ArrayList<String>();
    List<String> permissionLists2 = new ArrayList<String>();
    List<String> permissionLists3 = new ArrayList<String>();
    List<String> permissionLists4 = new ArrayList<String>();
    List<String> permissionLists10 = new ArrayList<String>();
    List<String> permissionLists11 = new ArrayList<String>();
    List<String> permissionLists12 = new ArrayList<String>();
    List<String> permissionLists13 = new ArrayList<String>();

    private boolean isShowHomeBack;// 主页标题参数
    GPSBean bean = new GPSBean();
    Gson gson = new Gson();
    private int uploadCount = 0;
    private int hasUploadCount = 0;
    private int mLocationType = 0;
    private long exitTime = 0L;
    private int REQUEST_SELECT_IMAGES_CODE = 1;

    // 网络连接状态变化
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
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

    // wifi 状态变化时刷新信号强度
    private BroadcastReceiver wifiConnectivityChanged = new BroadcastReceiver() {
        private Context mContext;

        @Override
        public void onReceive(Context mContext, Intent intent) {
            this.mContext = mContext;
            getWifiInfo();
        }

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
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("locdev", "--->BDLocationListener-->loctype= " + location.getLocType());
            XLog.i(location.toString() + ":=-=-getCurrentTimeLongAndLat=-=H-");
            Message message = mHandler.obtainMessage();
            message.what = 138;
            if (location != null && location.getLocType() != 167) {
                locationDescribe = location.getAddress().address;
                if (TextUtils.isEmpty(locationDescribe) || "null".equals(locationDescribe)) {
                    locationDescribe = location.getAddrStr();
                }
                bean.Position = locationDescribe;
                if (location.getLongitude() != 0.0 && !("" + location.getLongitude())
                        .equals("0.0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000049")) {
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

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            takePhoto();
        }
    };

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

    private DatabaseManager databaseManager;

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

    private ChangePasswordDialog changePasswordDialog;

    private LinearLayout ll_loading;
    private View view_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e("onNewIntent", this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KLog.e("onCreate");
        super.onCreate(savedInstanceState);
        view_back = (View) findViewById(R.id_2.view_back);
        ll_loading = (LinearLayout) findViewById(R.id_2.ll_loading);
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
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simulateKeyDown();
                view_back.setVisibility(View.GONE);
            }
        });
    }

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

    @Override
    protected void init(Bundle savedInstanceState) {
        databaseManager = new DatabaseManager(context);
        instance = this;
        findview();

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
                        if (!TextUtils.isEmpty(trajectory_cycle) && Integer.parseInt(trajectory_cycle) > 0) {
                            gpsIntent = new Intent(getApplicationContext(), LocationService.class);
                            gpsIntent.putExtra("gpsTime", record.getTRAJECTORY_CYCLE());
                            startService(gpsIntent);
                            isGPSOpen = true;
                        }
                    }
                }
            }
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
            imageName = savedInstanceState.getString("imageName");
        }
        boolean hideH5Header = getIntent().getBooleanExtra("hideH5Header", false);
        title = getIntent().getStringExtra("h5_title");
        h5Url = getIntent().getStringExtra("h5_url");

        //begin 消息推送（h5url)
        String url = "";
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
                            h5Url = urlStr.replace("{accessToken}", UserHelper.getToken());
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
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessageDelayed(110, 10);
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

    private void modifiyPassword() {
        changePasswordDialog = new ChangePasswordDialog(this);
        changePasswordDialog.show();
        changePasswordDialog.forcePasswordChange(true);
        changePasswordDialog.setClicklistener(new ChangePasswordDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String oldPass, String newPassword, String affirmPassword) {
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
        if (!pwdEnforced.equals("0") || !PasswordUtils.isModfiyPassword(this)) {
            modifiyPassword();
        }
    }

    private void reStartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private int wifilevel; // wifi强度
    private int wifiStrength;
    private PowerManager.WakeLock wakeLock;

    private Intent uploadImageIntent;

    @Override
    public void sysKehdescSuccess(SysKesDescBean bean) {
        if (bean == null) {
            return;
        }
        UserHelper.saveSysKeyDescBean(bean);
    }

    @Override
    public void getDetailSuccess(GetDetailsBean bean) {
        presenter.getDetailsHistory(bean.getRecord().getId(), bean.getRecord().getProjId());

        databaseManager.upsertJson("CheckDetailsActivity" + bean.getRecord().getId(), GsonUtil.BeanToJson(bean));

    }

    private String downLoadInspectionCallBack;

    @Override
    public void getDetailFail() {
        webView.loadUrl("javascript:" + downLoadInspectionCallBack + "('4')"); // 下载数据失败，通知js
    }

    public static String replacementInfo(String i, String destString, String insetString) {
        String s;
        StringBuilder sb = new StringBuilder(i);
        try {
            int beginIndex = sb.indexOf(destString);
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
}
