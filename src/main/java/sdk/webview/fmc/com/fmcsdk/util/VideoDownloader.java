/*
 * Downloads a URL into a file with OkHttp on the calling thread, streaming the body in 4 KB chunks
 * and reporting whole-percent progress, completion or failure through the listener. execute()
 * blocks, so on Android it must run off the main thread. Only IOExceptions are reported through
 * onError; other exceptions propagate to the caller.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloader {
    private static final int BUFFER_SIZE = 4096;

    public void downloadVideo(String videoUrl, File outputFile, OnDownloadProgressListener listener) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(videoUrl)
                .build();

        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status becomes an IOException, so it reaches onError instead of writing an
            // error page to the file.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            InputStream inputStream = response.body().byteStream();
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            long totalBytes = 0;
            // contentLength is -1 when the server sends no length, and the check below then skips
            // progress updates.
            long fileSize = response.body().contentLength();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;

                if (listener != null && fileSize > 0) { // 确保 fileSize > 0
                    // Multiplying by 100 before dividing keeps integer precision: 2048 of 8192
                    // bytes gives 25.
                    int progress = (int) ((totalBytes * 100) / fileSize);
                    listener.onProgressUpdate(progress);
                }
            }

            outputStream.flush();
            outputStream.close();
            }

            // Completion fires only after the file stream has been closed by try-with-resources.
            if (listener != null) {
                listener.onDownloadComplete();
            }

        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }


    public interface OnDownloadProgressListener {
        void onProgressUpdate(int progress);

        void onDownloadComplete();

        void onError(Exception e);
    }
}
