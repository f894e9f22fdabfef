package sdk.webview.fmc.com.fmcsdk.imagepicker;

import android.app.Activity;
import android.content.Intent;

import sdk.webview.fmc.com.fmcsdk.imagepicker.activity.ImagePickerActivity;
import sdk.webview.fmc.com.fmcsdk.imagepicker.manager.ConfigManager;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.ImageLoader;

/**
 * Picks several pictures or videos (ConfigManager.QUERY_URI says which). Set up with the
 * builder calls, then start(activity, requestCode): the activity gets RESULT_OK with an
 * ArrayList of MediaFile under EXTRA_SELECT_IMAGES ("selectItems"), or RESULT_CANCELED.
 */
public class ImagePicker {

    /** Result extra: ArrayList&lt;MediaFile&gt; of the files picked. */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static volatile ImagePicker instance;

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    private ImagePicker() {
    }

    /** Title of the picking screen. */
    public ImagePicker setTitle(String title) {
        ConfigManager.getInstance().setTitle(title);
        return this;
    }

    /** At most this many files are returned. */
    public ImagePicker setMaxCount(int maxCount) {
        ConfigManager.getInstance().setMaxCount(maxCount);
        return this;
    }

    /**
     * Accepted for the callers. The picking screen shows no pictures of its own (the system's
     * picker does), so the loader is not kept.
     */
    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
