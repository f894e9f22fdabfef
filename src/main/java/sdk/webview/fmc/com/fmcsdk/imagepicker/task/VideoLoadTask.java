/*
 * Runnable that queries external video media through a VideoScanner built in the constructor, then
 * passes the resulting list and its folder grouping from MediaHandler to a MediaLoadCallback. All
 * the work, both the query and the callback, happens on whatever thread executes run, so a
 * callback that touches views must switch threads itself.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.task;

import android.content.Context;
import android.provider.MediaStore;

import java.util.ArrayList;

import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.imagepicker.loader.MediaHandler;
import sdk.webview.fmc.com.fmcsdk.imagepicker.loader.MediaLoadCallback;
import sdk.webview.fmc.com.fmcsdk.imagepicker.loader.VideoScanner;

/**
 * 加载视频线程
 */
public class VideoLoadTask implements Runnable {

    private Context mContext;
    private VideoScanner mVideoScanner;
    private MediaLoadCallback mMediaLoadCallback;

    public VideoLoadTask(Context mContext, MediaLoadCallback mediaLoadCallback) {
        this.mContext = mContext;
        this.mMediaLoadCallback = mediaLoadCallback;
        this.mVideoScanner = new VideoScanner(this.mContext);
    }

    @Override
    public void run() {

        // Starts as an empty list so the callback still gets a non-null list when no scanner is
        // set.
        ArrayList<MediaFile> all = new ArrayList<>();

        //查询媒体
        if (mVideoScanner != null) {
            all = mVideoScanner.queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }

        //结果回调
        if (mMediaLoadCallback != null) {
            // The first argument is always null here; the same list is passed as-is and also
            // grouped into folders.
            mMediaLoadCallback.loadMediaSuccess(null, all, MediaHandler.getVideoFolder(mContext, all));
        }
    }
}
