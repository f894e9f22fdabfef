package sdk.webview.fmc.com.fmcsdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

/**
 * QR / bar code scan. The code is read from a picture: one taken with the platform camera
 * (MediaStore.ACTION_IMAGE_CAPTURE into a file of the app) or one picked from the gallery, and
 * decoded with ZXing. The camera opens at once when the screen starts.
 * <p>
 * Extra in: "bletooth" — "1" when the caller also accepts a code read by another reader; the
 * screen then reads an NFC tag held to the phone as well (callers from the H5 page and the
 * inspection screens), "0" for a camera code only (server address, NFC writing).
 * <p>
 * Result: RESULT_OK with "scan_result" (the text) and "isscan" (true when the text came from an
 * NFC tag and must be used as it is, false for a decoded picture). A cancelled scan returns
 * RESULT_CANCELED without data.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_OTHER_READER = "bletooth";
    public static final String RESULT_TEXT = "scan_result";
    public static final String RESULT_FROM_TAG = "isscan";

    private static final int REQUEST_TAKE_PICTURE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    /**
     * Largest side of the bitmap handed to the decoder; larger pictures are sampled down.
     */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final String STATE_PICTURE = "picture_path";

    TitleBar titlebar;
    TextView tvHint;
    TextView tvNfcHint;
    TextView btTakePicture;
    TextView btPickImage;

    private boolean acceptTag;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    /**
     * File the camera writes the current picture to.
     */
    private String picturePath;
    private volatile boolean decoding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        tvHint = findViewById(R.id.tv_capture_hint);
        tvNfcHint = findViewById(R.id.tv_capture_nfc);
        btTakePicture = findViewById(R.id.bt_take_picture);
        btPickImage = findViewById(R.id.bt_pick_image);
        titlebar.setTitle(getString(R.string.main_scan));
        btTakePicture.setOnClickListener(this);
        btPickImage.setOnClickListener(this);

        acceptTag = "1".equals(getIntent().getStringExtra(EXTRA_OTHER_READER));
        if (acceptTag) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The system fills the tag into this intent, so it must stay mutable from API 31 on.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            nfcPendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
            tvNfcHint.setVisibility(View.VISIBLE);
        } else {
            tvNfcHint.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            // Recreated while the camera was open: its result still arrives for the saved file.
            picturePath = savedInstanceState.getString(STATE_PICTURE);
        } else {
            takePicture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_PICTURE, picturePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (decoding) {
            return;
        }
        if (v.getId() == R.id.bt_take_picture) {
            takePicture();
        } else if (v.getId() == R.id.bt_pick_image) {
            pickImage();
        }
    }

    /**
     * Opens the camera app on a new file. Without the camera permission it is asked for first.
     */
    private void takePicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File file = new File(ImageUtils.getImagePath("scan_" + System.currentTimeMillis() + ".jpg", this));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        picturePath = file.getAbsolutePath();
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
            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            XLog.i("CaptureActivity: no camera app " + e.getMessage());
            ToastMessage(R.string.please_set_scan_per);
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            XLog.i("CaptureActivity: no image picker " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                // The gallery stays usable without the camera.
                ToastMessage(R.string.please_set_scan_per);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PICTURE) {
            final String path = picturePath;
            if (resultCode == Activity.RESULT_OK && path != null && new File(path).length() > 0) {
                decodeInBackground(null, path);
            } else if (path != null) {
                new File(path).delete();
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                decodeInBackground(data.getData(), null);
            }
        }
    }

    /**
     * Decodes the picture (a content Uri or a file path) off the main thread and answers the
     * caller on success; a picture without a readable code leaves the screen open for another try.
     */
    private void decodeInBackground(final Uri uri, final String path) {
        decoding = true;
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    Bitmap bitmap = uri != null ? loadBitmap(uri) : loadBitmap(path);
                    if (bitmap != null) {
                        text = decode(bitmap);
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    XLog.i("CaptureActivity decode: " + e.getMessage());
                } finally {
                    if (path != null) {
                        new File(path).delete();
                    }
                }
                final String result = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading();
                        if (TextUtils.isEmpty(result)) {
                            ToastMessage(R.string.scan_no_code);
                        } else {
                            finishWithResult(result, false);
                        }
                    }
                });
            }
        }).start();
    }

    private void finishWithResult(String text, boolean fromTag) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_TEXT, text);
        intent.putExtra(RESULT_FROM_TAG, fromTag);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private Bitmap loadBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap loadBitmap(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_DECODE_SIZE || height / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Reads a QR or bar code from a bitmap.
     *
     * @return the code's text, or null when the picture holds no readable code
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(pixels, width, height);
    }

    /**
     * Reads a QR or bar code from ARGB pixels (row by row, width * height values). A light code on
     * a dark ground is tried as well.
     *
     * @return the code's text, or null when none is found
     */
    public static String decode(int[] pixels, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        LuminanceSource[] sources = {source, source.invert()};
        for (LuminanceSource candidate : sources) {
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(candidate)));
                if (result != null && !TextUtils.isEmpty(result.getText())) {
                    return result.getText();
                }
            } catch (ReaderException e) {
                // no code in this form, try the next one
            } finally {
                reader.reset();
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            try {
                // No filters: every tag is delivered to this screen while it is in front.
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
            } catch (IllegalStateException | SecurityException e) {
                XLog.i("CaptureActivity NFC: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | SecurityException e) {
                XLog.i("CaptureActivity NFC: " + e.getMessage());
            }
        }
    }

    /**
     * A tag held to the phone while the scan screen is open answers like a scanned code.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!acceptTag || decoding || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            String text = H5ForNfcActivity.readTag(intent);
            if (TextUtils.isEmpty(text)) {
                ToastMessage(R.string.label_is_empty);
            } else {
                finishWithResult(text, true);
            }
        }
    }
}
