/*
 * Opens a camera view that records video into a per-app folder and hands the saved file path back
 * to the caller. init builds and creates the folder, passes it to JCameraView with fixed feature
 * and quality values, and registers listeners. The activity finishes in only two cases: a finished
 * recording, which returns a result, and the left button, which returns none.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.record.JCameraView;
import sdk.webview.fmc.com.fmcsdk.record.listener.ClickListener;
import sdk.webview.fmc.com.fmcsdk.record.listener.ErrorListener;
import sdk.webview.fmc.com.fmcsdk.record.listener.JCameraListener;
import sdk.webview.fmc.com.fmcsdk.util.SdkVersionUtils;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

public class RecordVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.record_video;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        JCameraView jCameraView = findViewById(R.id.jcameraview);
        // 设置视频保存路径
        String videoPath;
        // When checkedAndroid_R() is true, the folder goes under the app's external Pictures
        // directory. Otherwise it goes under internal files. If APP_NAME was never stored, the
        // path ends in /fmc/fmsdk/H5video.
        if (SdkVersionUtils.checkedAndroid_R()) {
            videoPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk") + "/H5video";
        } else {
            videoPath = context.getFilesDir().getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk") + "/H5video";
        }
        File savefile = new File(videoPath);
        // The folder is created before setSaveVideoPath so the camera view has somewhere to write.
        // The boolean that mkdirs returns is not checked.
        if (!savefile.exists()) {
            savefile.mkdirs();
        }
        jCameraView.setSaveVideoPath(videoPath);
        // 按钮状态与录制质量
        jCameraView.setFeatures(258);
        jCameraView.setMediaQuality(1600000);
        // Both errors are only logged. The activity stays open and returns no result.
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //打开Camera失败回调
                XLog.i("open camera error");
            }

            @Override
            public void AudioPermissionError() {
                XLog.i("AudioPermissionError");
            }
        });
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                XLog.i("bitmap = " + bitmap.getWidth());
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                XLog.i("url = " + url);
                Intent intent = new Intent();
                intent.putExtra("RECORD_VIDEO_OK", url);
                // The caller gets result code 0, so it has to read the RECORD_VIDEO_OK extra to
                // get the recorded file path.
                setResult(0, intent);
                finish();
            }
        });

        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // Closing through the left button sets no result intent.
                finish();
            }
        });

        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {

            }
        });
    }
}
