// Stand-in for the AppUpdater library's AppUpdater: downloads the given URL with OkHttp on a
// background thread into the app's external files "Download" dir (the cache dir when there is
// none), logs the progress, and when the file is complete opens the package installer on it
// through the FileProvider "<package>.fileprovider". A failed download is logged and its partial
// file removed.
package com.king.app.updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the URL with OkHttp on a daemon thread, logs progress at every ten percent, and opens
 * the package installer on the finished file through this package's FileProvider. Unlike the
 * library, which runs the download in a service with a progress notification, this stub shows no
 * notification.
 */
public class AppUpdater {

    private static final String TAG = "AppUpdater";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Context context;
    private final String url;

    public AppUpdater(Context context, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
    }

    /** Starts the download on a background thread and returns at once. */
    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "AppUpdater");
        thread.setDaemon(true);
        thread.start();
    }

    private void download() {
        File target = null;
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("empty response for " + url);
                }
                target = targetFile(fileName(response.request().url().pathSegments()));
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent / 10 != lastPercent / 10) {
                                lastPercent = percent;
                                Log.i(TAG, "downloading " + percent + "% (" + done + "/" + total + ")");
                            }
                        }
                    }
                }
                if (total > 0 && done != total) {
                    throw new IOException("download ended at " + done + " of " + total + " bytes");
                }
            }
            Log.i(TAG, "downloaded " + target);
            final File apk = target;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    install(apk);
                }
            });
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "download failed: " + url, e);
            if (target != null) {
                target.delete();
            }
        }
    }

    private static String fileName(List<String> segments) {
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (last.isEmpty()) {
            last = "update.apk";
        }
        return last.endsWith(".apk") ? last : last + ".apk";
    }

    private File targetFile(String name) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "apk");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, name);
    }

    private void install(File apk) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, APK_MIME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no matching FileProvider, a path outside its roots, or no installer activity
            Log.e(TAG, "cannot open the installer for " + apk, e);
        }
    }
}
