/*
 * Lets the user draw on a photo and saves the edited image back to disk. initData decodes the file
 * named by the "imageName" extra at half size, turns it upright, and adds a location watermark
 * when the caller passes intentType 0, then hands the bitmap to PaintView. complete writes
 * PaintView's bitmap over the same file as JPEG, compresses a copy into an h5image folder, and
 * returns that copy's path and file URI with Constant.EDITIMAGE_OK. The back key instead returns
 * result code 0.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileOutputStream;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.camera.BitmapUtils;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.SdkVersionUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.view.PaintView;

public class EditImageActivity extends BaseActivity {
    PaintView paintView;
    Button clear_btn, ok_btn;
    Bitmap bitmap;
    /**
     * Path of the image file; initData reads from it and complete overwrites it, so both need the
     * "imageName" extra to be set.
     */
    private String iamgeName;
    TitleBar titlebar;

    @Override
    protected int getLayoutId() {
        return R.layout.imageedit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        paintView = (PaintView) findViewById(R.id.paintview);
        clear_btn = (Button) findViewById(R.id.clear_btn);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        // initData runs only after every view is bound, because it uses titlebar and paintView
        // straight away.
        initData();
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    public void initData() {
        titlebar.setTitle(getString(R.string.iamge_edit));
        paintView.setPaintColor(Color.RED);
        iamgeName = getIntent().getStringExtra("imageName");
        Log.e("shuchang", "iamgeName--->" + iamgeName);
        // The default is 1, so the watermark is added only when the caller passes 0 explicitly.
        int intentType = getIntent().getIntExtra("intentType", 1);
        String locationDescribe = getIntent().getStringExtra("locationDescribe");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves width and height, so a 4000x3000 photo decodes as 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(iamgeName, options);
        int degree = ImageUtils.readPictureDegree(iamgeName);
        Bitmap bit;
        // Only 90, 180 and 270 degrees turn the bitmap; any other degree is shown as decoded.
        if (degree == 90 || degree == 180 || degree == 270) {
            bit = ImageUtils.rotaingImageView(degree, bitmap);
        } else {
            bit = bitmap;
        }

        // If decoding yields no bitmap, PaintView is left without one.
        if (bit != null) {
            String appName = (String) Utility.getMetaData(this, "APP_NAME");
            if (intentType == 0) {
                // A missing or empty location falls back to the gps_no_data text, so the watermark
                // always carries some text.
                if (TextUtils.isEmpty(locationDescribe) || locationDescribe == null) {
                    locationDescribe = getResources().getString(R.string.gps_no_data);
                }
                // The watermark pairs a GPS icon with the location text, and a verification icon
                // with the app name plus the yan_zheng_data label.
                Bitmap watermarkbitmap = BitmapUtils.createWaterMarkBitmap(this, bit, BitmapFactory.decodeResource(getResources(), R.mipmap.dingwei_gps),
                        locationDescribe,
                        BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yanzheng), Utility.getAppName(this) + " " + getResources().getString(R.string.yan_zheng_data));
                paintView.setBitmap(watermarkbitmap);
            } else {
                paintView.setBitmap(bit);
            }
        }
    }

    /**
     * The View parameter matches the signature Android needs for click handlers named in layout
     * XML.
     */
    public void clear(View view) {
        paintView.clear();
    }

    /**
     * DES:完成
     */
    public void complete(View view) {
        bitmap = paintView.getCachebBitmap();
        File file = new File(iamgeName);

        try {
            // Opening the stream truncates the original file, so it is replaced by the edited
            // image.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // The finally block closes the stream even when compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            String path;
            // Both branches build <base>/fmc/<APP_NAME pref, default "fmsdk">; the base is the
            // app's external Pictures folder when checkedAndroid_R is true, and internal storage
            // otherwise.
            if (SdkVersionUtils.checkedAndroid_R()) {
                path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
            } else {
                path = context.getFilesDir().getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
            }
            String image_size = PreferenceManager.getDefaultSharedPreferences(context).getString("image_size", "80");
            try {
                Integer.parseInt(image_size);
            } catch (Exception e) {
            }

            XLog.i(file.getPath() + "--");
            // CompressHelper scales the saved file to fit within 1600x1600 and writes a JPEG copy
            // under path/h5image; the caller receives the copy, not the overwritten original.
            File newfile = new CompressHelper.Builder(this)
                    .setMaxWidth(1600)
                    .setMaxHeight(1600)
                    .setQuality(100)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(path + "/h5image")
                    .build()
                    .compressToFile(file);
            Log.e("shuchang", "newfile.getPath()--->" + newfile.getPath());
            Intent intent = new Intent();
            intent.putExtra("path", newfile.getPath());
            intent.putExtra("pathuri", Uri.fromFile(newfile).toString());
            setResult(Constant.EDITIMAGE_OK, intent);
            finish();
        } catch (Exception e) {
            // Any failure is only logged, so the activity stays open with no result set.
            XLog.i(e.getMessage());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result 0 with an empty Intent and finishes; super still handles the
        // key afterwards.
        if (keyCode == event.KEYCODE_BACK) {

            setResult(0, new Intent());
            finish();
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Uses the external cache folder when existsSdcard is true, otherwise the internal one, and
     * throws IllegalArgumentException if the chosen folder is null.
     */
    public static String getDiskCacheRootDir(Context context) {
        File cachePath;
        if (existsSdcard()) {
            cachePath = context.getExternalCacheDir();
        } else {
            cachePath = context.getCacheDir();
        }

        if (cachePath == null) {
            throw new IllegalArgumentException("disk is invalid");
        }
        return cachePath.getPath();
    }

    /**
     * True when external storage is mounted or is built-in (not removable); false only when it is
     * removable and unmounted.
     */
    public static Boolean existsSdcard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return true;
        } else {
            return false;
        }

    }


}
