package sdk.webview.fmc.com.fmcsdk.imagepicker.loader;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFolder;

/**
 * Result of a media scan: the pictures found (null when only videos were scanned), the videos
 * found (null when only pictures were scanned) and the folders they were grouped into.
 */
public interface MediaLoadCallback {
    void loadMediaSuccess(ArrayList<MediaFile> imageFiles, ArrayList<MediaFile> videoFiles, List<MediaFolder> mediaFolderList);
}
