package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.h5.H5Presenter;
import sdk.webview.fmc.com.fmcsdk.h5.H5View;
import sdk.webview.fmc.com.fmcsdk.h5.H5WebViewClient;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.DownloadFileManager;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.AvatarSelectDialog;
import sdk.webview.fmc.com.fmcsdk.view.ShowMediaDialog;

public class H5NewNewActivity extends BaseActivity<H5View,H5Presenter> implements H5WebViewClient.OnReceivedErrorListener,JsInterface.HtmlInterface,H5View{

    public static boolean isDuoxuan;
    public  static X5WebView webView;

    private String h5Url;
    private LinearLayout ll_loading;
    FrameLayout webFramlayout;

    private String takePhotoType = "1";
    private String takePicCallback;
    private String takePhotoOkCallback;
    private String recordVideoCallback;
    private String scanCallback;
    private String getAccessTokenCallback;
    private String videoId = "";

    private Snackbar snackbar;

    private String ownerObject ;
    private String ownerId;
    private String ownerType ;
    private String offlineIsUploadImage ="true";
    private int canSelectNum = 9;
    int i = 0;

    List<String> permissionLists10 = new ArrayList<>();
    List<String> permissionLists11 = new ArrayList<>();
    List<String> permissionLists12 = new ArrayList<>();
    List<String> permissionLists13 = new ArrayList<>();

    /**
     * X5WebView设置
     */
    private void initWebViewSetting() {
        webView = new X5WebView(this, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webFramlayout.addView(webView, params);

        webView.setWebViewClient(new H5WebViewClient(webView, this, context));
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new JsInterface(this, this), "android");
        webView.getSettings().setAllowFileAccess(true);

        // 设置 WebViewClient
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                // 在这里处理页面加载失败的错误
                Log.e("X5WebView", "Error code: " + errorCode + ", Description: " + description + ", Failing URL: " + failingUrl);
                reStartActivity();
            }

            @Override
            public boolean onRenderProcessGone(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.sdk.WebViewClient.RenderProcessGoneDetail detail) {
                // 处理渲染进程终止
                if (detail.didCrash()) {
                    // 渲染进程崩溃，需要处理
                    Log.e("X5WebView", "Render process crashed");
                    reStartActivity();
                    return true;
                }
                // 渲染进程没有崩溃，交由默认的处理流程处理
                return super.onRenderProcessGone(webView, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
                // 在当前 WebView 中加载请求的 URL
                view.loadUrl(request.getUrl().toString());
                return true;
            }


            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);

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
            if (sharedPrefs.getBoolean("open_start_mode", false)) {
                webView.loadUrl(h5Url+"&isdebug=true");
            }else {
                webView.loadUrl(h5Url);
            }
            Constant.H5ActivityUrl = h5Url;
            Log.e("h5Url22",h5Url);
        }
        setNetworkMode("0");
    }


    @Override
    public void onreceivedSuccess(String result) {
        if (sharedPrefs.getBoolean("clearLocalStorage", false)){
        handler.sendEmptyMessage(123);}
    }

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

    List<String> permissionLists1 = new ArrayList<>();
    List<String> permissionLists2 = new ArrayList<>();
    List<String> permissionLists3 = new ArrayList<>();
    List<String> permissionLists4 = new ArrayList<>();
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
                    startActivityForResult(picture, 24);
                }
                showMediaDialog.dismiss();
            }

            @Override
            public void recordVideo() {
                isDuoxuan = false;
                videoId = "" + System.currentTimeMillis()
                        + (int) ((Math.random() * 9 + 1) * 100000);
                Intent intent1 = new Intent();
                intent1.setClass(H5NewNewActivity.this, RecordVideoActivity.class);
                startActivityForResult(intent1, 15);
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
                    startActivityForResult(picture1, 16);
                }
                showMediaDialog.dismiss();
            }
        });
        showMediaDialog.show();
    }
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
                startActivityForResult(picture, 24);
                selectDialog.dismiss();
            }

        });
    }

    @Override
    public void openScan(String scanCallback) {
        this.scanCallback = scanCallback;
        applyPermissionsScan();
    }

    @Override
    public void back() {
        KLog.e("执行");
    }

    @Override
    public void gotoLogin() {
        Log.e("shuchang","h5调用了去login页面的方法gotoLogin(),standard-->"+standard);
        if (standard) {
            //重新去登陆

            startLogin();
        }
    }

    @Override
    public void gotoIndex() {
        reloadWebview();
    }

    @Override
    public void getAccessToken(String callback) {
        Log.e("shuchang","getAccessToken--->");
        getAccessTokenCallback = callback;
        Message obtain = handler.obtainMessage(118);
        obtain.obj = UserHelper.getToken();
        obtain.sendToTarget();
    }

    /**
     * 调用电话功能
     */
    @Override
    public void callPhone(String callback) {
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
        List<Record> records = DBManager.getDBManager(this).getRecords("h5_image",null);
        for (Record record :records){
            String timeStamp = record.getString("timeStamp");
            if (timeStamp.equals(callback)){
                Utility.deleteH5Image(context,record);

            }
        }
    }
}
