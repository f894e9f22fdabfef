package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.CameraOneActivity;
import sdk.webview.fmc.com.fmcsdk.imagepicker.ImagePicker;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.imagepicker.loader.GlideLoader;
import sdk.webview.fmc.com.fmcsdk.imagepicker.manager.ConfigManager;

/**
 * Picks pictures for a screen and hands back their file paths. Set up with builder(), then
 * start(activity, requestCode): the activity gets RESULT_OK with an ArrayList&lt;String&gt; of
 * paths under "select_result", or RESULT_CANCELED.
 * <p>
 * onlyTakePhoto(true) opens the project's camera screen (CameraOneActivity); otherwise the
 * project's picker (ImagePicker) opens on pictures, one at most with setSingle(true). With
 * setCrop(true) every picture is cut to the middle part of cropRatio (width / height) and saved
 * as a new JPEG among the shown pictures (ImageUtils.getImagePath), whose path is returned.
 * The project's picker has no camera cell and no preview switch, so useCamera and canPreview
 * only record the wish.
 * <p>
 * The work runs in {@link SelectorActivity}, a screen without a view of its own; it has to be
 * declared in the manifest (a translucent theme).
 */
public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    private static final String EXTRA_CROP = "crop";
    private static final String EXTRA_CROP_RATIO = "cropRatio";
    private static final String EXTRA_ONLY_TAKE_PHOTO = "onlyTakePhoto";
    private static final String EXTRA_USE_CAMERA = "useCamera";
    private static final String EXTRA_SINGLE = "single";
    private static final String EXTRA_CAN_PREVIEW = "canPreview";
    private static final int DEFAULT_MAX_COUNT = 9;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean crop;
        private float cropRatio = 1f;
        private boolean onlyTakePhoto;
        private boolean useCamera = true;
        private boolean single;
        private boolean canPreview = true;

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /** Width / height of the cut, e.g. 1 for a square. */
        public Builder setCropRatio(float cropRatio) {
            this.cropRatio = cropRatio;
            return this;
        }

        public Builder onlyTakePhoto(boolean onlyTakePhoto) {
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, SelectorActivity.class);
            intent.putExtra(EXTRA_CROP, crop);
            intent.putExtra(EXTRA_CROP_RATIO, cropRatio);
            intent.putExtra(EXTRA_ONLY_TAKE_PHOTO, onlyTakePhoto);
            intent.putExtra(EXTRA_USE_CAMERA, useCamera);
            intent.putExtra(EXTRA_SINGLE, single);
            intent.putExtra(EXTRA_CAN_PREVIEW, canPreview);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens the camera or the picker, turns its answer into paths (cut when asked) and returns
     * them under "select_result".
     */
    public static class SelectorActivity extends Activity {

        private static final String TAG = "ImageSelector";
        private static final int REQUEST_CAMERA = 1;
        private static final int REQUEST_PICK = 2;
        private static final int MAX_CROP_SIDE = 2048;
        private static final String STATE_IMAGE_NAME = "imageName";

        private String imageName;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // The camera or picker is already open; its result comes to onActivityResult.
                imageName = savedInstanceState.getString(STATE_IMAGE_NAME);
                return;
            }
            Intent in = getIntent();
            if (in.getBooleanExtra(EXTRA_ONLY_TAKE_PHOTO, false)) {
                imageName = ImageUtils.getImageName(this) + ".jpg";
                Intent camera = new Intent(this, CameraOneActivity.class);
                camera.putExtra(CameraOneActivity.EXTRA_IMAGE_NAME, imageName);
                startActivityForResult(camera, REQUEST_CAMERA);
            } else {
                ConfigManager.QUERY_URI = 0;
                ImagePicker.getInstance()
                        .setTitle(getString(R.string.image_media))
                        .setMaxCount(in.getBooleanExtra(EXTRA_SINGLE, false) ? 1 : DEFAULT_MAX_COUNT)
                        .setImageLoader(new GlideLoader())
                        .start(this, REQUEST_PICK);
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(STATE_IMAGE_NAME, imageName);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ArrayList<String> paths = new ArrayList<>();
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CAMERA && imageName != null) {
                    File photo = new File(ImageUtils.getH5ImagePath(imageName, this));
                    if (photo.isFile() && photo.length() > 0) {
                        paths.add(photo.getPath());
                    }
                } else if (requestCode == REQUEST_PICK && data != null) {
                    Serializable picked = data.getSerializableExtra(ImagePicker.EXTRA_SELECT_IMAGES);
                    if (picked instanceof List) {
                        for (Object item : (List<?>) picked) {
                            if (item instanceof MediaFile && ((MediaFile) item).getPath() != null) {
                                paths.add(((MediaFile) item).getPath());
                            }
                        }
                    }
                }
            }
            if (paths.isEmpty()) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                float ratio = getIntent().getFloatExtra(EXTRA_CROP_RATIO, 1f);
                ArrayList<String> cropped = new ArrayList<>();
                for (String path : paths) {
                    String out = crop(path, ratio);
                    if (out != null) {
                        cropped.add(out);
                        if (requestCode == REQUEST_CAMERA) {
                            new File(path).delete();
                        }
                    }
                }
                paths = cropped;
            }
            if (paths.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                Intent result = new Intent();
                result.putStringArrayListExtra(SELECT_RESULT, paths);
                setResult(RESULT_OK, result);
            }
            finish();
        }

        @Override
        public void finish() {
            super.finish();
            overridePendingTransition(0, 0);
        }

        /**
         * Cuts the middle part of width / height = ratio out of the picture (turned upright by
         * its EXIF orientation) into a new JPEG; returns its path, or null when the picture
         * cannot be read or written.
         */
        private String crop(String path, float ratio) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_CROP_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            bitmap = ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(path), bitmap);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float r = ratio > 0 ? ratio : 1f;
            int cropW = w;
            int cropH = Math.round(w / r);
            if (cropH > h) {
                cropH = h;
                cropW = Math.round(h * r);
            }
            cropW = Math.max(1, Math.min(cropW, w));
            cropH = Math.max(1, Math.min(cropH, h));
            Bitmap cut = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            File out = new File(ImageUtils.getImagePath(ImageUtils.getImageName(this) + ".jpg", this));
            OutputStream stream = null;
            try {
                stream = new FileOutputStream(out);
                cut.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                return out.getPath();
            } catch (IOException e) {
                Log.e(TAG, "crop " + path + ": " + e.getMessage());
                return null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
