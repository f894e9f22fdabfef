package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (URL or local path) into an ImageView with Glide.
 */
public class GlideImageLoader {

    public static void loadImg(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
