/*
 * Lets the user download a file offered by the page into app-private storage and then open it.
 * showDownloadDialog cleans the name and asks for confirmation. download then enqueues an OkHttp
 * call that writes the body to a ".part" file beside the target and renames it into place. On the
 * main thread it offers to open the file, and open builds a FileProvider content URI with a MIME
 * type and starts a chooser. Network, status and write errors are logged and shown as one toast
 * through the main-thread handler; one OkHttpClient is shared by all instances.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sdk.webview.fmc.com.fmcsdk.R;

/**
 * Downloads a file the page offers: asks first, downloads with OkHttp into the app's files
 * ("download" folder), then offers to open it with an app that handles its type.
 */
public class DownloadFileManager {

    private static final String TAG = "DownloadFileManager";
    /**
     * Created lazily and shared across instances through the synchronized httpClient.
     */
    private static OkHttpClient client;

    /**
     * OkHttp's enqueue callbacks run on background threads, so dialogs and toasts are posted
     * through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient httpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Shows the confirmation for name; on confirm downloads url. mimeType may be empty, then it
     * is guessed from the name's extension.
     */
    public void showDownloadDialog(final Context context, final String name, final String url, final String mimeType) {
        // An empty URL shows no dialog at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The name is resolved before the prompt, so the dialog shows the name the file will be
        // saved under.
        final String fileName = fileName(name, url);
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_prompt)
                .setMessage(fileName)
                .setPositiveButton(R.string.check_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(context, fileName, url, mimeType);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void download(final Context context, final String fileName, String url, final String mimeType) {
        // Private to the app; if mkdirs fails, opening the output stream throws later and the user
        // sees the failure toast.
        File dir = new File(context.getFilesDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Downloading a file with the same name again replaces the earlier copy.
        final File target = new File(dir, fileName);
        Request request = new Request.Builder().url(url).build();
        httpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download " + call.request().url() + ": " + e.getMessage());
                failed(context);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body goes to "<name>.part", for example "report.pdf.part", so an interrupted
                // transfer never leaves a partial file under the real name.
                File temp = new File(target.getPath() + ".part");
                try {
                    // A non-2xx status or a missing body gives the failure toast; finally still
                    // closes the response.
                    if (!response.isSuccessful() || response.body() == null) {
                        Log.e(TAG, "download " + call.request().url() + ": HTTP " + response.code());
                        failed(context);
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    // The old copy is removed first, so the rename does not have to replace an
                    // existing file.
                    if (target.exists()) {
                        target.delete();
                    }
                    // A failed rename goes to the catch below, and finally deletes the leftover
                    // part file.
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot move " + temp + " to " + target);
                    }
                    // Posted to the main thread because the dialog must be shown there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            offerToOpen(context, target, mimeType);
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "download " + call.request().url() + ": " + e.getMessage());
                    failed(context);
                } finally {
                    // Releases the connection on every path.
                    response.close();
                    // After a successful rename the part file no longer exists, so this removes
                    // only leftovers of a failed download.
                    if (temp.exists()) {
                        temp.delete();
                    }
                }
            }
        });
    }

    private void failed(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(context, context.getString(R.string.network_error));
            }
        });
    }

    private void offerToOpen(final Context context, final File file, final String mimeType) {
        // A finishing activity can no longer show the dialog, so the offer is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(file.getName())
                .setMessage(file.getAbsolutePath())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        open(context, file, mimeType);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Opens the file through the app's FileProvider, letting the user pick the app. */
    private void open(Context context, File file, String mimeType) {
        // A MIME type passed in by the page takes priority over the guess.
        String type = mimeType;
        if (TextUtils.isEmpty(type)) {
            // The extension is taken from the file URI and lowercased before lookup, so
            // "report.PDF" maps to application/pdf.
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        }
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        // The authority must match the FileProvider declared in the manifest, and its paths must
        // cover files/download; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Lets the chosen app read the content URI without any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** A safe file name: the given name, else the last part of the URL path. */
    static String fileName(String name, String url) {
        String candidate = name;
        if (TextUtils.isEmpty(candidate)) {
            String path = Uri.parse(url).getLastPathSegment();
            candidate = TextUtils.isEmpty(path) ? "download_" + System.currentTimeMillis() : path;
        }
        // Separators are replaced so the name cannot leave the download folder: "a/../b.pdf"
        // becomes "a_.._b.pdf".
        candidate = candidate.replace('/', '_').replace('\\', '_').trim();
        // Names that are blank after trimming, or just "." or "..", get a generated name instead.
        if (candidate.isEmpty() || ".".equals(candidate) || "..".equals(candidate)) {
            candidate = "download_" + System.currentTimeMillis();
        }
        return candidate;
    }
}
