package sdk.webview.fmc.com.fmcsdk.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.ImageLoader;

/**
 * The picker's image loader on Glide: grid thumbnails cropped to the cell, previews whole, and
 * uncached loads for files that change (an edited picture). The callers hand it to ImagePicker,
 * whose screen uses the system's picker and so loads nothing with it.
 */
public class GlideLoader implements ImageLoader {

    private static final long serialVersionUID = 1L;

    @Override
    public void loadImage(ImageView imageView, String localPic) {
        Glide.with(imageView.getContext())
                .load(localPic)
                .apply(new RequestOptions().centerCrop().dontAnimate())
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String localPic) {
        Glide.with(imageView.getContext())
                .load(localPic)
                .apply(new RequestOptions().fitCenter().dontAnimate())
                .into(imageView);
    }

    @Override
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void loadImageNoCache(ImageView imageView, String localPic) {
        Glide.with(imageView.getContext())
                .load(localPic)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter())
                .into(imageView);
    }
}
