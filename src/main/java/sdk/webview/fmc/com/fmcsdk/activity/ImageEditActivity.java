/*
 * Shows a stored photo so the user can draw on it in red, then saves the drawing over the same
 * file and returns a smaller copy of it. init binds the views and calls initData. initData decodes
 * the photo at half size, turns it upright, adds a location watermark when the caller asks for
 * one, and hands the result to PaintView. complete takes PaintView's cached bitmap, writes it back
 * to the source path, and compresses a copy into an h5image folder under app storage. It then
 * returns that copy's path and file URI with Constant.EDITIMAGE_OK, while the back key returns
 * result 0 instead.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileOutputStream;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.camera.BitmapUtils;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SdkVersionUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.PaintView;

public class ImageEditActivity extends BaseActivity {
    
    TitleBar titlebar;
    PaintView paintView;
    Button clear_btn;
    Button ok_btn;
    /**
     * Name from the "imageName" extra; it resolves to the same file when the photo is read in
     * initData and when it is overwritten in complete.
     */
    private String iamgeName;
    Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.imageedit;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		// The status bar takes the MOBILE_FONT_COLOR value from the stored SystemSetting.
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		String color = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();

		// Window.setStatusBarColor exists only from API 21, so older devices keep their default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(Color.parseColor(color));

		}
	}

 
	@Override
    protected void init(Bundle savedInstanceState) {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        paintView = (PaintView) findViewById(R.id.paintview);
        clear_btn = (Button) findViewById(R.id.clear_btn);
        ok_btn = (Button) findViewById(R.id.ok_btn);

        initData();

    }

    public void initData(){

        titlebar.setTitle(getString(R.string.iamge_edit));

        paintView.setPaintColor(android.graphics.Color.RED);
        iamgeName = getIntent().getStringExtra("imageName");
        Log.e("imageedit","iamgeName--->" +iamgeName);
        int intentType = getIntent().getIntExtra("intentType",1);
        String locationDescribe = getIntent().getStringExtra("locationDescribe");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 2 halves both dimensions, so a 4000x3000 photo decodes as 2000x1500
        // with a quarter of the memory. The edited image saved later keeps that reduced size.
        opt.inSampleSize = 2;
        Bitmap oriBitmap = BitmapFactory.decodeFile(getpath(iamgeName), opt);

        int degree = ImageUtils.readPictureDegree(getpath(iamgeName));
        // Only quarter turns rotate the bitmap; any other degree, including 0, leaves it as
        // decoded.
        if(degree == 90 || degree == 180 || degree == 270){
            oriBitmap = ImageUtils.rotaingImageView(degree, oriBitmap);
        }
        // decodeFile returns null when the file is missing or cannot be decoded, and PaintView
        // then gets no bitmap.
        if(oriBitmap == null) return;
        String appName = (String) Utility.getMetaData(this, "APP_NAME");
        // intentType defaults to 1 when the extra is absent, so the watermark is drawn only when
        // the caller passes 0 explicitly.
        if(intentType == 0){
            String s ;
    if(TextUtils.isEmpty(locationDescribe) || locationDescribe == null){
        s = getResources().getString(R.string.gps_no_data);
    }else {
        s = locationDescribe;
    }
    // The watermark pairs the GPS icon with the location text, and the verification icon with the
    // app name followed by the yan_zheng_data string.
    Bitmap dingwei_gps = BitmapUtils.createWaterMarkBitmap(this,oriBitmap,BitmapFactory.decodeResource(getResources(),R.mipmap.dingwei_gps),s, BitmapFactory.decodeResource(getResources(),R.mipmap.icon_yanzheng),Utility.getAppName(this) + " " +getResources().getString(R.string.yan_zheng_data));
            paintView.setBitmap(dingwei_gps);
        }else {
            paintView.setBitmap(oriBitmap);
        }
    }


    public void clear(View v){
        paintView.clear();
    }
    public void complete(View v){
        // The drawn result comes from PaintView's cache bitmap rather than from the bitmap loaded
        // in initData.
        bitmap =  paintView.getCachebBitmap();
        // This is the path that was read in initData, so the original photo is replaced by the
        // edited one.
        File f = new File(getpath(iamgeName));
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // The finally block closes the stream even when compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            String path;
                // From Android R the folder sits in app-specific external Pictures storage; before
                // that it sits in internal files storage. In both cases the path is suffixed with
                // /fmc/ and the APP_NAME preference, which defaults to "fmsdk".
                if(SdkVersionUtils.checkedAndroid_R()){
                path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/fmc/"+ PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME","fmsdk");
            }else {
                path = context.getFilesDir().getAbsolutePath() + "/fmc/"+ PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME","fmsdk");
            }
            String imageSize = PreferenceManager.getDefaultSharedPreferences(context).getString("image_size", "80");

            try {
                Integer.parseInt(imageSize);
            }catch (Exception e){

            }
            XLog.i(f.getPath()+"--");
            // CompressHelper writes a JPEG no larger than 1600 pixels in either dimension into
            // path/h5image, and returns the new File.
            File newfile = new CompressHelper.Builder(this)
                    .setMaxWidth(1600)
                    .setMaxHeight(1600)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                    .setDestinationDirectoryPath(path+"/h5image")
                    .build()
                    .compressToFile(f);
            Log.e("imageedit","newfile.getPath()--->" +newfile.getPath());

            Intent intent = new Intent();
            intent.putExtra("path",newfile.getPath());
            intent.putExtra("pathuri", Uri.fromFile(newfile).toString());
            setResult(Constant.EDITIMAGE_OK, intent);
            finish();

        } catch (Exception  e) {
            // On any exception the error is only logged: no result is set and the activity stays
            // open.
            XLog.i(e.getMessage());
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == 4) {
            // 按BACK返回取消结果
            setResult(0, new Intent());
            finish();
        }
        // super.onKeyDown still runs after finish, so the default key handling also applies.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Uses external cache when existsSdcard reports storage, otherwise internal cache. It throws
     * IllegalArgumentException when the chosen directory is null.
     */
    public static String getDiskCacheRootDir(Context context) {
        File cacheDir;
        if (existsSdcard()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null)
            throw new IllegalArgumentException("disk is invalid");
        return cacheDir.getPath();
    }
    /**
     * True when external storage is mounted, or when it is built-in and not removable.
     */
    public static Boolean existsSdcard() {
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }
	private String getpath(String iamgeName2) {
		// Delegates to ImageUtils.getH5ImagePath with the iamgeName field.
		return ImageUtils.getH5ImagePath(iamgeName, this);
	}
	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

}
