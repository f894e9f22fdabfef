package sdk.webview.fmc.com.fmcsdk.imagepicker.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFolder;

/**
 * Groups scanned media into folders.
 */
public class MediaHandler {

    /** Id of the folder that holds every video. */
    public static final String ALL_VIDEOS_FOLDER_ID = "-1";

    /**
     * The "all videos" folder first, then one folder per device folder in the order the files
     * come (newest first from the scanner). Empty when there are no videos.
     */
    public static List<MediaFolder> getVideoFolder(Context context, ArrayList<MediaFile> videoFiles) {
        List<MediaFolder> folders = new ArrayList<>();
        if (videoFiles == null || videoFiles.isEmpty()) {
            return folders;
        }
        folders.add(new MediaFolder(ALL_VIDEOS_FOLDER_ID, context.getString(R.string.vedio_media),
                videoFiles.get(0).getPath(), new ArrayList<>(videoFiles)));

        Map<String, ArrayList<MediaFile>> byFolder = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (MediaFile file : videoFiles) {
            String id = file.getFolderId() == null ? "" : file.getFolderId();
            ArrayList<MediaFile> list = byFolder.get(id);
            if (list == null) {
                list = new ArrayList<>();
                byFolder.put(id, list);
                names.put(id, file.getFolderName());
            }
            list.add(file);
        }
        for (Map.Entry<String, ArrayList<MediaFile>> entry : byFolder.entrySet()) {
            ArrayList<MediaFile> list = entry.getValue();
            folders.add(new MediaFolder(entry.getKey(), names.get(entry.getKey()), list.get(0).getPath(), list));
        }
        return folders;
    }
}
