/*
 * Contract for swappable image-loading backends that put a local picture path into an ImageView,
 * with preview and no-cache variants plus memory cache clearing; implementations are Serializable
 * by extension.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 自定义图片加载器，实现图片加载框架的切换
 */
public interface ImageLoader extends Serializable {

    void loadImage(ImageView imageView, String localPic);

    void loadPreImage(ImageView imageView, String localPic);

    void clearMemoryCache(Context context);

    void loadImageNoCache(ImageView imageView, String localPic);
}
