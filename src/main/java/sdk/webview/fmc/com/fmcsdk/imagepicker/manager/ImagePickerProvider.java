/*
 * Subclasses FileProvider and builds its authority as the app package name followed by
 * ".provider", so package "a.b" gives "a.b.provider".
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.manager;

import android.content.Context;
import android.support.v4.content.FileProvider;

/**
 * 图片选择文件夹的ContentProvider类
 */
public class ImagePickerProvider extends FileProvider {

    /**
     * ContentProvider的File provider名字
     */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
