package sdk.webview.fmc.com.fmcsdk.record.listener;

import android.graphics.Bitmap;

/**
 * Results of the camera view: a picture taken, or a video recorded (its file path and its
 * first frame, which may be null when it cannot be read).
 */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
