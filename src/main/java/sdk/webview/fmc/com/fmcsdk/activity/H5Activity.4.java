package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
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
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import java.util.ArrayList;
import java.util.List;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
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
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.AvatarSelectDialog;
import sdk.webview.fmc.com.fmcsdk.view.ShowMediaDialog;

@BindEventBus
public class H5Activity extends BaseActivity<H5View, H5Presenter> implements H5WebViewClient.OnReceivedErrorListener, JsInterface.HtmlInterface, H5View {
    FrameLayout webFramlayout;
    public static X5WebView webView;
    private String h5Url;
    private Snackbar snackbar;
    private LinearLayout ll_loading;

    private String takePhotoOkCallback;
    private String scanCallback;
    private String takePicCallback;
    private String getAccessTokenCallback;
    private String recordVideoCallback;
    private String ownerObject;
    private String ownerId;
    private String ownerType;
    private String takePhotoType = "1";
    public static boolean isDuoxuan = false;
    private String videoId = "";
    private String offlineIsUploadImage = "true";
    private int canSelectNum = 9;
    int i = 0;
    List<String> permissionLists1 = new ArrayList<>();
    List<String> permissionLists2 = new ArrayList<>();
    List<String> permissionLists3 = new ArrayList<>();
    List<String> permissionLists4 = new ArrayList<>();
    List<String> permissionLists10 = new ArrayList<>();
    List<String> permissionLists11 = new ArrayList<>();
    List<String> permissionLists12 = new ArrayList<>();
    List<String> permissionLists13 = new ArrayList<>();


    private void initWebViewSetting() {
        webView = new X5WebView(this, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webFramlayout.addView(webView, layoutParams);
        webView.setWebViewClient(new H5WebViewClient(webView, this, context));
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new JsInterface(this, this), "android");
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 在这里处理错误，例如显示错误页面或重试
                Log.e("X5WebView", "Error code: " + errorCode + ", Description: " + description + ", Failing URL: " + failingUrl);
                reStartActivity();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (detail.didCrash()) {
                    Log.e("X5WebView", "Render process crashed");
                    reStartActivity();
                    return true;
                }
                return super.onRenderProcessGone(webView, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ll_loading.setVisibility(View.GONE);
                Log.d("X5WebView", "Page finished loading: " + url);
            }
        });

        if (!TextUtils.isEmpty(h5Url)) {

            if (h5Url.contains("/h5/mytask")) {
                h5Url = replacementInfo(h5Url, "/h5/mytask", "");
            }

            XLog.i(h5Url);
            if (sharedPrefs.getBoolean("open_start_mode", false)) {
                webView.loadUrl(h5Url + "&isdebug=true");
            } else {
                webView.loadUrl(h5Url);
            }
            Constant.H5ActivityUrl = h5Url;
            Log.e("h5Url22", Constant.H5ActivityUrl);

        }
        //当前网络
        setNetworkMode("0");

    }

    @Override
    public void onreceivedSuccess(String oldUrl) {
        if (sharedPrefs.getBoolean("clearLocalStorage", false)) {
            handler.sendEmptyMessage(123);
        }
    }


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
                    startActivityForResult(intent, 24);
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
                startActivityForResult(it, 15);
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
                    startActivityForResult(openAlbumIntent, 16 );

                }

                showMediaDialog.dismiss();
            }
        });

        showMediaDialog.show();
    }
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
                startActivityForResult(intent, 24);
                avatarDialog.dismiss();
            }
        });
    }


    @Override
    public void openScan(String qrCallback) {
        scanCallback = qrCallback;
        applyPermissionsScan();

    }

    @Override
    public void back() {
        KLog.e("执行");

    }


    @Override
    public void gotoLogin() {
        Log.e("shuchang", "h5调用了去login页面的方法gotoLogin()," + "standard-->" + standard);
        //js调用后，跳转到登录页面。
        if (standard) {
            startLogin();
        }

    }

    @Override
    public void gotoIndex() {

        reloadWebview();
    }


    @Override
    public void getAccessToken(String getAccessTokenCallback) {
        Log.e("shuchang", "getAccessToken--->");
        this.getAccessTokenCallback = getAccessTokenCallback;
        Message m = handler.obtainMessage(118);
        m.obj = UserHelper.getToken();
        m.sendToTarget();
    }

    @Override
    public void callPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));//跳转到拨号界面，同时传递电话号码
        startActivity(intent);
    }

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

}
