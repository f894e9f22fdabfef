package sdk.webview.fmc.com.fmcsdk.activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import java.util.ArrayList;
import java.util.List;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

public class H5NewNewActivity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {


    List<String> permissionLists2 = new ArrayList<>();//录制
    List<String> permissionLists3 = new ArrayList<>();//文件读写权限
    List<String> permissionLists4 = new ArrayList<>();//定位权限
    List<String> permissionLists10 = new ArrayList<>();//相机
    List<String> permissionLists11 = new ArrayList<>();//录制
    List<String> permissionLists12 = new ArrayList<>();//定位
    List<String> permissionLists13 = new ArrayList<>();//文件读写
    private LocationClient mLocationClient;

    private int mLocationType = 0;//获取定位方式
    private Snackbar snackbar;

    TitleBar titlebar;
    FrameLayout webFramlayout;

    public static String locationDescribe;

    private LocationClient mLocationClient_shishi;


    LinearLayout llSearch;
    EditText edittextSearch;
    Button btSearch;

    /**
     * 动态申请权限
     */
    private void applyPermissions() {
        // Below API 23 permissions are granted at install time, so this branch requests nothing
        // and does not call nativeTakePhoto.
        if (Build.VERSION.SDK_INT < 23) {

        } else {
            // These lists are fields reused on every call. Clearing them stops a permission
            // granted since the last call from being queued again, and stops entries from being
            // added twice.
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
            // Fine and coarse location share group 12, so one system dialog covers both.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionLists12.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists13.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionLists13.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Only the first non-empty group is requested here. Its request code (10 to 13) lets
            // onRequestPermissionsResult continue with the remaining groups in the same order:
            // camera, microphone, location, storage. nativeTakePhoto runs from here only when no
            // group is missing anything.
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

    private void applyPermissionsScan() {
        if (Build.VERSION.SDK_INT < 23) {

        } else {
            List<String> permissionLists = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.CAMERA);
            }
            // Request code 4 returns to case 4 of onRequestPermissionsResult with the
            // scan-specific denial message.
            if (permissionLists.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, permissionLists.toArray(new String[permissionLists.size()]), 4);
                snackbar = SnackBarUtil.show(this, "获取相机权限说明：", "用于扫描位置码或者设备码");
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                Log.e("222", "1222211");
                // Request code 9 identifies the CaptureActivity result in onActivityResult.
                Intent corIntent = new Intent(
                        context,
                        CaptureActivity.class);
                corIntent.putExtra("bletooth", "1");
                startActivityForResult(corIntent, 9);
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
        // Each case first dismisses the explanation snackbar shown with its request. It then stops
        // the chain at the first denied entry and shows a toast. Later groups are requested only
        // when every entry was granted.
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
                // mLocationType selects the locating mode: 0 starts the repeating client in
                // initLocation, any other value starts the single-shot client in
                // initShiahiLocation.
                if (mLocationType == 0) {//判断是哪种定位方式
                    initLocation();
                } else {
                    initShiahiLocation();
                }
                break;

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
                break;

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

            // Continues the chain from applyPermissions in the order 11, 12, 13, skipping empty
            // groups. Keep this order in line with the else-if order there and in cases 11 and 12.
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
                }
                break;

            // Picks up the chain after the microphone step: location next, then storage.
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
                }
                break;

            // Last step before storage. Case 13 ends the chain without starting anything.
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
                }
                break;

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
                break;

            default:
                break;
        }
    }


    public void findview() {
        webFramlayout = (FrameLayout) findViewById(R.id.web_framlayout);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        // These three views are found without a cast, so the generic findViewById of newer support
        // libraries is required.
        llSearch = findViewById(R.id.ll_search);
        edittextSearch = findViewById(R.id.edittext_search);
        btSearch = findViewById(R.id.bt_search);
    }


    @Override
    public void isBackground(final int isBackground) {
        // Message 132 hands the flag to the handler, so it is processed on the handler's thread
        // rather than on the caller's thread. The int is boxed into message.obj.
        Message message = handler.obtainMessage(132);
        message.obj = isBackground;
        message.sendToTarget();
    }

    /**
     * Reuses a cached location when it is recent enough, otherwise asks for a fresh one through
     * checkLocationPermission(0). The stored value has the form
     * "<description>timestamp=<milliseconds>", so it must contain "timestamp=" followed by a
     * number that Long.parseLong accepts, or the split index or the parse throws.
     */
    private void getGps() {
        String lon_lat_desc_addr = PreferencesHelper.getData("LON_LAT_DESC_ADDR");
        if (!TextUtils.isEmpty(lon_lat_desc_addr)) {
            String[] strings = lon_lat_desc_addr.split("timestamp=");
            String timestamp = strings[1];
            long timests = Long.parseLong(timestamp);
            long currentTimestamp = System.currentTimeMillis();
            // 600000 ms is ten minutes. For example, a value stored at 1,000,000 and read at
            // 1,700,000 gives 700,000, which is more than 600,000, so a fresh location is
            // requested.
            if (currentTimestamp - timests > 600000) {
                checkLocationPermission(0);
                XLog.i("定位：大于十分钟");
            } else {
                XLog.i("定位：小于十分钟");
                // An empty description, or the literal text "null", is treated as missing even
                // when the timestamp is recent.
                if (!TextUtils.isEmpty(strings[0]) && !("null").equals(strings[0])) {
                    // locationDescribe is static, so every instance of this activity reads and
                    // overwrites the same value.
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
        // Privacy consent is set before any LocationClient is constructed; the Baidu location SDK
        // requires this before a client is created.
        LocationClient.setAgreePrivacy(true);

        // The client is built once and then reused, so the options below apply only on the first
        // call. Later calls only restart it.
        if (mLocationClient_shishi == null) {
            try {
                // The application context keeps the long-lived client from holding a reference to
                // this activity.
                mLocationClient_shishi = new LocationClient(getApplicationContext());
                mLocationClient_shishi.registerLocationListener(mListeners_shishi);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
                option.setOpenGps(true);
                // Results come in the bd09ll coordinate system, not raw GPS (WGS84), so any
                // consumer that mixes them with other maps must convert them.
                option.setCoorType("bd09ll");//百度坐标系
                option.setAddrType("all");//返回详细地址
                // A scan span of 0 requests a single fix, unlike the 1000 ms repeating span in
                // initLocation.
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
                // A span of 1000 ms makes the client report a location every second until it is
                // stopped.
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


}
