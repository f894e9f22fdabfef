/*
 * Compresses an image with the Luban library into a cache subfolder and reports the result
 * asynchronously to a caller-supplied listener; it also offers a plain stream-to-stream copy
 * helper.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressor {

    private Context context;

    public ImageCompressor(Context context) {
        // Holds the application context so that the instance does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public void compressImageInPlace(String filePath, OnCompressListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        File file = new File(filePath);
        File tempDir = new File(context.getCacheDir(), "temp");
        tempDir.mkdirs();
        // Images under 90 KB are left uncompressed; the output is written under cacheDir/temp, and
        // the listener receives the outcome.
        Luban.with(context)
                .load(file)
                .ignoreBy(90)
                .setTargetDir(tempDir.getAbsolutePath())
                .putGear(4)
                .setCompressListener(listener).launch();
    }


    /**
     * Copies in 1 KB chunks until read returns -1, then closes both streams, so callers must not
     * use them afterwards.
     */
    public void copyFile(FileInputStream inputStream, FileOutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        outputStream.close();
    }
}
