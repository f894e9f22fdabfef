/*
 * Builds its own children in code and runs the camera through the surface callbacks:
 * surfaceCreated opens the camera and starts the preview, and surfaceDestroyed or detaching
 * cancels any recording and releases it. A touch on the round button goes through
 * onRecordButtonTouch, which uses the features setting and a delayed runnable to choose between a
 * picture and a recording. Recording hands the unlocked camera to a MediaRecorder and polls
 * progress every 50 ms until release or the time limit. finishRecorder then gives the camera back
 * to the preview. The recorder field doubles as the is-recording flag read by the touch handler,
 * both side buttons, surfaceChanged and the progress poll.
 */
package sdk.webview.fmc.com.fmcsdk.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.RecordError;
import sdk.webview.fmc.com.fmcsdk.record.listener.ClickListener;
import sdk.webview.fmc.com.fmcsdk.record.listener.ErrorListener;
import sdk.webview.fmc.com.fmcsdk.record.listener.JCameraListener;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;

/**
 * Camera screen for short videos (and pictures) on android.hardware.Camera and MediaRecorder.
 * The preview fills the view; at the bottom a round button (hold to record, release to stop; a
 * tap takes a picture where pictures are allowed), a back button on the left and a
 * camera-switch button on the right. A finished video (at most 10 s; under 1.5 s is dropped as
 * too short) is written as an MP4 into the save path and handed to
 * JCameraListener.recordSuccess with its first frame; camera and picture failures go to the
 * ErrorListener, a recorder that fails to start is sent as the RxBus event RecordError.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "JCameraView";

    /** The button only takes pictures. */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    /** The button only records. */
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    /** A tap takes a picture, holding records. */
    public static final int BUTTON_STATE_BOTH = 0x103;

    /** Video bit rate (bits per second) used until setMediaQuality. */
    public static final int MEDIA_QUALITY_MIDDLE = 16 * 100000;

    /** Longest video, in ms. */
    private static final int MAX_DURATION = 10 * 1000;
    /** Shortest video kept, in ms. */
    private static final int MIN_DURATION = 1500;
    /** How long the button must be held (when pictures are allowed too) before recording starts. */
    private static final int LONG_PRESS = 400;

    /**
     * Added as the first child so the buttons added after it are drawn on top of the preview.
     */
    private final SurfaceView surfaceView;
    private final RecordButton recordButton;
    private final IconButton leftButton;
    private final IconButton rightButton;

    /**
     * Refreshed by each surface callback; openCamera and startRecording attach the preview to it
     * only when it is non-null.
     */
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Stays -1 until openCamera first picks the back-facing camera; switchCamera then cycles it
     * modulo the camera count, e.g. with 2 cameras 0 becomes 1 and 1 becomes 0.
     */
    private int cameraId = -1;
    /**
     * Set only after MediaRecorder.start succeeds and cleared by finishRecorder, so non-null means
     * a recording is running.
     */
    private MediaRecorder recorder;
    /**
     * Set before the recorder is prepared so the failure path can delete it; cleared once the file
     * is handed to the listener or deleted.
     */
    private String videoFile;
    private long recordStart;
    /**
     * True from ACTION_DOWN until release or until startRecordRunnable consumes it; clearing it in
     * the runnable is what keeps the later ACTION_UP from also taking a picture.
     */
    private boolean pressed;

    private String saveVideoPath;
    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality = MEDIA_QUALITY_MIDDLE;

    private ErrorListener errorListener;
    private JCameraListener jCameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    /**
     * Posted on ACTION_DOWN when both pictures and videos are allowed; after LONG_PRESS ms it
     * records only if the finger is still down.
     */
    private final Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                pressed = false;
                startRecording();
            }
        }
    };

    /**
     * Re-posts itself every 50 ms; e.g. 2500 ms elapsed fills a quarter of the ring, and at 10000
     * ms it ends the recording itself. It returns quietly once recorder is null, so a tick left
     * over after a stop does nothing.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - recordStart;
            // Clamped so a late tick past 10 s still draws a full ring, not more.
            recordButton.setProgress(Math.min(1f, elapsed / (float) MAX_DURATION));
            if (elapsed >= MAX_DURATION) {
                stopRecording();
            } else {
                postDelayed(this, 50);
            }
        }
    };

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        holder = surfaceView.getHolder();
        holder.addCallback(this);

        // The side buttons are raised by half the size difference (14 dp) so their centres line up
        // with the record button's centre.
        int big = dp(72);
        int small = dp(44);
        recordButton = new RecordButton(context);
        LayoutParams recordLp = new LayoutParams(big, big, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        recordLp.bottomMargin = dp(40);
        addView(recordButton, recordLp);

        leftButton = new IconButton(context, IconButton.BACK);
        LayoutParams leftLp = new LayoutParams(small, small, Gravity.BOTTOM | Gravity.START);
        leftLp.leftMargin = dp(48);
        leftLp.bottomMargin = dp(40) + (big - small) / 2;
        addView(leftButton, leftLp);

        rightButton = new IconButton(context, IconButton.SWITCH);
        LayoutParams rightLp = new LayoutParams(small, small, Gravity.BOTTOM | Gravity.END);
        rightLp.rightMargin = dp(48);
        rightLp.bottomMargin = dp(40) + (big - small) / 2;
        addView(rightButton, rightLp);
        // With a single camera there is nothing to switch to, so the button takes no space.
        rightButton.setVisibility(Camera.getNumberOfCameras() > 1 ? VISIBLE : GONE);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving mid-recording discards the unfinished file before the host is told.
                if (recorder != null) {
                    cancelRecording();
                }
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while recording, since the MediaRecorder holds the unlocked camera.
                if (recorder != null) {
                    return;
                }
                switchCamera();
                if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecordButtonTouch(event);
            }
        });
    }

    // ---- settings used by the host activity ----

    /**
     * Folder the videos are written to (created when missing).
     */
    public void setSaveVideoPath(String path) {
        // startRecording creates the folder again if it is missing, so a failed mkdirs here is not
        // final.
        this.saveVideoPath = path;
        if (path != null) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * What the button does: BUTTON_STATE_ONLY_CAPTURE, BUTTON_STATE_ONLY_RECORDER or
     * BUTTON_STATE_BOTH.
     */
    public void setFeatures(int state) {
        // Read at every touch, so a change takes effect on the next press; a value other than the
        // three constants makes the button do nothing.
        this.features = state;
    }

    /**
     * Video bit rate in bits per second (e.g. MEDIA_QUALITY_MIDDLE).
     */
    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.jCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        this.leftClickListener = clickListener;
    }

    public void setRightClickListener(ClickListener clickListener) {
        this.rightClickListener = clickListener;
    }

    private boolean canRecord() {
        return features == BUTTON_STATE_ONLY_RECORDER || features == BUTTON_STATE_BOTH;
    }

    private boolean canCapture() {
        return features == BUTTON_STATE_ONLY_CAPTURE || features == BUTTON_STATE_BOTH;
    }

    // ---- surface and camera ----

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // openCamera returns at once if a camera is already open, so repeated surface creation is
        // harmless.
        holder = surfaceHolder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        holder = surfaceHolder;
        // While recording the camera is unlocked and owned by MediaRecorder, so the preview is
        // restarted only when idle.
        if (camera != null && recorder == null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "preview restart failed", e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The recorder is stopped first so it lets go of the camera before the camera itself is
        // released.
        if (recorder != null) {
            cancelRecording();
        }
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending long press so it cannot start recording on a detached view.
        removeCallbacks(startRecordRunnable);
        if (recorder != null) {
            cancelRecording();
        }
        releaseCamera();
        super.onDetachedFromWindow();
    }

    /**
     * Any failure while opening or configuring releases whatever was opened and reports
     * ErrorListener.onError; the camera stays null.
     */
    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            if (cameraId < 0) {
                // Falls back to camera 0 when no back-facing camera exists.
                cameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new RuntimeException("no camera " + cameraId);
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size preview = chooseSize(parameters.getSupportedPreviewSizes());
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is set only where the camera lists it; otherwise the camera's
            // default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation());
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            releaseCamera();
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    /**
     * Errors from stopPreview are ignored so release and the null reset always run.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    private void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return;
        }
        // The old camera must be released before the next one can be opened.
        releaseCamera();
        cameraId = (cameraId + 1) % count;
        openCamera();
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The size whose aspect ratio is closest to the view's (portrait, so the camera's width is
     * compared with the view's height), preferring the larger at equal ratio but not above 1920.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        // Example: a 1080x1920 view gives a target of 1.778; 1920x1080 matches with difference 0,
        // 1280x720 ties within 0.01 but is narrower and loses, and 640x480 (1.333) is 0.444 away,
        // so 1920x1080 is chosen; 2560x1440 is skipped for width. If every size is skipped, the
        // first listed is returned.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Before layout the view measures 0, so the display size stands in.
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float target = Math.max(w, h) / (float) Math.min(w, h);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width > 1920 || size.height <= 0) {
                continue;
            }
            float ratio = Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
            float diff = Math.abs(ratio - target);
            // A size must beat the best difference by more than 0.01 to replace it; within 0.01
            // the wider one wins.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    private int displayRotationDegrees() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm != null ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Rotation for the preview: a back camera mounted at 90 on an unrotated display gives 90; a
     * front camera mounted at 270 gives (270 % 360) = 270, then (360 - 270) = 90, which accounts
     * for the mirrored front preview.
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Rotation to write into the video / apply to a picture so it plays upright.
     */
    private int outputOrientation() {
        // Same as the preview rotation for back cameras, but without the mirror step for front
        // ones: the front camera at 270 on an unrotated display yields 270 here against 90 for the
        // preview.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    // ---- the button ----

    private boolean onRecordButtonTouch(MotionEvent event) {
        // Record-only mode starts recording at once on ACTION_DOWN; when pictures are allowed too,
        // it waits LONG_PRESS ms so a tap can still become a picture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                recordButton.setPressedLook(true);
                if (canRecord()) {
                    if (canCapture()) {
                        postDelayed(startRecordRunnable, LONG_PRESS);
                    } else {
                        startRecording();
                    }
                }
                // Returning true for every action keeps the rest of the gesture coming to this
                // button.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPressed = pressed;
                pressed = false;
                recordButton.setPressedLook(false);
                // Releasing before 400 ms removes the pending start, which is what turns a short
                // press into a tap.
                removeCallbacks(startRecordRunnable);
                if (recorder != null) {
                    stopRecording();
                } else if (wasPressed && canCapture() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    takePicture();
                }
                return true;
            default:
                return true;
        }
    }

    // ---- recording ----

    private void startRecording() {
        // A second start while recording is ignored; a closed camera is reopened first, and if
        // that fails nothing is recorded.
        if (recorder != null) {
            return;
        }
        if (camera == null) {
            openCamera();
            if (camera == null) {
                return;
            }
        }
        // The recorder takes audio from the microphone, so recording without RECORD_AUDIO is
        // refused and reported instead.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) {
                errorListener.AudioPermissionError();
            }
            return;
        }
        // Without a save path the video goes into the app's cache folder.
        File dir = new File(saveVideoPath != null ? saveVideoPath : getContext().getCacheDir().getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
            // getSupportedVideoSizes returns null when the camera has no separate video sizes;
            // preview sizes are used then.
            Camera.Size size = chooseSize(videoSizes != null ? videoSizes : parameters.getSupportedPreviewSizes());
            // The camera must be unlocked before MediaRecorder can take it, and the setters follow
            // the order MediaRecorder requires: sources, then output format, then encoders and
            // size, then prepare and start.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (size != null) {
                mediaRecorder.setVideoSize(size.width, size.height);
            }
            mediaRecorder.setVideoEncodingBitRate(mediaQuality);
            mediaRecorder.setOrientationHint(outputOrientation());
            // Half a second beyond the limit so progressRunnable, not the recorder, ends the video
            // at 10 s and delivers it through stopRecording.
            mediaRecorder.setMaxDuration(MAX_DURATION + 500);
            mediaRecorder.setOutputFile(videoFile);
            if (holder != null) {
                mediaRecorder.setPreviewDisplay(holder.getSurface());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            // Cleanup on failure: the half-made recorder is released, the camera is locked back
            // for preview, the empty file is deleted, and a RecordError event goes out on RxBus.
            mediaRecorder.release();
            relockCamera();
            deleteVideo();
            RxBus.getDefault().send(new RecordError());
            return;
        }
        // State changes only after start succeeded, so a failed start leaves the view idle with
        // both side buttons shown.
        recorder = mediaRecorder;
        recordStart = SystemClock.elapsedRealtime();
        recordButton.setRecording(true);
        leftButton.setVisibility(INVISIBLE);
        rightButton.setVisibility(INVISIBLE);
        post(progressRunnable);
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Measured before finishRecorder so the release time does not count; e.g. a 1200 ms hold
        // is under 1500 and is dropped with a toast.
        long duration = SystemClock.elapsedRealtime() - recordStart;
        boolean stopped = finishRecorder();
        if (!stopped || duration < MIN_DURATION) {
            deleteVideo();
            Toast.makeText(getContext(), R.string.Record_time_short, Toast.LENGTH_SHORT).show();
            return;
        }
        String path = videoFile;
        // Cleared before the listener runs so a later deleteVideo cannot remove the delivered
        // file.
        videoFile = null;
        if (jCameraListener != null) {
            jCameraListener.recordSuccess(path, firstFrame(path));
        }
    }

    /**
     * Stops a recording and throws its file away.
     */
    private void cancelRecording() {
        finishRecorder();
        deleteVideo();
    }

    /**
     * Stops and releases the recorder, gives the camera back to the preview and resets the
     * buttons; false when the recorder had nothing to write.
     */
    private boolean finishRecorder() {
        // Precondition: recorder is non-null; every caller checks that first. Removing the
        // progress tick first stops it from re-posting during teardown.
        removeCallbacks(progressRunnable);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to write
            ok = false;
        }
        // Release runs even when stop threw, so the recorder never leaks.
        recorder.release();
        recorder = null;
        // Gives the camera back from MediaRecorder and restarts the preview before the buttons
        // return.
        relockCamera();
        recordButton.setRecording(false);
        recordButton.setProgress(0);
        leftButton.setVisibility(VISIBLE);
        // Re-evaluated like in the constructor so a single-camera device keeps the switch hidden.
        rightButton.setVisibility(Camera.getNumberOfCameras() > 1 ? VISIBLE : GONE);
        return ok;
    }

    private void relockCamera() {
        if (camera != null) {
            try {
                camera.lock();
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "camera relock failed", e);
            }
        }
    }

    private void deleteVideo() {
        if (videoFile != null) {
            new File(videoFile).delete();
            videoFile = null;
        }
    }

    /**
     * getFrameAtTime with no time returns a frame near the start; any read failure yields null,
     * and the retriever is released in every case.
     */
    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- pictures ----

    private void takePicture() {
        if (camera == null) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        // Computed now, before the asynchronous callback, so a later camera switch does not change
        // it.
        final int rotation = outputOrientation();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // Null or undecodable data yields no bitmap, and then the listener is not
                    // called.
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null && rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        // The rotated copy is filtered; the rotation is skipped for 0 degrees to
                        // avoid a needless copy.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    try {
                        // takePicture stops the preview, so it is restarted here for the next
                        // shot.
                        cam.startPreview();
                    } catch (Exception ignored) {
                    }
                    if (bitmap != null && jCameraListener != null) {
                        jCameraListener.captureSuccess(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "take picture failed", e);
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The round button: a white disc in a light ring; while recording the disc turns red and a
     * ring shows the part of the longest video used.
     */
    private static class RecordButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arc = new RectF();
        private boolean recording;
        private boolean pressedLook;
        private float progress;

        RecordButton(Context context) {
            super(context);
            setClickable(true);
        }

        void setRecording(boolean recording) {
            this.recording = recording;
            invalidate();
        }

        void setPressedLook(boolean pressedLook) {
            this.pressedLook = pressedLook;
            invalidate();
        }

        void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With a 72 dp button at density 3.0 (216 px), stroke is about 15.4 px, the outer disc
            // radius 108, and the inner disc radius about 86.4 idle or 74.1 when pressed or
            // recording.
            float size = Math.min(getWidth(), getHeight());
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float stroke = size / 14f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x88FFFFFF);
            canvas.drawCircle(cx, cy, size / 2f, paint);
            paint.setColor(recording ? 0xFFE53935 : Color.WHITE);
            float inner = size / 2f - stroke * (recording || pressedLook ? 2.2f : 1.4f);
            canvas.drawCircle(cx, cy, inner, paint);
            if (recording && progress > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(0xFF32CB6F);
                // Inset by half the stroke so the ring fits inside the view; drawing starts at -90
                // degrees (the top) and sweeps clockwise 360 times the progress.
                arc.set(stroke / 2f, stroke / 2f, size - stroke / 2f, size - stroke / 2f);
                arc.offset(cx - size / 2f, cy - size / 2f);
                canvas.drawArc(arc, -90, 360 * progress, false, paint);
            }
        }
    }

    /**
     * Small white outline icon: a downward chevron (back) or two curved arrows (switch camera).
     */
    private static class IconButton extends View {
        static final int BACK = 0;
        static final int SWITCH = 1;
        private final int type;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF oval = new RectF();

        IconButton(Context context, int type) {
            super(context);
            this.type = type;
            setClickable(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Stroke width is a fourteenth of the smaller side, matching RecordButton's ring.
            float s = Math.min(getWidth(), getHeight());
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setStrokeWidth(s / 14f);
            path.reset();
            if (type == BACK) {
                // Chevron from the upper left through the lower centre to the upper right.
                path.moveTo(cx - s * 0.3f, cy - s * 0.12f);
                path.lineTo(cx, cy + s * 0.16f);
                path.lineTo(cx + s * 0.3f, cy - s * 0.12f);
                canvas.drawPath(path, paint);
            } else {
                float r = s * 0.3f;
                oval.set(cx - r, cy - r, cx + r, cy + r);
                // Two 140-degree arcs, 200 to 340 and 20 to 160 (clockwise from the right on
                // screen), leaving two 40-degree gaps; the arrow heads sit at the arcs' ends at
                // 340 and 160 degrees.
                canvas.drawArc(oval, 200, 140, false, paint);
                canvas.drawArc(oval, 20, 140, false, paint);
                // arrow heads at the ends of both arcs
                float a = s * 0.1f;
                float x1 = cx + r * (float) Math.cos(Math.toRadians(340));
                float y1 = cy + r * (float) Math.sin(Math.toRadians(340));
                path.moveTo(x1 - a, y1 - a * 0.2f);
                path.lineTo(x1, y1);
                path.lineTo(x1 + a * 0.2f, y1 - a);
                float x2 = cx + r * (float) Math.cos(Math.toRadians(160));
                float y2 = cy + r * (float) Math.sin(Math.toRadians(160));
                path.moveTo(x2 + a, y2 + a * 0.2f);
                path.lineTo(x2, y2);
                path.lineTo(x2 - a * 0.2f, y2 + a);
                canvas.drawPath(path, paint);
            }
        }
    }
}
