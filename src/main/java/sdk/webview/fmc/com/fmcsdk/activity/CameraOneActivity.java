/*
 * onCreate checks the file name and resolves the target path. openCamera then either asks for the
 * camera permission or launches the camera with that path as output; the permission answer comes
 * back through onRequestPermissionsResult, which calls openCamera again. onActivityResult checks
 * what the camera wrote and either returns it or deletes it, and close ends every failure path
 * with RESULT_CANCELED. The started flag is kept across recreation in the saved state, which stops
 * a rebuilt screen from launching a second camera.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

/**
 * The project's camera screen. It has no view of its own: it hands the shot to the platform
 * camera (MediaStore.ACTION_IMAGE_CAPTURE) with the H5 image file as output,
 * ImageUtils.getH5ImagePath(imagename), where the callers' editor (ImageEditActivity) and
 * uploads read it.
 * <p>
 * Extra in: "imagename" (file name, e.g. "…jpg"). Result: RESULT_OK once the file holds the
 * picture (the data carries "imagename" and "path"), RESULT_CANCELED otherwise.
 */
public class CameraOneActivity extends Activity {
    public static final String EXTRA_IMAGE_NAME = "imagename";
    public static final String RESULT_PATH = "path";

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final String STATE_STARTED = "camera_started";

    private String imageName;
    private String imagePath;
    /**
     * True while the camera app is open, so a recreated screen waits for its answer instead of
     * opening it again.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageName = getIntent().getStringExtra(EXTRA_IMAGE_NAME);
        // Without a name there is no file to write, so the screen ends at once and never asks for
        // the permission.
        if (TextUtils.isEmpty(imageName)) {
            close(Activity.RESULT_CANCELED);
            return;
        }
        imagePath = ImageUtils.getH5ImagePath(imageName, this);
        // Only a screen recreated while the camera was open has started true; a fresh launch
        // always opens the camera.
        started = savedInstanceState != null && savedInstanceState.getBoolean(STATE_STARTED, false);
        if (!started) {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_STARTED, started);
        super.onSaveInstanceState(outState);
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File file = new File(imagePath);
        File dir = file.getParentFile();
        // The camera app writes into this file, so its folder must exist before the launch.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            output = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
            // Set only after the launch succeeded, so a failed launch leaves nothing to wait for.
            started = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            XLog.i("CameraOneActivity: camera not available " + e.getMessage());
            Toast.makeText(this, R.string.please_set_paizhao_per, Toast.LENGTH_SHORT).show();
            close(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, R.string.please_set_paizhao_per, Toast.LENGTH_SHORT).show();
                close(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Cleared first: the answer has arrived, whatever it holds.
        started = false;
        File file = new File(imagePath);
        // File.length() is 0 for a missing or empty file, so a camera that reports RESULT_OK
        // without writing anything counts as a cancel.
        if (resultCode == Activity.RESULT_OK && file.length() > 0) {
            Intent result = new Intent();
            result.putExtra(EXTRA_IMAGE_NAME, imageName);
            result.putExtra(RESULT_PATH, imagePath);
            setResult(Activity.RESULT_OK, result);
            finish();
            // No transition animation, the same as in close.
            overridePendingTransition(0, 0);
        } else {
            // Cancelled, or the camera wrote nothing: no partial file is left behind.
            if (file.exists()) {
                file.delete();
            }
            close(Activity.RESULT_CANCELED);
        }
    }

    private void close(int resultCode) {
        // setResult without data, so callers get the result code with a null Intent.
        setResult(resultCode);
        finish();
        overridePendingTransition(0, 0);
    }
}
