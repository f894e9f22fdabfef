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
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener,
        JsInterface.HtmlInterface, H5View {

    /**
     * This field is static, so the last description is shared by all instances and outlives a
     * single activity. getGps fills it from the cache.
     */
    public static String locationDescribe;

    /**
     * Lists 2 to 4 are requested in order under codes 5, 6 and 7 by the chain that starts with
     * request code 1.
     */
    List<String> permissionLists2 = new ArrayList<>();//麦克风权限
    List<String> permissionLists3 = new ArrayList<>();//SD卡读写权限
    List<String> permissionLists4 = new ArrayList<>();//定位权限

    /**
     * The number in each name matches the request code used for that list: 10 camera, 11
     * microphone, 12 location, 13 storage.
     */
    List<String> permissionLists10 = new ArrayList<>();//相机权限
    List<String> permissionLists11 = new ArrayList<>();//麦克风权限
    List<String> permissionLists12 = new ArrayList<>();//定位权限
    List<String> permissionLists13 = new ArrayList<>();//SD卡读写权限


    private int mLocationType = 0;

    private void applyPermissions() {
        //安卓23及以上调用运行时权限管理
        if (Build.VERSION.SDK_INT >= 23) {
            // The lists are cleared and rebuilt on every call because the callbacks read them
            // again to continue the chain. They must stay unchanged between a request and its
            // result.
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
            // Fine and coarse location share one list, so both are asked for in a single dialog
            // under request code 12.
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
                // The snackbar explains the request while the system dialog is open. Every
                // callback case dismisses it before looking at the results.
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
                // This branch runs only when every checked permission is already granted, so the
                // photo starts without any dialog.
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
                // Request code 4 is handled by case 4, which checks the results and shows a toast
                // on denial.
                ActivityCompat.requestPermissions(this, itemsArray,
                        4);
                snackbar = SnackBarUtil.show(this, "获取相机权限说明：", "用于扫描位置码或者设备码");
            } else {
                Log.e("222", "1222211");
                // The camera is already granted, so the scanner opens directly. Its result comes
                // back under request code 9.
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("bletooth", "1");
                startActivityForResult(intent, 9);
            }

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
        // Each first request code starts a chain. Photo runs 10 → 11 → 12 → 13 over
        // permissionLists10–13, and recording runs 1 → 5 → 6 → 7 over permissionLists2–4. Each
        // case asks only for the groups after its own, so the order here must match the order of
        // the first request.
        switch (requestCode) {
            case 10://摄像机
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // An empty grantResults array means the request was interrupted. It passes this
                // check, and the chain goes on to the next group.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // One denied permission shows a toast and returns, so no later group in
                        // the chain is requested.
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
                break;
            // Request code 111 only forwards to the handler. The grant results are not inspected
            // here.
            case 111:
                if (handler != null) {
                    handler.sendEmptyMessage(201);
                }
                break;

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
                // After case 1 succeeds, permissionLists2 is requested under code 5,
                // permissionLists3 under code 6 and permissionLists4 under code 7. Each later case
                // skips the groups already done.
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
                // mLocationType selects which location start runs once permission is granted. Only
                // 0 goes to initLocation.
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

    //webview titlebar ll_search
    FrameLayout webFramlayout;
    TitleBar titlebar;
    LinearLayout llSearch;
    EditText edittextSearch;
    Button btSearch;

    private Snackbar snackbar;

    public void findview() {
        // This must run after the content view is set, otherwise findViewById returns null.
        webFramlayout = (FrameLayout) findViewById(R.id_2.web_framlayout);
        titlebar = (TitleBar) findViewById(R.id_2.titlebar);
        llSearch = (LinearLayout) findViewById(R.id_2.ll_search);
        edittextSearch = (EditText) findViewById(R.id_2.edittext_search);
        btSearch = (Button) findViewById(R.id_2.bt_search);
    }

    @Override
    public void isBackground(int position) {
        //交给handler处理
        Message message = handler.obtainMessage(132);
        // position is autoboxed to an Integer so it can travel in Message.obj. The handler does
        // the work on its own looper thread.
        message.obj = position;
        message.sendToTarget();

    }

    private void getGps() {
        String strGps = PreferencesHelper.getData("LON_LAT_DESC_ADDR");
        if (!TextUtils.isEmpty(strGps)) {
            // The cached value has the form "<description>timestamp=<epoch millis>", so split[0]
            // is the description and split[1] is the time it was saved.
            String[] split = strGps.split("timestamp=");
            String time_one = split[1];
            long startTime = Long.parseLong(time_one);
            // 30 * 20 * 1000 = 600,000 ms, which is ten minutes. An older cached value triggers a
            // fresh location request instead of being reused.
            if ((System.currentTimeMillis() - startTime) > 30 * 20 * 1000) {
                checkLocationPermission(0);
                XLog.i("定位：大于十分钟");

            } else {
                XLog.i("定位：小于十分钟");

                // An empty description, or the literal text "null", counts as no cache, so a new
                // location is requested even when the timestamp is recent.
                if (!TextUtils.isEmpty(split[0])&&!"null".equals(split[0])) {
                    locationDescribe = split[0];
                }else {
                    checkLocationPermission(0);
                }
            }

        } else {
            // With no cached value at all, location is requested with type 0, the same as in the
            // stale case.
            checkLocationPermission(0);
        }

    }


    //百度定位
    private LocationClient mLocationClient_shishi;

    private void initShiahiLocation() {
        // Consent is set on every call, and always before a LocationClient is constructed below.
        LocationClient.setAgreePrivacy(true);
        if (mLocationClient_shishi == null) {
            // The LocationClient constructor declares a checked exception. If it throws,
            // mLocationClient_shishi stays null and the next call tries to create it again.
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

                // With a scan span of 0, each start() yields a single fix, delivered to
                // mListeners_shishi.
                mLocationClient_shishi.setLocOption(mOption);
                //开始定位
                Log.e("shuchang", "mLocationClient_shishi开启定位----->");
                mLocationClient_shishi.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The client is created and configured only once. Later calls restart it with the same
            // options.
            mLocationClient_shishi.start();
        }
    }
}
