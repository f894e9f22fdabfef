package sdk.webview.fmc.com.fmcsdk.record.listener;

/**
 * Failures of the camera view: the camera (or the recorder) cannot be used, or recording has no
 * microphone permission.
 */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
